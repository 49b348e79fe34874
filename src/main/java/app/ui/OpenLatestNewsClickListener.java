/*
 * Click handler that has the fragment's bottomTabs replace the current screen with a new
 * EarthquakeLatestNewsFragment, passing that class name as the first argument. Each click creates
 * a new fragment instance.
 */
package app.ui;

import android.view.View;

import org.NorriTia.SDEmergency.shakeready.EarthquakeLatestNewsFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;

public final class OpenLatestNewsClickListener implements View.OnClickListener  {
 
	public final ShakeReadySDFragment  fragment;
	
	public OpenLatestNewsClickListener(ShakeReadySDFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.bottomTabs.replaceFragmentWithAnimation("EarthquakeLatestNewsFragment", new EarthquakeLatestNewsFragment());
		
	}
  
}
