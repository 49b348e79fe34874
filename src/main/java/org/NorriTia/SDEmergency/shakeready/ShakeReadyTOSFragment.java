/*
 * First step of the ShakeReady setup wizard, which asks the user to accept the terms. The checkbox
 * state is stored in the SDEmergencyShakeAlertPreference preferences and restored each time the
 * view is built. Continue is enabled only while the box is checked and leads to the
 * location-access step. The About row opens the ShakeAlert about screen.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public class ShakeReadyTOSFragment extends BaseFragment {

    public LinearLayout continueButton;
    public LinearLayout aboutButton;
    public CheckBox agreeCheckBox;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shake_ready_tos, container, false);

        continueButton = (LinearLayout) rootView.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShakeReadyLocationAccessFragment shakeReadyLocationAccessFragment = new ShakeReadyLocationAccessFragment();
                bottomTabs.replaceFragmentWithAnimation("ShakeReadyLocationAccessFragment",
                        shakeReadyLocationAccessFragment);
            }
        });
        // Starts disabled; only the checkbox listener below turns it on.
        continueButton.setEnabled(false);

        aboutButton = (LinearLayout) rootView.findViewById(R.id.about_srsd);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShakeAlertAboutFragment shakeAlertAboutFragment = new ShakeAlertAboutFragment();
                bottomTabs.replaceFragmentWithAnimation("ShakeAlertAboutFragment",
                        shakeAlertAboutFragment);
            }
        });

        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.agree_check_box);
        // Each change writes the new value asynchronously with apply() and sets Continue to match,
        // so unchecking both withdraws the stored agreement and locks the step.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences shakeEEWPreferences = getActivity()
                        .getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor shakeEEWPreferencesEditor = shakeEEWPreferences.edit();
                shakeEEWPreferencesEditor.putBoolean("PREFERENCE_KEY_SRSD_TOS_AGREED", isChecked);
                shakeEEWPreferencesEditor.apply();
                continueButton.setEnabled(isChecked);
            }
        });
        // Read after the listener is attached. A stored true makes setChecked fire the listener,
        // which enables Continue and writes the same value again. A stored false leaves the box
        // unchanged, so the listener does not fire and Continue stays disabled.
        SharedPreferences shakeEewPreferences = getActivity()
                .getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        boolean isEewTosAgreed = shakeEewPreferences.getBoolean("PREFERENCE_KEY_SRSD_TOS_AGREED", false);
        agreeCheckBox.setChecked(isEewTosAgreed);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils appUtils = new AppUtils();

        // Step 1 places the terms screen between the main screen (0) and the location step (2).
        appUtils.saveWizardState(bottomTabs, 1);
        bottomTabs.setTitleText(getString(R.string.enable_shakeready));
        bottomTabs.setEmergencyBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is reported under the same title string that onResume shows.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.enable_shakeready), this);
    }
}
