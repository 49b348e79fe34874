package app.core;

import com.google.android.gms.maps.model.LatLng;

import org.NorriTia.SDEmergency.SheltersMapTab;

/**
 * Same coordinates and zoom as CenterMapOnSanDiego; change both together.
 */
public class MapCenterOnSanDiego implements c.b.a.b.i.b_2.d_2
{

	public final SheltersMapTab mapTab;
	public MapCenterOnSanDiego(SheltersMapTab fragment)
	{
		mapTab = fragment;
	}
	@Override
	public void a()
	{
		
			// Latitude first, then longitude.
			LatLng sandiego = new LatLng(32.714275, -117.161081);
			mapTab.map.d(c.b.a.b.d.o.e_2.k(sandiego));
			mapTab.map.b(c.b.a.b.d.o.e_2.n(10.0F)); // Zoom level
		
		
	}
}
