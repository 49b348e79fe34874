/*
 * Shows the public USGS earthquake map inside a WebView as one screen of the app's bottom-tab
 * navigation. onCreateView inflates the layout, starts loading a fixed map address and then sets
 * up the WebView. onStart reports the screen to the app's tracking, and onResume sets the shared
 * bottom bar's title and emergency background.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public class DedicatedEarthquakeMapFragment extends BaseFragment {

    public WebView webView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dedicated_usgs_map, container, false);

        webView = view.findViewById(R.id.webview);
        // The query fixes the map's two extent corners, a one-month range and all magnitudes, so
        // the map always opens on the same area. The settings below are applied after this call,
        // on the same UI thread.
        webView.loadUrl("https://earthquake.usgs.gov/earthquakes/map/?extent=26.15544,-127.22168&extent=46.76997,-110.74219&range=month&magnitude=all&listOnlyShown=true&list=false");
        final WebSettings webSettings = webView.getSettings();
        // The map page runs on scripts and DOM storage, so both are switched on. File access stays
        // off because only a network page is loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);

        // A plain WebViewClient keeps links the page follows inside this WebView rather than
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setClickable(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking uses the same string resource that onResume sets as the bar title.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.usgs_earthquake_map), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        bottomTabs.setTitleText(getString(R.string.usgs_earthquake_map));
        bottomTabs.setEmergencyBackground();
    }

}
