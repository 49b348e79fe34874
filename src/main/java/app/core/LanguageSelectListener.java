/*
 * Handles the language dialog's confirm button. It cancels the dialog, saves the
 * English-or-Spanish choice, switches the resources to that locale, then opens BottomTabs and
 * finishes Welcome. The choice is read from the static Welcome.languageIsEnglish flag, so that
 * flag must already be set when the button is pressed.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.Welcome;

import app.util.AppUtils;
import app.util.LocaleSettings;

public final class LanguageSelectListener implements DialogInterface.OnClickListener {

    public final Welcome activity;

    // Constructor
    public LanguageSelectListener (Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, before any locale or activity change happens.
        dialog.cancel();
        Log.e("onYesPress ", " True ");
        Locale locale;
        // Welcome.languageIsEnglish picks "en" or "es". The choice is saved, kept in LocaleSettings and
        // applied to the resources.
        if (Welcome.languageIsEnglish) {
            new AppUtils().setLocalLanguageEnabled(activity, true);
            locale = new Locale("en");
            LocaleSettings.language = "en";
        } else {
            new AppUtils().setLocalLanguageEnabled(activity, false);
            locale = new Locale("es");
            LocaleSettings.language = "es";
        }
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Setting the locale on the activity's Configuration and applying it with
        // updateConfiguration changes the language these resources use from now on.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        // BottomTabs is started before Welcome finishes, so pressing back from BottomTabs does not
        // return to Welcome.
        activity.startActivity(new Intent(activity.getApplicationContext(), BottomTabs.class));
        activity.finish();
    }
}
