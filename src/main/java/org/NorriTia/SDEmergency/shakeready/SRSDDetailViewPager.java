/*
 * Shows news items one per page in a ViewPager, starting at the item passed in the arguments.
 * onCreateView reads the list and the starting index. NewsPagerAdapter then builds an
 * SRSDNewsDetailFragment for each page, carrying that item's message text. The page-change
 * listener keeps currentPage in step with the page the user swipes to. The empty menu hooks add no
 * entries and handle no items.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.rss.storage.NewsItem;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public class SRSDDetailViewPager extends BaseFragment implements ViewPager.OnPageChangeListener {

    public int currentPage;
    public ArrayList<NewsItem> newsItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list comes from the NewsDetails argument set by the caller, and getCount reads its
        // size, so the argument must be present.
        newsItems = getArguments().getParcelableArrayList("NewsDetails");

        final View view = inflater.inflate(R.layout.fragment_newsdetail_viewpager, container, false);
        // The child fragment manager keeps the page fragments nested under this fragment.
        final NewsPagerAdapter viewPagerAdapter = new NewsPagerAdapter(getChildFragmentManager());

        // If NewsItemNo is absent, the pager starts on page 0.
        currentPage = getArguments().getInt("NewsItemNo", 0);

        final ViewPager viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(viewPagerAdapter);
        // The listener is added after this jump, so the first page selection does not reach
        // onPageSelected. currentPage was already set above for that reason.
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage equal to the page now shown, for example 3 after swiping from page 2
        // to page 3.
        currentPage = position;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        bottomTabs.setTitleText(getString(R.string.details));
    }

    public class NewsPagerAdapter extends FragmentStatePagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count equals the list size, so an empty list shows no pages.
            return newsItems.size();
        }

        @Override
        public Fragment getItem(int position) {

            // A new page fragment is built on each call. The state adapter destroys off-screen
            // pages and can call getItem again for the same position.
            final SRSDNewsDetailFragment fragment = new SRSDNewsDetailFragment();
            Bundle data = new Bundle();
            // Only the item's message text is passed, under the key EQ_RSS_MSG that
            // SRSDNewsDetailFragment reads.
            data.putString("EQ_RSS_MSG", newsItems.get(position).message);
            fragment.setArguments(data);
            return fragment;
        }
    }
}
