/*
 * Launch screen that sets the app's locale, checks the Google Play security provider and then
 * hands off to WelcomeStartupRunnable after a delay. onCreate picks English or Spanish from
 * AppUtils.isLocalLanguageEnabled and applies it to this activity's resources. The language
 * dialogs in showLanguageDialog and confirmLanguage record the user's choice in the static
 * languageIsEnglish. onStart starts a database copy on a worker thread and makes sure the two feed
 * tables exist, and onStop cancels any Play services error dialog still showing. The back key is
 * swallowed, so the screen only closes through finish().
 */
package org.NorriTia.SDEmergency;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import app.core.CopyDatabaseRunnable;
import app.core.WelcomeSpanishListener;
import app.core.FinishOnDismissListener;
import app.core.LanguageSelectListener;
import app.core.WelcomeClickListener;
import app.core.WelcomeEnglishListener;
import app.core.WelcomeStartupRunnable;
import app.adapter.FeedDatabase;
import app.rss.storage.FeedCache;
import app.util.AppUtils;
import app.util.LocaleSettings;

import java.util.Locale;

public class Welcome extends Activity {

    public Context activityContext = this;

    public Dialog playServicesErrorDialog;
    /**
     * Static, so the last answer given in confirmLanguage stays visible to other classes for the
     * life of the process; it starts as false.
     */
    public static Boolean languageIsEnglish = false;

    /**
     * Offers English and Español as the two buttons. The isFinishing() check keeps a dialog from
     * being attached to an activity that is already closing.
     */
    public final void showLanguageDialog() {
        WelcomeEnglishListener englishListener = new WelcomeEnglishListener(this);

        WelcomeSpanishListener spanishListener = new WelcomeSpanishListener(this);

        if (!Welcome.this.isFinishing()) {
            new AppUtils().showConfirmDialog(this, getString(R.string.select_language), "English",
                    "Español", englishListener, spanishListener);
        }
    }

    public void confirmLanguage(boolean english) {
        if(english) {
            languageIsEnglish = true;
            Log.i("dialogButton1 ", "pressed!");
        } else {
            languageIsEnglish = false;
            Log.i("dialogButton2 ", "pressed!");
        }

        // The text is the confirm_language string, a line break and the chosen language in its own
        // spelling. The buttons follow that language, "Yes"/"No" or "Sí"/"No", and both variants
        // share the same yes and no listeners.
        String confirmText =
               english ? //Confirm English.
                       getString(R.string.confirm_language) + "\nEnglish" :
                       getString(R.string.confirm_language) + "\nEspañol";

        LanguageSelectListener yesListener = new LanguageSelectListener(this);

        WelcomeClickListener noListener = new WelcomeClickListener(this);

        if (english) {
            if (!Welcome.this.isFinishing()) {

                new AppUtils().showConfirmDialog(this, confirmText, "Yes", "No",
                        yesListener, noListener);
            }
        } else {
            if(!Welcome.this.isFinishing()){
                new AppUtils().showConfirmDialog(this, confirmText, "Sí", "No",
                        yesListener, noListener);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Locale locale;
        // A true result selects "en" and false selects "es"; the code is also kept in
        // LocaleSettings.language for other classes. updateConfiguration changes this Resources
        // object, so getString calls made afterwards return the chosen language.
        if(new AppUtils().isLocalLanguageEnabled(this)){
            locale = new Locale("en");
            LocaleSettings.language = "en";
        } else {
            locale = new Locale("es");
            LocaleSettings.language = "es";
        }

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);

        // Clear the temp value from the previous run, if any.
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(activityContext).edit();
        prefEditor.putInt("tempInt", 0);
        prefEditor.apply();

        boolean hasPlayServicesErrorDialog = false;
        try {
            // Updates the device's security provider through Google Play services; it throws one
            // of the two exceptions below when it cannot.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {

            // Indicates that Google Play Services is either not installed or not up to date.
            // Prompt the user to correct the issue.
            playServicesErrorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this,
                    e.getConnectionStatusCode(), 1/*RequestCode for resolution*/);

            // When the error dialog goes away, FinishOnDismissListener is called with this
            // activity.
            playServicesErrorDialog.setOnDismissListener(new FinishOnDismissListener(this));

            hasPlayServicesErrorDialog = true;
            if (!Welcome.this.isFinishing()) {
                playServicesErrorDialog.show();
            }
        } catch (GooglePlayServicesNotAvailableException e) {

            // Indicates a non-recoverable error.
            Log.e(BottomTabs.class.getSimpleName(), "Google Play Services Not Available");
            // For a non-repairable error the activity closes without showing a dialog.
            finish();
        }

        // Startup continues 2000 ms after onCreate only when no error dialog was shown. The flag
        // is set only in the repairable branch, so the not-available branch still reaches this
        // post.
        if(!hasPlayServicesErrorDialog){
            new Handler().postDelayed(new WelcomeStartupRunnable(this), 2000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The copy runs on its own thread while the table setup below continues on the main
        // thread, so the two are not ordered against each other.
        new Thread(new CopyDatabaseRunnable(this)).start();

        // IF NOT EXISTS makes these statements harmless on every start; they create the tables
        // only the first time.
        FeedDatabase.getInstance(this);
        FeedDatabase.instance.database.execSQL("CREATE TABLE IF NOT EXISTS CoSD_Rss_Feeds (title TEXT NOT NULL, date text, link text, description_feed text, asl text);");
        FeedCache.openDatabase(this);
        FeedCache.instance.database.execSQL("CREATE TABLE IF NOT EXISTS ShakeReady_rss_feeds_2 (msg text NOT NULL);");
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel() also dismisses the dialog, so the dismiss listener set in onCreate runs as
        // well.
        if(playServicesErrorDialog !=null && playServicesErrorDialog.isShowing()){
            playServicesErrorDialog.cancel();
        }
    }
}
