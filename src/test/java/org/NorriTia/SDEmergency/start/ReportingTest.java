/*
 * Runs the app as PushUserApp, whose stored push preference must reach Airship during Application
 * creation. Two Robolectric shadows log every FirebaseAnalytics.setCurrentScreen and
 * FirebaseCrashlytics.recordException call into static lists, then pass the call on to the real
 * method through a @Direct reflector. The test clears those lists, serves a cut-off news feed from
 * LocalServers, starts the tabs, and then waits for Home's screen report and for the SAXException
 * recorded when its feed fails to parse.
 */
package org.NorriTia.SDEmergency.start;

import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.urbanairship.UAirship;

import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.TestApp;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import org.xml.sax.SAXException;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app starts beside its screens. Screens report to the real Firebase Analytics and
 * caught exceptions to the real Crashlytics (the recorders below note each call, then hand it on to
 * the library); the Airship autopilot takes the stored push preference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReportingTest.PushUserApp.class,
        shadows = {ReportingTest.AnalyticsRecorder.class, ReportingTest.CrashlyticsRecorder.class})
public class ReportingTest {

    /** The app process of a user who turned push notifications on earlier. */
    public static class PushUserApp extends TestApp {
        @Override
        public void onCreate() {
            // Stored before super.onCreate(), so the preference is already present when start-up
            // code in onCreate reads it; commit() writes it synchronously.
            getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).edit()
                    .putBoolean("StatePushNotifications", true).commit();
            super.onCreate();
        }
    }

    @Test
    public void screensAndErrorsReachFirebase_pushPreferenceReachesAirship() throws Exception {
        // shared() throws unless take-off already happened while the Application was created, so
        // this line also proves the autopilot ran.
        assertTrue(UAirship.shared().getPushManager().isPushEnabled());
        // The lists are static and outlive a single run, so they are cleared to keep earlier calls
        // out of the assertions.
        AnalyticsRecorder.calls.clear();
        CrashlyticsRecorder.recorded.clear();
        // start() resets every server map, so this feed override goes in after it. A feed cut off
        // after an opening item tag cannot be parsed and ends in a SAXException.
        LocalServers.start().documents.put("www.news-feed.example/bin/feeds/en-us/rss.xml", "<rss><channel><item>");
        returningUser();
        startTabs();
        assertTrue(AnalyticsRecorder.calls.toString(),
                AnalyticsRecorder.calls.contains("screen Home Screen " + HomeFragment.class.getSimpleName()));
        // Polls at most 20 times 500 ms, about ten seconds, and stops as soon as anything is
        // recorded, because the feed is read off the main thread.
        for (int i = 0; i < 20 && CrashlyticsRecorder.recorded.isEmpty(); i++) {
            settle(Duration.ofMillis(500));                       // Home's feed thread
        }
        assertTrue(CrashlyticsRecorder.recorded.toString(),    // Home's news feed could not be read
                CrashlyticsRecorder.recorded.stream().anyMatch(t -> t instanceof SAXException));
    }

    @Implements(value = FirebaseAnalytics.class, isInAndroidSdk = false)
    public static class AnalyticsRecorder {
        /**
         * A copy-on-write list, because the shadowed calls may come from background threads while
         * the test thread reads the list.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();
        @RealObject FirebaseAnalytics real;

        @Implementation
        protected void setCurrentScreen(Activity activity, String name, String screenClass) {
            calls.add("screen " + name + " " + screenClass);
            // The @Direct reflector runs the real FirebaseAnalytics body; calling
            // real.setCurrentScreen directly would be routed back into this shadow again.
            reflector(AnalyticsDirect.class, real).setCurrentScreen(activity, name, screenClass);
        }
    }

    @ForType(FirebaseAnalytics.class)
    interface AnalyticsDirect {
        @Direct
        void setCurrentScreen(Activity activity, String name, String screenClass);
    }

    @Implements(value = FirebaseCrashlytics.class, isInAndroidSdk = false)
    public static class CrashlyticsRecorder {
        static final List<Throwable> recorded = new CopyOnWriteArrayList<>();
        @RealObject FirebaseCrashlytics real;

        @Implementation
        protected void recordException(Throwable t) {
            recorded.add(t);
            // Same pattern as the analytics recorder: note the throwable first, then let the real
            // Crashlytics method run through the direct reflector.
            reflector(CrashlyticsDirect.class, real).recordException(t);
        }
    }

    @ForType(FirebaseCrashlytics.class)
    interface CrashlyticsDirect {
        @Direct
        void recordException(Throwable t);
    }
}
