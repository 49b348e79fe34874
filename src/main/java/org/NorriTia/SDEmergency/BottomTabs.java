/*
 * Hosts the app's five bottom tabs in one activity whose single container, realtabcontent, holds
 * whichever screen fragment is shown. onCreate first runs a language step kept in preferences,
 * which may finish and restart the activity. It then builds the tabs and handles an incoming
 * intent, either opening the Ready tab for an expiring kit item or offering to import a plan kit.
 * Fragments and listeners drive navigation through the public helpers: the replace helpers swap
 * the container, selectTab empties the back stack before switching tabs, and the background and
 * title setters restyle the action bar. onResume puts back a pending ShakeAlert setup step and
 * reacts to notification extras, and onBackPressed chooses between going Home, popping one screen
 * and finishing.
 */
package org.NorriTia.SDEmergency;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.BackStackChangeListener;
import app.core.BottomTabChangeListener;
import app.core.BottomTabContentProvider;
import app.core.PlanKitImporter;
import app.util.DatabaseHelper;
import app.util.AppUtils;
import app.util.LocaleSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.NorriTia.SDEmergency.shakeready.SetupPushPermissionFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertEQInfoFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyLocationAccessFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyTOSFragment;
import org.NorriTia.SDEmergency.widget.ReclickableTabHost;

@SuppressWarnings("deprecation")
public class BottomTabs extends UpdateFragmentActivity implements ReclickableTabHost.OnReclickListener {

	public boolean refreshTabs;
	/**
	 * Set to true, together with kitId and itemCategory, when the activity is opened from an
	 * expiry-notification intent, just before the Ready tab is selected.
	 */
	public boolean openedFromIntent;
	/**
	 * Re-clicks on the already selected tab are reported to this activity, which registers itself
	 * as the listener in onCreate.
	 */
	public ReclickableTabHost tabHost;
	public TabWidget tabWidget;
	/**
	 * Read only by setTitleText on releases older than Honeycomb.
	 */
	public TextView titleView;
	public boolean titleShown = false;
	/**
	 * Takes the idKit extra of an expiry-notification intent; starts as null.
	 */
	public String kitId = null;
	public String itemCategory = null;
	// Set when a news item is opened from Home or Latest News. The next news list load then reads
	// the stored feeds and restores the saved list position, and clears it.
	public boolean newsDetailOpened;
	public boolean permissionDialogShown;

