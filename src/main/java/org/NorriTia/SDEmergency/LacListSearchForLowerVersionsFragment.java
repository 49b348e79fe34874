/*
 * Shows a searchable list of shelters. onResume builds a request URL, using the last known device
 * location when there is one. It then makes the progress bar visible and starts
 * LacListSearchLoader on a background thread, handing it this fragment. The public shelters list
 * is the source for filtering, and until something assigns it, typing in the search box changes
 * nothing. Each text change filters shelters by city into a fresh adapter, and clearing the box
 * restores the full list. Tapping a row copies that row's displayed text into arguments for
 * LacDetailFragment and swaps it in through bottomTabs.
 */
package org.NorriTia.SDEmergency;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.LacListSearchLoader;
import app.adapter.ShelterListAdapter;
import app.model.ShelterRecord;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class LacListSearchForLowerVersionsFragment extends BaseFragment implements AdapterView.OnItemClickListener, TextWatcher {

    /**
     * These fields are public, so any code handed this fragment can reach the list, progress bar,
     * data and URL. resultList and progressBar are assigned in onCreateView.
     */
    public ListView      resultList   = null;
    public ProgressBar   progressBar  = null;
    /**
     * Holds the full, unfiltered shelter records. Null means nothing has been assigned yet, and
     * both text callbacks check for that before touching resultList.
     */
    public ArrayList<ShelterRecord> shelters = null;
    public String   searchUrl = null;
    /**
     * Overwritten only when a provider is found, so a resume with no enabled provider keeps the
     * location from an earlier resume.
     */
    public Location lastLocation = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lac_search, container, false);
        resultList  = (ListView) view.findViewById(R.id.lacListView);
        progressBar = (ProgressBar) view.findViewById(R.id.lacProgressBar);
        EditText txtFilter = view.findViewById(R.id.search);
        // The fragment itself is the watcher, so every edit runs onTextChanged and
        // afterTextChanged below.
        txtFilter.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment = new LacDetailFragment();
        Bundle extras = new Bundle();
        TextView txtSelectedcity;
        TextView txtSelectedstreet;
        TextView txtSelectedpostalcode;
        TextView txtSelectedlabel;
        TextView txtSelectedHoursofOperation;
        TextView txtSelectedlatitude;
        TextView txtSelectedlongitude;

        // Values are read from the tapped row's views rather than from shelters. The detail screen
        // therefore gets exactly the text the adapter rendered, which still holds when the list is
        // filtered and row positions no longer match indexes in shelters.
        txtSelectedlabel = (TextView) view.findViewById(R.id.Itemlabel);
        txtSelectedstreet = (TextView) view.findViewById(R.id.ItemStreet);
        txtSelectedcity = (TextView) view.findViewById(R.id.Itemcity);
        txtSelectedpostalcode = (TextView) view.findViewById(R.id.ItemPostalcode);
        txtSelectedHoursofOperation = (TextView) view.findViewById(R.id.txtHoursOfOperation);
        txtSelectedlatitude = (TextView) view.findViewById(R.id.Itemlatitude);
        txtSelectedlongitude = (TextView) view.findViewById(R.id.Itemlongtitude);

        String selectedlabel = txtSelectedlabel.getText().toString();
        String selectedstreet = txtSelectedstreet.getText().toString();
        String selectedcity = txtSelectedcity.getText().toString();
        String selectedpostalcode = txtSelectedpostalcode.getText().toString();
        String selectedHoursofOperation = txtSelectedHoursofOperation.getText().toString();
        String selectedlatitude = txtSelectedlatitude.getText().toString();
        String selectedlongitude = txtSelectedlongitude.getText().toString();

        // These are the same keys and FromScreen value 2 that LacMapFragment.onInfoWindowClick
        // uses (it also adds status), so both screens pass arguments of the same shape. A key
        // renamed here alone would no longer match the map's.
        extras.putString("shelter", selectedlabel);
        extras.putString("street", selectedstreet);
        extras.putString("city", selectedcity);
        extras.putString("postalcode", selectedpostalcode);
        extras.putString("hoursofoperation", selectedHoursofOperation);
        extras.putString("latitude", selectedlatitude);
        extras.putString("longtitude", selectedlongitude);

        extras.putInt("FromScreen", 2);
        fragment.setArguments(extras);
        bottomTabs.replaceFragmentWithAnimation("LacDetailFragment", fragment);
    }
    @Override
    public void onStart() {
        super.onStart();

        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.search_lac), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tab widget is hidden for this screen and shown again in onStop.
        bottomTabs.setTitleText(getString(R.string.search_lac));
        bottomTabs.hideTabWidget();

        LocationManager locationManager = (LocationManager) bottomTabs.getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly set to true, getBestProvider returns only an enabled provider, or null
        // when none is enabled. getLastKnownLocation can still return null, for example when there
        // is no cached fix.
        String locationProvider = locationManager.getBestProvider(new Criteria(), true);
        if (locationProvider != null) {
            lastLocation = locationManager.getLastKnownLocation(locationProvider);
        }

        if (lastLocation != null) {
            // Each double is formatted through its string form, independent of device locale. For
            // example, 32.7157 and -117.1611 give Lat=32.7157&Long=-117.1611.
            searchUrl = String.format("https://www.alerts-portal.example/handlers/laclocations.ashx?approved=APPROVED&Lat=%s&Long=%s",
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude());
        }
        else {
            searchUrl = "https://www.alerts-portal.example/handlers/laclocations.ashx?approved=APPROVED";
        }


        // searchUrl is assigned above, before the thread starts. Without a connection only a toast
        // is shown and no load begins, so shelters stays as it was.
        if (new AppUtils().isNetworkConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            Thread thread = new Thread(new LacListSearchLoader(this));
            thread.start();
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.no_connectivity), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        bottomTabs.showTabWidget();
    }

    /**
     * Required by TextWatcher; nothing needs to happen before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        ArrayList<ShelterRecord> filteredResults = new ArrayList<>();
        int shelterCount;
        if(null!=shelters)
        {
            shelterCount = shelters.size();
            // An empty query or an empty list skips filtering and leaves the current adapter in
            // place. Restoring the full list when the box is cleared is left to afterTextChanged.
            if (shelterCount > 0 && charSequence.length() > 0) {
                for (int i = 0; i < shelterCount; i++) {
                    // Matches on city only, as a case-insensitive substring, with both sides
                    // uppercased using Locale.US. For example, typing san becomes SAN and matches
                    // SAN DIEGO. The query is converted again for every record.
                    if (shelters.get(i).city.toUpperCase(Locale.US).contains(charSequence.toString().toUpperCase(Locale.US))) {
                        // Each match is copied field by field into a new record, so the filtered
                        // adapter does not hold the objects stored in shelters.
                        ShelterRecord record = new ShelterRecord();
                        record.id = shelters.get(i).id;
                        record.latitude = shelters.get(i).latitude;
                        record.longitude = shelters.get(i).longitude;
                        record.street = shelters.get(i).street;
                        record.city = shelters.get(i).city;
                        record.postalCode = shelters.get(i).postalCode;
                        record.state = shelters.get(i).state;
                        record.county = shelters.get(i).county;
                        record.phone = shelters.get(i).phone;
                        record.email = shelters.get(i).email;
                        record.website = shelters.get(i).website;
                        record.notes = shelters.get(i).notes;
                        record.status = shelters.get(i).status;
                        record.lastUpdated = shelters.get(i).lastUpdated;
                        record.hours = shelters.get(i).hours;
                        record.services = shelters.get(i).services;
                        record.label = shelters.get(i).label;
                        filteredResults.add(record);
                    }
                }
                // A new adapter is built on every keystroke that reaches here; with no matches it
                // holds an empty list.
                BaseAdapter adapter = new ShelterListAdapter(getActivity(), filteredResults);
                resultList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Runs after onTextChanged for the same edit. When the box has become empty, it shows all
        // shelters again.
        if (shelters != null && editable.length() == 0) {
            BaseAdapter adapter = new ShelterListAdapter(getActivity(), shelters);
            resultList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
