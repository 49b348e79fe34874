/*
 * Shows one assistance-center record taken from the fragment arguments (shelter, street, city,
 * postalcode, hoursofoperation, latitude, longtitude) and opens a map view through a geo URI when
 * the address is tapped. The list fragments fill these arguments and push this fragment with
 * FromScreen set to 2. onResume shows the bottom tab widget only when FromScreen is 1 or absent,
 * and onStop hides it again.
 */
package org.NorriTia.SDEmergency;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class LacDetailFragment  extends BaseFragment implements View.OnClickListener {

    public TextView lacText, addressText,communityText,hoursText;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater menuInflater = getActivity().getMenuInflater();
        // Inflating menu_blank gives this screen a menu with no items of its own; it runs only
        // after setHasOptionsMenu(true) in onResume.
        menuInflater.inflate(R.menu.menu_blank, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_lac_detail, container, false);
        lacText = (TextView) rootView.findViewById(R.id.lac);
        addressText = (TextView) rootView.findViewById(R.id.address);
        communityText = (TextView) rootView.findViewById(R.id.community);
        hoursText = (TextView) rootView.findViewById(R.id.hoursOfOperation);

        lacText.setText(getArguments().getString("shelter"));
        StringBuilder address = new StringBuilder();
        address.append(getArguments().getString("street")).append(", ").append(getArguments().getString("city")).append(" ").append(getArguments().getString("postalcode"));
        // If street, city and postal code are all empty, the built text is ",  ", which trims to a
        // lone comma, so the field is cleared instead.
        if(address.toString().trim().length() ==1 && address.toString().trim().equals(",")){
            address = new StringBuilder();
        }
        addressText.setText(address.toString());
        addressText.setOnClickListener(this);
        communityText.setText(getArguments().getString("city"));
        hoursText.setText(getArguments().getString("hoursofoperation"));
        return rootView;
    }

    public void onClick(View view) {
        // Only the address view gets this listener. Latitude and longitude are read from the
        // "latitude" and "longtitude" keys, spelled exactly as the list fragments put them; a
        // missing key formats as "null" in the URI.
        if (view.getId() == R.id.address) {
            // The geo query is the shown address text, encoded. For example, "32.71" and "-117.16"
            // give "geo:32.71,-117.16?q=<address>".
            String uri = String.format(Locale.getDefault(), "geo:%s,%s?q=%s",getArguments().getString("latitude"),getArguments().getString("longtitude"), Uri.encode(addressText.getText().toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        bottomTabs.setTitle(getString(R.string.details));
        // getInt defaults to 1, so a missing FromScreen shows the tab widget; the list fragments
        // pass 2, which hides it.
        if(getArguments().getInt("FromScreen", 1) == 1) {
            bottomTabs.showTabWidget();
        }else{
            bottomTabs.hideTabWidget();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseApplication.instance.trackScreen(getActivity(),getString(R.string.recovery_local_assist_centers)+" "+getString(R.string.details_screen),this );
    }

    @Override
    public void onStop () {
        super.onStop();
        // The widget is hidden on every stop, whatever onResume chose.
        bottomTabs.hideTabWidget();
    }


}
