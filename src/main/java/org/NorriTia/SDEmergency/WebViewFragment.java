/*
 * Shows one web page inside a fragment, reading the start URL and the screen title from the
 * arguments bundle under "WebViewUrl" and "WebViewTitle". onCreateView configures the WebView and
 * attaches PageClient, ChromeClient, and this fragment as both key listener and download listener.
 * PageClient resets the progress bar when a load starts and keeps navigation inside the same
 * WebView. ChromeClient advances the bar and hides it at 100. The back key walks the page history
 * first and only then goes to bottomTabs, while onStart and onResume reuse the title for the
 * toolbar and for screen tracking.
 */
package org.NorriTia.SDEmergency;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class WebViewFragment extends BaseFragment implements View.OnKeyListener, DownloadListener {
    public WebView webView;
    public ProgressBar progressBar;
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView)rootView.findViewById(R.id.cosdWebView);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The arguments bundle must be set before the fragment is shown; otherwise getArguments()
        // returns null and this line throws.
        String initUrl = getArguments().getString("WebViewUrl");
        webView.loadUrl(initUrl);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        // With setUseWideViewPort(true) below, an initial scale of 1 percent opens pages zoomed
        // out as far as the WebView allows, so wide pages fit the screen, and the built-in zoom
        // controls let the user enlarge them.
        webView.setInitialScale(1);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setOnKeyListener(this);
        webView.setDownloadListener(this);

        return rootView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The WebView saves nothing itself; the download URL is handed to whichever app handles
        // ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
        /**
         * The dialog cannot be cancelled, so the callback always gets an answer from one of the
         * two buttons.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The user answers for the page's origin, for this load only.
            new AlertDialog.Builder(getActivity()).setTitle(origin).setMessage(R.string.label_location_access).setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(R.string.btn_dont_allow, (dialog, which) -> callback.invoke(origin, false, false)).show();
        }
        /**
         * At 100 the bar is hidden, and PageClient.onPageStarted makes it visible again at 0 for
         * the next load.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            progressBar.setProgress(progress);
            if(progress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Only the back key is handled. On ACTION_DOWN it steps back in the page history, or passes
     * the press to bottomTabs when there is no history left. Both down and up events return true,
     * so the back key never reaches default handling, and all other keys return false.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //back button
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                if(webView.canGoBack())
                    webView.goBack();
                else {
                    bottomTabs.onBackPressed();
                }
            }
            return true;
        }
        return false;
    }


    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        /**
         * resend.sendToTarget() posts the form data again without asking the user.
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            super.onFormResubmission(view, dontResend, resend);

            resend.sendToTarget();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("fb://") || url.startsWith("twitter://")) {
                view.stopLoading();
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Falls back to the app_name string when no title was passed. Only the exact title "Stay
        // Informed" switches bottomTabs to its ready background.
        String title = getArguments().getString("WebViewTitle");
        if (title == null) title = getString(R.string.app_name);
        bottomTabs.setTitleText(title);
        if(title.equals("Stay Informed")){
            bottomTabs.setReadyBackground();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The tracked screen name is the title, a dash and the web_page string, so each titled
        // page is reported under its own name.
        String title = getArguments().getString("WebViewTitle");
        if (title == null) title = getString(R.string.app_name);
        BaseApplication.instance.trackScreen(getActivity(),
                title + "-" + getString(R.string.web_page), this);
    }

}
