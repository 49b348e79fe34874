/*
 * Runnable that shows a short toast with the unable_to_load_rss_feeds message, using the
 * fragment's bottomTabs as the toast context.
 */
package app.ui;

import android.widget.Toast;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;

public final class ShowNoFeedTask implements Runnable {
 
  public final ShakeReadySDFragment fragment;
 
  @Override
  public void run() {
	
	// Nothing is shown when isAdded() returns false.
	if (fragment.isAdded()) {
		// The guard is needed because getString requires the fragment to be attached to its host.
		Toast.makeText(fragment.bottomTabs, fragment.getString(R.string.unable_to_load_rss_feeds), Toast.LENGTH_SHORT).show();
	}	
	  
  } 
  
  public ShowNoFeedTask(ShakeReadySDFragment fragment) {
    this.fragment = fragment;
  }
  
}
