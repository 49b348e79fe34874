/*
 * Shows two lists of social media and community feed items, each with its own click listener, and
 * adds a "more" menu item that opens MoreFragment. The social media items come from a different
 * string array depending on whether the language is English.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.SingleTextListAdapter;
import app.core.SocialMediaItemClickListener;
import app.core.SocialMediaLocalizedClickListener;
import app.navigation.FragmentNavigator;
import app.util.LocaleSettings;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.StretchedListView;

public class SocialMediaFragment extends BaseFragment {
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Inflated through bottomTabs' inflater; the menu only appears because onResume calls
	    // setHasOptionsMenu(true).
	    bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);

	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_socialmedia, parent, false);
		StretchedListView socialMediaListView = (StretchedListView) view.findViewById(R.id.socialmedia_ListView);

		SingleTextListAdapter socialMediaAdapter;
		StretchedListView communityfeedsListView = (StretchedListView) view.findViewById(R.id.communityFeedsListView);
		SingleTextListAdapter communityfeedsAdapter;
		// Only "en", in any case, gets socialmediaItems; every other language gets
		// socialmediaItemsWithListo.
		if(LocaleSettings.language.equalsIgnoreCase("en")) {
			socialMediaAdapter = new SingleTextListAdapter(getActivity(), getResources().getStringArray(R.array.socialmediaItems), "Red");
		} else {
			socialMediaAdapter = new SingleTextListAdapter(getActivity(), getResources().getStringArray(R.array.socialmediaItemsWithListo), "Red");
		}
		// The community feeds list uses the same array for all languages.
		communityfeedsAdapter = new SingleTextListAdapter(getActivity(), getResources().getStringArray(R.array.communityfeedsItems1), "Red");
		socialMediaListView.setAdapter(socialMediaAdapter);
		communityfeedsListView.setAdapter(communityfeedsAdapter);
		// The two lists get different listener classes, each given this fragment.
		socialMediaListView.setOnItemClickListener(new SocialMediaLocalizedClickListener(this));
		communityfeedsListView.setOnItemClickListener(new SocialMediaItemClickListener(this));

		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		// The title and news background are set on every resume, so they are restored when
		// returning to this screen.
		bottomTabs.setTitleText(getString(R.string.socialmedia));
		bottomTabs.setLatestNewsBackground();

	}
	
	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.socialmedia), this);
	}
	
	/**
	 * Returns true only for action_more; other items return false so the hosting activity can
	 * handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    int itemId = item.getItemId();
	    switch (itemId) {
	        case R.id.action_more:
	            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
	            return true;
	        
	        default:
	            break;
	    }

	    return false;
	}


}
