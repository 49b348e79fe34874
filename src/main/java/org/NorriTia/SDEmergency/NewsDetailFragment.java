/*
 * Fills a news detail layout from the NewsItem parcel in the fragment's arguments: title,
 * formatted date, description and link. It is a plain Fragment with no tab-shell calls, since the
 * pager that hosts it sets the title and background.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.rss.NewsItem;
import app.util.AppUtils;

/**
 * Shows one news item's title, date, description and link as a single page of
 * NewsDetailViewPager.
 */
public class NewsDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        TextView titleText = (TextView) view.findViewById(R.id.newsTitle);
        TextView dateText = (TextView) view.findViewById(R.id.newsDate);
        TextView descriptionText = (TextView) view.findViewById(R.id.newsDesc);
        TextView linkText = (TextView) view.findViewById(R.id.newsLink);

        // getArguments() must not be null; a fragment built without the bundle fails here.
        Bundle bundle = getArguments();
        // "NewsItem" must match the key NewsDetailViewPager puts. Null fields are shown as empty
        // text.
        NewsItem newsItem = bundle.getParcelable("NewsItem");
        titleText.setText(newsItem.title);
        // The date is formatted the same way as in the news list rows.
        dateText.setText(new AppUtils().formatDate(getActivity(), newsItem.date));
        descriptionText.setText(newsItem.description);
        linkText.setText(newsItem.link);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking is skipped whenever getActivity() returns null.
        if (getActivity() != null) {
            // The tracked name joins the latest news title and the details suffix with a space.
            BaseApplication.instance.trackScreen(getActivity(), getString(R.string.latest_news) + " " + getString(R.string.details_screen), this);
        }
    }
}
