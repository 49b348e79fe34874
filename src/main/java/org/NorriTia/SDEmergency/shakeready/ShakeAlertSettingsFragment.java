/*
 * Runs the earthquake-alert settings screen. Its views are filled from settings stored through
 * AppUtils, and it handles the alert switch, the miles/km choice, the test-sound button and the
 * FAQ/About links, and shows whether location and push are enabled. Turning alerts on needs
 * background location; it then creates the notification channel, schedules LocationWorker, saves
 * the setting and sends user info through EEWRepository. Turning them off goes through a
 * confirmation dialog. syncAlertState compares the switch with alertEnabled and the unit with the
 * stored one, and sends user info again when either differs. GPS updates and the MediaPlayer start
 * in onCreateView and end in onDestroyView.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.LatLng;

import app.ui.CancelDialogListener;
import app.ui.DisableConfirmListener;
import app.ui.SaveLocationListener;
import app.ui.LocationVisibilityListener;
import app.util.AppUtils;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.mvvm.LocationWorker;
import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.ShakeAlertSwitch;

/**
 * Creates the ShakeAlertSettings Screen
 */
public class ShakeAlertSettingsFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, LocationListener {

    /**
     * Drives onCheckedChanged; syncAlertState compares its checked state with alertEnabled.
     */
    public ShakeAlertSwitch shakeAlertSwitch;
    /**
     * Tapping either unit view calls setMilesSelected, which swaps the highlighted background
     * between this view and kmSelectView.
     */
    public TextView milesSelectView;
    public TextView kmSelectView;

    public LinearLayout faqButton;
    public LinearLayout aboutShakeAlertButton;
    public LinearLayout testAudioButton;

    public TextView locationEnabledText;
    public TextView locationMissingText;
    public TextView pushEnabledText;
    public TextView deviceIdText;

    /**
     * Holds the alert setting as read in onCreateView; syncAlertState treats a switch state that
     * differs from it as a change to send.
     */
    public boolean alertEnabled = false;
    /**
     * Created for each view in onCreateView and released in onDestroyView; when playback
     * completes, the test button is enabled again.
     */
    public MediaPlayer alertSoundPlayer;

    /**
     * Looked up lazily in onResume on Android O and later, and kept for later resumes.
     */
    public NotificationManager notificationManager = null;

    /**
     * Current unit choice: true for miles, false for kilometres; setMilesSelected persists it.
     */
    public boolean milesSelected = false;

