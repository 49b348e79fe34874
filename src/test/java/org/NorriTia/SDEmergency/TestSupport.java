package org.NorriTia.SDEmergency;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the tests share: a returning user's state, starting the tabs, and letting work finish. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * A user who went through the first launch in English with this version: no language
     * questions, no post-update screen, and the one-time Home prompts (push opt-in, ShakeReady offer)
     * already answered.
     */
    public static void returningUser() throws PackageManager.NameNotFoundException {
        Context ctx = RuntimeEnvironment.getApplication();
        String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        ctx.getSharedPreferences("Welcome", Context.MODE_PRIVATE).edit().putBoolean("isFirstLaunch", false).commit();
        ctx.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("StateLocalLanguage", true)
                .putString("VersionName", version)
                .putBoolean("ShowFCMPushNotificationMessage", false)
                .commit();
        ctx.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("PREFERENCE_KEY_SRSD_SKIPPED", true)
                .commit();
        // What Welcome sets for an English user at each launch; a static, so it outlives a test.
        app.util.LocaleSettings.language = "en";
    }

    /** Starts the tab shell as the launcher's later launches do, and lets its first screen load. */
    public static BottomTabs startTabs() throws InterruptedException {
        return startTabs(new Intent(RuntimeEnvironment.getApplication(), BottomTabs.class));
    }

    public static BottomTabs startTabs(Intent intent) throws InterruptedException {
        BottomTabs tabs = Robolectric.buildActivity(BottomTabs.class, intent).setup().get();
        settle(Duration.ofMillis(1500));
        return tabs;
    }

    /** The screen shown in the tab content area. */
    public static Fragment shown(BottomTabs tabs) {
        tabs.getSupportFragmentManager().executePendingTransactions();
        return tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The dialog shown last, or null. */
    public static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /**
     * Runs the main looper for the given time in small steps, while background threads (downloads,
     * databases) do their work.
     */
    public static void settle(Duration total) throws InterruptedException {
        long steps = Math.max(1, total.toMillis() / 50);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
