/*
 * Shows the recovery list: three rows with a title from R.array.recoveryItems and a fixed icon,
 * drawn by the inner RecoveryListAdapter and its RowViewHolder. A tap on a row either opens a
 * language-dependent web page in a tab or clears the shared shelter feed and swaps in LacFragment.
 * onResume sets the title, the recovery background and the options menu, and onStart reports the
 * screen for tracking.
 */
package org.NorriTia.SDEmergency;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import app.net.feed.ShelterFeed;
import app.util.LocaleSettings;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class RecoveryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns true only after opening MoreFragment for action_more; other items return false.
		int id = item.getItemId();
		if (id == R.id.action_more) {
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the emergency layout and its list view id, and only the adapter makes the rows
		// recovery-specific.
		View rootView = inflater.inflate(R.layout.fragment_emergency, container, false);
		
		ListView listView = (ListView) rootView.findViewById(R.id.emergencyListView);
		listView.setAdapter(new RecoveryListAdapter(getActivity()));
		listView.setOnItemClickListener(this);
		return rootView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions follow the order of R.array.recoveryItems and the icon cases in getView; a
		// position with no case does nothing.
		switch (position) {
		case 0:
			// Each web entry picks the English page when the language is "en" in any case, and the
			// Spanish page otherwise.
			if(LocaleSettings.language.equalsIgnoreCase("en")) {
				bottomTabs.openWebViewTab(getString(R.string.recovery_resources), "http://www.sdcountyrecovery.com/");
			} else {
				bottomTabs.openWebViewTab(getString(R.string.recovery_resources), "http://www.sdcountyrecovery.com/es-us/");
			}
			break;
		case 1:
			// The shelter records are cleared before the centers' screen is created, so it starts
			// from an empty feed instead of earlier records.
			ShelterFeed.getInstance().records = null;
			bottomTabs.replaceFragmentWithAnimation("LacFragment", new LacFragment());
			break;
		case 2:
			if(LocaleSettings.language.equalsIgnoreCase("en")) {
				bottomTabs.openWebViewTab(getString(R.string.recovery_red_guide), "http://www.theredguidetorecovery.com/the-red-guide-to-recovery-condensed-version/");
			} else {
				bottomTabs.openWebViewTab(getString(R.string.recovery_red_guide), "http://www.theredguidetorecovery.com/informacion-en-espanol/");
			}
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.recovery), this);
	}
	
	/**
	 * Caches the row's views on convertView's tag, so recycled rows skip repeated findViewById
	 * lookups.
	 */
	public class RowViewHolder {
		public LinearLayout rowLayout;
		public ImageView itemImage;
		public TextView itemTitle;
	}
	
	/**
	 * Inner, non-static class, because the constructor reads string resources through the
	 * enclosing fragment's getResources().
	 */
	public class RecoveryListAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public String [] titles;
		
		public RecoveryListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// The titles are read once when the adapter is built, so getCount is their length, and
			// the fragment must be attached at that moment.
			titles = getResources().getStringArray(R.array.recoveryItems);
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself, and onItemClick switches on the position.
			return  position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowViewHolder holder;
			// A new row is inflated and its holder stored only when there is no view to recycle;
			// otherwise the holder comes back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.emergency_list_row, null);
				holder = new RowViewHolder();
				holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.rowLayout);
				holder.itemImage = (ImageView)convertView.findViewById(R.id.emergencyItemImage);
				holder.itemTitle = (TextView)convertView.findViewById(R.id.emergencyItemTitle);
				convertView.setTag(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}
			// The background and title are set on every bind, so a recycled row never keeps
			// another row's values.
			holder.rowLayout.setBackgroundResource(R.drawable.blue_list_selector);
			holder.itemTitle.setText(titles[position]);
			// Icons are assigned only for positions 0 to 2; a later title would keep whatever icon
			// the recycled or freshly inflated row already had.
			switch (position) {
				case 0: holder.itemImage.setImageResource(R.drawable.ic_resources);
						break;
				case 1: holder.itemImage.setImageResource(R.drawable.ic_local_assistance);
						break;
				case 2: holder.itemImage.setImageResource(R.drawable.ic_red_guide_recovery);
						break;
				
			}
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.recovery));
		// Uses the recovery background, whereas the other screens here set the ready background.
		bottomTabs.setRecoveryBackground();
	}
}
