/*
 * Static helpers for Robolectric tests. returningUser seeds the preference files the app reads at
 * start, so launch goes straight from the splash screen to BottomTabs. The tap, tapTab, tapRow,
 * back and answer helpers each act and then call settle, so the next check sees the screen after
 * the main looper has run. shown always reads the fragment in realtabcontent after running pending
 * transactions. Tests call returningUser before launch or startTabs.
 */
package org.NorriTia.SDEmergency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * What the tests share: a returning user's state, starting the app, moving through its screens as a
 * user does, and letting work finish.
 */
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
        // The Welcome file's flag is separate from the app's preference file; both must be set to
        // skip the first-launch flow.
        ctx.getSharedPreferences("Welcome", Context.MODE_PRIVATE).edit().putBoolean("isFirstLaunch", false).commit();
        // Storing the installed versionName makes the app see no update, so the post-update screen
        // is not shown.
        prefs().edit()
                .putBoolean("StateLocalLanguage", true)
                .putString("VersionName", version)
                .putBoolean("ShowFCMPushNotificationMessage", false)
                .commit();
        shakeAlertPrefs().edit()
                .putBoolean("PREFERENCE_KEY_SRSD_SKIPPED", true)
                .commit();
    }

    /** The app's preferences. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
    }

    /** The app's ShakeAlert preferences. */
    public static SharedPreferences shakeAlertPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
    }

    /**
     * A later launch from the launcher: the splash screen (it prepares the feed tables) opens the
     * tabs, which show their first screen.
     */
    public static BottomTabs launch() throws InterruptedException {
        // Starts from the splash activity, as a launcher does, rather than opening the tabs
        // directly.
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        settle(Duration.ofMillis(2500));   // the splash waits two seconds
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Fails the test if the splash started any other activity, for example because the
        // first-launch flags were not set.
        assertEquals(BottomTabs.class.getName(), next.getComponent().getClassName());
        return startTabs(next);
    }

    /** Starts the tab shell as the launcher's later launches do, and lets its first screen load. */
    public static BottomTabs startTabs() throws InterruptedException {
        return startTabs(new Intent(RuntimeEnvironment.getApplication(), BottomTabs.class));
    }

    public static BottomTabs startTabs(Intent intent) throws InterruptedException {
        // The 1500 ms settle gives the first tab screen time to load its content on background
        // threads.
        BottomTabs tabs = Robolectric.buildActivity(BottomTabs.class, intent).setup().get();
        settle(Duration.ofMillis(1500));
        return tabs;
    }

    /** The screen shown in the tab content area. */
    public static Fragment shown(BottomTabs tabs) {
        // Runs pending fragment transactions first, so a replacement just requested by a tap is
        // already in place.
        tabs.getSupportFragmentManager().executePendingTransactions();
        return tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** Taps the tab at this index (0 Home, 1 Ready, 2 Emergency, 3 Recovery, 4 Social); returns the screen shown. */
    public static Fragment tapTab(BottomTabs tabs, int index) throws InterruptedException {
        // The tab widget's child views are clicked directly, the same way as a finger tap, so the
        // tab's own listeners run.
        tabs.tabWidget.getChildTabViewAt(index).performClick();
        settle(Duration.ofMillis(300));
        return shown(tabs);
    }

    /**
     * Taps row {@code row} of the list with this id on the shown screen (a list view's row, or a
     * StretchedListView's child); returns the screen shown then.
     */
    public static Fragment tapRow(BottomTabs tabs, int listId, int row) throws InterruptedException {
        View list = shown(tabs).getView().findViewById(listId);
        // A ListView row goes through the adapter's item click; a plain ViewGroup such as
        // StretchedListView has its child clicked instead.
        if (list instanceof AdapterView) {
            shadowOf((AdapterView<?>) list).performItemClick(row);
        } else {
            ((ViewGroup) list).getChildAt(row).performClick();
        }
        settle(Duration.ofMillis(300));
        return shown(tabs);
    }

    /** Taps the view with this id under the given view. */
    public static void tap(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        settle(Duration.ofMillis(300));
    }

    /** Taps the view of the window with this id: on the shown screen or in the action bar. */
    public static void tap(BottomTabs tabs, int id) throws InterruptedException {
        tap(tabs.getWindow().getDecorView(), id);
    }

    /** Presses Back. */
    public static void back(BottomTabs tabs) throws InterruptedException {
        tabs.onBackPressed();
        settle(Duration.ofMillis(300));
    }

    /** The dialog shown last, or null. */
    public static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null if the latest dialog is not an AlertDialog or has already been dismissed.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Answers the dialog shown last with this button (DialogInterface.BUTTON_POSITIVE, ...). */
    public static void answer(int button) throws InterruptedException {
        // A dialog must be showing; otherwise latestAlert returns null and this call throws a
        // NullPointerException.
        latestAlert().getButton(button).performClick();
        settle(Duration.ofMillis(300));
    }

    /** The address the in-app web page shown was asked to load. */
    public static String webPageUrl(BottomTabs tabs) {
        WebView web = shown(tabs).getView().findViewById(R.id.cosdWebView);
        // Reads what the WebView shadow recorded, so no page has to load.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The texts of the shown TextViews under the view, in order, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so its texts are left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the main looper for the given time in small steps, while background threads (downloads,
     * databases) do their work.
     */
    public static void settle(Duration total) throws InterruptedException {
        // 2500 ms gives 50 steps and 300 ms gives 6. Anything under 50 ms still runs one step.
        long steps = Math.max(1, total.toMillis() / 50);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each step also sleeps 20 ms of real time, so background threads can post results
            // before the next idle.
            Thread.sleep(20);
        }
    }
}
