/*
 * Builds the ShakeReady home screen, which has a list of items from a remote XML feed and links to
 * earthquake history, the map, alert settings or the terms step, and help. loadFeed runs on every
 * onResume, on a tap of the refresh icon and on pull-to-refresh. Its FeedThread downloads and
 * SAX-parses the feed, replaces the FeedCache copy on success and otherwise falls back to the
 * cache. UI work goes back through runOnUiThread tasks. The pullRefresh field and the activity's
 * newsDetailOpened flag decide whether the progress view shows and whether a download is tried.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.navigation.FragmentNavigator;

import app.ui.SdHideLoadingTask;
import app.ui.SdShowContentTask;
import app.ui.SdRetryDialog;
import app.ui.ShowNoFeedTask;
import app.ui.SdConnectivityToast;
import app.rss.storage.FeedCache;
import app.rss.storage.RssFeedHandler;
import app.rss.storage.NewsItem;
import app.util.LocaleSettings;
import app.util.AppUtils;

import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParserFactory;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.EarthquakeFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.RefreshableListView;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ShakeReadySDFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		RefreshableListView.OnRefreshListener {

	/**
	 * Written by the load thread; stays null until a load runs with an attached activity, and is
	 * the list handed to the detail pager on an item click.
	 */
	public ArrayList<NewsItem> feedItems = null;
	public LinearLayout progressLayout;
	public RefreshableListView feedListView;
	public TextView syncTimeText;
	public Thread loadThread;
	/**
	 * Set by onRefresh and cleared in onResume; while true, loadFeed hides the full-screen
	 * progress view and taps on the refresh icon are ignored.
	 */
	public boolean pullRefresh = false;
	public RelativeLayout shakeEewLayout;
	public RelativeLayout earthquakeMapLayout;
	public RelativeLayout shakeSettingsLayout;
	public RelativeLayout shakeHelpLayout;
	public AppCompatImageView refreshIcon;

	public boolean needsReload = false;

	/**
	 * Download and parsing run on a new thread. The full-screen progress view is hidden when
	 * newsDetailOpened is set or during a pull-refresh. SdShowContentTask is always posted at the end,
	 * even if nothing was loaded.
	 */
	public final void loadFeed(){
		if (bottomTabs.newsDetailOpened || pullRefresh) {
			progressLayout.setVisibility(View.GONE);
		} else {
			progressLayout.setVisibility(View.VISIBLE);
		}
		loadThread = new FeedThread() {
			@Override
			public void run() {
				// When getActivity() is null nothing is loaded and feedItems keeps its previous value.
				if (getActivity() != null) {
					bottomTabs.runOnUiThread(new SdHideLoadingTask(this));
					FeedCache feedCache = FeedCache.instance;
					ArrayList<NewsItem> items = null;
					boolean downloaded = false;
					// With newsDetailOpened set, only cached feeds are used and no download is
					// attempted.
					if (bottomTabs.newsDetailOpened) {
						// Both branches open the cache database before any use of
						// feedCache.database or getAllFeeds.
						FeedCache.openDatabase(bottomTabs);
						items = feedCache.getAllFeeds();
					} else {
						FeedCache.openDatabase(bottomTabs);
						// When offline, no download is tried and control goes straight to the
						// cache fallback below.
						if (new AppUtils().isNetworkConnected(bottomTabs)) {
							ArrayList<NewsItem> downloadedItems = new ArrayList<>();
							String feedUrl;
							// A language of "en" (any case) selects the English feed; every other
							// value selects the Spanish one.
							if (LocaleSettings.language.equalsIgnoreCase("en")) {
								feedUrl = "https://www.emergency-feeds.example/en-us/preparedness/shake-alert-data/shakealert.xml";
							} else {
								feedUrl = "https://www.emergency-feeds.example/es-us/preparedness/shake-alert-data/shakealert.xml";
							}
							String result;
							try {
								HttpsURLConnection connection = (HttpsURLConnection) new URL(feedUrl)
										.openConnection();
								connection.setConnectTimeout(30000);
								XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser()
										.getXMLReader();
								// External entities in the feed resolve to nothing
								xmlReader.setEntityResolver(new EntityResolver() {
									@Override
									public InputSource resolveEntity(String publicId, String systemId) {
										return new InputSource(new StringReader(""));
									}
								});
								// The handler adds to downloadedItems while parsing, so a failure
								// partway can leave partial items. They are discarded because
								// result is then not rss_success.
								xmlReader.setContentHandler(new RssFeedHandler(downloadedItems));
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
								// The cache table is emptied before the new items are saved, so
								// the cache holds only the latest download, and the sync time is
								// saved with it.
								feedCache.database.execSQL("DELETE FROM ShakeReady_rss_feeds_2");
								new AppUtils().saveSrsdSyncTime(bottomTabs);
								feedCache.saveFeeds(downloadedItems);
								// Show at most four feed items
								items = new ArrayList<>(downloadedItems.subList(0,
										downloadedItems.size() <= 4 ? downloadedItems.size() : 4));
								// Set even when the feed parsed to zero items, so an empty
								// download shows an empty list instead of cached items or the
								// no-feed notice. With seven parsed items the list shows the first
								// four; with three it shows all three.
								downloaded = true;
							} else if (result.equals("rss_time_out")) {
								// The retry dialog gets the fragment itself, not the thread.
								bottomTabs.runOnUiThread(new SdRetryDialog(ShakeReadySDFragment.this));
							}
						}
						// Reached on a timeout, on another failure, or when offline. A non-empty
						// cache gets a connectivity toast only when offline. An empty cache gets
						// the no-feed notice. Both notices require isAdded().
						if (!downloaded) {
							items = feedCache.getAllFeeds();
							if (items != null && items.size() > 0) {
								if (isAdded() && !new AppUtils().isNetworkConnected(bottomTabs)) {
									bottomTabs.runOnUiThread(new SdConnectivityToast(ShakeReadySDFragment.this));
								}
							} else if (isAdded()) {
								bottomTabs.runOnUiThread(new ShowNoFeedTask(ShakeReadySDFragment.this));
							}
						}
					}
					// After a download this holds at most four items; after a cache fallback it
					// holds whatever getAllFeeds returns, which may be null.
					feedItems = items;
				}
				// Posted even when getActivity() was null and nothing was loaded.
				bottomTabs.runOnUiThread(new SdShowContentTask(this));
			}
		};
		loadThread.start();
	}

	/**
	 * The load thread started by loadFeed; the tasks it posts to the UI thread reach this
	 * fragment through its fragment field.
	 */
	public class FeedThread extends Thread {
		/**
		 * Captures the enclosing fragment, so UI tasks built with the thread can reach its views.
		 */
		public final ShakeReadySDFragment fragment = ShakeReadySDFragment.this;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the activity's inflater to add menu_more, whose action_more item is handled in
		// onOptionsItemSelected.
		this.bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		View rootView = inflater.inflate(R.layout.fragment_shake_ready, container,
				false);

		syncTimeText = rootView.findViewById(R.id.syncTimeTxt);
		feedListView = rootView.findViewById(R.id.rssFeedListView);
		progressLayout = rootView.findViewById(R.id.rssFeedProgressLayout);
		feedListView.setOnRefreshListener(this);

		shakeEewLayout = rootView.findViewById(R.id.shake_eew);
		shakeEewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EarthquakeHistoryFragment earthquakeHistoryFragment = new EarthquakeHistoryFragment();
				bottomTabs.replaceFragmentWithAnimation(
						"EarthquakeHistoryFragment", earthquakeHistoryFragment);
			}
		});

		earthquakeMapLayout = rootView.findViewById(R.id.earthquake_map);
		earthquakeMapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DedicatedEarthquakeMapFragment eqMapFragment = new DedicatedEarthquakeMapFragment();
				bottomTabs.replaceFragmentWithAnimation(
						"DedicatedEQMapFragment", eqMapFragment);
			}
		});

		refreshIcon = rootView.findViewById(R.id.imgRefreshIcon);
		refreshIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap reloads only when no pull-refresh is running, the progress view is not
				// showing, and the device is online; otherwise it does nothing. Because
				// pullRefresh stays false here, the full-screen progress view is shown unless
				// newsDetailOpened is set.
				if (!pullRefresh) {
					if (progressLayout.getVisibility() != View.VISIBLE) {
						if (new AppUtils().isNetworkConnected(bottomTabs)) {
							loadFeed();
						}
					}
				}
			}
		});

		shakeSettingsLayout = rootView.findViewById(R.id.shake_settings);
		shakeSettingsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils appUtils = new AppUtils();
				// With the alert already on, the user goes straight to its settings; otherwise the
				// terms screen starts the setup wizard, which runs terms, then location, then push
				// permission.
				boolean isShakeAlertON = appUtils.isEwaAlertOn(getContext());

				if(isShakeAlertON) {
					ShakeAlertSettingsFragment shakeAlertSettingsFragment = new ShakeAlertSettingsFragment();
					bottomTabs.replaceFragmentWithAnimation(
							"ShakeAlertSettingsFragment", shakeAlertSettingsFragment);
				} else {
					ShakeReadyTOSFragment shakeReadyTOSFragment = new ShakeReadyTOSFragment();
					bottomTabs.replaceFragmentWithAnimation(
							"ShakeReadyTOSFragment", shakeReadyTOSFragment);
				}
			}
		});

		shakeHelpLayout = rootView.findViewById(R.id.shake_help);
		shakeHelpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// The help screen receives EXTERNAL_CALL set to true.
				bundle.putBoolean("EXTERNAL_CALL", true);
				EarthquakeFragment earthquakeFragment = new EarthquakeFragment();
				earthquakeFragment.setArguments(bundle);
				bottomTabs.replaceFragmentWithAnimation("EarthquakeFragment",
						earthquakeFragment);
			}
		});

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_more:
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}

		// Returning false lets other handlers process menu items other than action_more.
		return false;
	}

	@Override
	public void onRefresh(RefreshableListView listView) {
		// Online, pullRefresh is set before loadFeed so the full-screen progress view stays
		// hidden. Offline, the refresh animation is ended at once and a toast is shown if the
		// fragment is still attached.
		if (new AppUtils().isNetworkConnected(bottomTabs)) {
			pullRefresh = true;
			loadFeed();
	} else {
			feedListView.onRefreshComplete();

			if (isAdded()) {
				Toast.makeText(bottomTabs, getString(R.string.no_connectivity_news),
						Toast.LENGTH_SHORT).show();
			}
	}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves the first visible row and the pixel offset of its top edge. An empty list has no
		// child, so the offset becomes 0.
		int index = feedListView.getFirstVisiblePosition();
		View firstChild = feedListView.getChildAt(0);
		int top = (firstChild == null) ? 0 : firstChild.getTop();
		new AppUtils().saveListPosition(bottomTabs, index, top);

		// Clearing the field does not stop the thread; a load already running still posts its UI
		// tasks.
		if (loadThread != null && loadThread.isAlive()) {
			loadThread = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		Fragment srsdDetailViewPager = new SRSDDetailViewPager();

		Bundle bundle = new Bundle();

		// The detail pager gets the whole current list and the tapped position, so it can page
		// through neighbouring items.
		bundle.putParcelableArrayList("NewsDetails", this.feedItems);

		bundle.putInt("NewsItemNo", pos);

		srsdDetailViewPager.setArguments(bundle);

		bottomTabs.replaceFragmentWithAnimation("SRSDDetailViewPager",
				srsdDetailViewPager);

		// With newsDetailOpened cleared, the next loadFeed downloads instead of reading only the cache.
		bottomTabs.newsDetailOpened = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		needsReload = false;
		setHasOptionsMenu(true);
		AppUtils appUtils = new AppUtils();
		// Step 0 marks the main ShakeReady screen in the wizard state.
		appUtils.saveWizardState(bottomTabs, 0);
		bottomTabs.setTitleText(getString(R.string.shakeready_beta));
		bottomTabs.setEmergencyBackground();
		// Reset before loadFeed so the progress view follows newsDetailOpened alone, not a finished
		// pull-refresh.
		pullRefresh = false;
		loadFeed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen is reported under the same title string that onResume shows.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.shakeready_beta), this);
	}
}
