/*
 * Shows the plan checklist read from the local database. onStart hides the list behind a progress
 * bar and starts a thread that runs loadPlanItems, then posts showPlanItems to the UI thread,
 * which builds a new PlanAdapter. The adapter binds each PlanItem to a recycled row through a
 * PlanRowHolder. A tap reads the item's id and category from the adapter's list and opens the
 * detail screen through bottomTabs. planList and progressBar are shared by the lifecycle methods,
 * the loader and the click handler, so onCreateView must have run before onStart.
 */
package org.NorriTia.SDEmergency;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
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

import app.util.AppUtils;
import app.util.DatabaseHelper;

import java.util.ArrayList;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Lists the plan items (table CoSD_CreatePlan, in isOrder order). The items are reloaded on a
 * background thread at every start. An item opens MakeAPlanDetailFragment; the add action opens
 * MakePlanAddPersonalItemFragment.
 */
public class MakePlanFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	/**
	 * planList and progressBar are bound in onCreateView, and their visibility is swapped by
	 * onStart and showPlanItems. planAdapter is replaced on every load and read by onItemClick.
	 */
	public ListView planList;
	public PlanAdapter planAdapter;
	public ProgressBar progressBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Coming back from the add or detail screen can leave the keyboard open.
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getView() is non-null here because onCreateView has already returned the layout.
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	/**
	 * MakeAPlanDetailFragment reads both arguments: "idPlan" selects the row and "itemCategory"
	 * chooses the personal or the common layout.
	 */
	public final void openPlanDetail(int idPlan, String itemCategory)
	{
		Fragment fragment = new MakeAPlanDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("idPlan", idPlan);
		bundle.putString("itemCategory", itemCategory);
		fragment.setArguments(bundle);
		bottomTabs.replaceFragmentWithAnimation("MakeAPlanDetailFragment", fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without this call, the framework never calls onCreateOptionsMenu or
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Same menu as the personal kit list: add a personal item, and More.
		getActivity().getMenuInflater().inflate(R.menu.menu_build_kit, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_buildakit_menu, container, false);

		// The plan screen reuses the kit menu layout, so its list has the id kitlist.
		planList = (ListView) view.findViewById(R.id.kitlist);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any other menu item returns false, so the activity or another fragment can handle it.
		switch (item.getItemId()) {
		case R.id.action_add:
			Fragment fragment = new MakePlanAddPersonalItemFragment();
			bottomTabs.replaceFragmentWithAnimation("MakePlanAddPersonalItemFragment", fragment);
			return true;

		case R.id.action_more:
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}

		return false;
	}

	/**
	 * One row of CoSD_CreatePlan, with the columns the list needs.
	 */
	public class PlanItem
	{
		public int planId;
		public String itemName;
		public boolean isSelected;
		public String itemCategory;
	}

	/**
	 * Returns null, never an empty list, when no rows are found or any error occurs.
	 */
	public final ArrayList<PlanItem> loadPlanItems()
	{
		Cursor cursor = null;
		try {
			// The return value is ignored; the query goes through the static instance field.
			DatabaseHelper.getInstance(bottomTabs);
			// Rows come back in ascending isOrder, which is the order the list shows.
			cursor = DatabaseHelper.instance.queryColumns(
					"CoSD_CreatePlan",
					new String[] {"idPlan", "itemName", "isSelected", "itemCategory"},
					"ORDER BY isOrder ASC",
					false);
			ArrayList<PlanItem> items = null;
			// An empty table leaves items null, the same as a failure, so showPlanItems shows the
			// no-item dialog in both cases.
			if (cursor != null && cursor.getCount() > 0) {
				items = new ArrayList<>();
				cursor.moveToFirst();
				do {
					PlanItem item = new PlanItem();
					// Column indices follow the order of the array passed to queryColumns.
					item.planId = cursor.getInt(0);
					item.itemName = cursor.getString(1);
					// Only a stored 1 counts as selected; every other value shows the unchecked
					// icon.
					item.isSelected = cursor.getInt(2) == 1;
					item.itemCategory = cursor.getString(3);
					items.add(item);
				} while (cursor.moveToNext());
			}
			return items;
		}
		catch (Exception e) {
			AppUtils.logException(e);
			return null;
		}
		finally {
			// Runs on every path, including the returns from try and catch, so the cursor is
			// always closed.
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Shows the loaded items; runs on the UI thread. A null list shows the no-item dialog.
	 */
	public final void showPlanItems(ArrayList<PlanItem> items)
	{
		// Both branches first swap the progress bar for the list, so a failed or empty load still
		// ends the spinner.
		progressBar.setVisibility(View.GONE);
		planList.setVisibility(View.VISIBLE);

		if (items != null) {
			// Each load builds a new adapter, so onItemClick always reads the list that is on
			// screen.
			planAdapter = new PlanAdapter(bottomTabs, items);
			planList.setAdapter(planAdapter);
			planList.setOnItemClickListener(this);
			return;
		}

		// The OK button has no listener and only dismisses the dialog.
		new AlertDialog.Builder(bottomTabs).setMessage(R.string.message_no_item_found)
				.setNeutralButton(getString(R.string.label_OK), null).create().show();
	}

	public class PlanAdapter extends BaseAdapter
	{
		public ArrayList<PlanItem> items;
		public LayoutInflater inflater;

		public PlanAdapter(Context context, ArrayList<PlanItem> items)
		{
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount()
		{
			// items is never null, because showPlanItems builds an adapter only from a non-null
			// list.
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
			// Row ids are positions; onItemClick reads the plan id from the item itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PlanRowHolder holder = null;

			// A row is inflated only when none is offered for reuse. The holder kept as the view's
			// tag saves the child lookups, so findViewById runs only for new rows.
			if (convertView == null) {
				// Inflating with a null parent drops the row layout's own root layout parameters.
				convertView = inflater.inflate(R.layout.make_a_plan_row_layout, null);

				holder = new PlanRowHolder();

				holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);
				holder.itemImage = (ImageView) convertView.findViewById(R.id.emergencyItemImage);
				holder.itemTitle = (TextView) convertView.findViewById(R.id.emergencyItemTitle);

				convertView.setTag(holder);
			}
			else {
				holder = (PlanRowHolder) convertView.getTag();
			}

			// Set on every bind, because recycled rows keep whatever state they had.
			holder.rowLayout.setBackgroundResource(R.drawable.green_list_selector);

			PlanItem item = items.get(position);
			holder.itemTitle.setText(item.itemName);

			if (item.isSelected)
				holder.itemImage.setImageResource(R.drawable.ic_item_check);
			else
				holder.itemImage.setImageResource(R.drawable.ic_item_uncheck);

			return convertView;
		}
	}

	public class PlanRowHolder
	{
		public LinearLayout rowLayout;
		public ImageView itemImage;
		public TextView itemTitle;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// ListView positions map straight onto the adapter's list, since this list has no header
		// views.
		openPlanDetail(planAdapter.items.get(position).planId, planAdapter.items.get(position).itemCategory);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// onResume sets the title and the Ready background; onStop switches the background back to
		// the news style.
		bottomTabs.setTitleText(getString(R.string.make_a_plan));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The list stays hidden behind the progress bar until the items are shown on the UI thread.
		planList.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.make_a_plan), this);

		// Each thread keeps its result in its own planItems field, which the posted Runnable reads
		// after loading ends.
		new Thread()
		{
			public ArrayList<PlanItem> planItems;

			@Override
			public void run()
			{
				planItems = loadPlanItems();

				try {
					// requireActivity throws if the fragment is detached before loading ends. The
					// catch logs it and the thread ends without updating the list.
					requireActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showPlanItems(planItems);
						}
					});
				}
				catch (Exception e) {
					Log.e("MAKEAPLAN", "Plan items not shown", e);
				}
			}
		}.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		bottomTabs.setLatestNewsBackground();
	}
}
