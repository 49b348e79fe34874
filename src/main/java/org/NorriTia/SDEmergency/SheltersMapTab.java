package org.NorriTia.SDEmergency;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.EmptyShelterMapLoadedCallback;
import app.core.ShelterMapLoadedCallback;
import app.core.model.RssFeedStore;
import app.core.model.ShelterRecord;
import app.util.EmergencyUtils;

import b.l.b.a_2;
import b.l.b.z;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;

/**
 * Map of the shelters held in RssFeedStore. A marker is placed only for a record with both
 * coordinates present, and tapping one opens the shelter detail.
 */
public class SheltersMapTab extends SupportMapFragment implements c.b.a.b.i.d_2, c.b.a.b.i.b_2.c_2 {
	public ArrayList<ShelterRecord> shelters = null;
	/**
	 * Holds only the records with coordinates, in feed order. The marker tap handler looks up its
	 * position in this list.
	 */
	public ArrayList<ShelterRecord> mappableShelters = null;
	public c.b.a.b.i.b_2 map;
	public boolean markersAdded = false;
	/**
	 * This is a field, so a status that matches none of the three groups keeps the icon chosen for
	 * the previous shelter, or 0 for the first.
	 */
	public int markerIconRes;
	/**
	 * index points into shelters, the full list. The marker text is label, two spaces, "STATUS: "
	 * and status; the second string is street and city joined by ", ".
	 */
	public final void addShelterMarker(LatLng position, int index, int iconResId) {
		c.b.a.b.i.g.c_2 marker=new c.b.a.b.i.g.c_2();
		String latitude = shelters.get(index).latitude;
		marker.n = c.b.a.b.d.o.e_2.f(iconResId);
		marker.t(position);
		marker.l = shelters.get(index).label+"  " +"STATUS: " +shelters.get(index).status;
		marker.m = shelters.get(index).street+ ", " + shelters.get(index).city;

		map.a(marker);	
	}
	
	
	@Override
	public void onStart() {
	    super.onStart();

	    if(q() !=null){
	    	String name = M(R.string.shelters)+ "-" + M(R.string.LIST_TAB);
			BaseApplication.instance.trackScreen(q(), name, this);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		Object lock = c.b.a.b.d.e_2.c_4;
		c.b.a.b.d.e_2 apiAvailability = c.b.a.b.d.e_2.d;
		
		int errorCode = apiAvailability.d(q());

		// If the services check fails, a dialog is shown and null is returned, so no map view is
		// created and T0 is not called.
		if(errorCode != ConnectionResult.SUCCESS){
			Dialog d = apiAvailability.c(q(),errorCode,10);
			d.show();
			return null;
		}else{		
    		T0(this);			
		}    	


		return rootView;
	}
	
	@Override
	public void s0(Bundle bundle) {
		Object utils = EmergencyUtils.defaultLocation;
		// the superclass only gets the state on API 11 and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.s0(bundle);
		}
	}	

	@Override
	public void m(c.b.a.b.i.b_2 g_map) {
		map = g_map;
		
		try {   
			map.a.t(1);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}

		map.f(new ShelterMapLoadedCallback(this));
		// Markers are added once per instance. The flag is set only after a record with
		// coordinates, so an empty or coordinate-less feed is read again on the next callback.
		if (!markersAdded) {
			mappableShelters = new ArrayList<ShelterRecord>();
			
			try {
				shelters = RssFeedStore.getInstance().shelters;
				int cntTemp = shelters.size();
				// An empty feed also registers the empty callback, alongside the one set above.
				if(cntTemp <= 0) {
					map.f(new EmptyShelterMapLoadedCallback(this));
				}

				for (int i = 0; i < cntTemp; i++) {
					String status = shelters.get(i).status;
	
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
						if(status.contains("TEP - Temp Evac Point") || status.contains("OPEN")) {
							markerIconRes = R.drawable.ic_open;
						} else if(status.contains("CLSD-EMPTY") || status.contains("CLSD")) {
							markerIconRes = R.drawable.ic_closed;
						} else if(status.contains("FULL") || status.contains("STANDBY")) {
							markerIconRes = R.drawable.ic_full;
						}
						
						addShelterMarker(new LatLng(Double.parseDouble(shelters.get(i).latitude), Double.parseDouble(shelters.get(i).longitude)), i, markerIconRes);
						// The camera moves to each marker in turn, so it ends on the last mappable
						// shelter before the zoom of 8 is applied.
						map.d(c.b.a.b.d.o.e_2.k(
								new LatLng(Double.parseDouble(shelters.get(i).latitude), Double.parseDouble(shelters.get(i).longitude))));
						
						markersAdded = true;
					}
				}
				map.b(c.b.a.b.d.o.e_2.n(8.0F));
			}  catch (Exception e) {
	            EmergencyUtils.logException(e);
			}
		}
		map.e(this);	

	}
	
	/**
	 * Any failure here is logged and no navigation happens. The bundle keys match the ones
	 * SheltersListTab sends.
	 */
	@Override
	public void h(c.b.a.b.i.g.b_2 marker) {
		try {
			String markerId;
			try {
				markerId = marker.a.e();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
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
			shelterListDetailFragment.J0(shelterDetailBundle);
			z fragmentManager = q().l();
			a_2 fragmentTransaction = new a_2(fragmentManager);
			fragmentTransaction.j(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.g(org.NorriTia.SDEmergency.R.id.realtabcontent, shelterListDetailFragment, "ShelterListDetailFragment", 1);
			fragmentTransaction.c(null);
			fragmentTransaction.d();
		} catch (Exception e) {
            EmergencyUtils.logException(e);
		}
	}
	
	
}
