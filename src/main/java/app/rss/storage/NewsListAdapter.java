/*
 * ListView adapter that shows one row per NewsItem, setting the row's message TextView from the
 * item's message. Rows are inflated once and then recycled. A FeedViewHolder kept in each row's
 * tag means findViewById runs only when a row is first created.
 */
package app.rss.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;

/**
 * List adapter showing the messages of cached rss feed entries.
 */
public class NewsListAdapter extends BaseAdapter {

  public LayoutInflater inflater;

  public ArrayList<NewsItem> feeds;

  public NewsListAdapter(Context context, ArrayList<NewsItem> newsFeeds, BottomTabs tabs) {
    inflater = LayoutInflater.from(context);
    this.feeds = newsFeeds;
  }

  @Override
  public int getCount() {
    return feeds.size();
  }

  @Override
  public Object getItem(int position) {
    return feeds.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Positions double as ids, so an id changes when items shift in the list.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    FeedViewHolder holder = null;
    if (view == null) {
      view = inflater.inflate(R.layout.srsdrss_feed_list, null);
      holder = new FeedViewHolder();
      holder.messageView = (TextView)view.findViewById(R.id.message);
      view.setTag(holder);
    }
    else {
      // A recycled row carries the holder that was set when it was inflated.
      holder = (FeedViewHolder)view.getTag();
    }

    NewsItem item = feeds.get(position);
    holder.messageView.setText(item.message);
    return view;
  }

  /**
   * Holds the message view of a list row.
   */
  public class FeedViewHolder {

    public TextView messageView;
  }
}
