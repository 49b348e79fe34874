/*
 * Hosts the four response pages in a ViewPager and keeps the host's title in step with the page
 * that is showing. onCreateView builds the adapter on the child fragment manager, opens the page
 * given by the "Index" argument, and then listens for page changes. onPageSelected, onResume and
 * onTabReclick all call showTitleForPage, so the title follows swipes, returns to this screen and
 * re-taps of the tab. Page indexes in showTitleForPage and in the adapter's getItem must refer to
 * the same pages.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class ResponseViewPager extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Set in onCreateView; onTabReclick and onResume read it, so they assume the view already
     * exists.
     */
    public ViewPager pager;


    @Override
    public void onTabReclick() {
        showTitleForPage(pager.getCurrentItem());
    }

    /**
     * A page outside 0 to 3 matches no case and leaves the title unchanged.
     */
    public final void showTitleForPage(int page) {
       // 0- ResEmergencyInfoFragment   1- ResEvacuationFragment  2- ResShelteringFragment 3-ResShelteringPlaceFragment
        switch (page) {
            case 0:
                bottomTabs.setTitle(getString(R.string.resp_emergny_info_title));
                break;
            case 1:
                bottomTabs.setTitle(getString(R.string.evac_title));
                break;
            case 2:
                bottomTabs.setTitle(getString(R.string.sheltering_title));
                break;
            case 3:
                bottomTabs.setTitle(getString(R.string.sheltering_in_place_item));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsdetail_viewpager, container, false);

        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // removed along with it.
        ResponsePagerAdapter adapter = new ResponsePagerAdapter(getChildFragmentManager());

        pager = (ViewPager)view.findViewById(R.id.pager);
        // The adapter is set before setCurrentItem, so the start index is applied against the four
        // pages; ViewPager clamps an out-of-range index to the first or last page.
        pager.setAdapter(adapter);
        // start on the page chosen in the response list
        int pageIndex = getArguments().getInt("Index", 0);
        // This runs before the listener is added, so onPageSelected does not fire for the first
        // page. The title for that page comes from onResume.
        pager.setCurrentItem(pageIndex);

         pager.addOnPageChangeListener(this);
        return view;
    }




    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        // Called with the new page index after a swipe or a programmatic change, once the listener
        // is registered.
        showTitleForPage(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title for whichever page is current, including the start page chosen in
        // onCreateView.
        showTitleForPage(pager.getCurrentItem());
    }


    /**
     * FragmentStatePagerAdapter creates pages on demand and can destroy pages that are off screen
     * while keeping their saved state, so getItem must return a new instance on every call.
     */
    public class ResponsePagerAdapter extends FragmentStatePagerAdapter {
        public ResponsePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
           // 0- ResEmergencyInfoFragment   1- ResEvacuationFragment  2- ResShelteringFragment 3-ResShelteringPlaceFragment
            switch (position) {
                case 0:
                    return new ResEmergencyInfoFragment();
                case 1:
                    return new ResEvacuationFragment();
                case 2:
                    return new ResShelteringFragment();
                case 3:
                    return new ResShelteringPlaceFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() { return 4; }
    }

}
