/*
 * List tab for devices below API 11. Each resume builds a request URL from the last known
 * location, or without coordinates when there is none. If the network is up, it then shows the
 * progress bar and runs LacListForLowerVersionsLoader on a new thread, passing this fragment. The
 * loader gets the whole fragment, and its view fields and url are public. Tapping a row copies
 * that row's visible texts into arguments for LacDetailFragment. The search menu item swaps in a
 * separate search fragment.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.LacListForLowerVersionsLoader;
import app.util.AppUtils;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class LacListForLowerVersionsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public ProgressBar progressBar;
	public TextView syncTimeText;
	
	/**
	 * Called only after setHasOptionsMenu(true) in onResume; it uses the activity's inflater
	 * rather than the one passed in.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.menu_lac, menu);
	}
 
	
	public ListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_lac_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.lacListView);
		syncTimeText =  (TextView) rootView.findViewById(R.id.syncTimeTxt);
		progressBar = (ProgressBar) rootView.findViewById(R.id.lacProgressBar);
		return rootView;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_search_lac) {
			
			LacListSearchForLowerVersionsFragment searchFragment = new LacListSearchForLowerVersionsFragment();
			bottomTabs.replaceFragmentWithAnimation("LacListSearchForLowerVersionsFragment", searchFragment);
			return true;
		}
		// Returning false leaves other menu items to other handlers.
		return false;
	}

	
	/**
	 * url is rebuilt on every resume before the loader starts.
	 */
	public String url = null;
	/**
	 * Kept across resumes: when no provider is enabled, the location from an earlier resume is
	 * reused.
	 */
	public Location lastLocation = null;
	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		
		LocationManager locationManager = (LocationManager) bottomTabs
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// An empty Criteria accepts any provider; passing true limits the choice to enabled ones,
		// and null comes back when none is enabled.
		String provider = locationManager.getBestProvider(criteria, true);
		 if(provider != null){
            lastLocation = locationManager.getLastKnownLocation(provider);
         }
		 
		if(lastLocation != null){
			// %s prints the doubles with Double.toString, so 32.71 and -117.16 give
			// "...&Lat=32.71&Long=-117.16", not using locale-specific decimal commas.
			url = String.format("https://www.alertportal.example/handlers/laclocations.ashx?approved=APPROVED&Lat=%s&Long=%s",lastLocation.getLatitude(),lastLocation.getLongitude());
		}else{
			url = "https://www.alertportal.example/handlers/laclocations.ashx?approved=APPROVED";
		}
		
		// Without a connection only a toast appears; no loader runs and the progress bar is left
		// as it was.
		if (new AppUtils().isNetworkConnected(getActivity())) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			// A new thread starts on every connected resume, so returning to this tab reloads the
			// list.
			new Thread(new LacListForLowerVersionsLoader(this)).start();
			
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_connectivity),
					Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tracked under the assist-center title joined to the list tab name with a hyphen.
		BaseApplication.instance.trackScreen(getActivity(),getString(R.string.recovery_local_assist_centers)+"-"+getString(R.string.LIST_TAB),this );
	}


	/**
	 * The detail values are read from the tapped row's text views, not from a data list, so the
	 * row layout must contain every one of these ids. The "longtitude" key matches what
	 * LacDetailFragment reads. FromScreen 2 makes the detail screen hide the tab widget.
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

	
}
