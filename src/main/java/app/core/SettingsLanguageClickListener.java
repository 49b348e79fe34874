/*
 * Applies the pending language choice from a settings dialog. It cancels the dialog, re-enables
 * the switch, saves the choice and sets LocaleSettings.language. It puts the new locale into the
 * resources' configuration, restarts the activity with its original intent, and sends user info
 * through EEWRepository.
 */
package app.core;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.NorriTia.SDEmergency.SettingsFragment;
import org.NorriTia.SDEmergency.mvvm.EEWRepository;

import app.util.AppUtils;
import app.util.LocaleSettings;

public final class SettingsLanguageClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment settings;

    public SettingsLanguageClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        settings.localLanguageSwitch.setEnabled(true);
        new AppUtils().setLocalLanguageEnabled(settings.bottomTabs, settings.pendingLanguageChoice);
        Locale locale;
        // Only two languages: pendingLanguageChoice picks en, otherwise es.
        if (settings.pendingLanguageChoice) {
            locale = new Locale("en");
            LocaleSettings.language = "en";
        } else {
            locale = new Locale("es");
            LocaleSettings.language = "es";
        }
        Resources resources = settings.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // The locale is set on the Configuration object and applied to the fragment's Resources
        // with the current display metrics.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        // Restart the activity so the new locale takes effect
        settings.getActivity().finish();
        // Relaunches with the same intent that started the finishing activity, so it reopens with
        // the new locale.
        settings.startActivity(settings.getActivity().getIntent());
        new EEWRepository(settings.requireActivity()).updateUserOESInfo(settings.requireActivity());
    }
}
