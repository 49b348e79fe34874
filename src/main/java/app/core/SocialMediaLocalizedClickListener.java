/*
 * Item click handler whose row-to-page mapping depends on LocaleSettings.language. In English,
 * positions 0 to 2 each open one page. In any other language, position 0 opens the ready page with
 * lang=es under the SanDiegoListo title, and the other three pages move down to positions 1 to 3.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import app.util.LocaleSettings;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SocialMediaFragment;

public final class SocialMediaLocalizedClickListener implements AdapterView.OnItemClickListener {
    public final SocialMediaFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // LocaleSettings.language must be non-null here. Because the match ignores case, "EN" also
        // counts as English; any English position above 2 opens nothing.
        if (LocaleSettings.language.equalsIgnoreCase("en")) {
            if (position == 0) {
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.readySandiego), "https://mobile.twitter.com/examplealerts");
            } else if (position == 1) {
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.sandiegoCounty), "https://mobile.twitter.com/examplecounty");
            } else if (position == 2) {
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.calfiresandiego), "https://mobile.twitter.com/calfiresandiego");
            }
        } else if (position == 0) {
            if (LocaleSettings.language.equalsIgnoreCase("en")) {
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.readySandiego), "https://twitter.com/exampleready");
            } else {
                // For a non-English language, position 0 always lands here and opens the lang=es
                // page.
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.SanDiegoListo), "https://twitter.com/exampleready?lang=es");
            }
        } else if (position == 1) {
            // Positions 1 to 3 open the same three pages as English positions 0 to 2, one row
            // lower. For example, examplecounty is position 2 here but position 1 in English.
            fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.readySandiego), "https://mobile.twitter.com/examplealerts");
        } else if (position == 2) {
            fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.sandiegoCounty), "https://mobile.twitter.com/examplecounty");
        } else if (position == 3) {
            fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.calfiresandiego), "https://mobile.twitter.com/calfiresandiego");
        }
    }

    public SocialMediaLocalizedClickListener(SocialMediaFragment fragment) {
        this.fragment = fragment;
    }
}
