/*
 * List tab for API 11 and above. It uses the same location, URL and network flow as the
 * lower-version list, but the loading thread runs LacListFragmentLoader. It adds a SearchView in
 * the menu that filters shelters by city. shelters holds the full record list that both query
 * handlers read. Submitting a query shows an adapter of matching copies, and clearing the query
 * text rebuilds the adapter from the full list. Row taps open LacDetailFragment with the row's
 * visible texts as arguments.
 */
package org.NorriTia.SDEmergency;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.LacListFragmentLoader;
import app.adapter.ShelterListAdapter;
import app.model.ShelterRecord;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Silences lint's API-level check for SearchView; LacFragment adds this class only on HONEYCOMB
 * and above.
 */
@SuppressLint("NewApi")
public class LacListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    public ListView listView;
    public ProgressBar progressBar;
	public TextView syncTimeText;
	/**
	 * While null, both query handlers leave the list unchanged.
	 */
	public ArrayList<ShelterRecord> shelters = null;
    
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuInflater menuInflater = getActivity().getMenuInflater();
		menuInflater.inflate(R.menu.menu_shelters_beforedata, menu);

	    MenuItem searchItem = menu.findItem(R.id.action_searchshelters);
	    // The search item's action view must be an android.widget.SearchView, or this cast fails.
	    SearchView searchView = (SearchView) searchItem.getActionView();

		
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		// Searchable info comes from the hosting activity's component, and query events go to this
		// fragment.
		SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
		searchView.setSearchableInfo(info);
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(this);		
        // The hint is wrapped in a font tag so Html.fromHtml renders it in white.
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string.search_city) + "</font>"));

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_lac_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.lacListView);
		syncTimeText =  (TextView) rootView.findViewById(R.id.syncTimeTxt);
		progressBar = (ProgressBar) rootView.findViewById(R.id.lacProgressBar);
		return rootView;
	}

	public String url = null;
	/**
	 * Kept across resumes: when no provider is enabled, the earlier location is reused.
	 */
	public Location lastLocation = null;
	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		
		LocationManager locationManager = (LocationManager) bottomTabs
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, true);
		 if(provider != null){
             lastLocation = locationManager.getLastKnownLocation(provider);
         }
		 
		if(lastLocation != null){
			// With latitude 32.71 and longitude -117.16 this gives "...&Lat=32.71&Long=-117.16";
			// %s uses Double.toString.
			url = String.format("https://www.alertportal.example/handlers/laclocations.ashx?approved=APPROVED&Lat=%s&Long=%s",lastLocation.getLatitude(),lastLocation.getLongitude());
		}else{
			url = "https://www.alertportal.example/handlers/laclocations.ashx?approved=APPROVED";
		}
		
		if (new AppUtils().isNetworkConnected(getActivity())) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			// Starts a fresh loader thread on every connected resume, handing it this fragment.
			new Thread(new LacListFragmentLoader(this)).start();
			
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_connectivity),
					Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(),getString(R.string.recovery_local_assist_centers)+"-"+getString(R.string.LIST_TAB),this );
	}

	/**
	 * Values come from the tapped row's text views, so the row layout must contain each id.
	 * FromScreen 2 makes the detail screen hide the tab widget.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		  Fragment detail = new LacDetailFragment();
		    Bundle args = new Bundle();
			TextView labelText = (TextView) view.findViewById(R.id.Itemlabel);
			TextView streetText = (TextView) view.findViewById(R.id.ItemStreet);
			TextView cityText = (TextView) view.findViewById(R.id.Itemcity);
			TextView postalCodeText = (TextView) view.findViewById(R.id.ItemPostalcode);
			TextView hoursText = (TextView) view.findViewById(R.id.txtHoursOfOperation);
			TextView latitudeText = (TextView) view.findViewById(R.id.Itemlatitude);
			TextView longitudeText = (TextView) view.findViewById(R.id.Itemlongtitude);
			
			String shelter = labelText.getText().toString();
			String street = streetText.getText().toString();
			String city = cityText.getText().toString();
			String postalcode = postalCodeText.getText().toString();
			String hoursofoperation = hoursText.getText().toString();
			String latitude = latitudeText.getText().toString();
			String longitude = longitudeText.getText().toString();
			args.putString( "shelter", shelter);
			args.putString( "street", street);
			args.putString( "city", city);
			args.putString( "postalcode", postalcode);
			args.putString( "hoursofoperation", hoursofoperation);
			args.putString( "latitude", latitude);
			args.putString( "longtitude", longitude);
			args.putInt("FromScreen", 2);
			detail.setArguments(args);
			bottomTabs.replaceFragmentWithAnimation("LacDetailFragment", detail);
		
	}


	@Override
	public boolean onQueryTextChange(String newText) {
		// Only an empty query restores the full list; typing does not filter until the query is
		// submitted.
		if(shelters != null && newText.length() == 0){
		BaseAdapter	shelterListAdapter = new ShelterListAdapter(this.getActivity(),shelters);
		listView.setAdapter(shelterListAdapter);
		shelterListAdapter.notifyDataSetChanged();
	}
		return false;
		
	}


	@Override
	public boolean onQueryTextSubmit(String query) {

		ArrayList<ShelterRecord> matchingShelters = new ArrayList<ShelterRecord>();
		
		if(shelters != null){
			int shelterCount = shelters.size();
			// An empty query or an empty list leaves the current adapter in place.
			if(shelterCount >0 && query.length() > 0){
				for(int i=0; i< shelterCount ; i++){
					String city = shelters.get(i).city;
					// Case-insensitive substring match on city, uppercased with Locale.US: "san"
					// matches "San Diego" because "SAN DIEGO" contains "SAN".
					if(city.toUpperCase(Locale.US).contains(query.toUpperCase(Locale.US))){
						// A new record is built with the listed fields copied from the match,
						// rather than adding the original object.
						ShelterRecord match = new ShelterRecord();
						match.id = shelters.get(i).id;
						match.label = shelters.get(i).label;
					    match.street = shelters.get(i).street;
						match.address = shelters.get(i).address;
					    match.city = shelters.get(i).city;
					    match.state = shelters.get(i).state;
					    match.postalCode = shelters.get(i).postalCode;
					    match.phone = shelters.get(i).phone;
					    match.hours = shelters.get(i).hours;
					    match.petFriendly = shelters.get(i).petFriendly;
					    match.latitude = shelters.get(i).latitude;
					    match.longitude = shelters.get(i).longitude;
					    match.status = shelters.get(i).status;
					    match.approved = shelters.get(i).approved;
					    match.distance = shelters.get(i).distance;
					    match.lastUpdated = shelters.get(i).lastUpdated;
					    match.type = shelters.get(i).type;
					    matchingShelters.add(match);
						
					}
				}
				// The adapter is replaced even when nothing matched, which shows an empty list.
				BaseAdapter	shelterListAdapter = new ShelterListAdapter(getActivity(), matchingShelters);
				listView.setAdapter(shelterListAdapter);
				shelterListAdapter.notifyDataSetChanged();
			
			}
		}
		// Returning false lets the SearchView also run its default submit action, which uses the
		// searchable info set in onCreateOptionsMenu.
		return false;
	}

	
}
