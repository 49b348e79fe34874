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

import c.a.a.a.a_2;

import app.adapter.SingleTextListAdapter;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.StretchedListView;

/**
 * List of cities. Tapping a row pushes that city's detail fragment onto bottomTabs.
 */
public class CommunityReadinessFragment extends BaseFragment implements AdapterView.OnItemClickListener{


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout named fragment_socialmedia is reused here. Its description TextView is hidden
		// below, so only the list shows.
		View view = inflater.inflate(R.layout.fragment_socialmedia, container, false);
		StretchedListView listView = (StretchedListView)view.findViewById(R.id.socialmedia_ListView);
		// Row labels come from R.array.communityfeedsItems, and their order must match the
		// positions handled in onItemClick.
		SingleTextListAdapter adapter = new SingleTextListAdapter(q(),getResources().getStringArray(R.array.communityfeedsItems),"Green");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		TextView txtDescSocialMedia=(TextView)view.findViewById(R.id.txtCommunityFeeds);

		txtDescSocialMedia.setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_more) {
			a_2.m(bottomTabs,"MoreFragment");
			return true;
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 17 map one to one onto array rows, so a row past 17 is shown but does
		// nothing when tapped. The first argument to pushFragment is always the pushed class's
		// name as a string.
		switch (position) {

			case 0:
				bottomTabs.pushFragment("CarlsbadFragment", new CarlsbadFragment());
				break;
			case 1:
				bottomTabs.pushFragment("DetailChulaVista", new DetailChulaVista());
				break;
			case 2:
				bottomTabs.pushFragment("DetailCoronado", new DetailCoronado());
				break;
			case 3:
				bottomTabs.pushFragment("DetailDelMar", new DetailDelMar());
				break;
			case 4:
				bottomTabs.pushFragment("ElCajonFragment", new ElCajonFragment());
				break;
			case 5:
				bottomTabs.pushFragment("EncinitasFragment", new EncinitasFragment());
				break;
			case 6:
				bottomTabs.pushFragment("EscondidoFragment", new EscondidoFragment());
				break;
			case 7:
				bottomTabs.pushFragment("DetailImperialBeach", new DetailImperialBeach());
				break;
			case 8:
				bottomTabs.pushFragment("LamesaFragment", new LamesaFragment());
				break;
			case 9:
				bottomTabs.pushFragment("LemonGroveFragment", new LemonGroveFragment());
				break;
			case 10:
				bottomTabs.pushFragment("DetailNationalCity", new DetailNationalCity());
				break;
			case 11:
				bottomTabs.pushFragment("DetailOceanSide", new DetailOceanSide());
				break;
			case 12:
				bottomTabs.pushFragment("DetailPoway", new DetailPoway());
				break;
			case 13:
				bottomTabs.pushFragment("DetailSanDiego", new DetailSanDiego());
				break;
			case 14:
				bottomTabs.pushFragment("DetailSanMarcos", new DetailSanMarcos());
				break;
			case 15:
				bottomTabs.pushFragment("SanteeFragment", new SanteeFragment());
				break;
			case 16:
				bottomTabs.pushFragment("SolanaBeachFragment", new SolanaBeachFragment());
				break;
			case 17:
				bottomTabs.pushFragment("VistaFragment", new VistaFragment());
				break;
		}

	}

	@Override
	public void r0() {
		O = true;
		L0(true);
		bottomTabs.setScreenTitle(getString(R.string.community_readiness));
		bottomTabs.refreshActionBar();
	}

	@Override
	public void u0() {
		O = true;

		bottomTabs.resetActionBar();
	}

	@Override
	public void t0() {
		O = true;
		// Tracked under the readiness title alone. The city screens use this same title as a
		// prefix, joined by a hyphen.
		BaseApplication.instance.trackScreen(q(), getString(R.string.community_readiness), this);
	}



}
