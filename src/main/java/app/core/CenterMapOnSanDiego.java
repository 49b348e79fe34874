package app.core;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.NorriTia.SDEmergency.SheltersMapTab;

/**
 * Runs the callback below to set the camera target and zoom. CenterEmptyMapOnSanDiego uses the same
 * values, so keep the two in step.
 */
public class CenterMapOnSanDiego implements GoogleMap.OnMapLoadedCallback
{
	/**
	 * Read again on each callback, so the tab's map must be set by the time onMapLoaded() runs.
	 */
	public final SheltersMapTab mapTab;
	public CenterMapOnSanDiego(SheltersMapTab fragment)
	{
		mapTab = fragment;
	}
	@Override
	public void onMapLoaded()
	{
		
			// Latitude first, then longitude; the negative longitude is west of Greenwich.
			LatLng sd = new LatLng(32.714275, -117.161081);
			mapTab.map.moveCamera(CameraUpdateFactory.newLatLng(sd));
			mapTab.map.animateCamera(CameraUpdateFactory.zoomTo(10.0F)); // Zoom level
		
		
	}
}
