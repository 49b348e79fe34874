/*
 * Checks the map screen behind the Emergency tab's first row: the page it loads, how a page's
 * location request is bridged to the fine-location runtime permission, and the no-internet
 * fallback. Each location test sets the permission state first, then calls openMapAndAskLocation.
 * That helper opens the map and plays the page's geolocation prompt through the installed
 * WebChromeClient with a recording callback. The answers list then shows whether and when the page
 * was answered: empty while a runtime request is pending, one entry afterwards.
 */
package org.NorriTia.SDEmergency.emergency;

import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.openRow;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.startAsReturningUser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The emergency map's page, its location prompt bridged to the runtime permission, and offline. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyMapTest {
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /** What the page is told: "origin=allowed". */
    final List<String> answers = new ArrayList<>();
    /**
     * Each answer is recorded as origin, an equals sign, then true or false. The retain flag is
     * ignored.
     */
    final GeolocationPermissions.Callback page = (origin, allow, retain) -> answers.add(origin + "=" + allow);

    /**
     * Kept as a field because the permission tests need the activity afterwards, to read the
     * permission it requested and to deliver the result.
     */
    BottomTabs tabs;

    /** Opens the map from the Emergency tab's first row; the page then asks for the location. */
    WebView openMapAndAskLocation() throws Exception {
        tabs = startAsReturningUser();
        View map = openRow(tabs, 2, 0).getView();
        WebView web = map.findViewById(R.id.webView);
        // Online, the WebView is visible and the no-internet text is hidden;
        // offlineShowsNoInternetText checks the reverse.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.textViewNoInternet).getVisibility());
        assertEquals("https://map.agency.example/index.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the prompt a page would raise is invoked directly
        // on the client the fragment installed.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://map.agency.example", page);
        return web;
    }

    @Test
    public void pageGetsLocationWhenUserAllows() throws Exception {
        openMapAndAskLocation();
        ShadowActivity.PermissionsRequest request = shadowOf(tabs).getLastRequestedPermission();
        assertArrayEquals(new String[] {FINE}, request.requestedPermissions);
        // No answer yet shows the callback is held until the runtime result arrives, rather than
        // being answered at once.
        assertEquals("the page waits for the user", 0, answers.size());
        // Granting in the shadow before delivering the result keeps a later permission check
        // consistent with the result the activity receives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // The result is delivered with the request's own code. The answer appearing after this
        // call shows the activity passes it on to the waiting callback.
        tabs.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("https://map.agency.example=true"), answers);
    }

    @Test
    public void permissionAlreadyHeldAnswersAtOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        openMapAndAskLocation();
        // No request at all: when the permission is already held, the page is answered true
        // without asking.
        assertNull(shadowOf(tabs).getLastRequestedPermission());
        assertEquals(List.of("https://map.agency.example=true"), answers);
    }

    @Test
    public void aRationaleDueTellsThePageNo() throws Exception {
        // With a rationale due, the expected behaviour is no runtime request and an immediate
        // false answer to the page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        openMapAndAskLocation();
        assertNull(shadowOf(tabs).getLastRequestedPermission());
        assertEquals(List.of("https://map.agency.example=false"), answers);
    }

    @Test
    public void offlineShowsNoInternetText() throws Exception {
        tabs = startAsReturningUser();
        ConnectivityManager cm = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test makes the device look offline to the map screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        View map = openRow(tabs, 2, 0).getView();
        assertEquals(View.GONE, map.findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.textViewNoInternet).getVisibility());
        // No URL was loaded, so offline the page is never requested at all.
        assertNull(shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
