/*
 * Lists shelters in a searchable list and opens a detail screen when a row is tapped. Each
 * onResume reads the last known location if a location permission is granted, builds the feed
 * query with the coordinates when a fix exists, and starts a SheltersListLoader on a background
 * thread when the device is online. Submitting a search builds a new adapter over copies of the
 * records whose city contains the query, and clearing the query text puts back an adapter over the
 * full shelters list. Rows are drawn by ShelterListAdapter, which reuses each row's views through
 * a ShelterRowHolder tag.
 */
package org.NorriTia.SDEmergency;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.SheltersListLoader;
import app.model.ShelterRecord;
import app.util.LocaleSettings;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.NorriTia.SDEmergency.widget.BaseFragment;

@SuppressLint("NewApi")
public class SheltersListTab extends BaseFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
	/**
	 * Hidden on every resume; nothing in this class shows it again.
	 */
	public TextView syncTimeText;
	public ListView shelterListView;
	public ShelterListAdapter shelterAdapter;
	/**
	 * Stays null until it is assigned from outside this class, and both search handlers do nothing
	 * while it is null.
	 */
	public ArrayList<ShelterRecord> shelters = null;
	public ProgressBar progressBar;
	/**
	 * Kept between resumes, so an older fix is still used to build the query when no new fix can
	 * be read.
	 */
	public Location lastLocation = null;

	/**
	 * Feed query with no coordinates; onResume replaces it with one ending in Lat and Long once
	 * lastLocation is non-null, and the replaced value stays for later resumes.
	 */
	public String shelterUrl = "https://www.shelter-feed.example/handlers/shelterlocations.ashx?&approved=APPROVED&";

	@Override
	@SuppressLint("NewApi")
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        getActivity().getMenuInflater().inflate(R.menu.menu_shelters_beforedata, menu);
	        // Get the SearchView and set the searchable configuration
	        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

	        MenuItem searchItem = menu.findItem(R.id.action_searchshelters);
	        SearchView searchView = (SearchView) searchItem.getActionView();

	        // Takes the searchable configuration declared for the hosting activity's component.
	        searchView.setSearchableInfo(
	                searchManager.getSearchableInfo(getActivity().getComponentName()));
	        searchView.setIconifiedByDefault(true);
	        // Routes query text events to onQueryTextChange and onQueryTextSubmit below, which
	        // swap the list adapter.
	        searchView.setOnQueryTextListener(this);
			// The hint is wrapped in an HTML font tag so it is drawn in white.
			searchView.setQueryHint(Html
					.fromHtml("<font color = #ffffff>"
							+ getResources().getString(R.string.search_city)
							+ "</font>"));
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState)
    {
        // Only looks up views here; loading starts in onResume, which relies on these fields
        // already being set.
        View rootView = inflater.inflate(R.layout.fragment_shelter, parent, false);
        shelterListView = (ListView) rootView.findViewById(R.id.shelterListView);
    	syncTimeText = (TextView) rootView.findViewById(R.id.syncTimeTxt );
 	   	progressBar = (ProgressBar) rootView.findViewById(R.id.shelterFeedProgressBar);

        return rootView;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	// The values are read from the tapped row's own text views, not looked up by position.
    	// This gives the right shelter whether the full list or a filtered list is showing,
    	// because positions differ between the two.
    	Fragment fragment = new ShelterListDetailFragment();
        Bundle shelterDetailBundle = new Bundle();
        TextView shelterLabelTextView = (TextView)view.findViewById(R.id.Itemlabel);
        TextView shelterStreetTextView = (TextView)view.findViewById(R.id.ItemStreet);
        TextView shelterCityTextView = (TextView)view.findViewById(R.id.Itemcity);
        TextView shelterPostalCodeTextView = (TextView)view.findViewById(R.id.ItemPostalcode);
        TextView shelterPetFriendlyTextView = (TextView)view.findViewById(R.id.ItemPetfreindly);
        TextView shelterStatusTextView = (TextView)view.findViewById(R.id.ItemStatus);
        TextView shelterLatitudeTextView = (TextView)view.findViewById(R.id.Itemlatitude);
        TextView shelterLongitudeTextView = (TextView)view.findViewById(R.id.Itemlongtitude);
        String shelterLabelString =shelterLabelTextView.getText().toString();
        String shelterStreetString = shelterStreetTextView.getText().toString();
        String shelterCityString = shelterCityTextView.getText().toString();
        String shelterPostalCodeString = shelterPostalCodeTextView.getText().toString();
        String shelterPetFriendlyString = shelterPetFriendlyTextView.getText().toString();
        String shelterStatusString = shelterStatusTextView.getText().toString();
        String shelterLatitudeString = shelterLatitudeTextView.getText().toString();
        String shelterLongitudeString = shelterLongitudeTextView.getText().toString();
        
        // Same keys and FromScreen value that SheltersMapTab puts in its bundle for the same
        // detail fragment.
        shelterDetailBundle.putString("shelter", shelterLabelString);
        shelterDetailBundle.putString("street", shelterStreetString);
        shelterDetailBundle.putString("city", shelterCityString);
        shelterDetailBundle.putString("postalcode", shelterPostalCodeString);
        shelterDetailBundle.putString("petfriendly", shelterPetFriendlyString);
        shelterDetailBundle.putString("status", shelterStatusString);
        shelterDetailBundle.putString("latitude", shelterLatitudeString);
        shelterDetailBundle.putString("longtitude", shelterLongitudeString);
        shelterDetailBundle.putInt( "FromScreen", 1);
        fragment.setArguments(shelterDetailBundle);
     			 // Swaps in the detail screen under the tag "ShelterListDetailFragment".
     			 bottomTabs.replaceFragmentWithAnimation(
                  "ShelterListDetailFragment", fragment);

	}

	/**
	 * Acts only when the text becomes empty, putting back the full list. Typing a non-empty query
	 * does not filter; filtering waits for submit. Returning false leaves the default SearchView
	 * handling in place.
	 */
	@Override
