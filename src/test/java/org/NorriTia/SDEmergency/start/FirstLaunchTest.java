/*
 * Drives the Welcome splash through a first launch. The language question is answered, the
 * confirmation is refused once and the question is answered again. The test then checks the copied
 * databases, the stored language flag and the hand-off to BottomTabs showing HomeFragment. A
 * second launch in the same test must reach BottomTabs without a new dialog, because the choice is
 * stored by then.
 */
package org.NorriTia.SDEmergency.start;

import static org.NorriTia.SDEmergency.TestSupport.answer;
import static org.NorriTia.SDEmergency.TestSupport.latestAlert;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.Welcome;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.util.AppUtils;

/** The launcher's splash screen on the first and on a later launch. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchCopiesDatabasesAndAsksLanguageUntilConfirmed_laterLaunchOpensTabs() throws Exception {
        Welcome welcome = launch();
        assertEquals(ctx.getString(R.string.select_language), message());
        answer(DialogInterface.BUTTON_POSITIVE);                 // English
        // The second dialog confirms the pick, and its message ends with the chosen language's
        // name.
        assertTrue(message().endsWith("English"));
        answer(DialogInterface.BUTTON_NEGATIVE);                 // No: asked again
        assertEquals(ctx.getString(R.string.select_language), message());
        answer(DialogInterface.BUTTON_POSITIVE);                 // English
        answer(DialogInterface.BUTTON_POSITIVE);                 // Yes

        // The parent of getFilesDir() is the app's data directory, where all three databases must
        // exist as files after the first launch.
        File data = new File(ctx.getFilesDir().getParent());
        for (String db : new String[] {"CoSD.sqlite", "en_CoSD.sqlite", "es_CoSD.sqlite"}) {
            assertTrue(db, new File(data, db).isFile());
        }
        assertTrue(new AppUtils().isLocalLanguageEnabled(ctx));
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BottomTabs.class.getName(), next.getComponent().getClassName());
        assertTrue(shown(TestSupport.startTabs(next)) instanceof HomeFragment);

        // The last dialog of the first launch is kept: had the second launch shown any dialog, a
        // different object would now be the latest.
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        Welcome later = launch();
        assertSame(shownBefore, ShadowDialog.getLatestDialog());   // no question this time
        assertTrue(later.isFinishing());
        assertEquals(BottomTabs.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    private Welcome launch() throws InterruptedException {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, intent).setup().get();
        // 2500 ms leaves half a second beyond the splash delay, so the delayed start of the next
        // screen has run before the caller asserts.
        settle(Duration.ofMillis(2500));   // the splash waits two seconds
        return welcome;
    }

    private static String message() {
        // String.valueOf turns a null message into the text null, so a missing message fails the
        // assertion instead of throwing.
        return String.valueOf(shadowOf(latestAlert()).getMessage());
    }
}
