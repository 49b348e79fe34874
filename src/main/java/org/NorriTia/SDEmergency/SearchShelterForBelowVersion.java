/*
 * Lets the user filter a shelter list by city while typing and open the tapped shelter's details.
 * onResume starts an RssLoadTask thread that is handed this fragment when the network is
 * connected, or shows a toast otherwise. The shelters list starts null and no method in this class
 * assigns it, so filtering does nothing until it is set. onTextChanged shows a filtered copy for
 * each non-empty query, afterTextChanged restores the full list when the box is emptied, and
 * onItemClick reads the tapped row's text views back into a Bundle for ShelterListDetailFragment.
 */
package org.NorriTia.SDEmergency;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.RssLoadTask;
import app.model.ShelterRecord;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class SearchShelterForBelowVersion extends BaseFragment implements AdapterView.OnItemClickListener, TextWatcher {
	public ListView listView;
	/**
	 * Null until filled; both text-change handlers check for null, so typing before the data
	 * arrives changes nothing.
	 */
	public ArrayList<ShelterRecord> shelters = null;
	public ShelterAdapter adapter;
	public ProgressBar progressBar;

	@Override
	public void afterTextChanged(Editable editable) {
		// An empty query resets the list here because onTextChanged skips length-zero input, so
		// this is the only path back to the unfiltered list.
		if (shelters != null) {
			if (editable.length() == 0) {
				// The adapter wraps the same list object, not a copy.
				ShelterAdapter searchAdapter = new ShelterAdapter(getActivity(), shelters);
				listView.setAdapter(searchAdapter);
				searchAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_shelter_search, container, false);
		listView = (ListView) mainView.findViewById(R.id.shelterListView);
		progressBar = (ProgressBar) mainView.findViewById(R.id.shelterFeedProgressBar);
		// Initialize Edittext
		EditText search = (EditText) mainView.findViewById(R.id.search);
		// Listeners
		search.addTextChangedListener(this);
		return mainView;
	}

	// Inner Class
	public class ShelterRowHolder {
		/**
		 * Holds one row's views and is stored as the row's tag, so recycled rows skip the
		 * findViewById lookups.
		 */
		public LinearLayout rowLayout;
		public ImageView statusIcon;
		public TextView labelView;
		public TextView streetView;
		public TextView cityView;
		public TextView statusView;
		public TextView petFriendlyView;
		public TextView postalCodeView;
		public TextView latitudeView;
		public TextView longitudeView;
	}

	/**
	 * Item ids are plain positions, so the same shelter gets a different id in a filtered list
	 * than in the full one.
	 */
	public class ShelterAdapter extends BaseAdapter {
		public ArrayList<ShelterRecord> shelters;
		public LayoutInflater inflater;

		/**
		 * Constructor to assign activity inflater to adapter inflater and shelter data to array list
		 * 
		 * @param context context used to obtain the inflater
		 * @param shelterList shelters to display
		 */
		public ShelterAdapter(Context context, ArrayList<ShelterRecord> shelterList) {
			// Keeps the caller's reference, so later changes to that list show after
			// notifyDataSetChanged.
			shelters = shelterList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return shelters.size();
		}

		@Override
		public Object getItem(int position) {
			return shelters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShelterRowHolder rowHolder;
			if (convertView == null) {
				// A null parent means the row root's layout params are ignored; the SuppressLint
				// annotation silences the lint warning about it.
				convertView = inflater.inflate(R.layout.shelter_list_row, null);
				rowHolder = new ShelterRowHolder();
				rowHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.sheltersRowlayout);
				rowHolder.statusIcon = (ImageView) convertView.findViewById(R.id.imageStatusIcon);
				rowHolder.labelView = (TextView) convertView.findViewById(R.id.Itemlabel);
				rowHolder.streetView = (TextView) convertView.findViewById(R.id.ItemStreet);
				rowHolder.cityView = (TextView) convertView.findViewById(R.id.Itemcity);
				rowHolder.statusView = (TextView) convertView.findViewById(R.id.ItemStatus);
				rowHolder.petFriendlyView = (TextView) convertView.findViewById(R.id.ItemPetfreindly);
				rowHolder.postalCodeView = (TextView) convertView.findViewById(R.id.ItemPostalcode);
				rowHolder.latitudeView = (TextView) convertView.findViewById(R.id.Itemlatitude);
				rowHolder.longitudeView = (TextView) convertView.findViewById(R.id.Itemlongtitude);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (ShelterRowHolder) convertView.getTag();
			}

			// Background, icon visibility and every text are set on each bind because a recycled
			// row still holds the previous shelter's values.
			rowHolder.rowLayout.setBackgroundResource(R.drawable.red_list_selector);
			String shelterStatus = shelters.get(position).status;
			rowHolder.statusIcon.setVisibility(View.VISIBLE);
			// Status is matched by substring in order: TEP or OPEN first, then CLSD, then FULL or
			// STANDBY. "TEP - Temp Evac Point" shows the open icon with text "TEP", "OPEN" shows
			// the open icon and full text, and any other status hides the icon and blanks the
			// text.
			if (shelterStatus.contains("TEP - Temp Evac Point") || shelterStatus.contains("OPEN")) {
				rowHolder.statusIcon.setImageResource(R.drawable.ic_open);
				if(shelterStatus.contains("TEP - Temp Evac Point"))
					rowHolder.statusView.setText("TEP");
				else
					rowHolder.statusView.setText(shelterStatus);
			} else if (shelterStatus.contains("CLSD-EMPTY") || shelterStatus.contains("CLSD")) {
				rowHolder.statusIcon.setImageResource(R.drawable.ic_closed);
				rowHolder.statusView.setText(shelterStatus);
			} else if (shelterStatus.contains("FULL") || shelterStatus.contains("STANDBY")) {
				rowHolder.statusIcon.setImageResource(R.drawable.ic_full);
				rowHolder.statusView.setText(shelterStatus);
			} else {
				// GONE, not INVISIBLE, so the icon takes no space in the row.
				rowHolder.statusIcon.setVisibility(View.GONE);
				rowHolder.statusView.setText("");
			}
			rowHolder.labelView.setText(shelters.get(position).label);
			rowHolder.streetView.setText(shelters.get(position).street);
			rowHolder.cityView.setText(shelters.get(position).city);
			rowHolder.petFriendlyView.setText(shelters.get(position).petFriendly);
			rowHolder.postalCodeView.setText(shelters.get(position).postalCode);
			rowHolder.latitudeView.setText(shelters.get(position).latitude);
			rowHolder.longitudeView.setText(shelters.get(position).longitude);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Values come from the row's text views, not the record, so the detail screen gets the
		// displayed text, e.g. "TEP" rather than the full status string.
		Fragment shelterDetailFrag = new ShelterListDetailFragment();
		Bundle args = new Bundle();
		TextView labelTextView = (TextView) view.findViewById(R.id.Itemlabel);
		String label = labelTextView.getText().toString();
		TextView streetTextView = (TextView) view.findViewById(R.id.ItemStreet);
		String street = streetTextView.getText().toString();
		TextView cityTextView = (TextView) view.findViewById(R.id.Itemcity);
		String city = cityTextView.getText().toString();
		TextView postalcodeTextView = (TextView) view.findViewById(R.id.ItemPostalcode);
		String postalcode = postalcodeTextView.getText().toString();
		TextView petfriendlyTextView = (TextView) view.findViewById(R.id.ItemPetfreindly);
		String petFriendly = petfriendlyTextView.getText().toString();
		TextView statusTextView = (TextView) view.findViewById(R.id.ItemStatus);
		String status = statusTextView.getText().toString();
		TextView latitudeTextView = (TextView) view.findViewById(R.id.Itemlatitude);
		String latitude = latitudeTextView.getText().toString();
		TextView longitudeTextView = (TextView) view.findViewById(R.id.Itemlongtitude);
		String longitude = longitudeTextView.getText().toString();
		args.putString("shelter", label);
		args.putString("street", street);
		args.putString("city", city);
		args.putString("postalcode", postalcode);
		args.putString("petfriendly", petFriendly);
		args.putString("status", status);
		args.putString("latitude", latitude);
		// These keys, including the spelling "longtitude", must match what the detail fragment
		// reads.
		args.putString("longtitude", longitude);
		args.putInt("FromScreen", 1);
		shelterDetailFrag.setArguments(args);
		// The first argument is the tag under which the host places the detail fragment.
		bottomTabs.replaceFragmentWithAnimation("ShelterListDetailFragment", shelterDetailFrag);
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		// A new list on each keystroke, so an unmatched query leaves the view with an empty list.
		ArrayList<ShelterRecord> matchingShelters = new ArrayList<ShelterRecord>();
		if (shelters != null) {
			int shelterCount = shelters.size();
			if (shelterCount > 0) {
				if (sequence.length() > 0) {
					for (int i = 0; i < shelterCount; i++) {
						// Case-insensitive substring match on city only, uppercased with Locale.US
						// so the device locale cannot change the result; the query "san" becomes
						// "SAN" and matches a city "Santee" via "SANTEE".
						if (shelters.get(i).city.toUpperCase(Locale.US).contains(sequence.toString().toUpperCase(Locale.US))) {
							// Each match is a new record filled field by field, so the filtered
							// list holds separate objects from shelters.
							ShelterRecord match = new ShelterRecord();
							match.id = shelters.get(i).id;
							match.latitude = shelters.get(i).latitude;
							match.longitude = shelters.get(i).longitude;
							match.street = shelters.get(i).street;
							match.city = shelters.get(i).city;
							match.postalCode = shelters.get(i).postalCode;
							match.type = shelters.get(i).type;
							match.region = shelters.get(i).region;
							match.zone = shelters.get(i).zone;
							match.notes = shelters.get(i).notes;
							match.capacity = shelters.get(i).capacity;
							match.phone = shelters.get(i).phone;
							match.status = shelters.get(i).status;
							match.hours = shelters.get(i).hours;
							match.petFriendly = shelters.get(i).petFriendly;
							match.website = shelters.get(i).website;
							match.label = shelters.get(i).label;
							matchingShelters.add(match);
						}
					}
					// A fresh adapter is installed per keystroke instead of updating one adapter's
					// data.
					ShelterAdapter searchAdapter = new ShelterAdapter(getActivity(), matchingShelters);
					listView.setAdapter(searchAdapter);
					searchAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onResume() {
		super.onResume();
		bottomTabs.setTitleText(getString(R.string.searchshelters));
		bottomTabs.setEmergencyBackground();
		// Runs on every resume, so returning to the screen loads again; the task gets this
		// fragment and runs off the UI thread.
		if (new AppUtils().isNetworkConnected(getActivity())) {
			progressBar.setVisibility(View.VISIBLE);
			Thread thread = new Thread(new RssLoadTask(this));
			thread.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_connectivity), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.searchshelters), this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard when leaving so it does not stay over the next screen.
		bottomTabs.hideSoftKeyboard();
	}
}
