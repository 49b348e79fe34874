/*
 * Serves as the home list of the Ready section: a ListView of entries from R.array.ready, where a
 * tap either swaps in a sub-screen through bottomTabs or opens a web page in a tab. When the host
 * was opened from an intent, creating the view jumps straight to BuildAKitFragment. onResume sets
 * the title, the ready background and the options menu, and onStop switches the background back to
 * the latest news style. onActivityCreated hides the soft keyboard once the view exists.
 */
package org.NorriTia.SDEmergency;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.navigation.FragmentNavigator;

import app.adapter.HomeListAdapter;
import app.util.LocaleSettings;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class ReadyHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_more) {
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions must line up with the order of entries in R.array.ready; a position above 5
		// matches no case and does nothing.
		switch (position) {
			case 0: 
				bottomTabs.replaceFragmentWithAnimation("PrepareForDisasterFragment", new PrepareForDisasterFragment());
				break;
			case 1:
				bottomTabs.replaceFragmentWithAnimation("MakePlanFragment", new MakePlanFragment());
				break;
			case 2:
				bottomTabs.replaceFragmentWithAnimation("BuildAKitFragment", new BuildAKitFragment());
				break;
			// An "en" language, in any case, picks the English page; every other value picks the
			// Spanish one.
			case 3: // stay informed
				if(LocaleSettings.language.equalsIgnoreCase("en")) {
					bottomTabs.openWebViewTab(getString(R.string.stay_informed), "http://www.alertsandiego.org/en-us/preparedness/alertsandiego.html");
				} else {
					bottomTabs.openWebViewTab(getString(R.string.stay_informed), "http://www.alertsandiego.org/es-us/preparedness/alertsandiego.html");
				}
				break;
			case 4: // get involved
			   {
				   // GetInvolvedFragment receives "Ready" under the key "FromScreen" so it can
				   // tell which section opened it.
				   Fragment getInvolvedFragment = new GetInvolvedFragment();
				    Bundle args = new Bundle();
			        args.putString("FromScreen", "Ready");
		        	getInvolvedFragment.setArguments(args);
		        							
				    bottomTabs.replaceFragmentWithAnimation("GetInvolvedFragment", getInvolvedFragment);
				}
				break;
			case 5: // community readiness
				bottomTabs.replaceFragmentWithAnimation("CommunityReadinessFragment", new CommunityReadinessFragment());
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mod_homepage, container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.img_listview);
		// The adapter takes the array resource and the string "Green" as given, so the row text
		// follows R.array.ready.
		listView.setAdapter(new HomeListAdapter(getActivity(), R.array.ready, "Green"));
		listView.setOnItemClickListener(this);

		// Checked on every onCreateView, so while openedFromIntent stays true, rebuilding this
		// view opens BuildAKitFragment again; the flag is not reset here.
		if(bottomTabs.openedFromIntent) {
			bottomTabs.replaceFragmentWithAnimation("BuildAKitFragment", new BuildAKitFragment());
		}
	    
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The tracked screen name is the same ready string that onResume uses as the title.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.ready), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.ready));
		bottomTabs.setReadyBackground();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// onResume sets the ready background. This switches it to the latest news style.
		bottomTabs.setLatestNewsBackground();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onActivityCreated runs after onCreateView has
		// returned rootView; a zero flag hides the keyboard with no extra conditions.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard still shown, using the window token of getView().
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
}
