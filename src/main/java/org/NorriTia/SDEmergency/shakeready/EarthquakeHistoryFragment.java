/*
 * Lists stored earthquake alerts in a RecyclerView and lets the user change their sort order.
 * onCreateView starts the adapter on an empty list and builds a view model. It then trims old
 * entries and observes the view model's savedEarthquakes LiveData through a HistoryListObserver
 * that is given this fragment. Four radio buttons each pass one sort type to the view model when
 * they become checked. The shared menu adds a More entry that opens MoreFragment.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.expandablelayout.ExpandableLayout;

import app.adapter.EarthquakeClickListener;
import app.adapter.EarthquakeHistoryAdapter;
import app.ui.HistoryListObserver;

import app.navigation.FragmentNavigator;


import java.util.ArrayList;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.mvvm.EarthquakeInfo;
import org.NorriTia.SDEmergency.mvvm.EarthquakeViewModel;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public class EarthquakeHistoryFragment extends BaseFragment implements EarthquakeClickListener {

    public RecyclerView historyList;
    public ExpandableLayout expandableLayout;
    public RadioButton dateDescButton;
    public RadioButton dateAscButton;
    public RadioButton magDescButton;
    public RadioButton magAscButton;

    public EarthquakeHistoryAdapter adapter;
    public EarthquakeViewModel viewModel;
    public TextView noAlertsText;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The More menu appears only because onResume calls setHasOptionsMenu(true), and it is
        // inflated with the inflater from bottomTabs.
        MenuInflater menuInflater = bottomTabs.getMenuInflater();
        menuInflater.inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        }
        // Any other item is left to the host, so false is returned.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_earthquake_history, container, false);

        historyList = view.findViewById(R.id.earthquake_history_recycler);
        ArrayList<EarthquakeInfo> list = new ArrayList<EarthquakeInfo>();
        // The adapter starts with an empty list and gets this fragment as its
        // EarthquakeClickListener for row clicks.
        adapter = new EarthquakeHistoryAdapter(list, this);
        // The list runs vertically, and items are not laid out in reverse.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(adapter);
        noAlertsText = view.findViewById(R.id.no_alerts_tv);
        final RadioGroup sortGroup = view.findViewById(R.id.sort_buttons);
        expandableLayout = view.findViewById(R.id.expandable);
        expandableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the expanded state of the layout
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                } else {
                    expandableLayout.expand();
                }
            }
        });

        // The view model gets the Application rather than the activity.
        final Application app = getActivity().getApplication();

        // The view model is built directly here, not fetched from a provider, so each re-creation
        // of the view makes a separate instance.
        viewModel = new EarthquakeViewModel(app);
        // Trimming is requested on every view creation, before the LiveData is observed.
        viewModel.trimOldEarthquakes();

        // The LiveData is used with a raw type, so the observer gets whatever element type the
        // view model publishes.
        final LiveData earthquakes = viewModel.savedEarthquakes;
        // The view's lifecycle owner only exists while the view does
        final LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Observing with the view's owner removes this observer when the view is destroyed, so a
        // re-created view does not stack a second one.
        earthquakes.observe(lifecycleOwner, new HistoryListObserver(this));

        // A check change also fires with isChecked false on the button being unchecked when the
        // buttons share a RadioGroup. Those calls are ignored, so one tap sets the sort type once.
        dateDescButton = view.findViewById(R.id.radio_date_desc);
        dateDescButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    viewModel.setSortType(EEWRepository.SortType.TIME_DESC);
                }
            }
        });
        dateAscButton = view.findViewById(R.id.radio_date_asc);
        dateAscButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    viewModel.setSortType(EEWRepository.SortType.TIME_ASC);
                }
            }
        });
        magDescButton = view.findViewById(R.id.radio_mag_desc);
        magDescButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    viewModel.setSortType(EEWRepository.SortType.MAG_DESC);
                }
            }
        });
        magAscButton = view.findViewById(R.id.radio_mag_asc);
        magAscButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    viewModel.setSortType(EEWRepository.SortType.MAG_ASC);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking uses the same alerts string that onResume sets as the bar title.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.shake_ready_sd_alerts), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabling the menu on each resume makes the host call onCreateOptionsMenu for this
        // screen.
        setHasOptionsMenu(true);
        bottomTabs.setTitleText(getString(R.string.shake_ready_sd_alerts));
        bottomTabs.setEmergencyBackground();
    }
}
