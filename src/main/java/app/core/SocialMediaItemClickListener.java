/*
 * Item click handler for the social media list. Each of the first eighteen positions is tied to
 * one title string and one Twitter page, which it opens in the activity's web view tab. The
 * mapping goes by index alone, so the order of cases must match the order of rows in the list the
 * fragment shows. Adding, removing or reordering a row means changing the case numbers here in
 * step.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SocialMediaFragment;

public final class SocialMediaItemClickListener implements AdapterView.OnItemClickListener {
    public final SocialMediaFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 to 17 each open one page and return; any other position falls to default and
        // opens nothing. For example, a tap on the fourteenth row, position 13, opens the
        // CityofSanDiego page under the san_diego1 title.
        switch (position) {
            case 0:
                // Each title is read with getString when the click happens, so it follows the
                // string resources of the current locale, while the URL stays fixed.
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.carlsbad1), "https://twitter.com/carlsbadcagov");
                return;
            case 1:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.chulavista1), "https://twitter.com/thinkchulavista");
                return;
            case 2:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.coronado1), "https://twitter.com/CoronadoCity");
                return;
            case 3:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.del_mar1), "https://twitter.com/CityDelMar");
                return;
            case 4:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.el_cajon1), "https://twitter.com/cityofelcajon");
                return;
            case 5:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.encinitas1), "https://twitter.com/EncinitasGov");
                return;
            case 6:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.escondido1), "https://www.twitter.com/cityofescondido");
                return;
            case 7:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.imperial_beach1), "https://twitter.com/CityofIB");
                return;
            case 8:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.la_mesa1), "https://twitter.com/cityoflamesa");
                return;
            case 9:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.lemon_grove1), "https://twitter.com/lemongrovecagov");
                return;
            case 10:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.national_city), "https://twitter.com/CityOfNatlCity");
                return;
            case 11:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.oceanside1), "http://twitter.com/CityofOceanside");
                return;
            case 12:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.poway1), "https://twitter.com/cityofpoway");
                return;
            case 13:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.san_diego1), "https://twitter.com/CityofSanDiego");
                return;
            case 14:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.san_marcos1), "https://twitter.com/sanmarcoscity");
                return;
            case 15:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.santee1), "https://twitter.com/CityofSantee");
                return;
            case 16:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.solana_beach1), "https://twitter.com/citysolanabeach");
                return;
            case 17:
                fragment.bottomTabs.openWebViewTab(fragment.getString(R.string.vista1), "https://twitter.com/cityofvista");
                return;
            // A position of 18 or more, or a negative one, opens no page.
            default:
                return;
        }
    }

    /**
     * getString and bottomTabs are reached through this fragment, so it must still be attached
     * when a click arrives.
     */
    public SocialMediaItemClickListener(SocialMediaFragment fragment) {
        this.fragment = fragment;
    }
}