    @Override //BaseFragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the overflow menu; onOptionsItemSelected handles its action_more item.
        inflater.inflate(R.menu.menu_more, menu);
    }

    @Override //BaseFragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shakealert_settings, container, false);

        locationEnabledText = rootView.findViewById(R.id.location_enabled_text);
        pushEnabledText = rootView.findViewById(R.id.push_enabled_text);


        faqButton = rootView.findViewById(R.id.faq_button);
        faqButton.setOnClickListener(this);
        milesSelectView = rootView.findViewById(R.id.miles_select);
        milesSelectView.setOnClickListener(this);
        // Starts from the stored unit; setMilesSelected applies it to the views and saves it again
        // further down.
        milesSelected = new AppUtils().isDefaultDistanceMiles(requireContext());
        kmSelectView = rootView.findViewById(R.id.km_select);
        kmSelectView.setOnClickListener(this);
        aboutShakeAlertButton = rootView.findViewById(R.id.about_shakealert);
        aboutShakeAlertButton.setOnClickListener(this);

        // Each call to onCreateView makes a new player for the bundled notification sound, so the
        // player released in onDestroyView is never reused.
        alertSoundPlayer = MediaPlayer.create(getActivity(), R.raw.shakereadysd_notification);
        alertSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // testAudioButton is assigned a few lines below, before playback can start, so it
                // is set by the time this runs; with onClick, this keeps the button disabled only
                // while the sound plays.
                testAudioButton.setEnabled(true);
            }
        });
        testAudioButton = rootView.findViewById(R.id.test_audio_button);
        testAudioButton.setOnClickListener(this);

        shakeAlertSwitch = rootView.findViewById(R.id.ewa_alert_switch);
        alertEnabled = new AppUtils().isEwaAlertOn(requireContext());
        shakeAlertSwitch.setChecked(alertEnabled);
        // The listener is attached after setChecked, so restoring the stored state does not
        // trigger the enable or disable logic.
        shakeAlertSwitch.setOnCheckedChangeListener(this);

        if (hasFineLocationPermission()) {
            LocationManager locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
            // Zero minimum time and distance ask for every GPS fix; this fragment is the listener,
            // and onDestroyView removes the updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            LatLng currentLoc = new AppUtils().getLastKnownLocation(requireActivity());
            // A stored location still equal to AppUtils.defaultLocation means no real fix has been
            // saved yet, so a fresh lookup is requested and handled by SaveLocationListener.
            if (currentLoc.equals(AppUtils.defaultLocation)) {
                //find location
                FusedLocationProviderClient locationClient = new FusedLocationProviderClient(requireActivity());
                if (hasFineLocationPermission()) {
                    locationClient.getLastLocation().addOnSuccessListener(requireActivity(), new SaveLocationListener(this));
                }
            }
        }

        // Tapping the push status toggles the device ID line between shown and gone; deviceIdText
        // is assigned below, before the view is returned, so it exists by the time a tap arrives.
        pushEnabledText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceIdText.getVisibility() == View.VISIBLE) {
                    deviceIdText.setVisibility(View.GONE);
                } else {
                    deviceIdText.setVisibility(View.VISIBLE);
                }
            }
        });
        Bundle bundle = getArguments();
        boolean isFromWizard = false;
        if (bundle != null) {
            isFromWizard = bundle.getBoolean("IS_FROM_WIZARD");
        }
        if (isFromWizard) {
            // Unlike the restore above, this runs with the listener attached, so a switch that was
            // off goes through onCheckedChanged, with the same permission check and enable steps
            // as a user tap.
            shakeAlertSwitch.setChecked(true);
        }

        // Here milesSelected still equals the stored unit, so the syncAlertState call inside sends
        // user info only if the switch now differs from alertEnabled, for example after the wizard
        // turned it on.
        setMilesSelected(milesSelected);
        deviceIdText = rootView.findViewById(R.id.device_id);
        deviceIdText.setVisibility(View.GONE);
        // Shows the release tag and the device UUID joined by a dot; the middle argument is empty,
        // so a UUID of abc gives RELEASE.abc.
        deviceIdText.setText(String.format("%s%s.%s", "release".toUpperCase(), "", new AppUtils().getUuid(requireContext())));
        deviceIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = "Device ID: " + new AppUtils().getUuid(requireContext());
                // Opens a chooser of email apps prefilled with the device ID; when no app can take
                // the intent, a toast says so instead.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SD Emergency Device ID");
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        locationMissingText = rootView.findViewById(R.id.location_missing_id);
        // A second lookup runs only when alerts are already on. Its result goes to
        // LocationVisibilityListener, and locationMissingText is assigned before the lookup starts.
        if (new AppUtils().isEwaAlertOn(requireActivity())) {
            //find location
            FusedLocationProviderClient locationClient = new FusedLocationProviderClient(requireActivity());
            if (hasFineLocationPermission()) {
                locationClient.getLastLocation().addOnSuccessListener(requireActivity(), new LocationVisibilityListener(this));
            }
        }

        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the alert switch is handled here; any other button reaching this listener is
        // ignored.
        if (buttonView.getId() == R.id.ewa_alert_switch) {
            if (isChecked) {
                // Without background location, nothing is saved or scheduled: the switch goes back
                // off and the user is told what is missing.
                if (hasBackgroundLocationPermission()) {
                    // Notification channels exist from Android O, so only there is the channel
                    // created, with the bundled sound addressed as an android.resource URI built
                    // from the package name and the raw resource ID.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.createAdminChannel(requireActivity(), Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                                "://" + requireActivity().getPackageName() + "/" + R.raw.shakereadysd_notification));
                    }
                    // Scheduling is skipped when LocationWorker reports it is already running.
                    if (!LocationWorker.isWorkerRunning()) {
                        LocationWorker.schedule();
                    }
                    // isChecked is true on this path, so alerts are stored as on before the user
                    // info is sent.
                    new AppUtils().setEwaAlertOn(requireActivity(), isChecked);
                    updateUserInfo();
                } else {
                    // The listener is removed while the switch is reset, so unchecking it does not
                    // re-enter this method as an off change and open the disable dialog.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    Toast.makeText(getActivity(), R.string.missing_permissions_message, Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialLookDialog);
                // Not cancelable, so the dialog closes only through one of its two buttons;
                // CancelDialogListener and DisableConfirmListener decide what each button does.
                builder.setCancelable(false)
                        .setNegativeButton(getString(R.string.btn_cancel), new CancelDialogListener(this))
                        .setPositiveButton(getString(R.string.disable_shakereadysd), new DisableConfirmListener(this));

                LayoutInflater inflater = getLayoutInflater();
                // The custom layout supplies the title and message views filled in next.
                View dialogView = inflater.inflate(R.layout.material_look_dialog, null);

                TextView titleText = (TextView) dialogView.findViewById(R.id.title);
                titleText.setText(R.string.shake_ready_earthquake_alerts);
                TextView messageText = (TextView) dialogView.findViewById(R.id.message);
                messageText.setText(R.string.by_turning_off);
                builder.setView(dialogView);

                builder.create().show();
            }
        }
    }

    public final boolean hasBackgroundLocationPermission() {
        // ACCESS_BACKGROUND_LOCATION exists from Android Q; on older versions, fine location alone
        // decides the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return hasFineLocationPermission();
        }
    }

    public final boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_audio_button:
                // Taps while the sound plays are ignored; the button stays disabled until the
                // completion listener enables it again.
                if (!alertSoundPlayer.isPlaying()) {
                    testAudioButton.setEnabled(false);
                    alertSoundPlayer.start();
                }
                break;
            case R.id.faq_button:
                //show FAQs
                bottomTabs.replaceFragmentWithAnimation("SRFAQFragment", new ShakeReadyFAQ());
                break;
            case R.id.about_shakealert:
                //show About Fragment
                bottomTabs.replaceFragmentWithAnimation("SRSDAboutFragment", new ShakeAlertAboutFragment());
                break;
            case R.id.miles_select:
                // Both unit taps go through setMilesSelected even when the unit is unchanged;
                // syncAlertState then finds no unit difference.
                setMilesSelected(true);
                break;
            case R.id.km_select:
                setMilesSelected(false);
                break;
        }
    }

    public final void setMilesSelected(boolean isMiles) {
        if (isMiles) {
            milesSelectView.setBackgroundResource(R.drawable.switch_thumb_activated_holo_light);
            kmSelectView.setBackgroundResource(R.drawable.switch_bg_holo_light);
        } else {
            milesSelectView.setBackgroundResource(R.drawable.switch_bg_holo_light);
            kmSelectView.setBackgroundResource(R.drawable.switch_thumb_activated_holo_light);
        }
        milesSelected = isMiles;
        // Runs before the preference is written, because it compares milesSelected with the stored
        // unit; saving first would hide a unit change, and no user info would be sent.
        syncAlertState();
        // persist the selected distance unit
        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("PREFERENCE_DEFAULT_DISTANCE_IS_MILES", milesSelected);
        // apply saves in the background without blocking the UI thread.
        editor.apply();
    }
    @Override //BaseFragment
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // Returning true marks the item as handled; any other item returns false and is left
            // to other handlers.
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        } else {
            return false;
        }
    }

    @Override //BaseFragment
    public void onDestroyView() {
        // The GPS updates and the sound set up with the view end with it.
        ((LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        // After release the player cannot be used again; the next onCreateView makes a new one.
        alertSoundPlayer.release();
        super.onDestroyView();
    }

    @Override //BaseFragment
    public void onPause() {
        // Leaving the screen sends user info if the switch differs from alertEnabled or the unit
        // differs from the stored one.
        syncAlertState();
        super.onPause();
    }

    // sends the user info again when the alert switch or the distance unit differs from the saved state
    public final void syncAlertState() {
        // Example: with alertEnabled false and the switch now on, user info is sent; if the switch
        // matches and miles is both selected and stored, nothing is sent.
        if (shakeAlertSwitch.isChecked() != alertEnabled || milesSelected != new AppUtils().isDefaultDistanceMiles(requireActivity())) {
            updateUserInfo();
        }
    }

    public final void updateUserInfo() {
        // A new repository is built on each call; EEWRepository.updateUserInfo does the sending.
        EEWRepository repo = new EEWRepository(getContext());
        repo.updateUserInfo(requireActivity());
    }

    @Override //BaseFragment
    public void onResume() {
        super.onResume();
        // On each resume the menu, title and background are set again and the location and push
        // labels are recomputed, so settings changed outside the app show when the user returns.
        setHasOptionsMenu(true);
        new AppUtils().saveWizardState(requireContext(), 0);
        bottomTabs.setTitleText(getString(R.string.shake_settings_button));
        bottomTabs.setEmergencyBackground();
        //location
        if (hasBackgroundLocationPermission()) {
            locationEnabledText.setText(R.string.enabled);
            // Location shows as enabled only when hasBackgroundLocationPermission passes, the same
            // test that gates turning alerts on.
            locationEnabledText.setTextColor(getActivity().getResources().getColor(R.color.enabled_green));
        } else {
            locationEnabledText.setText(R.string.disabled);
            locationEnabledText.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
        //push
        boolean isPushEnabled = true;

        FragmentActivity activity = getActivity();
        NotificationManagerCompat pushManager = NotificationManagerCompat.from(activity);

        // When notifications are blocked for the whole app, push shows as disabled whatever the
        // channel says.
        boolean isPushMgrEnabled = pushManager.areNotificationsEnabled();
        if (!isPushMgrEnabled) {
            isPushEnabled = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                }
                NotificationChannel eewNotificationChannel = notificationManager.getNotificationChannel("admin_channel");
                // A channel that does not exist yet counts as enabled; only an existing
                // admin_channel set to IMPORTANCE_NONE shows as disabled. Below Android O, the
                // app-wide setting alone decides.
                isPushEnabled = eewNotificationChannel == null || eewNotificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        }

        if (isPushEnabled) {
            pushEnabledText.setText(R.string.enabled);
            pushEnabledText.setTextColor(getActivity().getResources().getColor(R.color.enabled_green));
        } else {
            pushEnabledText.setText(R.string.disabled);
            pushEnabledText.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
    }

    @Override //BaseFragment
    public void onStart() {
        super.onStart();
        // Reports this screen under the settings name each time the fragment starts.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.settings), this);
    }

    @Override //LocationListener
    public void onLocationChanged(Location location) {
    }

    @Override //LocationListener
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override //LocationListener
    public void onProviderEnabled(String provider) {

    }

    @Override //LocationListener
    public void onProviderDisabled(String provider) {

    }


}
