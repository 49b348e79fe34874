/*
 * Shows eight disaster pages in a swipeable pager and keeps the title on bottomTabs in step with
 * the visible page. onCreateView attaches DisasterPagerAdapter and jumps to the "Index" argument
 * before registering this fragment as the page listener. Because of that order, the starting
 * page's title is set by onResume rather than onPageSelected. The pages and their titles share one
 * fixed index order, covering getItem for pages and showTitleForPage for titles.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class DisasterViewPager extends BaseFragment implements ViewPager.OnPageChangeListener{
    public ViewPager pager;

    /**
     * FragmentStatePagerAdapter can drop fragments for pages out of view and saves their state, so
     * getItem may be called again for the same position.
     */
    public class DisasterPagerAdapter extends FragmentStatePagerAdapter{
        public DisasterPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            // Each call creates a new fragment, and positions outside 0..7 return null.
            switch(position){
                case 0: return new EarthquakeFragment();
                case 1: return new FireWildfireFragment();
                case 2: return new LandslideFragment();
                case 3: return new PowerOutageFragment();
                case 4: return new PublicHealthEmergencyFragment();
                case 5: return new BombThreatFragment();
                case 6: return new TerrorismFragment();
                case 7: return new TsunamiFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem. Raising it without adding a case gives null for
            // the extra page.
            return 8;
        }
    }

    @Override
    public void onTabReclick() {
        // Uses the pager's current page, so the title matches what is on screen after switching
        // back to this tab.
        showTitleForPage(pager.getCurrentItem());
    }
    
    /**
     * Uses the same 0..7 order as getItem. Any other index leaves the current title unchanged.
     */
    public final void showTitleForPage(int page){
        switch (page){
            case 0:
                bottomTabs.setTitle(getString(R.string.earthquake));
                break;
            case 1:
                bottomTabs.setTitle(getString(R.string.fire_wildfire));
                break;
            case 2:
                bottomTabs.setTitle(getString(R.string.landslide));
                break;
            case 3:
                bottomTabs.setTitle(getString(R.string.power_outage));
                break;
            case 4:
                bottomTabs.setTitle(getString(R.string.public_health_emergency));
                break;
            case 5:
                bottomTabs.setTitle(getString(R.string.suspicious_packag_bomb_threat));
                break;
            case 6:
                bottomTabs.setTitle(getString(R.string.terrorism));
                break;
            case 7:
                bottomTabs.setTitle(getString(R.string.tsunami));
                break;
            default: break;
        }
    }
    
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_newsdetail_viewpager, container, false);
		// Uses the child fragment manager because the page fragments live inside this fragment
		// rather than in the activity.
		FragmentStatePagerAdapter adapter = new DisasterPagerAdapter(getChildFragmentManager());

		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// getArguments() must be set, as DisasterFragment does, or this throws; a missing "Index"
		// key falls back to page 0.
		pager.setCurrentItem(getArguments().getInt("Index", 0));
		// Registered after setCurrentItem, so the jump above does not reach onPageSelected.
		pager.addOnPageChangeListener(this);
        return view;     
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Sets the title for the starting page, because the initial jump happens before the
        // listener is registered.
        showTitleForPage(pager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state){}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){ }

    @Override
    public void onPageSelected(int position){
       // Retitles for the selected position so the title matches the page being reported.
       showTitleForPage(position);
    }

}
