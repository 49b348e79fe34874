/*
 * Lists the items of one Build a Kit category and opens the detail screen for a tapped item.
 * onStart hides the list behind a progress bar and starts a BuildAKitMenuLoadThread. That thread
 * loads the category's items from KitItemRepository off the main thread, then posts a
 * BuildAKitMenuPopulator, built from it, to the UI thread. KitAdapter draws each item with a
 * checked, unchecked or expired icon. Personal items get an options menu with an add action, and
 * an intent launch skips the list and opens the stored kit's detail.
 */
package org.NorriTia.SDEmergency;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.navigation.FragmentNavigator;

import app.core.BuildAKitMenuPopulator;
import app.util.KitItemRepository;
import app.util.KitItemRepository.KitItem;

import java.util.ArrayList;
import java.util.Date;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class BuildAKitMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	public ListView kitList;
	public KitAdapter kitAdapter;
	public ProgressBar progressBar;
	public String itemCategory;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any keyboard left open by the previous screen.
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	public final void openKitDetail(int idKit, String itemCategory)
	{
		Fragment fragment = new BuildAKitDetailFragment();
		Bundle bundle = new Bundle();
		// BuildAKitDetailFragment reads both keys through getArguments in onCreateView and in its
		// save and delete paths.
		bundle.putInt("idKit", idKit);
		bundle.putString("itemCategory", itemCategory);
		fragment.setArguments(bundle);
		bottomTabs.replaceFragmentWithAnimation("BuildAKitDetailFragment", fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read in onCreate so onCreateOptionsMenu can rely on it; the menu is enabled here once.
		itemCategory = getArguments().getString("itemCategory");

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Both personal-items names get the menu with the add action, and every other category
		// gets only the More menu.
		if (itemCategory.equals("Personal Items") || itemCategory.equals("Artículos Personales"))
			getActivity().getMenuInflater().inflate(R.menu.menu_build_kit, menu);
		else
			getActivity().getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_buildakit_menu, container, false);

		kitList = (ListView) view.findViewById(R.id.kitlist);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		if (bottomTabs.openedFromIntent) {
			// Cleared before navigating, so returning here shows the list instead of reopening the
			// detail; Integer.parseInt throws NumberFormatException if kitId is not numeric.
			bottomTabs.openedFromIntent = false;
			openKitDetail(Integer.parseInt(bottomTabs.kitId), bottomTabs.itemCategory);
		}

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case R.id.action_add:
			Fragment fragment = new BuildAKitAddPersonalItemFragment();
			bottomTabs.replaceFragmentWithAnimation("BuildAKitAddPersonalItemFragment", fragment);
			return true;

		case R.id.action_more:
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}

		return false;
	}

	public class KitAdapter extends BaseAdapter
	{
		public ArrayList<KitItem> items;
		public LayoutInflater inflater;

		public KitAdapter(Context context, ArrayList<KitItem> items)
		{
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are row positions, not kit ids; onItemClick reads kitId from the item itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			KitRowHolder holder = null;

			// Each row view is inflated once and reused, and the holder in its tag saves the
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.make_a_plan_row_layout, null);

				holder = new KitRowHolder();

				holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);
				holder.itemImage = (ImageView) convertView.findViewById(R.id.emergencyItemImage);
				holder.itemTitle = (TextView) convertView.findViewById(R.id.emergencyItemTitle);

				convertView.setTag(holder);
			}
			else {
				holder = (KitRowHolder) convertView.getTag();
			}

			holder.rowLayout.setBackgroundResource(R.drawable.green_list_selector);

			KitItem item = items.get(position);
			holder.itemTitle.setText(item.itemName);

			// Unselected items show the uncheck icon. Selected items show the check icon, replaced
			// by the expired icon only when isShowExpDate is true, itemExpDate is non-zero and the
			// current time is later. For example, itemExpDate 0 stays checked, and a past non-zero
			// time shows expired.
			if (item.isSelected) {
				holder.itemImage.setImageResource(R.drawable.ic_item_check);

				if (item.isShowExpDate) {
					long expDate = item.itemExpDate;
					long todayDate = new Date().getTime();

					if (item.itemExpDate != 0 && todayDate > expDate)
						holder.itemImage.setImageResource(R.drawable.ic_item_expired);
				}
			}
			else
				holder.itemImage.setImageResource(R.drawable.ic_item_uncheck);

			return convertView;
		}
	}

	public class KitRowHolder
	{
		public LinearLayout rowLayout;
		public ImageView itemImage;
		public TextView itemTitle;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Takes the kit id and category from the tapped item, so the detail screen gets the item's
		// own category.
		openKitDetail(kitAdapter.items.get(position).kitId, kitAdapter.items.get(position).itemCategory);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		bottomTabs.setTitleText(itemCategory);
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The list is hidden and the progress bar shown before loading starts.
		kitList.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		BaseApplication.instance.trackScreen(getActivity(), itemCategory, this);

		new BuildAKitMenuLoadThread()
		{
			@Override
			public void run()
			{
				repository = new KitItemRepository(bottomTabs);

				// Falls back to the arguments if the field is still null when the thread runs.
				if (itemCategory == null)
					itemCategory = getArguments().getString("itemCategory");

				kitItems = repository.loadKitItemsByCategory(itemCategory);

				// Spanish personal items are stored under the English category name
				if (kitItems == null || itemCategory.equals("Artículos Personales")) {
					// A null result also falls back to the personal-items list.
					kitItems = repository.loadKitItemsByCategory("Personal Items");
				}

				try {
					// requireActivity throws IllegalStateException once the fragment is detached;
					// that exception is caught and logged, so the thread ends quietly.
					requireActivity().runOnUiThread(new BuildAKitMenuPopulator(this));
				}
				catch (Exception e) {
					Log.e("BUILDAKITMENU", "No kit added?", e);
				}
			}
		}.start();
	}

	/**
	 * The loading thread of onStart; BuildAKitMenuPopulator reads the fragment and the loaded items
	 * through it.
	 */
	public class BuildAKitMenuLoadThread extends Thread
	{
		/**
		 * Outer fragment captured when the thread is built, so the populator can reach it through
		 * the thread.
		 */
		public BuildAKitMenuFragment fragment = BuildAKitMenuFragment.this;
		public KitItemRepository repository;
		/**
		 * Filled by run before the populator is posted.
		 */
		public ArrayList<KitItem> kitItems;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Replaces the ready background that onResume set.
		bottomTabs.setLatestNewsBackground();
	}
}
