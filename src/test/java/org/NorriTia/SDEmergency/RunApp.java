/*
 * Drives a full launch inside one test. It finds the launcher activity from the manifest, answers
 * the language dialogs and follows each started activity until none is left. It can switch to a
 * requested tab, then saves a screenshot and prints the view tree. All waiting goes through
 * TestSupport.settle, which runs the main looper while background threads work. System properties
 * pick the screen qualifiers, the tab, the output file and whether hidden views are printed.
 */
package org.NorriTia.SDEmergency;

import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app the way a launcher would, under Robolectric, and shows what it displays:
 * a PNG screenshot plus a text dump of the visible views. The outside servers are the local
 * replacements (host.LocalServers). A new user answers the first-launch language questions
 * (English, Yes) as the app asks them.
 *
 *   mvn -q test -Dtest=RunApp [-Dapp.tab=TabReady] [-Dapp.qualifiers=w411dp-h891dp-xxhdpi] [-Dapp.out=target/app.png]
 *
 * Not named *Test, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The local servers must be running before the app starts, because its start-up downloads
        // go to them.
        LocalServers.start();
        // Qualifiers must be set before the activity is built, so layouts and the screenshot size
        // follow them.
        RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi"));
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with a visible window.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // The splash screen waits two seconds, then asks a new user for the language.
        settle(Duration.ofMillis(2500));
        // At most two dialogs are answered, each with its positive button. The loop stops as soon
        // as the latest dialog is not a showing AlertDialog.
        for (int i = 0; i < 2 && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("Answering \"" + shadowOf(dialog).getMessage() + "\" with "
                    + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(Duration.ofMillis(100));
        }
        // Each screen hands on to the next (Welcome to BottomTabs) as the launcher's activity stack
        // would. After an update BottomTabs asks WelcomeSettings for a result: a user taps "Go to app".
        Intent next;
        // Each call takes one recorded start from the current activity, so the loop ends when the
        // last started activity has started nothing more.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity started = Robolectric.buildActivity(nextClass, next).setup().get();
            settle(Duration.ofMillis(3000));
            if (started instanceof WelcomeSettings) {
                started.findViewById(R.id.btnGoToApp).performClick();
                // The result goes back to the activity that started WelcomeSettings, which stays
                // current, so its next start is read on the next pass.
                shadowOf(activity).receiveResult(next, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
                settle(Duration.ofMillis(3000));
            } else {
                activity = started;
            }
        }
        String tab = System.getProperty("app.tab");
        // An empty or missing property leaves the tab the app opened on.
        if (tab != null && !tab.isEmpty()) {
            TabHost tabs = activity.findViewById(R.id.tabhost);
            // Tags are those BottomTabs registers, such as TabReady from the usage line.
            tabs.setCurrentTabByTag(tab);
            settle(Duration.ofMillis(3000));
        }
        // Without -Dapp.out, the image goes to target/screenshots/app.png relative to the working
        // directory.
        File png = new File(System.getProperty("app.out", "target/screenshots/app.png"));
        Screenshots.capture(activity.getWindow().getDecorView(), png);
        StringBuilder dump = new StringBuilder();
        dump(activity.getWindow().getDecorView(), "", dump);
        System.out.println("Launched " + cls.getName() + ", showing " + activity.getClass().getName()
                + " \"" + activity.getTitle() + "\" -> " + png.getAbsolutePath());
        System.out.print(dump);
    }

    private static void dump(View v, String indent, StringBuilder out) {
        // Views that are not visible, and their subtrees, are skipped unless -Dapp.all=true; with
        // it they are printed, marked gone or invisible.
        if (v.getVisibility() != View.VISIBLE && !Boolean.getBoolean("app.all")) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getVisibility() != View.VISIBLE) out.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        if (v.getId() != View.NO_ID) {
            try {
                // Ids made at run time have no resource entry name, so this lookup throws and the
                // line keeps only the class name.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        // Left and top are relative to the parent, and width and height are in pixels, so one line
        // reads like Button #ok [16,40 120x48].
        out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of depth adds two spaces, so the output shows the view hierarchy by
            // indentation.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
