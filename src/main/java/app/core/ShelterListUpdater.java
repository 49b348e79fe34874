package app.core;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.util.AppUtils;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.ShelterListTabForBelowVersion;

public final class ShelterListUpdater implements Runnable {
    public final ShelterListTabForBelowVersion fragment;
    public final ArrayList list;

    @Override
    public final void run() {
        if (fragment.getActivity() != null) {
            // Null means the load failed. An empty list gets the no_shelters toast instead.
            if (list == null) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.unable_to_load_shelters), 0).show();
                fragment.pg.setVisibility(8);
            }
            else if (list.size() > 0) {
                // The sync time is saved before it is read back below, so the text can show this
                // load's time.
                new AppUtils().saveSheltersSyncTime(fragment.bottomTabs);
                final FragmentActivity activity = fragment.getActivity();
                fragment.adapter = fragment.new ShelterListAdapter(activity, list);
                fragment.lv.setVisibility(0);
                fragment.lv.setAdapter(fragment.adapter);
                fragment.pg.setVisibility(8);
                final String text = fragment.getString(R.string.latest_news_refreshed);
                final Object[] args = new Object[1];
                // Mode 0 is MODE_PRIVATE. If the key is absent, null is passed to String.format.
                args[0] = fragment.bottomTabs.getSharedPreferences("SDSheltersSPreference", 0).getString("SDSheltersLastSyncTime", null);
                final String format = String.format(text, args);
                fragment.syncTimeTxt.setVisibility(0);
                fragment.syncTimeTxt.setText(format);
                fragment.lv.setOnItemClickListener(fragment);
            }
            else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_shelters), 0).show();
                fragment.pg.setVisibility(8);
            }
        }
    }

    public ShelterListUpdater(final ShelterListTabForBelowVersion fragment, final ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }
}
