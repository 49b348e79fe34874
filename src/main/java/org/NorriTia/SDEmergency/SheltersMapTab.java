/*
 * Shows shelters from the shared RssFeedStore records as map markers, once Google Play services is
 * confirmed available. onMapReady copies each record that has both coordinates into
 * mappableShelters and adds a marker with an icon chosen by its status. It moves the camera to
 * each marker in turn, then zooms out. Tapping a marker's info window parses an index from the
 * marker id and opens the detail fragment for that entry. markersAdded keeps later onMapReady
 * calls from adding the markers again.
 */
package org.NorriTia.SDEmergency;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.CenterMapOnSanDiego;
import app.core.CenterEmptyMapOnSanDiego;
import app.model.ShelterRecord;
import app.rss.parser.RssFeedStore;
import app.util.AppUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;

public class SheltersMapTab extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
	/**
	 * Holds the same list object as RssFeedStore's records, not a copy.
	 */
	public ArrayList<ShelterRecord> shelters = null;
	/**
	 * Holds only records with both latitude and longitude, in the order their markers were added.
	 * onInfoWindowClick indexes into this list.
	 */
	public ArrayList<ShelterRecord> mappableShelters = null;
	public GoogleMap map;
	/**
	 * Becomes true after the first marker is added. If no record has coordinates it stays false,
	 * and the next onMapReady builds the markers again.
	 */
	public boolean markersAdded = false;
	/**
	 * Keeps its value between records, so a status matching no branch in onMapReady reuses the
	 * previous record's icon.
	 */
	public int markerIconRes;
	/**
	 * index points into shelters, the full list, not mappableShelters. The title reads "label
	 * STATUS: status" and the snippet reads "street, city".
	 */
	public final void addShelterMarker(LatLng position, int index, int iconResId) {
		MarkerOptions markerOptions=new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResId));
		markerOptions.position(position);
		markerOptions.title(shelters.get(index).label+"  " +"STATUS: " +shelters.get(index).status);
		markerOptions.snippet(shelters.get(index).street+ ", " + shelters.get(index).city);

		map.addMarker(markerOptions);	
	}
	
	
	@Override
	public void onStart() {
	    super.onStart();

	    // Guarded because getString needs the fragment to be attached to an activity.
	    if(getActivity() !=null){
	    	String name = getString(R.string.shelters)+ "-" + getString(R.string.MAP_TAB);
			BaseApplication.instance.trackScreen(getActivity(), name, this);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		
		int errorCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());

		// If the services check fails, a dialog is shown and null is returned, so no map view is
		// created and getMapAsync is not called.
		if(errorCode != ConnectionResult.SUCCESS){
			// The dialog is built for the activity with the error code from the check.
			Dialog errorDialog = apiAvailability.getErrorDialog(getActivity(),errorCode,10);
			errorDialog.show();
			return null;
		}else{		
    		// onMapReady runs later, once the map object is ready.
    		getMapAsync(this);			
		}    	


		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// the superclass only gets the state on API 11 and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.onSaveInstanceState(bundle);
		}
	}	

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// Centering runs when the map finishes loading. It is overridden just below by the
		// empty-map variant when the store has no records.
		map.setOnMapLoadedCallback(new CenterMapOnSanDiego(this));
		if (!markersAdded) {
			mappableShelters = new ArrayList<ShelterRecord>();
			
			try {
				// Any exception, for example null records or a non-numeric coordinate in
				// Double.parseDouble, is logged and stops the loop. Markers already added stay,
				// and the info window listener is still set.
				shelters = RssFeedStore.getInstance().records;
				int shelterCount = shelters.size();
				if(shelterCount <= 0) {
					map.setOnMapLoadedCallback(new CenterEmptyMapOnSanDiego(this));
				}

				for (int i = 0; i < shelterCount; i++) {
					String status = shelters.get(i).status;
	
					// A record is mapped only when both coordinate strings are non-empty.
					if(!shelters.get(i).latitude.isEmpty() && !shelters.get(i).longitude.isEmpty()) {
						ShelterRecord shelterRecord = new ShelterRecord();
						shelterRecord.latitude = shelters.get(i).latitude;
						shelterRecord.longitude = shelters.get(i).longitude;
						shelterRecord.street = shelters.get(i).street;
						shelterRecord.city = shelters.get(i).city;
						shelterRecord.postalCode = shelters.get(i).postalCode;
						shelterRecord.status = shelters.get(i).status;
						shelterRecord.petFriendly = shelters.get(i).petFriendly;
						shelterRecord.label = shelters.get(i).label;
						
						mappableShelters.add(shelterRecord);
						// Same status rules as the list rows, but only the icon is chosen here; a
						// status matching none keeps the previous icon.
						if(status.contains("TEP - Temp Evac Point") || status.contains("OPEN")) {
							markerIconRes = R.drawable.ic_open;
						} else if(status.contains("CLSD-EMPTY") || status.contains("CLSD")) {
							markerIconRes = R.drawable.ic_closed;
						} else if(status.contains("FULL") || status.contains("STANDBY")) {
							markerIconRes = R.drawable.ic_full;
						}
						
						addShelterMarker(new LatLng(Double.parseDouble(shelters.get(i).latitude), Double.parseDouble(shelters.get(i).longitude)), i, markerIconRes);
						// The camera jumps to each marker in turn, so it ends on the last mapped
						// shelter before the zoom.
						map.moveCamera(CameraUpdateFactory.newLatLng(
								new LatLng(Double.parseDouble(shelters.get(i).latitude), Double.parseDouble(shelters.get(i).longitude))));
						
						markersAdded = true;
					}
				}
				// Animated zoom to level 8 around wherever the camera ended.
				map.animateCamera(CameraUpdateFactory.zoomTo(8.0F));
			}  catch (Exception e) {
	            AppUtils.logException(e);
			}
		}
		// Set on every call, even when markers were already added earlier.
		map.setOnInfoWindowClickListener(this);	

	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		try {
			// The index is taken from the marker id, not from the marker's title. An id whose tail
			// after the first character is "3" gives position 3 in mappableShelters. Parse or
			// index errors are caught and logged.
			String markerId = marker.getId();
			// the index follows the first character of the marker id
			String strPos = markerId.substring(1);
			int position = Integer.parseInt(strPos); 
			Fragment shelterListDetailFragment = new ShelterListDetailFragment();
			Bundle shelterDetailBundle = new Bundle();
			shelterDetailBundle.putString("shelter", mappableShelters.get(position).label);
			shelterDetailBundle.putString("street", mappableShelters.get(position).street);
			shelterDetailBundle.putString("city", mappableShelters.get(position).city);
			shelterDetailBundle.putString("postalcode", mappableShelters.get(position).postalCode);
			shelterDetailBundle.putString("petfriendly", mappableShelters.get(position).petFriendly);
			shelterDetailBundle.putString("status", mappableShelters.get(position).status);
			shelterDetailBundle.putString("latitude", mappableShelters.get(position).latitude);
			shelterDetailBundle.putString("longtitude", mappableShelters.get(position).longitude);
			shelterDetailBundle.putInt( "FromScreen", 1);
			shelterListDetailFragment.setArguments(shelterDetailBundle);
			// Added on top of the current content, not replacing it, and put on the back stack so
			// Back returns to the map.
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.add(org.NorriTia.SDEmergency.R.id.realtabcontent, shelterListDetailFragment, "ShelterListDetailFragment");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
            AppUtils.logException(e);
		}
	}
	
	
}
