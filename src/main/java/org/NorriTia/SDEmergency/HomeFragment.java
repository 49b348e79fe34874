/*
 * Runs the home tab. It loads the news feed on a worker thread, keeps a copy in FeedDatabase, and
 * chains the startup prompts for the welcome screen, push notifications, location providers, Play
 * services, plan kit sync and ShakeReadySD alerts. On a first start or after a version change,
 * onCreateView opens WelcomeSettings and onActivityResult picks the prompt chain up again.
 * Otherwise the chain starts at once with checkPushNotificationPrompt and moves through
 * checkLocationSettings toward checkPlayServices. The feed load, the plan kit download and the
 * plan kit upload each run on their own Thread. They report back through bottomTabs.runOnUiThread
 * or through handler. State shared across these steps lives in public fields such as newsItems and
 * refreshing, in bottomTabs flags such as newsDetailOpened and permissionDialogShown, and in the
 * SDEmergencyPreference shared preferences.
 */
package org.NorriTia.SDEmergency;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import app.core.CancelProgressRunnable;
import app.core.ShakeReadyConfirmDialogListener;
import app.core.DownloadPlanKitRunnable;
import app.core.DeclinePlanKitUploadListener;
import app.core.HomeConnectivityToast;
import app.core.HomeFragmentClickListener;
import app.core.HomeNewsHideList;
import app.core.HomeNewsUpdater;
import app.core.LocationSettingsClickListener;
import app.core.OpenLatestNewsListener;
import app.core.PlayServicesClickListener;
import app.core.ShakeReadyTosClickListener;
import app.core.RetryFeedsDialogRunnable;
import app.core.RssLoadErrorNotifier;
import app.adapter.FeedDatabase;
import app.rss.NewsItem;
import app.rss.RssFeedParser;
import app.util.CosdFileManager;
import app.util.AppUtils;
import app.util.LocaleSettings;
import app.util.UploadPlanKitTask;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParserFactory;

import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyTOSFragment;
import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.RefreshableListView;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Home tab fragment. It shows the news feed list, shortcuts to tabs 1 to 3, and the first-run
 * prompts for welcome, push, location, plan kit and ShakeReadySD.
 */
