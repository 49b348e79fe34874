/*
 * Final UI step of the lower-version shelter list, fed by LacListForLowerVersionsLoader. Whenever
 * the fragment is attached, it ends with the progress bar hidden. It then either shows a toast, or
 * binds a ShelterListAdapter, shows the list and stamps the sync text with the current time. The
 * views hidden by LacListForLowerVersionsHideList become visible again only on the non-empty path.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.adapter.ShelterListAdapter;
import app.util.AppUtils;
import org.NorriTia.SDEmergency.LacListForLowerVersionsFragment;
import org.NorriTia.SDEmergency.R;

/**
 * Shows LacListForLowerVersionsLoader's result on the UI thread: null means the load failed, and
 * an empty list means no records.
 */
public final class LacListForLowerVersionsUpdater implements Runnable {
    public final LacListForLowerVersionsFragment fragment;
    /**
     * Raw list handed over by the loader; null and empty lead to different toasts, so a failure
     * must stay null rather than become an empty list.
     */
    public final ArrayList list;

    @Override
    public final void run() {
        // Does nothing at all when getActivity() returns null.
        if (fragment.getActivity() != null) {
            if (list == null) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.unable_to_load_lac), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(View.GONE);
            }
            else if (list.size() > 0) {
                final ShelterListAdapter adapter = new ShelterListAdapter(fragment.getActivity(), list);
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.listView.setAdapter(adapter);
                fragment.progressBar.setVisibility(View.GONE);
                // Taken when this runnable executes, so the text marks when the list was
                // displayed, not when the feed was fetched.
                final Calendar instance = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat;
                // AppUtils chooses between the 24-hour and 12-hour patterns; both start with the
                // month/day prefix.
                if (new AppUtils().is24HourFormat(fragment.bottomTabs)) {
                    simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
                }
                else {
                    simpleDateFormat = new SimpleDateFormat("MM/dd hh:mm aa", Locale.getDefault());
                }
                // The time is shown in Los Angeles time whatever the device zone. For example,
                // 2:05 pm there on 7 March shows as "03/07 02:05 PM" in 12-hour mode.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
                final String format = simpleDateFormat.format(instance.getTime());
                // The localized latest_news_refreshed string is the format pattern, and the
                // formatted time is its only argument.
                final String format2 = String.format(fragment.getString(R.string.latest_news_refreshed), format);
                fragment.syncTimeText.setVisibility(View.VISIBLE);
                fragment.syncTimeText.setText(format2);
                // Item clicks go to the fragment itself and are wired only once a non-empty list
                // is shown.
                fragment.listView.setOnItemClickListener(fragment);
            }
            else {
                // An empty list leaves the list and sync text hidden, so only the toast and the
                // hidden progress bar signal it.
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_records_found), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }

    public LacListForLowerVersionsUpdater(final LacListForLowerVersionsFragment fragment, final ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }
}
