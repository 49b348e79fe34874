/*
 * Downloads the shake-ready RSS feed, keeps it in a local cache and shows it in a pull-to-refresh
 * list whose items open a paged detail view. fetchNews decides whether to show the full-screen
 * spinner, then starts a FetchThread. That thread either reads the cache, or downloads and parses
 * the feed, replaces the cache on success and falls back to the cache otherwise. It stores the
 * result in newsItems. UI work from the thread is posted with runOnUiThread as task objects that
 * receive the thread. The refreshing flag and bottomTabs.newsDetailOpened together decide whether
 * the spinner shows and whether the network is used.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.rss.storage.FeedCache;
import app.rss.storage.NewsItem;
import app.rss.storage.RssFeedHandler;
import app.ui.HideLatestNewsLoadingTask;
import app.ui.LatestNewsConnectivityToast;
import app.ui.LatestNewsFailureToast;
import app.ui.LatestNewsRetryDialog;
import app.ui.ShowLatestNewsTask;
import app.util.AppUtils;
import app.util.LocaleSettings;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParserFactory;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.RefreshableListView;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class EarthquakeLatestNewsFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, RefreshableListView.OnRefreshListener {

    public TextView syncTimeText;
    public RefreshableListView feedListView;
    public LinearLayout progressLayout;

    /**
     * Written by the fetch thread and read on the UI thread by onItemClick. It is null until a
     * fetch thread assigns it, and it can be set to null when the cache returns null.
     */
    public ArrayList<NewsItem> newsItems = null;

    /**
     * Holds the most recently started fetch thread. Clearing this field in onPause leaves the
     * thread itself running.
     */
    public Thread fetchThread;
    /**
     * True while a pull-to-refresh fetch is under way, which keeps the spinner hidden. In this
     * class only onResume sets it back to false.
     */
    public boolean refreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_shake_ready_more_updates, container, false);

        syncTimeText = view.findViewById(R.id.syncTimeTxt);
        feedListView = view.findViewById(R.id.rssFeedListView);
        progressLayout = (LinearLayout) view
                .findViewById(R.id.rssFeedProgressLayout);

        ImageView imgRefreshIcon = view.findViewById(R.id.imgRefreshIcon);

        feedListView.setOnRefreshListener(this);

        imgRefreshIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap does nothing during a pull refresh, while the spinner is showing, or when
                // offline.
                if (!refreshing && progressLayout.getVisibility() != View.VISIBLE
                        && new AppUtils().isNetworkConnected(bottomTabs)) {
                    fetchNews();
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.latest_news), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard for this view's window. getView() is non-null here because
        // onCreateView has returned the view.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The pager gets the whole current list and the tapped position, which SRSDDetailViewPager
        // reads back under the keys NewsDetails and NewsItemNo.
        BaseFragment viewPager = new SRSDDetailViewPager();
        Bundle args = new Bundle();
        args.putParcelableArrayList("NewsDetails", newsItems);
        args.putInt("NewsItemNo", position);
        viewPager.setArguments(args);

        bottomTabs.replaceFragmentWithAnimation("SRSDDetailViewPager", viewPager);
        // With the flag false, the next fetchNews can show the spinner and use the network instead
        // of reading only the cache.
        bottomTabs.newsDetailOpened = false;
    }

    @Override
    public void onRefresh(RefreshableListView listView) {
        // An offline pull ends the refresh animation at once and shows a toast. No fetch starts,
        // so refreshing stays false.
        if (new AppUtils().isNetworkConnected(bottomTabs)) {
            // Set before fetchNews so that this pull hides the spinner.
            refreshing = true;
            fetchNews();
        } else {
            feedListView.onRefreshComplete();
            Toast.makeText(bottomTabs, getString(R.string.no_connectivity_news), Toast.LENGTH_SHORT).show();
        }
    }

    public final void fetchNews() {
        // The full-screen spinner shows only for a plain load. A pull refresh or a load with
        // newsDetailOpened set keeps it hidden.
        if (!bottomTabs.newsDetailOpened && !refreshing) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }

        fetchThread = new FetchThread() {
            @Override
            public void run() {
                // When getActivity() returns null nothing is fetched, but the show task below is still
                // posted.
                if (EarthquakeLatestNewsFragment.this.getActivity() != null) {

                    // This UI task is posted first, before any database or network work on this
                    // thread.
                    bottomTabs.runOnUiThread(new HideLatestNewsLoadingTask(this));

                    final FeedCache feedCache = FeedCache.instance;
                    ArrayList<NewsItem> items = null;
                    boolean downloaded = false;

                    // With newsDetailOpened set, only the cached feed is read and no network request is
                    // made.
                    if (fragment.bottomTabs.newsDetailOpened) {
                        // openDatabase runs on both paths before any read or write through
                        // feedCache.
                        FeedCache.openDatabase(fragment.bottomTabs);
                        items = feedCache.getAllFeeds();
                    } else {
                        FeedCache.openDatabase(fragment.bottomTabs);
                        if (new AppUtils().isNetworkConnected(fragment.bottomTabs)) {
                            items = new ArrayList<>();
                            // Only a language code equal to "en", ignoring case, picks the en-us
                            // feed. Every other value picks the es-us feed.
                            final String feedUrl = LocaleSettings.language.equalsIgnoreCase("en")
                                    ? "https://www.feeds.example/en-us/preparedness/shake-alert-data/shakealert.xml"
                                    : "https://www.feeds.example/es-us/preparedness/shake-alert-data/shakealert.xml";
                            String result;
                            try {
                                HttpsURLConnection connection = (HttpsURLConnection) new URL(feedUrl)
                                        .openConnection();
                                // Only the connect timeout is set here, to 30 seconds (30000 ms).
                                // Going past it throws SocketTimeoutException, which leads to the
                                // retry dialog.
                                connection.setConnectTimeout(30000);
                                XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser()
                                        .getXMLReader();
                                // The feed comes from the network, so external entities are never resolved
                                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                // The handler fills items during parsing. If parsing fails
                                // partway, the partial items are dropped, because downloaded stays
                                // false and items is replaced from the cache below.
                                xmlReader.setContentHandler(new RssFeedHandler(items));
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
                                // Old rows are deleted before the new items are saved, so the
                                // cache is replaced rather than added to. The sync time is saved
                                // in between.
                                feedCache.database.execSQL("DELETE FROM ShakeReady_rss_feeds_2");
                                new AppUtils().saveSrsdSyncTime(fragment.bottomTabs);
                                feedCache.saveFeeds(items);
                                downloaded = true;
                            } else if (result.equals("rss_time_out")) {
                                // A timeout shows the retry dialog and still falls through to the
                                // cache below. Any other failure only falls back to the cache.
                                fragment.bottomTabs.runOnUiThread(new LatestNewsRetryDialog(fragment));
                            }
                        }

                        // Fall back to the cached feed when nothing new was downloaded
                        if (!downloaded) {
                            items = feedCache.getAllFeeds();
                            // Cached items are shown without comment unless the device is offline,
                            // and then a connectivity toast is shown. With no cache at all, a
                            // failure toast is shown instead. Both toasts depend on isAdded().
                            if (items != null && items.size() > 0) {
                                if (fragment.isAdded() && !new AppUtils().isNetworkConnected(fragment.bottomTabs)) {
                                    fragment.bottomTabs.runOnUiThread(new LatestNewsConnectivityToast(fragment));
                                }
                            } else if (fragment.isAdded()) {
                                fragment.bottomTabs.runOnUiThread(new LatestNewsFailureToast(fragment));
                            }
                        }
                    }
                    // Assigned on the worker thread before the show task is posted, so that task
                    // sees this run's items.
                    fragment.newsItems = items;
                }

                bottomTabs.runOnUiThread(new ShowLatestNewsTask(this));
            }
        };

        // Each call starts a new thread without waiting for an earlier one, so runs from onResume,
        // the icon and pull refresh can overlap.
        fetchThread.start();
    }

    /**
     * The fetch thread started by fetchNews; the tasks it posts to the UI thread reach this
     * fragment through its fragment field.
     */
    public class FetchThread extends Thread {
        /**
         * Bound when the thread is built to the enclosing fragment. Tasks given the thread reach
         * the fragment through this field.
         */
        public final EarthquakeLatestNewsFragment fragment = EarthquakeLatestNewsFragment.this;
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomTabs.setTitleText(getString(R.string.earthquake_info));
        bottomTabs.setEmergencyBackground();

        // Cleared before fetching so a resume fetch is not treated as a pull refresh and can show
        // the spinner.
        refreshing = false;
        fetchNews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save the current scroll position.
        final int position = feedListView.getFirstVisiblePosition();

        View currentView = feedListView.getChildAt(0);
        // The first visible child's top offset in pixels, or 0 when the list has no children. It
        // is saved together with the position so the scroll can be restored.
        int top = (currentView == null) ? 0 : currentView.getTop();

        new AppUtils().saveListPosition(bottomTabs, position, top);

        // Only the reference is dropped. A running thread keeps going and still posts its UI
        // tasks.
        if (fetchThread != null && fetchThread.isAlive()) {
            fetchThread = null;
        }
    }
}
