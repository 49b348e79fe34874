/*
 * Shows a list of shelters as one tab of the shelter screen. On each resume it takes the last
 * known device location, rebuilds feedUrl with it, hides the sync time and, when the network is
 * up, shows the progress bar and starts a ShelterListLoader on a new thread with this fragment;
 * otherwise a toast reports no connectivity. Rows are bound by the inner ShelterListAdapter.
 * Tapping a row copies that row's text fields into a Bundle and opens ShelterListDetailFragment
 * through bottomTabs, and the search menu action swaps in SearchShelterForBelowVersion the same
 * way.
 */
package org.NorriTia.SDEmergency;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.ShelterListLoader;
import app.model.ShelterRecord;
import app.util.AppUtils;

import java.util.ArrayList;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Display shelter list loaded from the shelter feed
 */
public class ShelterListTabForBelowVersion extends BaseFragment implements AdapterView.OnItemClickListener{
	public ListView shelterListView;
	public ShelterListAdapter adapter;
	/**
	 * Null until assigned from outside this class; the adapter holds whatever list reference is
	 * passed to its constructor.
	 */
	public ArrayList<ShelterRecord> shelters = null;
	public TextView syncTimeTxt;
	public ProgressBar progressBar;
	/**
	 * Only replaced when a best provider exists, so a resume with no enabled provider keeps the
	 * earlier fix.
	 */
	public Location lastLocation = null;
	
	/**
	 * Base query without coordinates. A resume without a fix leaves the last value in place, which
	 * may be an earlier location-specific URL.
	 */
	public String feedUrl = "https://www.sdcountyemergency.com/handlers/shelterlocations.ashx?approved=APPROVED&";
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Supplies the action_search item handled in onOptionsItemSelected.
		getActivity().getMenuInflater().inflate(R.menu.menu_shelters_lowerversion, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Show shelter list
		View rootView = inflater.inflate(R.layout.fragment_shelter, container, false);
		// Kept as fields so onResume can toggle the sync text and progress bar after the view
		// exists.
		shelterListView = (ListView) rootView.findViewById(R.id.shelterListView);
		syncTimeTxt = (TextView) rootView.findViewById(R.id.syncTimeTxt);
		progressBar = (ProgressBar) rootView.findViewById(R.id.shelterFeedProgressBar);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:			
			Fragment searchFragment = new SearchShelterForBelowVersion();
			// Returning true marks the item as handled, while false for any other id lets other
			// handlers see it.
			bottomTabs.replaceFragmentWithAnimation("SearchShelterForBelowVersion", searchFragment);
			return true;			
		
		default:
			return false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// User has tapped a shelter from the list
		Fragment detailFragment = new ShelterListDetailFragment();
		Bundle args = new Bundle();
		// Values are read back from the tapped row's views, which getView filled from the record
		// at that position, so the detail screen gets what the row shows, including the coordinate
		// fields. Status is the displayed text, e.g. "TEP" rather than the full record status.
		TextView shelterTxt = (TextView) view.findViewById(R.id.Itemlabel);
		TextView streetTxt = (TextView) view.findViewById(R.id.ItemStreet);
		TextView cityTxt = (TextView) view.findViewById(R.id.Itemcity);
		TextView postalCodeTxt = (TextView) view.findViewById(R.id.ItemPostalcode);
		TextView petFriendlyTxt = (TextView) view.findViewById(R.id.ItemPetfreindly);
		TextView statusTxt = (TextView) view.findViewById(R.id.ItemStatus);
		TextView latitudeTxt = (TextView) view.findViewById(R.id.Itemlatitude);
		TextView longitudeTxt = (TextView) view.findViewById(R.id.Itemlongtitude);
		
		String shelter = shelterTxt.getText().toString();
		String street = streetTxt.getText().toString();
		String city = cityTxt.getText().toString();
		String postalCode = postalCodeTxt.getText().toString();
		String petFriendly = petFriendlyTxt.getText().toString();
		String status = statusTxt.getText().toString();
		String latitude = latitudeTxt.getText().toString();
		String longitude = longitudeTxt.getText().toString();
		
		args.putString("shelter", shelter);
		args.putString("street", street);
		args.putString("city", city);
		args.putString("postalcode", postalCode);
		args.putString("petfriendly", petFriendly);
		args.putString("status", status);
		args.putString("latitude", latitude);
		// These keys, including the spelling longtitude, are what the detail fragment must read;
		// FromScreen is passed as 1 from this screen.
		args.putString("longtitude", longitude);
		args.putInt("FromScreen", 1);
		detailFragment.setArguments(args);
		bottomTabs.replaceFragmentWithAnimation("ShelterListDetailFragment", detailFragment);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set the screen title
		bottomTabs.setTitle(R.string.shelters);
		LocationManager locationManager = (LocationManager) bottomTabs.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		  // With an empty Criteria and enabledOnly true, any enabled provider may be returned;
		  // null means none is enabled.
		  String provider = locationManager.getBestProvider(criteria, true);
		  if (provider != null) {
		    // Use the last known location of the best enabled provider
		    lastLocation = locationManager.getLastKnownLocation(provider);
		  }
		 if(lastLocation!=null){
			 // Example: a fix at 32.7, -117.1 yields the base query followed by
			 // Lat=32.7&Long=-117.1.
			 feedUrl = "https://www.sdcountyemergency.com/handlers/shelterlocations.ashx?approved=APPROVED&Lat=" + lastLocation.getLatitude() + "&" +"Long=" + lastLocation.getLongitude();
		 }
		syncTimeTxt.setVisibility(View.GONE);
		
		if(new AppUtils().isNetworkConnected(getActivity())){
			// Load shelter details from the feed in the background.
			progressBar.setVisibility(View.VISIBLE);
			// A new thread is started on every resume; the progress bar is made visible first so
			// it shows while the loader runs.
			new Thread(new ShelterListLoader(ShelterListTabForBelowVersion.this)).start();
		}else{
			Toast.makeText(getActivity(), getString(R.string.no_connectivity), Toast.LENGTH_SHORT).show();			
		}
		
		
	} 