public class HomeFragment extends BaseFragment implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener,
        RefreshableListView.OnRefreshListener {

    /**
     * The view fields are assigned only in onCreateView, so they stay null until the view exists.
     * They are public, and the helper listeners and runnables are built with this fragment itself.
     */
    public RefreshableListView feedListView;
    public TextView syncTimeText;
    public LinearLayout readySanDiegoLayout, emergencyLayout, feedProgressLayout, recoveryLayout;
    /**
     * Holds the thread started by the most recent loadFeeds call. onPause may clear this reference
     * while the thread is still running.
     */
    public Thread feedThread;
    /**
     * The loader thread writes this and onItemClick reads it. It stays null until a load reaches
     * the assignment. It can be an empty list after a successful download that returned no items.
     */
    public ArrayList<NewsItem> newsItems = null;
    /**
     * True while a pull-to-refresh load is running. It hides the full progress layout in loadFeeds
     * and blocks the refresh icon in onClick. onResume resets it to false.
     */
    public boolean refreshing = false;
    public static final int DEFAULT_POSITION = 0;
    /**
     * Guards showShakeReadyDialog for this instance. onCreateView, onActivityResult and
     * checkPlayServices can all call it, but together they produce at most one ShakeReadySD offer.
     */
    public boolean shakeReadyDialogShown = false;
    public ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelProgress();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard for this fragment's window. getView() is non-null here because
        // onCreateView has already returned a view.
        InputMethodManager mgr = (InputMethodManager) bottomTabs.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseApplication.instance.trackScreen(getActivity(), getString(org.NorriTia.SDEmergency.R.string.home_screen), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the options menu on every resume, so onCreateOptionsMenu is called for this
        // fragment.
        setHasOptionsMenu(true);
        bottomTabs.setTitleText(getString(org.NorriTia.SDEmergency.R.string.title_home_activity));
        bottomTabs.setLatestNewsBackground();
        // Clearing refreshing before loadFeeds makes each resume a fresh load. The progress layout
        // therefore shows unless a news detail was just opened.
        refreshing = false;
        loadFeeds();
        // Offer to re-enable ShakeReadySD alerts when location or notification access is missing
        if (new AppUtils().isEwaAlertOn(bottomTabs)) {
            int sdkInt = Build.VERSION.SDK_INT;
            // On Android 10 (Q) and later only background location counts as granted. Earlier
            // versions check fine location instead.
            boolean locationGranted = sdkInt >= Build.VERSION_CODES.Q
                    ? ContextCompat.checkSelfPermission(bottomTabs, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(bottomTabs, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            if (locationGranted) {
                // The service is fetched once here and fetched again below only if this call
                // returned null.
                NotificationManager notificationManager = (NotificationManager) bottomTabs.getSystemService("notification");
                boolean notificationsEnabled;
                if (NotificationManagerCompat.from(bottomTabs).areNotificationsEnabled()) {
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        // On Android 8 (O) and later, a blocked admin_channel counts as disabled
                        // even when app notifications are on. A channel that does not exist yet
                        // counts as enabled. Example: Android 12, app notifications on and
                        // admin_channel at IMPORTANCE_NONE give notificationsEnabled false, so the
                        // code goes on to the dialog below.
                        NotificationChannel channel = (notificationManager == null
                                ? (NotificationManager) bottomTabs.getSystemService("notification") : notificationManager)
                                .getNotificationChannel("admin_channel");
                        notificationsEnabled = channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                    } else {
                        notificationsEnabled = true;
                    }
                } else {
                    notificationsEnabled = false;
                }
                // The method returns early only when location and notifications are both allowed.
                // A denied location skips the notification check and goes straight to the dialog
                // condition.
                if (notificationsEnabled) {
                    return;
                }
            }
            // The dialog needs an empty back stack and is shown at most once per bottomTabs
            // instance. The flag is set right after show().
            if (bottomTabs.getSupportFragmentManager().getBackStackEntryCount() == 0 && !bottomTabs.permissionDialogShown) {
                AlertDialog.Builder builder = new AlertDialog.Builder(bottomTabs,
                        org.NorriTia.SDEmergency.R.style.MaterialLookDialog);
                // The dialog is not cancelable, so the user must press one of its two buttons:
                // disable ShakeReadySD or the re-enable flow.
                builder.setCancelable(false)
                        .setNegativeButton(bottomTabs.getString(org.NorriTia.SDEmergency.R.string.disable_shakereadysd),
                                new ShakeReadyConfirmDialogListener(bottomTabs))
                        .setPositiveButton(bottomTabs.getString(org.NorriTia.SDEmergency.R.string.re_enable_now),
                                new ShakeReadyTosClickListener(bottomTabs));
                View dialogLayout = bottomTabs.getLayoutInflater()
                        .inflate(org.NorriTia.SDEmergency.R.layout.material_look_dialog, null);
                TextView title = dialogLayout.findViewById(org.NorriTia.SDEmergency.R.id.title);
                title.setText(org.NorriTia.SDEmergency.R.string.shake_ready_earthquake_alerts);
                TextView message = dialogLayout.findViewById(org.NorriTia.SDEmergency.R.id.message);
                message.setText(org.NorriTia.SDEmergency.R.string.missing_permissions_message);
                builder.setView(dialogLayout);
                builder.create().show();
                bottomTabs.permissionDialogShown = true;
            }
        }
    }

    /**
     * Builds the view and runs the first-run logic. A missing or changed app version opens
     * WelcomeSettings with request code 1. The push and plan kit prompts then wait for onActivityResult instead
     * of running here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(org.NorriTia.SDEmergency.R.layout.fragment_home, container, false);
        syncTimeText = view.findViewById(org.NorriTia.SDEmergency.R.id.syncTimeTxt);
        feedListView = view.findViewById(org.NorriTia.SDEmergency.R.id.rssFeedListView);
        readySanDiegoLayout = view.findViewById(org.NorriTia.SDEmergency.R.id.readySanDiegoLayout);
        emergencyLayout = view.findViewById(org.NorriTia.SDEmergency.R.id.emergencyLayout);
        recoveryLayout = view.findViewById(org.NorriTia.SDEmergency.R.id.recoveryLayout);
        feedProgressLayout = view.findViewById(org.NorriTia.SDEmergency.R.id.rssFeedProgressLayout);
        ImageView imgInfoIcon = view.findViewById(org.NorriTia.SDEmergency.R.id.imgInfoIcon);
        AppCompatImageView imgRefreshIcon = view.findViewById(org.NorriTia.SDEmergency.R.id.imgRefreshIcon);

        // onClick handles clicks for the three shortcut layouts and both icons. onRefresh handles
        // pull-to-refresh.
        readySanDiegoLayout.setOnClickListener(this);
        emergencyLayout.setOnClickListener(this);
        recoveryLayout.setOnClickListener(this);
        feedListView.setOnRefreshListener(this);
        imgInfoIcon.setOnClickListener(this);
        imgRefreshIcon.setOnClickListener(this);

        // Only the inner listFooter layout is added as the footer view, not the inflated root. It
        // gets its own click listener, separate from the row clicks that go to onItemClick.
        LayoutInflater footerInflater = LayoutInflater.from(bottomTabs);
        View footer = footerInflater.inflate(org.NorriTia.SDEmergency.R.layout.list_more_footer, null, false);
        LinearLayout listFooter = footer.findViewById(org.NorriTia.SDEmergency.R.id.listFooter);
        listFooter.setOnClickListener(new OpenLatestNewsListener(this));
        feedListView.addFooterView(listFooter);

        // Stays empty if the package lookup fails. An empty value never equals a stored non-empty
        // version.
        String versionName = "";
        try {
            PackageInfo info = bottomTabs.getPackageManager().getPackageInfo(bottomTabs.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
        }
        SharedPreferences settings = bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        String savedVersionName = settings.getString("VersionName", null);
        // Example: no stored value on a fresh install, or a stored value that differs from the
        // installed versionName, opens WelcomeSettings. The push and plan kit prompts then wait
        // for onActivityResult with request code 1.
        if(TextUtils.isEmpty(savedVersionName) || !savedVersionName.equals(versionName)) {
            Intent intent = new Intent(bottomTabs, WelcomeSettings.class);
            startActivityForResult(intent, 1);
        }
        else {
            checkPushNotificationPrompt();
            showPlanKitUploadDialog();
        }
        // This check runs after both branches above, so on a first start the ShakeReadySD offer
        // can appear together with WelcomeSettings. shakeReadyDialogShown stops the later call in
        // onActivityResult from showing it a second time.
        if(!(new AppUtils().isEwaAlertOn(getActivity())) && !(new AppUtils().isSrsdSkipped(bottomTabs))) {
            showShakeReadyDialog();
        } else if(new AppUtils().isEwaAlertOn(getActivity())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Uri sound = Uri.parse("android.resource://" + requireActivity().getPackageName() + "/" + org.NorriTia.SDEmergency.R.raw.shakereadysd_notification);
                new AppUtils().createAdminChannel(requireActivity(), sound);
            }
        }
        // The installed version is read again and always stored, so WelcomeSettings opens only on
        // the first onCreateView after an install or update. If the lookup fails, an empty string
        // is stored, and TextUtils.isEmpty treats it as missing on the next start.
        String currentVersionName = "";
        try {
            PackageInfo info = bottomTabs.getPackageManager().getPackageInfo(bottomTabs.getPackageName(), 0);
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
        }
        SharedPreferences.Editor prefs = bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).edit();
        prefs.putString("VersionName", currentVersionName);
        prefs.apply();
        return view;
    }

    /**
     * Request code 1 is the WelcomeSettings result. RESULT_OK jumps to the settings tab. Any other
     * result runs the prompts that onCreateView skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 1000 and 1001, only RESULT_OK goes on, into checkPlayServices or startPlanKitUpload.
        // Any other result is ignored, and so is any other request code.
        switch (requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK) {
                    // RESULT_OK skips the push, plan kit and ShakeReadySD prompts completely. It
                    // opens SettingsFragment with tab 4 selected.
                    bottomTabs.selectTab(4);
                    bottomTabs.replaceFragmentWithAnimation("SettingsFragment", new SettingsFragment());
                }
                else {
                    checkPushNotificationPrompt();
                    showPlanKitUploadDialog();
                    if(!(new AppUtils().isEwaAlertOn(getActivity())) && !(new AppUtils().isSrsdSkipped(bottomTabs))) {
                        showShakeReadyDialog();
                    }
                }
                break;
            case 1000:
                if(resultCode == Activity.RESULT_OK) {
                    checkPlayServices();
                }
                break;
            case 1001:
                if(resultCode == Activity.RESULT_OK) {
                    startPlanKitUpload();
                }
        }
    }

    public final void checkPushNotificationPrompt() {
        SharedPreferences settings = bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        // The preference defaults to true. It is set to false before the dialog appears, so a
        // dismissed or interrupted prompt is never offered again.
        if(settings.getBoolean("ShowFCMPushNotificationMessage", true)) {
            SharedPreferences.Editor prefs = bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).edit();
            prefs.putBoolean("ShowFCMPushNotificationMessage", false);
            prefs.apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), org.NorriTia.SDEmergency.R.style.MaterialLookDialog);
            builder.setCancelable(false)
                    .setNegativeButton(getString(org.NorriTia.SDEmergency.R.string.btn_dont_allow), new DialogInterface.OnClickListener() {
                        // Don't allow turns pushes off and continues to the location check. It
                        // does not create the emergency channel or call updateUserOESInfo.
                        public void onClick(final DialogInterface dialog, final int id) {
                            new AppUtils().setPushNotificationsEnabled(bottomTabs, false);
                            checkLocationSettings(HomeFragment.this);
                        }
                    }).setPositiveButton(getString(org.NorriTia.SDEmergency.R.string.label_OK), new DialogInterface.OnClickListener() {
                // OK turns pushes on and continues to the location check. It also creates the
                // emergency channel on Android 8 and later and calls
                // EEWRepository.updateUserOESInfo.
                public void onClick(final DialogInterface dialog, final int id) {
                    new AppUtils().setPushNotificationsEnabled(bottomTabs, true);
                    checkLocationSettings(HomeFragment.this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        new AppUtils().createEmergencyChannel(bottomTabs);
                    }
                    new EEWRepository(requireActivity()).updateUserOESInfo(requireActivity());
                }
            });
            View dialogLayout = getLayoutInflater().inflate(org.NorriTia.SDEmergency.R.layout.material_look_dialog, null);
            TextView title = dialogLayout.findViewById(org.NorriTia.SDEmergency.R.id.title);
            title.setText(org.NorriTia.SDEmergency.R.string.push_notification_startup_title);
            TextView message = dialogLayout.findViewById(org.NorriTia.SDEmergency.R.id.message);
            message.setText(org.NorriTia.SDEmergency.R.string.push_notification_startup_message);

            builder.setView(dialogLayout);
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            // On every later start no dialog appears and checkLocationSettings is not reached from
            // here. The emergency channel is created if pushes are on, and updateUserOESInfo runs
            // whatever the push setting is.
            if (new AppUtils().isPushNotificationsEnabled(bottomTabs)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    new AppUtils().createEmergencyChannel(bottomTabs);
                }
            }
            new EEWRepository(requireActivity()).updateUserOESInfo(requireActivity());
        }
    }

    /**
     * Static helper that drives the dialogs of the given fragment. With neither GPS nor network
     * location enabled it shows the provider dialog. Otherwise it goes straight to checkPlayServices.
     */
    public static void checkLocationSettings(HomeFragment homeFragment) {
        // Example: GPS off with network location on counts as enabled and goes straight to
        // checkPlayServices. Only both providers off shows the dialog.
        LocationManager locationManager = (LocationManager) homeFragment.bottomTabs.getSystemService(Context.LOCATION_SERVICE);
        if(!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            // The dialog is not cancelable, so it closes only through Yes
            // (LocationSettingsClickListener) or No (HomeFragmentClickListener).
            final AlertDialog alertDialog = new AlertDialog.Builder(homeFragment.bottomTabs).create();
            alertDialog.setMessage(homeFragment.getString(org.NorriTia.SDEmergency.R.string.turn_on_network_wifi_provider));
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, homeFragment.getString(org.NorriTia.SDEmergency.R.string.switch_text_yes), new LocationSettingsClickListener(homeFragment));
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, homeFragment.getString(org.NorriTia.SDEmergency.R.string.switch_text_no), new HomeFragmentClickListener(homeFragment));
            alertDialog.show();
        }
        else {
            homeFragment.checkPlayServices();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates menu_more only into a menu with no visible items, so repeated calls add no
        // duplicate items. It uses the activity's inflater instead of the one passed in.
        if(!menu.hasVisibleItems()) {
            menuInflater = bottomTabs.getMenuInflater();
            menuInflater.inflate(org.NorriTia.SDEmergency.R.menu.menu_more, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false for any other id lets other handlers process the item.
        switch(menuItem.getItemId()) {
            case org.NorriTia.SDEmergency.R.id.action_more:
                bottomTabs.replaceFragmentWithAnimation("MoreFragment", new MoreFragment());
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The plan kit download runs only with Drive enabled and a connection. A non-zero status shows
     * the googleAPI.getErrorDialog dialog instead of downloading. The ShakeReadySD offer is checked afterwards
     * in every case.
     */
    public final void checkPlayServices() {
        // Both Drive and network must be on. Otherwise neither the Play services check nor the
        // download runs, and control falls through to the ShakeReadySD check.
        if(new AppUtils().isGoogleDriveEnabled(bottomTabs) && new AppUtils().isNetworkConnected(bottomTabs)) {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int status = googleAPI.isGooglePlayServicesAvailable(bottomTabs);
            if (status != ConnectionResult.SUCCESS) {
                Dialog dialog = googleAPI.getErrorDialog(bottomTabs, status, 10);
                dialog.show();
            }
            else {
                // DownloadPlanKitRunnable gets this fragment and runs on its own thread, so the
                // download stays off the UI thread.
                Thread downloadThread = new Thread(new DownloadPlanKitRunnable(HomeFragment.this));
                downloadThread.start();
            }
        }
        if(!(new AppUtils().isEwaAlertOn(bottomTabs)) && !(new AppUtils().isSrsdSkipped(bottomTabs))) {
            showShakeReadyDialog();
        }
    }

    public final void showPlanKitUploadDialog() {
        // All four conditions must hold: Drive enabled, PlanKitChanged true (it defaults to
        // false), a connection, and bottomTabs not opened from an intent. Example: PlanKitChanged
        // true while offline shows nothing now. The prompt can appear on a later call from
        // onCreateView or onActivityResult once connected.
        if (new AppUtils().isGoogleDriveEnabled(bottomTabs) && (bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).getBoolean("PlanKitChanged", false))
                && (new AppUtils().isNetworkConnected(bottomTabs)) && !(bottomTabs.openedFromIntent)) {
            AlertDialog alertDialog = new AlertDialog.Builder(bottomTabs).create();
            alertDialog.setMessage(getString(org.NorriTia.SDEmergency.R.string.confirm_plan_kit_upload));
            alertDialog.setCancelable(false);
            // Yes goes to PlayServicesClickListener and No goes to DeclinePlanKitUploadListener.
            // Because the dialog is not cancelable, these two buttons are the only way out.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(org.NorriTia.SDEmergency.R.string.switch_text_yes), new PlayServicesClickListener(HomeFragment.this));
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(org.NorriTia.SDEmergency.R.string.switch_text_no), new DeclinePlanKitUploadListener(HomeFragment.this));
            alertDialog.show();
        }
    }

    public final void showShakeReadyDialog() {
        // The flag is set before the condition below. A call that finds alerts already on or
        // skipped still uses up the one offer for this fragment instance.
        if (!shakeReadyDialogShown) {
            shakeReadyDialogShown = true;
            if (!(new AppUtils().isEwaAlertOn(bottomTabs)) && !(new AppUtils().isSrsdSkipped(bottomTabs))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), org.NorriTia.SDEmergency.R.style.MaterialLookDialog);
                builder.setCancelable(false)
                        .setNegativeButton(getString(org.NorriTia.SDEmergency.R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Cancel stores the skip in the separate
                                // SDEmergencyShakeAlertPreference file, not in
                                // SDEmergencyPreference.
                                SharedPreferences.Editor prefs = bottomTabs.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
                                prefs.putBoolean("PREFERENCE_KEY_SRSD_SKIPPED", true);
                                prefs.apply();
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(org.NorriTia.SDEmergency.R.string.enable_now), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Enable now opens ShakeReadyTOSFragment through bottomTabs
                                // instead of turning alerts on directly.
                                Fragment tosFragment = new ShakeReadyTOSFragment();
                                bottomTabs.replaceFragmentWithAnimation("ShakeReadyTOSFragment", tosFragment);
                                dialog.dismiss();
                            }
                        });
                View dialogLayout = getLayoutInflater().inflate(org.NorriTia.SDEmergency.R.layout.material_look_dialog, null);
                TextView title = dialogLayout.findViewById(org.NorriTia.SDEmergency.R.id.title);
                title.setText(org.NorriTia.SDEmergency.R.string.enable_shakeready_eq);
                TextView message = dialogLayout.findViewById(org.NorriTia.SDEmergency.R.id.message);
                message.setText(org.NorriTia.SDEmergency.R.string.enable_shakeready_dialog);

                builder.setView(dialogLayout);
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the first visible row index and that row's pixel offset from the list top, so the
        // position can be restored exactly. top stays 0 when the list has no children. Example:
        // row 3 scrolled 40 px above the top saves index 3 and top -40.
        int index = feedListView.getFirstVisiblePosition();
        View firstChild = feedListView.getChildAt(0);
        int top = 0;
        if (firstChild != null){
            top = firstChild.getTop();
        }
        AppUtils util = new AppUtils();
        util.saveListPosition(bottomTabs, index, top);
        // Dropping the reference does not interrupt the thread. It keeps running and still posts
        // HomeNewsUpdater through bottomTabs.
        if(feedThread != null) {
            if(feedThread.isAlive()) {
                feedThread = null;
            }
        }
    }

    /**
     * The news loading thread of loadFeeds. HomeNewsHideList and HomeNewsUpdater reach the
     * fragment through its fragment field.
     */
    public class HomeNewsLoadThread extends Thread {
        public final HomeFragment fragment = HomeFragment.this;
    }

    /**
     * Loads news on a background thread. The progress layout shows only on a fresh load, meaning
     * neither newsDetailOpened nor a pull-to-refresh is active. Both the pull-to-refresh and the
     * refresh icon call this, and their own guards keep loads from stacking.
     */
    public final void loadFeeds() {
        // Example: after returning from a news detail (newsDetailOpened true) or during a
        // pull-to-refresh (refreshing true), the progress layout is hidden. A plain resume or a
        // refresh-icon load shows it.
        if(!(bottomTabs.newsDetailOpened) && !refreshing) {
            feedProgressLayout.setVisibility(View.VISIBLE);
        }
        else {
            feedProgressLayout.setVisibility(View.GONE);
        }
        // Each call starts a new anonymous HomeNewsLoadThread. run() executes off the UI thread,
        // so every view change inside it is posted through bottomTabs.runOnUiThread.
        feedThread = new HomeNewsLoadThread() {
            @Override
            public void run() {
                // When getActivity() is null nothing is fetched and newsItems keeps its old value.
                // HomeNewsUpdater is still posted below either way.
                if(getActivity() != null) {
                    // HomeNewsHideList is posted to the UI thread before any feed data is read.
                    bottomTabs.runOnUiThread(new HomeNewsHideList(this));
                    FeedDatabase feedDatabase = FeedDatabase.instance;
                    ArrayList<NewsItem> feeds = null;
                    // newsDetailOpened is set when a news item is opened. On return, the list is
                    // reloaded from the database instead of the network.
                    if (bottomTabs.newsDetailOpened) {
                        FeedDatabase.getInstance(bottomTabs);
                        feeds = feedDatabase.getFeeds();
                    } else {
                        FeedDatabase.getInstance(bottomTabs);
                        if (new AppUtils().isNetworkConnected(bottomTabs)) {
                            ArrayList<NewsItem> downloadedFeeds = new ArrayList<>();
                            // Any language other than en, compared case-insensitively, gets the
                            // es-us feed.
                            String feedUrl = LocaleSettings.language.equalsIgnoreCase("en")
                                    ? "https://www.news-feed.example/bin/feeds/en-us/rss.xml"
                                    : "https://www.news-feed.example/bin/feeds/es-us/rss.xml";
                            String result;
                            try {
                                HttpsURLConnection connection = (HttpsURLConnection) new URL(feedUrl).openConnection();
                                // The connect step is limited to 30000 ms. A
                                // SocketTimeoutException anywhere in this try block ends as
                                // rss_time_out.
                                connection.setConnectTimeout(30000);
                                // A 307 redirect is followed by hand. The URL in its Location
                                // header is opened and parsed in place of the first one.
                                if (connection.getResponseCode() == 307) {
                                    connection.setInstanceFollowRedirects(false);
                                    connection = (HttpsURLConnection) new URL(connection.getHeaderField("Location")).openConnection();
                                }
                                XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                                // Do not resolve external entities from the downloaded feed
                                try {
                                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                } catch (Exception ignored) {
                                }
                                // RssFeedParser receives downloadedFeeds, and the items read from
                                // the response are taken from that list once parse returns.
                                xmlReader.setContentHandler(new RssFeedParser(downloadedFeeds));
                                xmlReader.parse(new InputSource(connection.getInputStream()));
                                result = "rss_success";
                            } catch (SocketTimeoutException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                result = "rss_time_out";
                            } catch (Exception e) {
                                AppUtils.logException(e);
                                result = "rss_failure";
                            }
                            if (result.equals("rss_success")) {
                                try {
                                    // On success the table is cleared, the sync time is saved and
                                    // every downloaded item is stored, but only the first five are
                                    // shown. Example: 12 downloaded items are all saved and items
                                    // 0 to 4 become newsItems. With 3 items, all 3 are saved and
                                    // shown. A failed DELETE is ignored and saving goes ahead.
                                    feedDatabase.database.execSQL("DELETE FROM CoSD_Rss_Feeds");
                                } catch (Exception e) {
                                }
                                new AppUtils().saveEmergencySyncTime(bottomTabs);
                                feedDatabase.saveFeeds(downloadedFeeds);
                                // subList is copied into a new ArrayList so the result does not
                                // stay a view onto downloadedFeeds. A successful parse with zero
                                // items gives an empty list rather than null, so the fallback
                                // below is skipped.
                                feeds = new ArrayList<>(downloadedFeeds.subList(0, Math.min(5, downloadedFeeds.size())));
                            } else if (result.equals("rss_time_out")) {
                                // Only a timeout posts RssLoadErrorNotifier. rss_failure goes
                                // silently to the stored feeds.
                                bottomTabs.runOnUiThread(new RssLoadErrorNotifier(HomeFragment.this));
                            }
                        }
                        // Fall back to the stored feeds when nothing new was downloaded
                        if (feeds == null) {
                            feeds = feedDatabase.getFeeds();
                            // If the cache has items and the device is offline, a toast is shown,
                            // but only while isAdded() is true. An empty or null cache offers a retry
                            // dialog instead, also only while isAdded() is true.
                            if (feeds != null && feeds.size() > 0) {
                                if (isAdded() && !new AppUtils().isNetworkConnected(bottomTabs)) {
                                    bottomTabs.runOnUiThread(new HomeConnectivityToast(HomeFragment.this));
                                }
                            } else if (isAdded()) {
                                bottomTabs.runOnUiThread(new RetryFeedsDialogRunnable(HomeFragment.this));
                            }
                        }
                    }
                    // newsItems is written on this worker thread. HomeNewsUpdater is posted after
                    // it, so it runs on the UI thread once the field holds the new list.
                    newsItems = feeds;
                }
                bottomTabs.runOnUiThread(new HomeNewsUpdater(this));
            }
        };
        feedThread.start();
    }

    /**
     * Offline, the refresh completes at once so the pull indicator does not stay, and a toast is
     * shown only while isAdded() is true.
     */
    @Override
    public void onRefresh(RefreshableListView listView) {
        // Online, refreshing is set before loadFeeds so the progress layout stays hidden while the
        // pull indicator shows.
        if(new AppUtils().isNetworkConnected(bottomTabs)) {
            refreshing = true;
            loadFeeds();
        }
        else {
            feedListView.onRefreshComplete();
            if(isAdded()) {
                Toast.makeText(bottomTabs, getString(org.NorriTia.SDEmergency.R.string.no_connectivity_news), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the whole newsItems list and the clicked position to the pager. It sets newsDetailOpened so
     * the next loadFeeds reads from the database.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position goes unchanged into NewsItemNo. newsItems may hold only the five items shown
        // after a download, or every stored item after a database load, depending on how the last
        // load filled it.
        Fragment newsDetailPager = new NewsDetailViewPager();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("NewsDetails", newsItems);
        arguments.putInt("NewsItemNo", position);
        newsDetailPager.setArguments(arguments);
        bottomTabs.replaceFragmentWithAnimation("NewsDetailViewPager", newsDetailPager);
        // The next loadFeeds then reads the database instead of the network.
        bottomTabs.newsDetailOpened = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case org.NorriTia.SDEmergency.R.id.readySanDiegoLayout:
                bottomTabs.selectTab(1);
                break;
            case org.NorriTia.SDEmergency.R.id.emergencyLayout:
                bottomTabs.selectTab(2);
                break;
            case org.NorriTia.SDEmergency.R.id.recoveryLayout:
                bottomTabs.selectTab(3);
                break;
            case org.NorriTia.SDEmergency.R.id.imgInfoIcon:
                // The neutral button has a null listener, so pressing it only closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(bottomTabs)
                        .setMessage(getString(org.NorriTia.SDEmergency.R.string.news_update_info))
                        .setNeutralButton(getString(org.NorriTia.SDEmergency.R.string.label_OK), null)
                        .create();
                alertDialog.show();
                break;
            case org.NorriTia.SDEmergency.R.id.imgRefreshIcon:
                // The refresh icon acts only when no pull-to-refresh is running, no fresh-load
                // progress layout is showing, and a connection exists. Offline it does nothing,
                // unlike onRefresh, which shows a toast.
                if(!refreshing) {
                    if(feedProgressLayout.getVisibility() != View.VISIBLE) {
                        if(new AppUtils().isNetworkConnected(bottomTabs)) {
                            loadFeeds();
                        }
                    }
                }
                break;
        }
    }

    public final void startPlanKitUpload() {
        // Runs the same Play services check as checkPlayServices, but without the Drive-enabled or
        // network conditions that checkPlayServices applies.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int status = googleAPI.isGooglePlayServicesAvailable(bottomTabs);
        if (status != ConnectionResult.SUCCESS) {
            Dialog dialog = googleAPI.getErrorDialog(bottomTabs, status, 10);
            dialog.show();
        }
        else {
            String googleDriveAccName = new AppUtils().getGoogleDriveAccountName(bottomTabs);
            // An empty or null stored account name stops here with a message, and no credential is
            // built.
            if(TextUtils.isEmpty(googleDriveAccName)) {
                CosdFileManager.showMessage(bottomTabs, getString(org.NorriTia.SDEmergency.R.string.configure_google_account));
            }
            else {
                // The drive.file scope limits the credential to Drive files that this app creates
                // or opens.
                List<String> scopes = Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"});
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(bottomTabs, scopes);
                // The Account type is the application's package name, read from
                // BaseApplication.instance.
                credential.setSelectedAccount(new Account(googleDriveAccName, BaseApplication.instance.getPackageName()));
                Drive.Builder driveBuilder = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential);
                Drive driveService = driveBuilder.build();
                CosdFileManager cosdFileManager = new CosdFileManager();
                // UploadPlanKitTask runs on its own thread with the Drive service, this fragment
                // and handler. Any message sent to handler ends the progress display through
                // cancelProgress.
                Thread uploadThread = new Thread(new UploadPlanKitTask(cosdFileManager, driveService, HomeFragment.this, handler));
                uploadThread.start();
            }
        }
    }

    public final void cancelProgress() {
        // Posting through runOnUiThread means cancelProgress can be called from handler or from
        // any worker thread.
        bottomTabs.runOnUiThread(new CancelProgressRunnable(HomeFragment.this));
    }
}
