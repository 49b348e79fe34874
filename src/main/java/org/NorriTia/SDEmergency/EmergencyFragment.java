/*
 * Shows a fixed list of emergency entries and opens a screen for the tapped one inside the
 * bottomTabs host inherited from BaseFragment. onCreateView builds an EmergencyListAdapter over
 * the emergencyItems string array, and onItemClick maps each row position to a fragment, so the
 * order of that array must match both the icon switch in getView and the switch in onItemClick.
 * onResume turns the options menu on and restores the title and emergency background, and the more
 * action goes through FragmentNavigator. onStart reports the screen to BaseApplication's tracker
 * each time the fragment starts.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.rss.parser.RssFeedStore;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public class EmergencyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Uses getView(), so it relies on onCreateView having returned a view, which it always does
	 * here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Hide the soft keyboard
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


	/**
	 * Inflates through the host's menu inflater, not the one passed in. The framework calls this
	 * only because onResume calls setHasOptionsMenu(true).
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		bottomTabs.getMenuInflater().inflate(org.NorriTia.SDEmergency.R.menu.menu_more, menu);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(org.NorriTia.SDEmergency.R.layout.fragment_emergency, container, false);
		ListView listView = (ListView)view.findViewById(org.NorriTia.SDEmergency.R.id.emergencyListView);
        // A new adapter is built on each onCreateView, so the string array is read again whenever
        // the view is recreated.
        EmergencyListAdapter adapter = new EmergencyListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
	}

	/**
	 * Position doubles as both item and id, and only the first six positions get an icon. As an
	 * inner class it reads resources from the enclosing fragment, so it must be built while the
	 * fragment is attached.
	 */
	public class EmergencyListAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public String[] items;
		
		public EmergencyListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.items = getResources().getStringArray(org.NorriTia.SDEmergency.R.array.emergencyItems);
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowHolder holder = null;
			// A new row inflates the layout once and caches its three child views in a RowHolder
			// tag, and a recycled row reads that tag back, so findViewById runs once per row view.
			if(convertView == null) { 
				convertView = inflater.inflate(org.NorriTia.SDEmergency.R.layout.emergency_list_row, null);
				holder = new RowHolder();
				holder.layout = (LinearLayout)convertView.findViewById(org.NorriTia.SDEmergency.R.id.rowLayout);
				holder.icon = (ImageView)convertView.findViewById(org.NorriTia.SDEmergency.R.id.emergencyItemImage);
				holder.title = (TextView)convertView.findViewById(org.NorriTia.SDEmergency.R.id.emergencyItemTitle);
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}
			// Background and text are set on both paths because a recycled row still shows the
			// values of its previous position.
			holder.layout.setBackgroundResource(org.NorriTia.SDEmergency.R.drawable.red_list_selector);
			holder.title.setText(items[position]);

			// Icons follow the array order: 0 map, 1 shelters, 2 earthquake, 3 disaster info, 4
			// get involved, 5 social. Position 6 or higher skips to default, so a recycled row
			// keeps its old icon and a new row shows the layout's default.
			switch (position) {
			case 0:
				holder.icon.setImageResource(org.NorriTia.SDEmergency.R.drawable.ic_map);
				break;
			case 1:
				holder.icon.setImageResource(org.NorriTia.SDEmergency.R.drawable.ic_shelters);
				break;
			case 2:
				holder.icon.setImageResource(org.NorriTia.SDEmergency.R.drawable.ic_earthquake);
				break;
			case 3:
				holder.icon.setImageResource(org.NorriTia.SDEmergency.R.drawable.ic_disaster_info);
				break;
			case 4:
				holder.icon.setImageResource(org.NorriTia.SDEmergency.R.drawable.ic_get_involved);
				break;
			case 5:
				holder.icon.setImageResource(org.NorriTia.SDEmergency.R.drawable.ic_social);
				break;
			default:
				break;
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's child views so that getView can skip the lookups on recycled rows.
	 */
	public class RowHolder {
		public LinearLayout layout;
		public ImageView icon;
		public TextView title;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for other ids so the activity or other fragments can handle them.
		switch(item.getItemId()) {
		case org.NorriTia.SDEmergency.R.id.action_more:
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match the icon order in getView, and each case swaps in a new fragment under a
		// string tag through bottomTabs. A position outside 0 to 5 does nothing.
		switch (position) {
		case 0:
			bottomTabs.replaceFragmentWithAnimation("EmergencyMapFragment", new EmergencyMapFragment());
			break;
		case 1:
			// Clears the cached shelter records before this entry's screen opens.
			RssFeedStore.getInstance().records = null;
			bottomTabs.replaceFragmentWithAnimation("SheltersFragment", new SheltersFragment());
			break;
		case 2:
			ShakeReadySDFragment shakeReadySDFragment = new ShakeReadySDFragment();
			bottomTabs.replaceFragmentWithAnimation("ShakeReadySDFragment", shakeReadySDFragment);
			break;
		case 3:
			// Resets newsDetailOpened before the latest news screen is shown.
			bottomTabs.newsDetailOpened = false;
			LatestNewsFragment latestNewsFragment = new LatestNewsFragment();
			
			bottomTabs.replaceFragmentWithAnimation("LatestNewsFragment", latestNewsFragment);
			break;
		case 4:
			GetInvolvedFragment getInvolvedFragment = new GetInvolvedFragment();
			// The FromScreen value is set and handed to setArguments before the replace, so the new
			// fragment holds it from the start.
			Bundle getInvolvedFragmentBundle = new Bundle();
			getInvolvedFragmentBundle.putString("FromScreen", "Emergency");
			getInvolvedFragment.setArguments(getInvolvedFragmentBundle);
			bottomTabs.replaceFragmentWithAnimation("GetInvolvedFragment", getInvolvedFragment);
			
			break;
		case 5:
			SocialMediaFragment socialMediaFragment = new SocialMediaFragment();
			bottomTabs.replaceFragmentWithAnimation("SocialMediaFragment", socialMediaFragment);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Title and emergency background are set again on every onResume, so they come back after
		// another tab changed them.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(org.NorriTia.SDEmergency.R.string.emergency));
		bottomTabs.setEmergencyBackground();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		 // Uses the emergency string as the screen name. It runs on every start, so returning to
		 // this screen records it again.
		 BaseApplication.instance.trackScreen(getActivity(),getString(org.NorriTia.SDEmergency.R.string.emergency),  this); 
	}
	

	
}
