/*
 * Lists Settings, Font size and About as single-text rows, and opens the matching screen through
 * bottomTabs when one is tapped. The three strings' order fixes the positions onItemClick switches
 * on. onStart reports the screen for tracking; onResume sets the title and the news-style
 * background.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.SingleTextListAdapter;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Target of every screen's overflow "more" item: a plain list of the screens that have no tab of
 * their own (Settings, Font size, About).
 */
public class MoreFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_more, container, false);

		// Row order must match the positions handled in onItemClick.
		String[] items = { getString(R.string.settings), getString(R.string.font_size), getString(R.string.about) };
		ListView listView = (ListView) rootView.findViewById(R.id.moreListView);
		// A colour name the adapter does not know gives the plain row background.
		listView.setAdapter(new SingleTextListAdapter(getActivity(), items, "Plain"));
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside 0 to 2 match no case and do nothing.
		switch (position) {
			case 0:
				// Each tap builds a new fragment, and the string passed with it is the tag for the
				// replacement.
				bottomTabs.replaceFragmentWithAnimation("SettingsFragment", new SettingsFragment());
				break;
			case 1:
				bottomTabs.replaceFragmentWithAnimation("FontSizeFragment", new FontSizeFragment());
				break;
			case 2:
				bottomTabs.replaceFragmentWithAnimation("AboutFragment", new AboutFragment());
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Uses the same More title string that onResume shows.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.more), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		bottomTabs.setTitleText(getString(R.string.more));
		bottomTabs.setLatestNewsBackground();
	}
}
