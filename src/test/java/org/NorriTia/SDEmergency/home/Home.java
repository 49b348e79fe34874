/*
 * Drives Home-area screens the way a finger would, for the tests in this package. launch and pull
 * both end in loaded, which waits on the background thread of whichever news screen is shown, so
 * later assertions see a finished load. swipeLeft and tap send timed MotionEvents instead of
 * calling listeners, so the views' own gesture handling runs. rows reads the adapter rather than
 * the laid-out children, so it includes rows scrolled off screen.
 */
package org.NorriTia.SDEmergency.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.LatestNewsFragment;
import org.NorriTia.SDEmergency.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.rss.NewsItem;

/** What the Home-area tests do as a user: launch the app, pull a news list down, swipe, tap a row, read the rows. */
final class Home {
    /**
     * Host and path without a scheme, the same form the tests use to key documents on the local
     * servers.
     */
    static final String FEED = "www.news-feed.example/bin/feeds/en-us/rss.xml";

    private Home() {
    }

    /** Launches the app (the splash screen makes the cache tables) and lets Home load its news. */
    static BottomTabs launch() throws InterruptedException {
        BottomTabs tabs = TestSupport.launch();
        loaded(tabs);
        return tabs;
    }

    /** Waits (on a busy machine too) until the news screen shown has finished its load and shown it. */
    static void loaded(BottomTabs tabs) throws InterruptedException {
        TestSupport.settle(Duration.ofMillis(100));
        // Polls up to 600 times every 50 ms, about 30 seconds, and stops once the thread has
        // finished. A shown screen that is not a news screen ends the wait at once.
        for (int i = 0; i < 600; i++) {
            Fragment shown = TestSupport.shown(tabs);
            // feedThread and loadThread are the threads the two news screens keep for their loads.
            // A null thread counts as done.
            Thread load = shown instanceof HomeFragment ? ((HomeFragment) shown).feedThread
                    : shown instanceof LatestNewsFragment ? ((LatestNewsFragment) shown).loadThread : null;
            if (load == null || !load.isAlive()) {
                break;
            }
            Thread.sleep(50);
        }
        // The final settle lets the finished load post its rows to the list.
        TestSupport.settle(Duration.ofMillis(200));
    }

    /** Pulls the list down by 300 px and lets go, as a finger would, then lets the reload finish. */
    static void pull(ListView list) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // The touch starts at y 5. Moves in steps of 20 px carry it to 305, so the drag is 300 px.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 25; y <= 305; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The up arrives at 400 ms, after the last move at 305 ms, at the same point, so the
        // finger lets go without further movement.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 305, 0));
        // The list's context is expected to be the BottomTabs activity, which loaded needs to find
        // the shown screen.
        loaded((BottomTabs) list.getContext());
    }

    /** Drags a finger across the view from right to left, as a swipe to the next page. */
    static void swipeLeft(View view) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // The finger starts at 90% of the width, on the vertical middle.
        float y = view.getHeight() / 2f, from = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 8% each carry the finger across 80% of the width in 200 ms. The up at
            // 220 ms ends at 10% of the width.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from - i * view.getWidth() * 0.08f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, from - view.getWidth() * 0.8f, y, 0));
        TestSupport.settle(Duration.ofMillis(1000));
    }

    /** Taps the row showing the given news title. */
    static void tap(ListView list, String title) throws InterruptedException {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i holds the adapter item at the first visible position plus i. Headers and
            // footers are not NewsItem, so they are skipped.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof NewsItem && title.equals(((NewsItem) item).title)) {
                View row = list.getChildAt(i);
                // The tap lands at the row's centre, in the list's coordinates.
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up comes 50 ms after the down, well within a tap rather than a long press.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                TestSupport.settle(Duration.ofMillis(1000));
                return;
            }
        }
        // Only rows laid out on screen are searched, so a title scrolled out of view fails here.
        throw new AssertionError("no row \"" + title + "\" on screen");
    }

    /** The titles of the news rows the list shows (header and footer left out), or none when it is hidden. */
    static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        // A hidden list, or one without an adapter, gives an empty list rather than an error.
        if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof NewsItem) {
                    titles.add(((NewsItem) item).title);
                }
            }
        }
        return titles;
    }
}
