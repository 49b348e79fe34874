/*
 * Turns the news list in the arguments into one NewsDetailFragment page per item and shows the
 * tapped one first. NewsPagerAdapter reads the newsItems field set in onCreateView, so the field
 * must be filled before the adapter is queried. onResume sets the title and background on the tab
 * shell, which the detail pages leave alone.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.rss.NewsItem;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * A swipeable pager over the news list from the arguments. It has one detail page per item and
 * opens at the tapped position.
 */
public class NewsDetailViewPager extends BaseFragment {

    /**
     * Set in onCreateView and read by the adapter for both the page count and each page's item.
     */
    public ArrayList<NewsItem> newsItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keys "NewsDetails" and "NewsItemNo" must match those put by
        // HomeFragment.onItemClick and LatestNewsFragment.onItemClick.
        newsItems = getArguments().getParcelableArrayList("NewsDetails");

        final View view = inflater.inflate(R.layout.fragment_newsdetail_viewpager, container, false);
        // The child fragment manager ties the pages to this fragment's lifecycle, not to the
        // activity's.
        final NewsPagerAdapter viewPagerAdapter = new NewsPagerAdapter(getChildFragmentManager());

        final ViewPager viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(viewPagerAdapter);
        // Falls back to the first page when no position was stored.
        viewPager.setCurrentItem(getArguments().getInt("NewsItemNo", 0));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomTabs.setTitleText(getString(R.string.details));
        bottomTabs.setLatestNewsBackground();
    }

    public class NewsPagerAdapter extends FragmentStatePagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            // FragmentStatePagerAdapter drops pages that are off screen and keeps only their saved
            // state, so a long news list does not keep every page alive.
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count always equals the size of the list passed in.
            return newsItems.size();
        }

        @Override
        public Fragment getItem(int position) {

            // A new fragment is built whenever the pager asks for a page; the pager caches it
            // while it is alive.
            final NewsDetailFragment fragment = new NewsDetailFragment();
            Bundle data = new Bundle();
            // Each page receives only its own item, under the key that NewsDetailFragment reads.
            data.putParcelable("NewsItem", newsItems.get(position));
            fragment.setArguments(data);
            return fragment;
        }
    }
}
