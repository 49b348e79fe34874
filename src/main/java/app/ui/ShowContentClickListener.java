/*
 * Dialog button handler that makes the fragment's feed list and sync time text visible; it does
 * not dismiss the dialog itself.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;

public final class ShowContentClickListener implements DialogInterface.OnClickListener {
	 
	public final ShakeReadySDFragment fragment;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 
		fragment.feedListView.setVisibility(View.VISIBLE);
		fragment.syncTimeText.setVisibility(View.VISIBLE);
		
	}
  
	public ShowContentClickListener(ShakeReadySDFragment fragment) {
	    this.fragment = fragment;
	}
  
}