	/**
	 * From Honeycomb on, the action bar gets the drawable. Older releases have no
	 * android.app.ActionBar, so the id of the framework's title_container view is read by
	 * reflection from com.android.internal.R$id, and that view gets the drawable instead. A failed
	 * lookup is only logged, and titleId stays 0.
	 */
	@SuppressLint("NewApi")
	public void setReadyBackground() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ready_sandiego_bg));
		} else {
			int titleId = 0;

			try {
				Class<?> titleClass = Class.forName("com.android.internal.R$id");
				Field titleField = titleClass.getField("title_container");
				titleId = (Integer) titleField.get(null);

			} catch (IllegalArgumentException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (NoSuchFieldException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (ClassNotFoundException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			}

			findViewById(titleId).setBackgroundResource(R.drawable.ready_sandiego_bg);
		}

	}

	/**
	 * Same two paths as setReadyBackground, with the emergency drawable.
	 */
	@SuppressLint("NewApi")
	public void setEmergencyBackground() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.emergency_bg));
		} else {
			int titleId = 0;

			try {
				Class<?> titleClass = Class.forName("com.android.internal.R$id");
				Field titleField = titleClass.getField("title_container");
				titleId = (Integer) titleField.get(null);

			} catch (IllegalArgumentException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (NoSuchFieldException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (ClassNotFoundException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			}

			findViewById(titleId).setBackgroundResource(R.drawable.emergency_bg);
		}

	}

	/**
	 * From Honeycomb on, the text becomes the activity title, which the action bar shows. Below
	 * that it is written into titleView.
	 */
	public void setTitleText(String titleText) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setTitle(titleText);
		} else {
			titleView.setText(titleText);
		}
	}

	/**
	 * Acts only when AppUtils.isSystemFontEnabled is true. The stored font-size index is turned
	 * into a scale by fontScaleFromIndex and pushed into the resources' configuration. It runs
	 * after setContentView in onCreate and again on every onResume.
	 */
	public final void applyFontScale() {
		if (new AppUtils().isSystemFontEnabled(BottomTabs.this)) {

			AppUtils utils = new AppUtils();
			int fontSize = utils.getFontSize(BottomTabs.this);
			float scale = utils.fontScaleFromIndex(fontSize);
			Configuration config = new Configuration();
			config.fontScale = scale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			// a Configuration without a locale resets it to the device's
			AppUtils.applyLocale(this);

		}
	}

	@Override
	public void onBackPressed() {

		AppUtils.applyLocale(getBaseContext());

		boolean otherTabRoot = false;

		if (getSupportFragmentManager().findFragmentById(R.id.realtabcontent) != null) {

			// Each fragment placed in realtabcontent needs a tag, because getTag() is dereferenced
			// here. keepTab records whether the screen being left is the LAC detail.
			LacFragment.keepTab = getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag().equalsIgnoreCase("LacDetailFragment");

		}

		if (getSupportFragmentManager().findFragmentById(R.id.realtabcontent) != null){
			
			// Flags leaving the shelter list detail in the same way. onStart clears both flags.
			SheltersFragment.returningFromTab = getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag().equalsIgnoreCase("ShelterListDetailFragment");
					
		}

		// The bar may have been hidden with hideTabWidget; any back press shows it again.
		if (tabWidget != null && tabWidget.getVisibility() == View.GONE) {
			tabWidget.setVisibility(View.VISIBLE);
		}

		FragmentManager fm = getSupportFragmentManager();

		if (getSupportFragmentManager().findFragmentById(R.id.realtabcontent) != null) {
			String currentTag = getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag();
			// A tag that starts with the name of a non-Home tab marks that tab's root screen, e.g.
			// TabReady. From there Back goes to Home instead of leaving the app.
			if (currentTag.startsWith("TabReady") || currentTag.startsWith("TabEmergency") || currentTag.startsWith("TabRecovery") || currentTag.startsWith("TabSocialMedia")) {
				otherTabRoot = true;
			}
		}

		// There are three outcomes. From another tab's root, selectTab(0) clears the stack and
		// shows Home. With stacked entries, where the shown fragment's tag does not start with
		// TabHome or no fragment is shown, one entry is popped. Otherwise, e.g. on the Home root
		// or with an empty stack, the activity finishes.
		if (otherTabRoot) {
			selectTab(0);
		} else if (fm.getBackStackEntryCount() > 0 && (getSupportFragmentManager().findFragmentById(R.id.realtabcontent) != null ? getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag().startsWith("TabHome")!= true : true)) {
			super.onBackPressed();
			// Once nothing is stacked, the wizard state is saved as 0, the value onResume treats
			// as having no pending setup step.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				new AppUtils().saveWizardState(BottomTabs.this, 0);
			}
		} else {
			finish();
		}

	}

	/**
	 * Recomputes the font scale on each configuration change it is told of. The index-to-scale
	 * mapping is written inline here instead of going through fontScaleFromIndex.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (new AppUtils().isSystemFontEnabled(BottomTabs.this)) {

			float scale = 1.0f;
			int fontSize = new AppUtils().getFontSize(BottomTabs.this);

			// Indices come in steps of 3. 0 maps to 0.85, 3 to 0.93, 6 to 1.0, 9 to 1.3 and 12 to
			// 1.4. Any other index keeps 1.0.
			switch (fontSize) {
			case 0:
				scale = 0.85f;
				break;
			case 3:
				scale = 0.93f;
				break;
			case 6:
				scale = 1.0f;
				break;
			case 9:
				scale = 1.3f;
				break;
			case 12:
				scale = 1.4f;
				break;
			}

			Configuration config = new Configuration();
			config.fontScale = scale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			AppUtils.applyLocale(this);

		}

	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d("0009999", "=- "+ PreferenceManager.getDefaultSharedPreferences(BottomTabs.this).getInt("tempInt", 0));

		// tempInt tracks whether the saved language still has to be applied with an activity restart
		if(PreferenceManager.getDefaultSharedPreferences(BottomTabs.this).getInt("tempInt", 0)==0){
			// A stored value of 0 becomes 1 and start-up continues. Trace: the first onCreate goes
			// 0 to 1 and continues; the next goes 1 to 2 and restarts; the restarted instance goes
			// 2 to 1 and continues.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putInt("tempInt",1);
			editor.apply();
		}else if(PreferenceManager.getDefaultSharedPreferences(BottomTabs.this).getInt("tempInt", 0)==1){

			// isLocalLanguageEnabled true selects the en locale and false selects es. The choice
			// is mirrored in LocaleSettings.language for code that reads it there.
			boolean english = new AppUtils().isLocalLanguageEnabled(BottomTabs.this);
			Log.d("0009999", "=- "+ english);
			Locale myLocale;

			if (english) {
				myLocale = new Locale("en");
				LocaleSettings.language = "en";
			} else {
				myLocale = new Locale("es");
				LocaleSettings.language = "es";
			}

			Resources res = getResources();
			// Change locale settings in the app.
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);

			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putInt("tempInt",2);
			editor.apply();

			// The new instance gets the same intent, so an import or notification request is still
			// handled after the restart.
			Intent restartIntent = getIntent();
			String type = restartIntent.getType();
			restartIntent.setData(restartIntent.getData());
			// setData clears the type, which the expiry notification's intent carries
			restartIntent.setDataAndType(restartIntent.getData(), type);
			finish();
			startActivity(restartIntent);

		}else{
			// Any other value, 2 after a restart, goes back to 1, and start-up continues normally.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putInt("tempInt",1);
			editor.apply();
		}

		super.onCreate(savedInstanceState);


		// The layout is still inflated on the restarting pass, since finish() does not end
		// onCreate.
		setContentView(R.layout.tab_fragment_layout);

		applyFontScale();

		FragmentManager fm = getSupportFragmentManager();

		BackStackChangeListener backStackChangeListener = new BackStackChangeListener(this);
		// The listener is added once per onCreate.
		fm.addOnBackStackChangedListener(backStackChangeListener);

		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabHost = (ReclickableTabHost) findViewById(R.id.tabhost);
		// Tab changes go to BottomTabChangeListener, and re-clicks come back to this activity.
		tabHost.setOnReclickListener(this);
		tabHost.setOnTabChangedListener(new BottomTabChangeListener(BottomTabs.this));

		// setup() has to run before any addTab call, because TabHost must first find its TabWidget
		// and content frame.
		tabHost.setup();

		// Tab Home
		TabHost.TabSpec homeSpec = tabHost.newTabSpec("TabHome");
		tabHost.setCurrentTab(-3);
		// One content provider instance serves all five tabs. Their order fixes the indices
		// selectTab receives: 0 Home, 1 Ready, 2 Emergency, 3 Recovery, 4 Social Media. The spec
		// tags reuse the prefixes onBackPressed tests on fragment tags.
		BottomTabContentProvider tabContentProvider = new BottomTabContentProvider(this);
		homeSpec.setContent(tabContentProvider);
		homeSpec.setIndicator(createTabView(R.string.tab_home, R.drawable.tab_home_selector));
		tabHost.addTab(homeSpec);

		// Tab Ready
		TabHost.TabSpec readySpec = tabHost.newTabSpec("TabReady");
		readySpec.setContent(tabContentProvider);
		readySpec.setIndicator(createTabView(R.string.tab_ready, R.drawable.tab_ready_selector));
		tabHost.addTab(readySpec);

		// Tab Emergency
		TabHost.TabSpec emergencySpec = tabHost.newTabSpec("TabEmergency");
		emergencySpec.setContent(tabContentProvider);
		emergencySpec.setIndicator(createTabView(R.string.tab_emergency, R.drawable.tab_emergency_selector));
		tabHost.addTab(emergencySpec);

		// Tab Recovery
		TabHost.TabSpec recoverySpec = tabHost.newTabSpec("TabRecovery");
		recoverySpec.setContent(tabContentProvider);
		recoverySpec.setIndicator(createTabView(R.string.recovery, R.drawable.tab_recovery_selector));
		tabHost.addTab(recoverySpec);

		// Tab Social Media
		TabHost.TabSpec socialSpec = tabHost.newTabSpec("TabSocialMedia");
		socialSpec.setContent(tabContentProvider);
		socialSpec.setIndicator(createTabView(R.string.social, R.drawable.tab_social_selector));
		tabHost.addTab(socialSpec);

		Intent intent = getIntent();
		Uri uri = intent.getData();

		String mimeType = intent.getType();

		// Either a data URI or a MIME type is enough to enter here. With only a type, uri is null
		// when it is handed to PlanKitImporter. An instance that restarts itself for the language
		// leaves the intent to the new one.
		if (!isFinishing() && (uri != null || mimeType != null)) {
			// An intent whose categories include the expiry-notification title string opens the
			// Ready tab with the kit id and category kept in fields. Any other intent with data or
			// a type asks whether to import a plan kit.
			if (intent.hasCategory(getString(R.string.expires_item_notification_title))) {
				String itemId = intent.getStringExtra("idKit");
				String itemCategory = intent.getStringExtra("itemCategory");
				this.kitId = itemId;
				this.itemCategory = itemCategory;
				openedFromIntent = true;
				selectTab(1);

			} else {
				// Yes hands the uri to PlanKitImporter; No only closes the dialog.
				new AlertDialog.Builder(BottomTabs.this).setMessage(getString(R.string.import_plan_kit)).setPositiveButton(getString(R.string.switch_text_yes), new PlanKitImporter(BottomTabs.this, uri)).setNegativeButton(getString(R.string.switch_text_no), null).create().show();
			}
		}

	}

	@Override
	public void onDestroy() {
		// Locks on DatabaseHelper.class so the close cannot interleave with other code holding the
		// same lock. ready is reset even if nothing was open.
		synchronized (DatabaseHelper.class) {
			// DatabaseHelper.instance must be set by now, since it is dereferenced without a
			// check.
			DatabaseHelper database = DatabaseHelper.instance;
			if (database.database != null) {
				database.database.close();
			}
			database.ready = false;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences wizardPref = getSharedPreferences("SDEmergencyShakeAlertPreference", MODE_PRIVATE);

		// This runs on every resume. While the stored step is 1, 2 or 3, that setup screen is put
		// back on top, unless it is already the one shown. 0 or an unknown value leaves the
		// content alone.
		int shakeAlertWizardState = wizardPref.getInt("PREFERENCE_WIZARD_STATE", 0);
		// Comparing against the shown tag keeps repeated resumes from stacking extra copies of the
		// same step, because replaceFragment adds a back-stack entry each time.
		Fragment shownStep = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		String shownTag = shownStep == null ? null : shownStep.getTag();

		switch (shakeAlertWizardState) {

		case 1:
			if (!"ShakeReadyTOSFragment".equals(shownTag)) replaceFragment("ShakeReadyTOSFragment", new ShakeReadyTOSFragment());
			break;

		case 2:
			if (!"ShakeReadyLocationAccessFragment".equals(shownTag)) replaceFragment("ShakeReadyLocationAccessFragment", new ShakeReadyLocationAccessFragment());
			break;

		case 3:
			if (!"SetupPushPermissionFragment".equals(shownTag)) replaceFragment("SetupPushPermissionFragment", new SetupPushPermissionFragment());
			break;

		}
		
		// The font scale is applied on every resume as well as in onCreate.
		applyFontScale();
		
		Boolean isShakeAlert = getIntent().getBooleanExtra("isShakeAlert", false); 
		
		// The id defaults to 0 when the extra is absent; both cancel calls below use it.
		int notificationId = getIntent().getIntExtra("notificationId", 0);
		
		// For a ShakeAlert intent, the notification is cancelled and the Emergency tab (index 2)
		// is selected. Its root screen is set without a back-stack entry, and the earthquake info
		// screen is pushed above it, so Back leads from the info screen to Emergency.
		if (isShakeAlert) {
			
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);					
		
			selectTab(2);
			
			replaceFragmentOptionalAnimation("TabEmergency", new EmergencyFragment(), false);
			replaceFragmentWithAnimation("ShakeAlertEQInfoFragment", new ShakeAlertEQInfoFragment());
		}
		
		// Clearing the extra on the intent keeps later resumes of this same instance from
		// repeating the ShakeAlert navigation.
		getIntent().putExtra("isShakeAlert", false);
		
		Boolean isNotification = getIntent().getBooleanExtra("isNotification", false); 
		
		// A plain notification is only dismissed; the shown screen stays as it is.
		if (isNotification) {
			
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);		
		}
		
		
	}

	@Override
		public void onStart() {
			super.onStart();
	
			// Both back-navigation flags set in onBackPressed are cleared each time the activity
			// becomes visible.
			LacFragment.keepTab = false;
			SheltersFragment.returningFromTab = false;
			
		}
	
	@Override
	public void onStop() {
		super.onStop();
		
		
	
	}

	/**
	 * Unlike openWebViewTab, this adds the web view on top of the current screen rather than
	 * replacing it, and it still pushes a back-stack entry. With no network, only a toast is
	 * shown.
	 */
	public void openWebViewPage(String title, String url) {
		AppUtils utils = new AppUtils();
		if (utils.isNetworkConnected(BottomTabs.this)) {
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle arguments = new Bundle();
			arguments.putString("WebViewTitle", title);
			arguments.putString("WebViewUrl", url);
			webViewFragment.setArguments(arguments);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			ft.add(R.id.realtabcontent, webViewFragment, "WebViewFragment");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		} else {
			Toast.makeText(BottomTabs.this, getString(R.string.no_connectivity), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds one tab indicator from R.layout.tab: the string becomes its label and the drawable
	 * becomes the icon view's background.
	 */
	public final View createTabView(int textResId, int drawableResId) {
		View tabView = LayoutInflater.from(this).inflate(R.layout.tab, null);
		TextView tabTitleView = (TextView) tabView.findViewById(R.id.tab_text);
		tabTitleView.setText(textResId);
		ImageView tabIconView = (ImageView) tabView.findViewById(R.id.tab_icon);
		tabIconView.setBackgroundResource(drawableResId);
		return tabView;
	}

	/**
	 * GONE rather than INVISIBLE, so the bar takes no space. onBackPressed makes it visible again.
	 */
	public void hideTabWidget() {
		if (tabWidget != null) {
			tabWidget.setVisibility(View.GONE);
		}
	}

	public void showTabWidget() {
		if (tabWidget != null) {
			tabWidget.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	public void showBackButton() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@SuppressLint("NewApi")
	public void hideBackButton() {
		getActionBar().setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Without a focused view there is no window token to pass, so nothing is done.
	 */
	public void hideSoftKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Slides the new screen in and pushes an entry, so Back restores the replaced screen.
	 * commitAllowingStateLoss lets the commit run even after state has been saved, but then the
	 * change can be lost if the activity is recreated.
	 */
	public void replaceFragmentWithAnimation(String tag, Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		ft.replace(R.id.realtabcontent, fragment, tag);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same as replaceFragmentWithAnimation without the slide. onResume uses it to restore
	 * ShakeAlert setup steps.
	 */
	public void replaceFragment(String tag, Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment, tag);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public void replaceFragmentOptionalAnimation(String tag, Fragment fragment, boolean addToBackStack) {
		// Unlike the other two replace helpers, addToBackStack(null) is never called here, whatever the flag
		// says. The flag only chooses whether the slide animations are set.
		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		if (addToBackStack) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		ft.replace(R.id.realtabcontent, fragment, tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Needs a network connection. The web view replaces the current screen with a back-stack
	 * entry, so Back returns to the screen it replaced.
	 */
	public void openWebViewTab(String webViewTitle, String url) {
		AppUtils utils = new AppUtils();
		if (utils.isNetworkConnected(BottomTabs.this)) {
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle arguments = new Bundle();
			arguments.putString("WebViewTitle", webViewTitle);
			arguments.putString("WebViewUrl", url);
			webViewFragment.setArguments(arguments);
			replaceFragmentWithAnimation("WebViewFragment", webViewFragment);
		} else {
			Toast.makeText(BottomTabs.this, getString(R.string.no_connectivity), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same two paths as setReadyBackground, with the Latest News drawable.
	 */
	@SuppressLint("NewApi")
	public void setLatestNewsBackground() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.latest_news_bg));
		} else {
			int titleId = 0;

			try {
				Class<?> titleClass = Class.forName("com.android.internal.R$id");
				Field titleField = titleClass.getField("title_container");
				titleId = (Integer) titleField.get(null);

			} catch (IllegalArgumentException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (NoSuchFieldException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (ClassNotFoundException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			}

			findViewById(titleId).setBackgroundResource(R.drawable.latest_news_bg);
		}

	}

	/**
	 * Besides the drawable, the action bar icon is removed from Ice Cream Sandwich on; Honeycomb
	 * action bars keep theirs.
	 */
	@SuppressLint("NewApi")
	public void setRecoveryBackground() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.recovery_bg));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				actionBar.setIcon(null);
			}
		} else {
			int titleId = 0;

			try {
				Class<?> titleClass = Class.forName("com.android.internal.R$id");
				Field titleField = titleClass.getField("title_container");
				titleId = (Integer) titleField.get(null);

			} catch (IllegalArgumentException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (NoSuchFieldException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			} catch (ClassNotFoundException e) {
				Log.e("SD Emergency", Log.getStackTraceString(e));
			}

			findViewById(titleId).setBackgroundResource(R.drawable.recovery_bg);

		}

	}

	/**
	 * Example: on a Ready detail screen with two stacked entries, selectTab(0) pops both and then
	 * shows Home. Each tab therefore always opens at its own root screen.
	 */
	public void selectTab(int index) {

		FragmentManager fm = getSupportFragmentManager();
		// Loops until getBackStackEntryCount() reports zero, so each popBackStackImmediate() call must lower that count or this never
		// returns. The tab changes only after the loop, so the new tab starts with nothing stacked
		// above it.
		while (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate();
		}
		tabHost.setCurrentTab(index);

	}
}
