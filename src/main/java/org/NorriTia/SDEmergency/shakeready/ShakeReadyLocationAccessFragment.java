/*
 * Shows whether location access is granted, as one step of the ShakeReady setup wizard, and keeps
 * Continue locked until it is. Tapping the access row opens this app's page in the system
 * settings. When the user comes back, onResume checks the permission again and updates the label,
 * the row and the button. Continue then moves on to the push-permission step.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public class ShakeReadyLocationAccessFragment extends BaseFragment {

    public static final int DEFAULT_STATE = 0;
    public LinearLayout locationAccessLayout;
    public LinearLayout continueButton;
    public TextView locationEnabledText;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_up_location, container, false);

        // Continue moves the wizard forward by swapping in the push-permission fragment under the
        // tag SetupPushPermissionFragment.
        continueButton = (LinearLayout) rootView.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetupPushPermissionFragment setupPushPermissionFragment = new SetupPushPermissionFragment();
                bottomTabs.replaceFragmentWithAnimation("SetupPushPermissionFragment",
                        setupPushPermissionFragment);
            }
        });
        // Continue starts disabled and is enabled only by the permission check in onResume, so the step
        // cannot be skipped.
        continueButton.setEnabled(false);

        locationEnabledText = (TextView) rootView.findViewById(R.id.location_enabled_text);

        locationAccessLayout = (LinearLayout) rootView.findViewById(R.id.location_access);
        // The row only sends the user to system settings; any grant made there is picked up by the
        // check in onResume when the fragment is shown again.
        locationAccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAndroidAppSystemSettings();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomTabs.setTitleText(getString(R.string.enable_shakeready));
        // Step 2 marks the location step; the terms screen saves 1 and the main ShakeReady screen
        // saves 0.
        new AppUtils().saveWizardState(bottomTabs, 2);
        bottomTabs.setEmergencyBackground();

        // The check runs in onResume rather than when the view is built. Each time onResume runs, the label
        // and button therefore follow a permission changed in system settings.
        boolean locationAccessAllowed;
        // From Android 10 (Q) on, background location is a separate grant, so only that permission
        // unlocks the step; older versions check fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locationAccessAllowed = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            locationAccessAllowed = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        if (locationAccessAllowed) {
            locationEnabledText.setText(R.string.enabled);
            locationEnabledText.setTextColor(getActivity().getResources().getColor(R.color.enabled_green));
            // Once access is granted there is nothing left to grant, so the row is hidden and only
            // the green label remains.
            locationAccessLayout.setVisibility(View.GONE);
            continueButton.setEnabled(true);
        } else {
            locationEnabledText.setText(R.string.disabled);
            locationEnabledText.setTextColor(getActivity().getResources().getColor(R.color.black));
            locationAccessLayout.setVisibility(View.VISIBLE);
            continueButton.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is reported under the same title string that onResume shows.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.enable_shakeready), this);
    }

    /**
     * Builds an app-details settings intent whose data is a package: URI for this app's own
     * package name. NEW_TASK makes settings start as its own task.
     */
    private void openAndroidAppSystemSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        requireActivity().startActivity(intent);
    }
}
