/*
 * Lists the Build a Kit categories from a string array and routes each tap: the first five rows
 * open BuildAKitMenuFragment for that category name, and the sixth opens settings. When the
 * activity was opened from an intent, onCreateView jumps straight to the menu for
 * bottomTabs.itemCategory, and BuildAKitMenuFragment then clears that flag and opens the kit
 * detail.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.navigation.FragmentNavigator;

import app.adapter.SingleTextListAdapter;
import app.util.AppUtils;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.StretchedListView;

/**
 * Fragment shows the list of Build a Kit categories
 */
public class BuildAKitFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
	public StretchedListView kitListView;
	public LinearLayout preparedLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_buildakit_home, container, false);

		kitListView = (StretchedListView) view.findViewById(R.id.buildakit_ListView);
		preparedLayout = (LinearLayout) view.findViewById(R.id.bePreparedLayout);

		kitListView.setOnItemClickListener(this);
		preparedLayout.setOnClickListener(this);

		// Rows come from bulidakitItems, so the positions in onItemClick follow that array's
		// order.
		SingleTextListAdapter adapter = new SingleTextListAdapter(getActivity(),
			getResources().getStringArray(R.array.bulidakitItems), "Green");
		kitListView.setAdapter(adapter);

		// openedFromIntent is not cleared here; BuildAKitMenuFragment.onCreateView resets it after
		// using it.
		if (bottomTabs.openedFromIntent)
			openKitMenu(bottomTabs.itemCategory);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case R.id.action_more:
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.bePreparedLayout:
			// The header layout opens an external video through AppUtils.openUrl.
			new AppUtils().openUrl(bottomTabs, "https://www.youtube.com/watch?feature=player_embedded&v=05L0MJLmIXc");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Fragment fragment;

		// Positions 0 to 4 pass the array entry itself as the category, so row 2 sends the third
		// entry; position 5 opens settings and any other position does nothing.
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			openKitMenu(getResources().getStringArray(R.array.bulidakitItems)[position]);
			break;

		case 5:
			fragment = new SettingsFragment();
			bottomTabs.replaceFragmentWithAnimation("SettingsFragment", fragment);
			break;
		}
	}

	public final void openKitMenu(String itemCategory)
	{
		Fragment fragment = new BuildAKitMenuFragment();
		Bundle bundle = new Bundle();
		// BuildAKitMenuFragment reads this key in onCreate, and without it that fragment's
		// category is null.
		bundle.putString("itemCategory", itemCategory);
		fragment.setArguments(bundle);
		bottomTabs.replaceFragmentWithAnimation("BuildAKitMenuFragment", fragment);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.build_a_kit));

		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The screen is recorded under its localized title on every start.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.build_a_kit), this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Replaces the ready background that onResume set.
		bottomTabs.setLatestNewsBackground();
	}
}
