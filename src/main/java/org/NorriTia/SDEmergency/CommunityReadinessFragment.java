/*
 * Lists community entries and opens a per-city screen for the tapped row. onCreateView fills a
 * StretchedListView from a string array through SingleTextListAdapter, hides the layout's
 * description text, and makes this fragment the item listener. onItemClick pushes a new fragment
 * instance, chosen by position, through bottomTabs.replaceFragmentWithAnimation. onResume sets the
 * title and ready background and enables the More menu, onStop switches bottomTabs to the
 * latest-news background, and onStart reports the screen.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import app.adapter.SingleTextListAdapter;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.StretchedListView;

public class CommunityReadinessFragment extends BaseFragment implements AdapterView.OnItemClickListener{


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses bottomTabs' menu inflater instead of the one passed in. The menu shows only after
		// onResume has called setHasOptionsMenu(true).
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_socialmedia, container, false);
		StretchedListView listView = (StretchedListView)view.findViewById(R.id.socialmedia_ListView);
		// Rows come from R.array.communityfeedsItems, and onItemClick keys on the same positions.
		// Reordering the array without reordering the cases sends a tap to the wrong city.
		SingleTextListAdapter adapter = new SingleTextListAdapter(getActivity(),getResources().getStringArray(R.array.communityfeedsItems),"Green");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		TextView txtDescSocialMedia=(TextView)view.findViewById(R.id.txtCommunityFeeds);

		// GONE, unlike INVISIBLE, takes the description out of the layout, so the list moves up
		// into its space.
		txtDescSocialMedia.setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_more) {
			// True consumes the More item, and false for any other id leaves the item to other
			// handlers.
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 17 map one to one onto array rows, so a row past 17 is shown but does
		// nothing when tapped. The first argument to replaceFragmentWithAnimation is always the pushed class's
		// name as a string.
		switch (position) {

			case 0:
				// Each tap builds a fresh fragment, so a city screen carries no state over from an
				// earlier visit.
				bottomTabs.replaceFragmentWithAnimation("CarlsbadFragment", new CarlsbadFragment());
				break;
			case 1:
				bottomTabs.replaceFragmentWithAnimation("DetailChulaVista", new DetailChulaVista());
				break;
			case 2:
				bottomTabs.replaceFragmentWithAnimation("DetailCoronado", new DetailCoronado());
				break;
			case 3:
				bottomTabs.replaceFragmentWithAnimation("DetailDelMar", new DetailDelMar());
				break;
			case 4:
				bottomTabs.replaceFragmentWithAnimation("ElCajonFragment", new ElCajonFragment());
				break;
			case 5:
				bottomTabs.replaceFragmentWithAnimation("EncinitasFragment", new EncinitasFragment());
				break;
			case 6:
				bottomTabs.replaceFragmentWithAnimation("EscondidoFragment", new EscondidoFragment());
				break;
			case 7:
				bottomTabs.replaceFragmentWithAnimation("DetailImperialBeach", new DetailImperialBeach());
				break;
			case 8:
				bottomTabs.replaceFragmentWithAnimation("LamesaFragment", new LamesaFragment());
				break;
			case 9:
				bottomTabs.replaceFragmentWithAnimation("LemonGroveFragment", new LemonGroveFragment());
				break;
			case 10:
				bottomTabs.replaceFragmentWithAnimation("DetailNationalCity", new DetailNationalCity());
				break;
			case 11:
				bottomTabs.replaceFragmentWithAnimation("DetailOceanSide", new DetailOceanSide());
				break;
			case 12:
				bottomTabs.replaceFragmentWithAnimation("DetailPoway", new DetailPoway());
				break;
			case 13:
				bottomTabs.replaceFragmentWithAnimation("DetailSanDiego", new DetailSanDiego());
				break;
			case 14:
				bottomTabs.replaceFragmentWithAnimation("DetailSanMarcos", new DetailSanMarcos());
				break;
			case 15:
				bottomTabs.replaceFragmentWithAnimation("SanteeFragment", new SanteeFragment());
				break;
			case 16:
				bottomTabs.replaceFragmentWithAnimation("SolanaBeachFragment", new SolanaBeachFragment());
				break;
			case 17:
				bottomTabs.replaceFragmentWithAnimation("VistaFragment", new VistaFragment());
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.community_readiness));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Switches the bar to the latest-news background when this screen leaves the front.
		// onResume puts the ready background back when it returns.
		bottomTabs.setLatestNewsBackground();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tracked under the bare string. City screens append a hyphen and their own name to this
		// same string.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.community_readiness), this);
	}



}
