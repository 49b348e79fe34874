/*
 * Exercises FontSizeFragment, opened as the second row of the More menu, and the font scale that
 * the BottomTabs configuration ends up with. The slider stays disabled until the app-font switch
 * is turned on. A touch drag then moves the slider, the demo text follows at once, and FONT_SIZE
 * is saved. The activity's configuration fontScale is checked only after back, so each test runs
 * switch, then drag, then back, and only then reads the scale.
 */
package org.NorriTia.SDEmergency.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.FontSizeFragment;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app-font switch and the five-step slider set the text scale BottomTabs applies. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeTest {
    private BottomTabs tabs;

    @Before
    public void start() throws Exception {
        LocalServers.start();
        TestSupport.returningUser();
        tabs = TestSupport.startTabs();
    }

    /** A finger drag on the slider from its middle to the given fraction of its width. */
    private static void drag(SeekBar bar, float to) {
        // All three events share one down time. The move and the up are stamped 50 and 100 ms
        // later, so the slider sees them as one continuous gesture.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Pressing at the middle puts the touch on the bar. The move to width × to sets the
        // progress; for example, to = 1 drags to the right edge.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    private FontSizeFragment openFontSize() throws InterruptedException {
        return (FontSizeFragment) SettingsTest.openMore(tabs, 1);
    }

    private float scale() {
        return tabs.getResources().getConfiguration().fontScale;
    }

    @Test
    public void switchAndSliderSetTheAppTextScale() throws Exception {
        FontSizeFragment font = openFontSize();
        assertFalse(font.fontSizeSeekBar.isEnabled());
        float before = font.demoText.getTextSize();
        font.systemFontSwitch.performClick();
        assertTrue(font.fontSizeSeekBar.isEnabled());
        drag(font.fontSizeSeekBar, 1f);
        // Progress 12 is the top step. The preview measures 1.4 times the size it had before the
        // switch was turned on.
        assertEquals(12, font.fontSizeSeekBar.getProgress());
        assertEquals("the preview follows the slider", 1.4f, font.demoText.getTextSize() / before, 0.01f);
        assertEquals(12, TestSupport.prefs().getInt("FONT_SIZE", -1));
        TestSupport.back(tabs);
        // The scale is read from the activity's configuration after back, not from the fragment.
        assertEquals(1.4f, scale(), 0.001f);
        // Turning the phone keeps the largest step's scale.
        Configuration turned = new Configuration(tabs.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A copy that differs only in orientation shows that a configuration change keeps the
        // chosen scale rather than resetting it.
        tabs.onConfigurationChanged(turned);
        assertEquals(1.4f, scale(), 0.001f);
        // The slider moves in five steps: a drag to a point between two steps falls back to the lower one.
        font = openFontSize();
        drag(font.fontSizeSeekBar, 0.6f);
        // With five steps over 0 to 12, the steps sit at 0, 3, 6, 9 and 12. A drag to 0.6 of the
        // width lands near 7.2, which falls to step 6.
        assertEquals(6, font.fontSizeSeekBar.getProgress());
    }

    @Test
    public void turningTheSwitchOffReturnsToTheSystemScale() throws Exception {
        FontSizeFragment font = openFontSize();
        font.systemFontSwitch.performClick();
        drag(font.fontSizeSeekBar, 0f);
        TestSupport.back(tabs);
        // The lowest step, progress 0, gives a scale of 0.85.
        assertEquals(0.85f, scale(), 0.001f);
        font = openFontSize();
        assertEquals(0, font.fontSizeSeekBar.getProgress());
        // Turning the switch off disables the slider and puts it back to 6, the middle step. After
        // back, the scale returns to 1.0.
        font.systemFontSwitch.performClick();
        assertFalse(font.fontSizeSeekBar.isEnabled());
        assertEquals(6, font.fontSizeSeekBar.getProgress());
        TestSupport.back(tabs);
        assertEquals(1.0f, scale(), 0.001f);
    }
}
