/*
 * Shows a list of news items from an RSS feed and reloads it on a background thread on every
 * resume and on every pull-to-refresh that has a network connection. loadNews picks an English or
 * Spanish feed by LocaleSettings.language and parses it with SAX into NewsItem objects. On success
 * it replaces the rows stored through FeedDatabase; on any other result it falls back to the
 * stored rows. The result lands in newsItems, and LatestNewsRefresher is then posted to the UI
 * thread. Tapping a row hands newsItems and the tapped position to NewsDetailViewPager and sets
 * bottomTabs.newsDetailOpened, which makes the next load read only the stored feeds.
 */
package org.NorriTia.SDEmergency;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.LatestNewsHideList;
import app.core.LatestNewsRefresher;
import app.core.NewsLoadFailedToast;
import app.core.NoConnectivityToast;
import app.core.RetryNewsDialogRunnable;
import app.adapter.FeedDatabase;
import app.rss.NewsItem;
import app.rss.RssFeedParser;
import app.util.AppUtils;
import app.util.LocaleSettings;
import app.navigation.FragmentNavigator;

import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.RefreshableListView;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LatestNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, RefreshableListView.OnRefreshListener {
	/**
	 * Written by the load thread and read by onItemClick. It stays null until a load finishes
	 * while getActivity() is non-null.
	 */
	public ArrayList<NewsItem> newsItems = null;
	public RefreshableListView newsListView;
	public TextView syncTimeText;
	public LinearLayout progressLayout;
	/**
	 * True only for loads started by pull-to-refresh, where the list shows its own indicator.
	 * onResume sets it back to false, so only resume loads can show progressLayout.
	 */
	public boolean refreshing = false;
	/**
	 * The latest load thread. onPause only drops this reference; the thread's run method has no
	 * check that would end it early.
	 */
	public Thread loadThread;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.menu_latest_news, menu);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_latest_news, container, false);

		syncTimeText = (TextView) view.findViewById(R.id.syncTimeTxt);
		newsListView = (RefreshableListView) view.findViewById(R.id.rssFeedListView);
		progressLayout = (LinearLayout) view.findViewById(R.id.rssFeedProgressLayout);
		ImageView infoLogo = (ImageView) view.findViewById(R.id.imgInfoIcon);

		newsListView.setOnRefreshListener(this);
		infoLogo.setOnClickListener(this);

		return view;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.action_more:
				FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
				return true;

			default:
				break;
		}
		return false;
	}
	@Override
	public void onPause() {

		super.onPause();

		// Saves the first visible row and its child's pixel top so the list can return to the same
		// scroll point. For example, row 7 scrolled up by 40 px is saved as (7, -40). With no
		// laid-out child the offset stays 0.
		int position = newsListView.getFirstVisiblePosition();
		View view = newsListView.getChildAt(0);
		int offset = 0;

		if (view != null)
			offset = view.getTop();

		AppUtils appUtils = new AppUtils();
		appUtils.saveListPosition(bottomTabs, position, offset);

		if (loadThread != null && loadThread.isAlive())
			loadThread = null;
	}
	@Override
	public void onRefresh(RefreshableListView listView) {

		AppUtils appUtils = new AppUtils();
		// Without a connection, onRefreshComplete ends the pull state at once and no load starts.
		boolean isDataConnectionActive = appUtils.isNetworkConnected(bottomTabs);

		if (isDataConnectionActive) {
			// Set before loadNews so loadNews keeps progressLayout hidden during the pull.
			refreshing = true;
			loadNews();
		} else {
			newsListView.onRefreshComplete();
			Toast.makeText(bottomTabs, getString(R.string.no_connectivity_news), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.imgInfoIcon:
				AlertDialog.Builder builder = new AlertDialog.Builder(bottomTabs);
				builder.setMessage(getString(R.string.news_update_info)).setNeutralButton(getString(R.string.label_OK), null).create().show();
				break;

			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Fragment newsDetailPager = new NewsDetailViewPager();
		Bundle arguments = new Bundle();

		// Passes the whole list and the tapped index so the pager can open at that item and move
		// through the rest.
		arguments.putParcelableArrayList("NewsDetails", newsItems);
		arguments.putInt("NewsItemNo", position);
		newsDetailPager.setArguments(arguments);

		bottomTabs.replaceFragmentWithAnimation("NewsDetailViewPager", newsDetailPager);
		// Makes later loads read stored feeds instead of the network.
		bottomTabs.newsDetailOpened = true;
	}
	/**
	 * The news loading thread of loadNews. LatestNewsHideList and LatestNewsRefresher reach the
	 * fragment through its fragment field.
	 */
	public class LatestNewsLoadThread extends Thread {
		public final LatestNewsFragment fragment = LatestNewsFragment.this;
	}
	public final void loadNews() {
		// The full-screen progress layout shows only on a first load from onResume, not after
		// returning from the detail view or during a pull.
		if (bottomTabs.newsDetailOpened || refreshing) {
			progressLayout.setVisibility(View.GONE);
		} else {
			progressLayout.setVisibility(View.VISIBLE);
		}

		loadThread = new LatestNewsLoadThread() {
			@Override
			public void run() {

				// When getActivity() is null nothing is loaded and newsItems keeps its old value, but the
				// refresher is still posted.
				if (getActivity() != null) {

					// The list is hidden before any loading begins; LatestNewsRefresher is posted
					// after newsItems is replaced.
					bottomTabs.runOnUiThread(new LatestNewsHideList(this));
					// The shared instance is read before getInstance is called
					FeedDatabase feedDatabase = FeedDatabase.instance;

					ArrayList<NewsItem> newsItemsData = new ArrayList<>();
					URL url;
					AppUtils appUtils = new AppUtils();
					boolean isDataConnectionActive;
					// Stays "rss_failure" unless a parse completes ("rss_success") or a
					// SocketTimeoutException occurs ("rss_time_out").
					String rssFeedResult = "rss_failure";

					// Coming back from the detail view, no request is made and no notice is
					// posted; the stored feeds are shown as they are.
					if (bottomTabs.newsDetailOpened) {
						FeedDatabase.getInstance(bottomTabs);
						newsItemsData = feedDatabase.getFeeds();
					} else {
						FeedDatabase.getInstance(bottomTabs);
						isDataConnectionActive = appUtils.isNetworkConnected(bottomTabs);
						final String urlAddressEnglish = "https://feeds.example/bin/oesemergency/en-us/gsvc/feeds/rss.xml";
						final String urlAddressSpanish = "https://feeds.example/bin/oesemergency/es-us/gsvc/feeds/rss.xml";

						if (isDataConnectionActive) {
							// Only "en", compared without case, selects the English feed; every
							// other language value selects the Spanish one.
							if (LocaleSettings.language.equalsIgnoreCase("en")) {
								try {
									url = new URL(urlAddressEnglish);
									HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
									/*Setting Connection Timeout*/
									conn.setConnectTimeout(30 * 1000);
									// The timeout is 30 * 1000 = 30000 ms. A timeout is recorded
									// to Crashlytics, while other exceptions are only logged and
									// leave the result as "rss_failure".
									int status = conn.getResponseCode();
									/*Following a temporary redirect by hand*/
									if(status == 307){
										conn.setInstanceFollowRedirects(false);
										String newUrl = conn.getHeaderField( "Location" );
										url = new URL(newUrl);
										conn = (HttpsURLConnection) url.openConnection();
									}
									SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
									SAXParser saxParser = saxParserFactory.newSAXParser();
									XMLReader xmlReader = saxParser.getXMLReader();
									/*External entities resolve to nothing*/
									xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
									// The parser is built on newsItemsData, the same list that is
									// saved and shown afterwards.
									RssFeedParser parser = new RssFeedParser(newsItemsData);
									xmlReader.setContentHandler(parser);
									xmlReader.parse(new InputSource(conn.getInputStream()));
									// Reached only when parse returns without throwing.
									rssFeedResult = "rss_success";
								} catch (SocketTimeoutException ste) {
									FirebaseCrashlytics.getInstance().recordException(ste);
									rssFeedResult = "rss_time_out";
								} catch (Exception e) {
									AppUtils.logException(e);
								}

							} else {
								try {
									url = new URL(urlAddressSpanish);
									HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
									/*Setting Connection Timeout*/
									conn.setConnectTimeout(30 * 1000);
									int status = conn.getResponseCode();
									/*Following a temporary redirect by hand*/
									if(status == 307){
										conn.setInstanceFollowRedirects(false);
										String newUrl = conn.getHeaderField( "Location" );
										url = new URL(newUrl);
										conn = (HttpsURLConnection) url.openConnection();
									}
									SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
									SAXParser saxParser = saxParserFactory.newSAXParser();
									XMLReader xmlReader = saxParser.getXMLReader();
									/*External entities resolve to nothing*/
									xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
									RssFeedParser parser = new RssFeedParser(newsItemsData);
									xmlReader.setContentHandler(parser);
									InputSource inputSource = new InputSource(conn.getInputStream());
									xmlReader.parse(inputSource);
									rssFeedResult = "rss_success";
								} catch (SocketTimeoutException ste) {
									FirebaseCrashlytics.getInstance().recordException(ste);
									rssFeedResult = "rss_time_out";
								} catch (Exception e) {
									AppUtils.logException(e);
								}
							}

							if (rssFeedResult.equals("rss_success")) {
								try {
									// Clearing the table first makes saveFeeds replace the stored
									// items rather than add to them. A failed delete is ignored,
									// and the sync time and save still go ahead.
									feedDatabase.database.execSQL("DELETE FROM CoSD_Rss_Feeds");
								} catch (Exception e) {
								}

								appUtils.saveEmergencySyncTime(bottomTabs);

								feedDatabase.saveFeeds(newsItemsData);
							} else {
								// Only a timeout offers the retry dialog; other failures fall
								// through to the stored feeds with no dialog.
								if (rssFeedResult.equals("rss_time_out")) {
									bottomTabs.runOnUiThread(new RetryNewsDialogRunnable(LatestNewsFragment.this));
								}
							}
						}

						/*Falling back to the stored feeds when nothing new was saved*/
						if (!rssFeedResult.equals("rss_success")) {
							newsItemsData = feedDatabase.getFeeds();

							// With stored items, a notice is shown only when offline. With none, a
							// load-failure notice is shown, both only when isAdded() holds.
							if (newsItemsData != null && newsItemsData.size() > 0) {

								// isAdded guards each notice so that it is posted only while the
								// fragment is attached.
								if (isAdded() && !appUtils.isNetworkConnected(bottomTabs)) {
									bottomTabs.runOnUiThread(new NoConnectivityToast(LatestNewsFragment.this));
								}
							} else {
								if (isAdded()) {
									bottomTabs.runOnUiThread(new NewsLoadFailedToast(LatestNewsFragment.this));
								}
							}
						}
					}

					// Replaced on the background thread, before the UI refresh is posted.
					newsItems = newsItemsData;
				}
				bottomTabs.runOnUiThread(new LatestNewsRefresher(this));
			}
		};
		loadThread.start();
	}
	@Override
	public void onResume() {

		super.onResume();

		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.latest_news));
		bottomTabs.setLatestNewsBackground();

		// Each resume reloads with refreshing cleared, so progressLayout shows unless the detail
		// view was opened.
		refreshing = false;
		loadNews();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any open soft keyboard, using the view's window token.
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	@Override
	public void onStart() {
		super.onStart();

		// The screen is tracked under the localized latest_news title.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.latest_news), this);
	}
}
