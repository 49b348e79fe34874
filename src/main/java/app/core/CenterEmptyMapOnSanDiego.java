/*
 * Once the shelters map has finished loading, this moves the camera on the SheltersMapTab's map to
 * fixed coordinates and then zooms to level 10.
 */
package app.core;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.NorriTia.SDEmergency.SheltersMapTab;

/**
 * Same coordinates and zoom as CenterMapOnSanDiego; change both together.
 */
public class CenterEmptyMapOnSanDiego implements GoogleMap.OnMapLoadedCallback
{

	public final SheltersMapTab mapTab;
	public CenterEmptyMapOnSanDiego(SheltersMapTab fragment)
	{
		mapTab = fragment;
	}
	@Override
	public void onMapLoaded()
	{
		
			// Latitude first, then longitude.
			LatLng sandiego = new LatLng(32.714275, -117.161081);
			// moveCamera jumps to the centre at once and keeps the current zoom, so the zoom then
			// animates from that level.
			mapTab.map.moveCamera(CameraUpdateFactory.newLatLng(sandiego));
			mapTab.map.animateCamera(CameraUpdateFactory.zoomTo(10.0F)); // Zoom level
		
		
	}
}
