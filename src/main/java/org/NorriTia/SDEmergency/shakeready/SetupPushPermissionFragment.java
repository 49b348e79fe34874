/*
 * Setup wizard step that shows whether alerts can reach the user and holds the user on this step
 * until they can. onCreateView wires two buttons. The continue button pops three back-stack
 * entries and shows ShakeAlertSettingsFragment with IS_FROM_WIZARD set to true. The
 * change-permission button creates the "admin_channel" notification channel on Android O and
 * later, then opens the system details page for this app. onResume checks the status again each
 * time the screen returns, so after the user comes back from settings the label, the button
 * visibility and whether continue is enabled are refreshed.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Setup wizard step that shows whether push notifications are enabled and lets the user
 * open the app's settings page to change the notification permission.
 */

public class SetupPushPermissionFragment extends BaseFragment {

    public static final int NO_VALUE = 0;

    public LinearLayout continueButton;
    public RelativeLayout changePermissionsButton;
    public TextView pushEnabledText;
    public TextView paragraphText;

    /**
     * Fetched lazily from the activity, and only on Android O and later, by both the
     * change-permission handler and onResume; on older versions it stays null and is never used.
     */
    public NotificationManager notificationManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_enabled, container, false);

        paragraphText = view.findViewById(R.id.paragraph_1);
        // LinkMovementMethod makes any links in the paragraph text respond to taps.
        paragraphText.setMovementMethod(LinkMovementMethod.getInstance());

        continueButton = view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(button -> {
            ShakeAlertSettingsFragment fragment = new ShakeAlertSettingsFragment();
            Bundle args = new Bundle();
            args.putBoolean("IS_FROM_WIZARD", true);
            fragment.setArguments(args);

            FragmentManager manager = bottomTabs.getSupportFragmentManager();
            // Each call pops one entry synchronously before the replacement below; when the back
            // stack is already empty a call returns false and changes nothing.
            manager.popBackStackImmediate();
            manager.popBackStackImmediate();
            manager.popBackStackImmediate();
            bottomTabs.replaceFragmentWithAnimation("ShakeAlertSettingsFragment", fragment);
        });

        pushEnabledText = view.findViewById(R.id.push_enabled_text);
        changePermissionsButton = view.findViewById(R.id.change_push_permissions);
        changePermissionsButton.setOnClickListener(button -> {
            // Create the alert channel before sending the user to the app's settings page
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager == null) {
                    notificationManager =
                            (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                }
                String channelName = getString(R.string.shake_alert_channel_name);
                String channelDescription = getString(R.string.shake_alert_channel_description);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The ID must match the one onResume looks up. If a channel with this ID already
                // exists, Android updates only its name and description, so the importance, sound,
                // lights and vibration set here apply only when the channel is first created.
                NotificationChannel notificationChannel = new NotificationChannel("admin_channel", channelName, importance);
                AudioAttributes audioAttributes =
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();

                notificationChannel.setDescription(channelDescription);
                notificationChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getActivity().getPackageName() + "/" + R.raw.shakereadysd_notification), audioAttributes);
                notificationChannel.setBypassDnd(true);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings page is started in its own task, because the screen is opened from
            // outside the normal flow of this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A "package:" URI with this app's package name selects this app's details page, not
            // the general settings list.
            intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
            requireActivity().startActivity(intent);
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomTabs.setTitleText(getString(R.string.enable_shakeready));
        new AppUtils().saveWizardState(bottomTabs, 3);
        bottomTabs.setEmergencyBackground();

        // Notifications count as enabled only if they are on for the whole app and, on O and
        // later, the alert channel is either not yet created or not set to IMPORTANCE_NONE. For
        // example, if app notifications are on but the user blocked "admin_channel", the result is
        // false.
        boolean notifications = false;
        if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            notifications = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager == null) {
                    notificationManager =
                            (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                }
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("admin_channel");
                // A null channel means the change-permission button was never used, and it does
                // not count as disabled.
                if (notificationChannel != null && (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE)) {
                    notifications = false;
                }
            }
        }

        // When notifications are enabled, the change button is hidden and continue is enabled.
        // Otherwise continue is disabled, so the wizard cannot go past this step.
        if (notifications) {
            pushEnabledText.setText(getString(R.string.enabled));
            changePermissionsButton.setVisibility(View.GONE);
            pushEnabledText.setTextColor(getActivity().getResources().getColor(R.color.enabled_green));
            continueButton.setEnabled(true);
        } else {
            pushEnabledText.setText(getString(R.string.disabled));
            changePermissionsButton.setVisibility(View.VISIBLE);
            pushEnabledText.setTextColor(getActivity().getResources().getColor(R.color.black));
            continueButton.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking runs on every start, under the push notifications title string.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.push_notifications), this);
    }
}