public boolean onQueryTextChange(String newText) {

    if(this.shelters != null && newText.length() == 0){
        FragmentActivity shelterActivity = getActivity();

        if (shelterActivity!=null) {
            // This adapter wraps the shared shelters list itself, not a copy.
            ShelterListAdapter shelterAdapter = new ShelterListAdapter(shelterActivity, shelters);

            shelterListView.setAdapter(shelterAdapter);
            shelterAdapter.notifyDataSetChanged();
        }
    }


	return false;
}

	/**
	 * Filters by city, case-insensitive, comparing both sides upper-cased with Locale.US. For
	 * example, the query "san" becomes "SAN" and matches the cities "San Diego" and "Santee" but
	 * not "Chula Vista". An empty query or an empty list leaves the current adapter as it is.
	 */
	@Override
public boolean onQueryTextSubmit(String query) {

    ArrayList<ShelterRecord> matchingShelters = new ArrayList<ShelterRecord>();

    if(this.shelters != null){
        int shelterCount = this.shelters.size();
       
        if(shelterCount > 0 && query.length()>0){

            for (int i = 0; i < shelterCount; i++) {
                  // match the query against the shelter's city
                  if (shelters.get(i).city.toUpperCase(Locale.US).contains(query.toUpperCase(Locale.US))) {
                   // Each match is a new record with its fields copied, so the filtered list holds
                   // no objects from the shared list.
                   ShelterRecord match = new ShelterRecord();
                    match.shelterId = shelters.get(i).shelterId;
                    match.latitude = shelters.get(i).latitude;
                    match.longitude = shelters.get(i).longitude;
                    match.street = shelters.get(i).street;
                    match.city = shelters.get(i).city;
                    match.postalCode = shelters.get(i).postalCode;
                    match.county = shelters.get(i).county;
                    match.phone = shelters.get(i).phone;
                    match.capacity = shelters.get(i).capacity;
                    match.notes = shelters.get(i).notes;
                    match.updated = shelters.get(i).updated;
                    match.region = shelters.get(i).region;
                    match.status = shelters.get(i).status;
                    match.contact = shelters.get(i).contact;
                    match.petFriendly = shelters.get(i).petFriendly;
                    match.lastUpdated = shelters.get(i).lastUpdated;
                    match.label = shelters.get(i).label;

                    matchingShelters.add(match);

                }

            }
            

            // When nothing matches, the adapter is built over an empty list and the list view
            // shows no rows.
            ShelterListAdapter shelterAdapter = new ShelterListAdapter(getActivity(), matchingShelters);

            shelterListView.setAdapter(shelterAdapter);
            shelterAdapter.notifyDataSetChanged();
		}

	}
	return false;
	}
	
	/**
	 * Adapts a list of ShelterRecord to rows; the id of an item is simply its position.
	 */
	public class ShelterListAdapter extends BaseAdapter 
    {
		public ArrayList<ShelterRecord> shelters;
		public LayoutInflater inflater;
		
		public ShelterListAdapter(Context context, ArrayList<ShelterRecord> shelters) 
        {	        	
			this.shelters = shelters;
			this.inflater = LayoutInflater.from(context);
        }
		
		@Override
		public int getCount() 
        {     
			 return shelters.size();			
		}
		
		@Override
		public Object getItem(int position) 
        {
			return  shelters.get(position); 
		}
		
		@Override
		public long getItemId(int position)
        {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
        {
			// Holder pattern: views are looked up once per inflated row and stored in its tag. A
			// recycled convertView then only has its contents rebound.
			ShelterRowHolder shelterRowHolder;
			
			
			if(convertView == null)
            {
				// Inflated without a parent, so the row is not attached here; the ListView
				// attaches it.
				convertView = inflater.inflate(R.layout.shelter_list_row, null);
				
				shelterRowHolder = new ShelterRowHolder();

				shelterRowHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.sheltersRowlayout);
				shelterRowHolder.statusIcon = (ImageView)convertView.findViewById(R.id.imageStatusIcon);
				shelterRowHolder.label = (TextView) convertView.findViewById(R.id.Itemlabel);
				shelterRowHolder.street = (TextView) convertView.findViewById(R.id.ItemStreet);
				shelterRowHolder.city = (TextView) convertView.findViewById(R.id.Itemcity);
				shelterRowHolder.status = (TextView) convertView.findViewById(R.id.ItemStatus);
				shelterRowHolder.petFriendly = (TextView) convertView.findViewById(R.id.ItemPetfreindly);
				shelterRowHolder.postalCode = (TextView) convertView.findViewById(R.id.ItemPostalcode);
				shelterRowHolder.latitude = (TextView) convertView.findViewById(R.id.Itemlatitude);
				shelterRowHolder.longitude = (TextView) convertView.findViewById(R.id.Itemlongtitude);
				
				
				convertView.setTag(shelterRowHolder);
				
			}
            else
            {
				shelterRowHolder = (ShelterRowHolder) convertView.getTag();
			}
   

			// Every field is set on each call because a recycled row still shows the previous
			// shelter's values. The icon is made visible first because the last branch below hides
			// it.
			shelterRowHolder.rowLayout.setBackgroundResource(R.drawable.red_list_selector);
			String status = shelters.get(position).status;
			shelterRowHolder.statusIcon.setVisibility(View.VISIBLE);
			// Branches are tried in order with substring checks. "TEP - Temp Evac Point" shows the
			// open icon with text "TEP". A status containing "CLSD-EMPTY" shows "CLOSED-EMPTY",
			// and any other "CLSD" status shows "CLSD". "FULL" and "STANDBY" keep their text. Any
			// other status hides the icon and blanks the text, so a status holding both "OPEN" and
			// "FULL" is shown as open.
			if(status.contains("TEP - Temp Evac Point") || status.contains("OPEN")) {
				shelterRowHolder.statusIcon.setImageResource(R.drawable.ic_open);
				if(status.contains("TEP - Temp Evac Point")) {
					shelterRowHolder.status.setText("TEP");
				} else {
					shelterRowHolder.status.setText(status);
				}
			} else if(status.contains("CLSD-EMPTY") || status.contains("CLSD")) {
				shelterRowHolder.statusIcon.setImageResource(R.drawable.ic_closed);
				if(status.contains("CLSD-EMPTY")) {
					shelterRowHolder.status.setText("CLOSED-EMPTY");
				} else {
					shelterRowHolder.status.setText("CLSD");
				}
			} else if(status.contains("FULL") || status.contains("STANDBY")) {
				shelterRowHolder.statusIcon.setImageResource(R.drawable.ic_full);
				shelterRowHolder.status.setText(status);
			} else {
				shelterRowHolder.statusIcon.setVisibility(View.GONE);
				shelterRowHolder.status.setText("");
			}
			
			shelterRowHolder.label.setText(shelters.get(position).label);
			shelterRowHolder.street.setText(shelters.get(position).street);
			shelterRowHolder.city.setText(shelters.get(position).city);
			// Only the exact value "Yes" is translated to "Sí", and only when the language is
			// Spanish. Other values are shown unchanged.
			if(shelters.get(position).petFriendly.equals("Yes") && LocaleSettings.language.equalsIgnoreCase("es")) {
				shelterRowHolder.petFriendly.setText("Sí");
			} else {
				shelterRowHolder.petFriendly.setText(shelters.get(position).petFriendly);
			}
			shelterRowHolder.postalCode.setText(shelters.get(position).postalCode);
			// Coordinates are written into the row so onItemClick can read them back from the
			// row's views.
			shelterRowHolder.latitude.setText(shelters.get(position).latitude);
			shelterRowHolder.longitude.setText(shelters.get(position).longitude);
			
			
			return convertView;
		}
		
	}
	
	/**
	 * Per-row cache of the child views found in getView, stored as the row's tag.
	 */
	public class ShelterRowHolder
	{

		public LinearLayout rowLayout;
		public TextView label;
		public TextView street;
		public TextView city;
		public TextView status;
		public TextView petFriendly;
		public TextView postalCode;
		public TextView latitude;
		public TextView longitude;
		public ImageView statusIcon;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Needed so the framework calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		bottomTabs.setTitle(R.string.shelters);
		LocationManager locationManager = 
		        (LocationManager) bottomTabs.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Only enabled providers are considered, and the result is null when none is enabled. A
		// fix is read only if fine or coarse permission is granted. lastLocation is not cleared, so
		// a fix from an earlier resume still applies.
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider != null && (ContextCompat.checkSelfPermission(bottomTabs, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(bottomTabs, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED )) { 
			lastLocation = locationManager.getLastKnownLocation(provider);
		}
		// Coordinates are appended as doubles, for example "Lat=32.7&Long=-117.1".
		if (lastLocation != null) { 
			shelterUrl = "https://www.shelter-feed.example/handlers/shelterlocations.ashx?approved=APPROVED&Lat="
					+ lastLocation.getLatitude() + "&Long=" + lastLocation.getLongitude();
		}
        syncTimeText.setVisibility(View.GONE);
        //Loading shelter locations from network
		if (new AppUtils().isNetworkConnected(getActivity())) {
			progressBar.setVisibility(View.VISIBLE);	
			// A new loader thread starts on every resume when online. The loader gets this
			// fragment, and the progress bar is shown before it starts.
			Thread thread = new Thread(new SheltersListLoader(this));
			thread.start();
		} else {
			// When offline, only a toast is shown; nothing is loaded and the progress bar is left
			// as it was.
			Toast.makeText(getActivity(), getString(R.string.no_connectivity), Toast.LENGTH_SHORT).show();
		}
		
			
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Screen name is the shelters title and the list-tab title joined by "-".
		String name = getString(R.string.shelters)+ "-" + getString(R.string.LIST_TAB);
		BaseApplication.instance.trackScreen(getActivity(), name, this);
	}


}
