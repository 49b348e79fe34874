/*
 * Shows a web map in a WebView when the device has a network connection, and otherwise hides it
 * behind a no-internet message. GeolocationChromeClient answers the page's location prompts. On
 * API 23 and above without fine location permission, it asks through this fragment and saves the
 * origin and callback in the two fields. onRequestPermissionsResult later passes the outcome to
 * that saved callback under request code 1001. The fields hold only the latest prompt, so a second
 * prompt before the first result replaces the first.
 */
package org.NorriTia.SDEmergency;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import app.util.AppUtils;
import app.util.LocaleSettings;

import androidx.core.content.ContextCompat;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class EmergencyMapFragment extends BaseFragment {

    /**
     * Written by GeolocationChromeClient when it starts a permission request, and read in
     * onRequestPermissionsResult. Both stay null until the first request.
     */
    public String geolocationOrigin;
    /**
     * The callback from the latest prompt that is waiting on a permission answer. Invoking it
     * settles the page's location request.
     */
    public GeolocationPermissions.Callback geolocationCallback;

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(org.NorriTia.SDEmergency.R.layout.fragment_emergency_map, container, false);
        WebView webView = (WebView) view.findViewById(org.NorriTia.SDEmergency.R.id.webView);
        TextView noInternetTextView = (TextView) view.findViewById(org.NorriTia.SDEmergency.R.id.textViewNoInternet);

        AppUtils appUtils = new AppUtils();

        webView.setWebChromeClient(new GeolocationChromeClient(getActivity()));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); // Load the URL clicked on in the same webView
                return false;
            }
        });

        // getContext() is null once the fragment is detached, and that case is treated the same as
        // having no network.
        Context context = getContext();
        if (context != null && appUtils.isNetworkConnected(context)) {
            // JavaScript and geolocation are turned on only on the path that loads the page. On
            // the offline path the WebView stays hidden with its default settings.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);

            webView.setVisibility(View.VISIBLE);
            noInternetTextView.setVisibility(View.GONE);

            if (LocaleSettings.language.equalsIgnoreCase("en")) {
                webView.loadUrl("https://map.agency.example/index.html");

            } else {
                webView.loadUrl("https://map.agency.example/index.html");
            }
        } else {
            webView.setVisibility(View.GONE);
            noInternetTextView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1001, the code GeolocationChromeClient uses, is handled. Any other code is
        // ignored.
        switch (requestCode) {
            case 1001: {
                // An interrupted request delivers empty results, treated as a denial
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (geolocationCallback != null) {
                    // The false third argument tells the WebView not to keep the decision, so the
                    // page asks again on its next location request.
                    geolocationCallback.invoke(geolocationOrigin, granted, false);
                }
            }
        }
    }

    /**
     * An inner class, so requestPermissions and the two saved fields belong to the enclosing
     * fragment.
     */
    public class GeolocationChromeClient extends WebChromeClient {
        public Activity activity;

        public GeolocationChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Below API 23 permissions are granted at install time, so the origin is allowed right
            // away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, nothing is requested and the page is told no.
                    if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Request the permission through this fragment
                        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                        // Throws if the fragment is not attached. The result comes back to this
                        // fragment with code 1001.
                        requestPermissions(permissions, 1001);
                        // Saved right after the request is sent. The answer arrives later through
                        // onRequestPermissionsResult, which reads these fields.
                        geolocationOrigin = origin;
                        geolocationCallback = callback;
                    } else {
                        callback.invoke(origin, false, false);
                    }
                } else {
                    // The permission is already held, so the origin is allowed without asking and
                    // nothing is saved.
                    callback.invoke(origin, true, false);
                }
            } else {
                callback.invoke(origin, true, false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseApplication.instance.trackScreen(getActivity(), getString(org.NorriTia.SDEmergency.R.string.emergency_map), this);
    }
}
