/*
 * Displays one news item's message text, taken from the EQ_RSS_MSG argument, and reports the
 * detail screen to the app's tracking when started.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;

public class SRSDNewsDetailFragment extends Fragment {

    public TextView descriptionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_eq_rss_detail, container, false);

        descriptionText = (TextView) view.findViewById(R.id.newsDesc);

        Bundle bundle = getArguments();
        // The arguments are set in NewsPagerAdapter.getItem. If the key is missing, the value is
        // null, which setText shows as empty text.
        String rssDesc = bundle.getString("EQ_RSS_MSG");
        descriptionText.setText(rssDesc);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking is skipped whenever getActivity() returns null.
        if (getActivity() != null) {
            // The tracked screen name is the two string resources joined by one space.
            BaseApplication.instance.trackScreen(getActivity(), getString(R.string.earthquake_info) + " " + getString(R.string.details_screen), this);
        }
    }
}
