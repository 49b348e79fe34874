/*
 * Shows one shelter's details, all taken from string keys of the fragment arguments: name, a
 * composed address, community, pet friendliness and a status with a matching icon. The arguments
 * must be set before the view is created, since onCreateView, onClick and onResume all read them.
 * Tapping the address opens a geo URI built from the "latitude" and "longtitude" arguments.
 * onResume sets the title and a background chosen by "FromScreen", and onStop switches back to the
 * latest news background.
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

/**
 * Class is responsible for shelter detail screen UI
 */
public class ShelterListDetailFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Text view for shelter name
   */
  public TextView shelterNameView;
  /**
   * Text view for community name
   */
  public TextView communityView;
  /**
   * Text view for address
   */
  public TextView addressView;
  /**
   * Text view for pet friendly
   */
  public TextView petFriendlyView;
  /**
   * Text view for shelter status
   */
  public TextView statusView;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                 final Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_shelterdetail, container, false);
    shelterNameView = (TextView) view.findViewById(R.id.shelter);
    addressView = (TextView) view.findViewById(R.id.address);
    communityView = (TextView) view.findViewById(R.id.community);
    petFriendlyView = (TextView) view.findViewById(R.id.petfriendly);
    statusView = (TextView) view.findViewById(R.id.status);

    shelterNameView.setText(getArguments().getString("shelter"));
    // The address reads "street, city postalcode"; for example street "A", city "B" and code "C"
    // give "A, B C".
    StringBuffer buffer = new StringBuffer();
    buffer.append(getArguments().getString("street"));
    buffer.append(", ");
    buffer.append(getArguments().getString("city"));
    buffer.append(" ");
    buffer.append(getArguments().getString("postalcode"));
    // With all three parts empty the buffer holds ", " plus " ", which trims to ","; that case
    // alone is cleared so no lone comma shows. Only city "B" gives ", B " and is kept as is.
    if ((buffer.toString().trim().length() == 1) && (buffer.toString().trim().equals(","))) {
      buffer = new StringBuffer();
    }
    addressView.setText(buffer.toString());
    addressView.setOnClickListener(this);
    communityView.setText(getArguments().getString("city"));
    petFriendlyView.setText(getArguments().getString("petfriendly"));
    final String status = getArguments().getString("status");
    // Uppercased with the default locale for display only; the checks below use the raw argument,
    // so they are case-sensitive.
    statusView.setText(status.toUpperCase(Locale.getDefault()));
    // The first matching branch wins: "OPEN" gets ic_open, "CLSD-EMPTY" ic_closed, "STANDBY"
    // ic_full. A status matching none keeps no icon.
    if (status.contains("TEP") || status.contains("OPEN")) {
      statusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_open), null, null, null);
    } else if (status.contains("CLSD-EMPTY") || status.contains("CLSD")) {
      statusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_closed), null, null, null);
    } else if (status.contains("FULL") || status.contains("STANDBY")) {
      statusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_full), null, null, null);
    }

    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Called only because onResume calls setHasOptionsMenu(true); it inflates menu_blank through
    // the activity's inflater.
    getActivity().getMenuInflater().inflate(R.menu.menu_blank, menu);
  }

  @Override
  public void onClick(final View view) {

    final int resId = view.getId();
    switch (resId) {
      case R.id.address:
        // The geo URI carries the coordinates and, as its query, the address text as shown,
        // encoded.
        final String url =
            String.format(Locale.getDefault(), "geo:%s,%s?q=%s", getArguments()
                    .getString("latitude"),
                getArguments().getString("longtitude"),
                Uri.encode(addressView.getText().toString()));
        // For latitude "1.5", longitude "2.5" and address "A, B C" this gives
        // "geo:1.5,2.5?q=A%2C%20B%20C".
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        break;
      default:
        // no-op
        break;
    }
  }

  @Override
  public void onResume() {

    super.onResume();
    setHasOptionsMenu(true);
    bottomTabs.setTitleText(getString(R.string.details));
    // FromScreen defaults to 1 when absent; 1 gives the emergency background and any other value
    // the recovery one.
    if (getArguments().getInt("FromScreen", 1) == 1) {
      bottomTabs.setEmergencyBackground();
    } else {
      bottomTabs.setRecoveryBackground();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    BaseApplication.instance.trackScreen(getActivity(),
        getString(R.string.shelters) + " " + getString(R.string.details_screen), this);
  }

  @Override
  public void onStop() {

    super.onStop();
    // Restores the background that onResume replaced.
    bottomTabs.setLatestNewsBackground();
  }
}
