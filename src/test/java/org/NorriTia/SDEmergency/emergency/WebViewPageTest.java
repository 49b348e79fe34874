/*
 * Exercises the in-app web page reached from Recovery's first row: its title, progress bar,
 * in-page links, back handling, downloads, location prompt and offline refusal. Robolectric's
 * ShadowWebView has no engine, so each test plays the engine's part by hand. It calls the
 * WebChromeClient, WebViewClient and DownloadListener the fragment installed, and pushes history
 * entries itself. Order matters in the first test: history must hold two entries before the first
 * back press, so that back steps inside the page instead of leaving it.
 */
package org.NorriTia.SDEmergency.emergency;

import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.openRow;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.startAsReturningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.RecoveryFragment;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.WebViewFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The in-app web page (WebViewFragment), opened here from Recovery's first row. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPageTest {
    static final String SITE = "http://www.sdcountyrecovery.com/";

    /**
     * Back pressed while the page has the focus. The phone's WebView (Chromium) hands a key the page
     * leaves unhandled to the view's OnKeyListener; Robolectric's WebView has no engine to do it, so
     * the key is handed on here the same way.
     */
    static void pressBack(WebView page) throws InterruptedException {
        // mListenerInfo and mOnKeyListener are private View fields. They are read by reflection
        // because View offers no getter for the key listener.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        // Both a down and an up event are sent, as a real key press would, so the listener is
        // exercised whichever action it acts on.
        keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(Duration.ofMillis(200));
    }

    @Test
    public void titledPageWithProgressBackInsideThenOutAndDownloads() throws Exception {
        BottomTabs tabs = startAsReturningUser();
        View page = openRow(tabs, 3, 0).getView();
        assertTrue(shown(tabs) instanceof WebViewFragment);
        assertEquals(tabs.getString(R.string.recovery_resources), tabs.getTitle().toString());
        WebView web = page.findViewById(R.id.cosdWebView);
        ShadowWebView engine = shadowOf(web);
        assertEquals(SITE, engine.getLastLoadedUrl());

        // The page loads: the bar follows its progress and goes away when it is complete.
        ProgressBar bar = page.findViewById(R.id.progressBar);
        // 40 is short of complete, so the bar stays visible and shows 40.
        engine.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // 100 counts as complete and hides the bar.
        engine.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // A link in the page opens in the same view; a new page shows the bar again from 0.
        engine.pushEntryToHistory(SITE);
        String link = SITE + "resources/";
        // A true result means the fragment handled the link itself, loading it in the same WebView
        // instead of handing it elsewhere.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, engine.getLastLoadedUrl());
        // A page start shows the bar again and resets it. That is why progress reads 0 before any
        // progress is reported for the link.
        engine.getWebViewClient().onPageStarted(web, link, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0, bar.getProgress());
        engine.pushEntryToHistory(link);

        // Back goes back inside the page first, then leaves it.
        pressBack(web);
        // With two history entries, the first back press returns to SITE and the fragment stays
        // shown.
        assertEquals(SITE, web.getUrl());
        assertTrue(shown(tabs) instanceof WebViewFragment);

        // A download is handed to the system.
        engine.getDownloadListener().onDownloadStart(SITE + "guide.pdf", "ua", "attachment", "application/pdf", 1000);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(SITE + "guide.pdf", viewer.getDataString());

        // Back at the first history entry there is nothing left to go back to, so this press
        // leaves the page for Recovery's list.
        pressBack(web);
        assertTrue(shown(tabs) instanceof RecoveryFragment);
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllows() throws Exception {
        BottomTabs tabs = startAsReturningUser();
        WebView web = openRow(tabs, 3, 0).getView().findViewById(R.id.cosdWebView);
        List<Boolean> answers = new ArrayList<>();
        // Unlike the map, this page asks the user through a dialog, so the list stays empty until
        // a button is pressed.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(SITE, (origin, allow, retain) -> answers.add(allow));
        assertTrue("the page waits for the user", answers.isEmpty());
        // Pressing the negative button is expected to answer the page false, exactly once.
        TestSupport.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(false), answers);
    }

    @Test
    public void offlineThePageIsNotOpened() throws Exception {
        BottomTabs tabs = startAsReturningUser();
        ConnectivityManager cm = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the row is expected to leave Recovery on screen and show the no-connectivity
        // toast instead of opening the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        openRow(tabs, 3, 0);
        assertTrue(shown(tabs) instanceof RecoveryFragment);
        assertEquals(tabs.getString(R.string.no_connectivity), ShadowToast.getTextOfLatestToast());
    }
}
