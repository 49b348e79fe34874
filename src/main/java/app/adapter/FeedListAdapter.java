/*
 * Shows a list of news items as rows, each with a title, a formatted date and an extra view that
 * only some items show. getView inflates the row layout only when there is no row to recycle and
 * keeps its three text views in a FeedRowHolder stored as the view's tag, so later calls skip the
 * lookups. Rows read the list passed to the constructor by position, and positions double as ids.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.rss.NewsItem;
import app.util.AppUtils;
import app.util.LocaleSettings;

import java.util.ArrayList;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;

public class FeedListAdapter extends BaseAdapter {
    public ArrayList<NewsItem> feedItems;
    public Context context;
    public LayoutInflater inflater;

    public FeedListAdapter(Context context, ArrayList<NewsItem> feedItems,
	    BottomTabs tabs) {
	inflater = LayoutInflater.from(context);
	this.feedItems = feedItems;
	this.context = context;
    }

    /*
     * return the total count of the feed items
     */
    public int getCount() {
	return feedItems.size();
    }

    public Object getItem(int position) {
	return feedItems.get(position);
    }

    public long getItemId(int position) {
	// The position is the id, so an item's id changes if the list order changes.
	return position;
    }

    /*
     * return the row view filled with the data of the feed item
     */
    public View getView(int position, View convertView, ViewGroup parent) {
	FeedRowHolder holder;
	// convertView is null only when the list has no row to recycle; the layout is then inflated
	// and its views looked up once.
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.rss_feed_list_row, null);
	    holder = new FeedRowHolder();
	    holder.feedTitle = (TextView) convertView
		    .findViewById(R.id.rssFeedTitle);
	    holder.feedTime = (TextView) convertView
		    .findViewById(R.id.rssFeedTime);
	    holder.feedAsl = (TextView) convertView
		    .findViewById(R.id.rssFeedASL);
	    convertView.setTag(holder);
	} else {
	    // A recycled row still carries the holder that was set as its tag when it was first
	    // inflated.
	    holder = (FeedRowHolder) convertView.getTag();
	}
	holder.feedTitle.setText(feedItems.get(position).title);
	String date = new AppUtils().formatDate(context,
		feedItems.get(position).date);
	holder.feedTime.setText(date);

	// The extra view shows only when asl is longer than five characters and the language is
	// exactly "en": a six-character asl under "en" shows it, while the same value under "fr" hides
	// it. Both branches set visibility because a recycled row may hold the state of its previous
	// item.
	if ((feedItems.get(position).asl.length() > 5)
		&& LocaleSettings.language.equals("en")) {
	    holder.feedAsl.setVisibility(View.VISIBLE);
	    // The asl value goes into the view's tag, not its visible text.
	    holder.feedAsl.setTag(""
		    + feedItems.get(position).asl);
	} else {
	    holder.feedAsl.setVisibility(View.GONE);
	}

	return convertView;
    }

    /*
     * holds the ui elements of a row
     */
    public class FeedRowHolder {
	public TextView feedTitle;
	public TextView feedTime;
	public TextView feedAsl;
    }
}
