/*
 * Offers one tappable row that opens a mail app with a prefilled subject and recipient. onClick
 * builds a mailto URI by string concatenation and starts an ACTION_VIEW intent with it. When no
 * app can handle that intent, the failure is logged and nothing else happens. onResume sets only
 * the title, and onStart reports the screen.
 */
package org.NorriTia.SDEmergency;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class ContactUsFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
		LinearLayout contactUsLayout = (LinearLayout)view.findViewById(R.id.contactUsLayout);
		contactUsLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.contactUsLayout) {
			Context context = getActivity();
			// When getActivity() gives no context, the tap is ignored instead of failing on startActivity.
			if (context == null) {
				return;
			}
			try {
				final String subject = "Comments - SD Emergency Android";
				String defaultMailId = "feedback@contact.example";
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
				// mail app opens with the subject and recipient filled in
				String uriText = "mailto:";
				uriText += "?subject=";
				uriText += subject;
				uriText += "&body="+"";
				uriText += "&to="+defaultMailId;

				Uri uri = Uri.parse(uriText);

				emailIntent.setData(uri);
				context.startActivity(emailIntent);
			} catch (final ActivityNotFoundException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
				AppUtils.logException(e);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unlike the list and city screens, this screen enables no options menu and leaves the
		// background as it was.
		bottomTabs.setTitleText(getString(R.string.contact_us));
	}

	@Override
	public void onStart(){
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.contact_us), this);
	}

}