	@Override
	public void onStart() {
		super.onStart();
		// Screen name is the shelters string, a dash, then the LIST_TAB string.
		BaseApplication.instance.trackScreen(getActivity(),getString(R.string.shelters)+"-"+getString(R.string.LIST_TAB), this);
	}
	
	// ----- inner list adapter class -----
	public class ShelterListAdapter extends BaseAdapter {
		public ArrayList<ShelterRecord> shelters;
		public LayoutInflater inflater;

		/**
		 * Stores the given list reference, so later changes to that list are seen by getCount and
		 * getView.
		 */
		public ShelterListAdapter(Context context, ArrayList<ShelterRecord> shelters) {
			this.shelters = shelters;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return shelters.size(); // total number of elements in the list
		}

		@Override
		public Object getItem(int position) {
			return shelters.get(position); // single item in the list
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids are not stable if the list contents change.
			return position; // index number
		}
		
		@Override
		public View getView(int index, View view, ViewGroup parent) {
			// Bind the shelter row
			ShelterRowHolder holder;
			if (view == null) {
				// Inflated with a null parent, so the row root's layout parameters are not
				// resolved against the ListView.
				view = inflater.inflate(R.layout.shelter_list_row, null);
				holder = new ShelterRowHolder();
				holder.rowLayout = (LinearLayout) view.findViewById(R.id.sheltersRowlayout);
				holder.statusIcon = (ImageView)view.findViewById(R.id.imageStatusIcon);
				holder.labelText = (TextView) view.findViewById(R.id.Itemlabel);
				holder.streetText = (TextView) view.findViewById(R.id.ItemStreet);
				holder.cityText = (TextView) view.findViewById(R.id.Itemcity);
				holder.statusText = (TextView) view.findViewById(R.id.ItemStatus);
				holder.petFriendlyText = (TextView) view.findViewById(R.id.ItemPetfreindly);
				holder.postalCodeText = (TextView) view.findViewById(R.id.ItemPostalcode);
				holder.latitudeText = (TextView) view.findViewById(R.id.Itemlatitude);
				holder.longitudeText = (TextView) view.findViewById(R.id.Itemlongtitude);
				// The holder is stored in the tag so a recycled row skips the findViewById
				// lookups.
				view.setTag(holder);
			} else {
				holder = (ShelterRowHolder) view.getTag();
			}
			// Background, icon visibility and status text are set on every call because a recycled
			// row may still carry another shelter's state, e.g. a hidden icon from an unknown
			// status.
			holder.rowLayout.setBackgroundResource(R.drawable.red_list_selector);
			holder.statusIcon.setVisibility(View.VISIBLE);
			// Shelter current status
			String status = shelters.get(index).status;
			// Substring checks run in order and the first match wins: "OPEN" gives ic_open and the
			// status as is, "TEP - Temp Evac Point" gives "TEP", "CLSD-EMPTY" gives ic_closed,
			// "STANDBY" gives ic_full, and anything else hides the icon and clears the text.
			// Status must be non-null here.
			if (status.contains("TEP - Temp Evac Point") || status.contains("OPEN")) {
				holder.statusIcon.setImageResource(R.drawable.ic_open);
				// Shelter status is TEP then show as TEP else show the status as is
				if(status.contains("TEP - Temp Evac Point")) {
					holder.statusText.setText("TEP");
				}else {
					holder.statusText.setText(status);
				}
				
			} else if (status.contains("CLSD-EMPTY") || status.contains("CLSD")) {
				holder.statusIcon.setImageResource(R.drawable.ic_closed);
				holder.statusText.setText(status);
			}else if (status.contains("FULL") || status.contains("STANDBY")) {
				holder.statusIcon.setImageResource(R.drawable.ic_full);
				holder.statusText.setText(status);
			} else {
				/* Do not show any other status */
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusText.setText("");
			}			
			// The hidden latitude and longitude fields set below are what onItemClick reads back.
			holder.labelText.setText(shelters.get(index).label);
			holder.streetText.setText(shelters.get(index).street);
			holder.cityText.setText(shelters.get(index).city);			
			holder.petFriendlyText.setText(shelters.get(index).petFriendly);
			holder.postalCodeText.setText(shelters.get(index).postalCode);	
			holder.latitudeText.setText(shelters.get(index).latitude);
			holder.longitudeText.setText(shelters.get(index).longitude);
			return view;
		}
	}
	
	/**
	 * Caches one row's child views; created once per inflated row and reused through the view tag.
	 */
	public class ShelterRowHolder {
		public TextView statusText;
		public TextView labelText;
		public TextView streetText;
		public TextView cityText;		
		public TextView petFriendlyText;
		public TextView postalCodeText;
		public TextView latitudeText;
		public TextView longitudeText;
		public ImageView statusIcon;
		public LinearLayout rowLayout;
	}
	
	
}
