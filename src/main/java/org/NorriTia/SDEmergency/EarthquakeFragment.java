/*
 * Builds an earthquake guidance screen with three collapsible sections (before, during, after) and
 * buttons that lead to other fragments or to a web view tab. onCreateView inflates the layout,
 * fills each section with localized text and points every clickable view at the single onClick
 * switch, which dispatches by view id. The shakeReadyEnabled flag is read in onCreateView and
 * again in onResume; it sets the red button's label and decides which fragment that button opens.
 * All navigation and toolbar changes go through bottomTabs from the base class.
 */
package org.NorriTia.SDEmergency;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import app.util.AppUtils;
import app.util.LocaleSettings;

import org.NorriTia.SDEmergency.shakeready.ShakeAlertAboutFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyFAQ;
import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyTOSFragment;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public class EarthquakeFragment extends BaseFragment implements View.OnClickListener {
	public RelativeLayout beforeEqHeader,duringEqHeader,afterEqHeader;
	public ImageView beforeChevron,duringChevron,afterChevron;
	public LinearLayout beforeEqBody,duringEqBody,afterEqBody;
	public TextView redButtonText;
	/**
	 * Set only from the EXTERNAL_CALL argument and never cleared afterwards; while true, onResume
	 * sets the toolbar title.
	 */
	public boolean externalCall = false;
	/**
	 * Cached result of isEwaAlertOn, so onClick acts on the value read at creation or at the
	 * latest resume.
	 */
	public boolean shakeReadyEnabled;


	
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates through bottomTabs' menu inflater rather than the one passed in; the menu only
		// shows because onResume calls setHasOptionsMenu(true).
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		

		View view = inflater.inflate(R.layout.fragment_earthquake, container,
				false);

		// With no arguments, or no EXTERNAL_CALL key, externalCall keeps its default of false.
		if(getArguments() != null){
			if (getArguments().getBoolean("EXTERNAL_CALL")){
				externalCall = true;
			}
		}
		AppUtils appUtils = new AppUtils();
		// The label chosen here is chosen again in onResume, which runs after this method.
		shakeReadyEnabled = appUtils.isEwaAlertOn(getContext());
		// Red button.
		redButtonText = (TextView) view.findViewById(R.id.red_button_text);
		if (shakeReadyEnabled) {
			redButtonText.setText(getLocalizedString(R.string.shake_ready_sd));
		} else {
			redButtonText.setText(getResources().getText(R.string.enable_shakeready_eq));
		}
		beforeEqHeader= (RelativeLayout) view.findViewById(R.id.before_eq_header);
		duringEqHeader=(RelativeLayout) view.findViewById(R.id.during_eq_header);
		afterEqHeader=(RelativeLayout) view.findViewById(R.id.after_eq_header);
		
		beforeEqBody=(LinearLayout) view.findViewById(R.id.before_eq_body);
		duringEqBody=(LinearLayout) view.findViewById(R.id.during_eq_body);
		afterEqBody=(LinearLayout) view.findViewById(R.id.after_eq_body);
		
		beforeChevron=(ImageView) view.findViewById(R.id.before_chevron);
		duringChevron=(ImageView) view.findViewById(R.id.during_chevron);
		afterChevron=(ImageView) view.findViewById(R.id.after_chevron);
		
		
		beforeEqHeader.setOnClickListener(this);
		duringEqHeader.setOnClickListener(this);
		afterEqHeader.setOnClickListener(this);
		
		
		TextView txtBeforeAnEarthquake=(TextView)view.findViewById(R.id.txtBeforeAnEarthquake);
		TextView txtDuringAnEarthquake=(TextView)view.findViewById(R.id.txtDuringAnEarthquake);
		TextView txtAfterAnEarthquake1=(TextView)view.findViewById(R.id.txtAfterAnEarthquake1);
		TextView txtAfterAnEarthquake2=(TextView)view.findViewById(R.id.txtAfterAnEarthquake2);
		ImageView imgDuringAnEarthquake=(ImageView)view.findViewById(R.id.imgDuringAnEarthquake);
		ImageView imgDuringAnEarthquakeWheelchair=(ImageView)view.findViewById(R.id.imgDuringAnEarthquakeWheelchair);
		
		// The language is compared ignoring case, so "EN" also counts as English; any other value
		// gets the Spanish drawables.
		if (LocaleSettings.language.equalsIgnoreCase("en")){
			imgDuringAnEarthquake.setImageResource(R.drawable.dcho_eng);
			imgDuringAnEarthquakeWheelchair.setImageResource(R.drawable.wheelchair_eng);
		}else{
			imgDuringAnEarthquake.setImageResource(R.drawable.drop_cover_hold_es);
			imgDuringAnEarthquakeWheelchair.setImageResource(R.drawable.wheelchair_esp);
		}
		if (LocaleSettings.language.equalsIgnoreCase("en")) {
			imgDuringAnEarthquake.setImageResource(R.drawable.dcho_eng);
		} else {
			imgDuringAnEarthquake.setImageResource(R.drawable.drop_cover_hold_es);
		}


		// The eleven localized items are passed as one array, and the result is set on a single
		// TextView.
		CharSequence beforeEq = AppUtils.buildBulletList(
			new String[]{
				getLocalizedString(R.string.before_an_earthquake_item1),
				getLocalizedString(R.string.before_an_earthquake_item2),
				getLocalizedString(R.string.before_an_earthquake_item3),
				getLocalizedString(R.string.before_an_earthquake_item4),
				getLocalizedString(R.string.before_an_earthquake_item5),
				getLocalizedString(R.string.before_an_earthquake_item6),
				getLocalizedString(R.string.before_an_earthquake_item7),
				getLocalizedString(R.string.before_an_earthquake_item8),
				getLocalizedString(R.string.before_an_earthquake_item9),
				getLocalizedString(R.string.before_an_earthquake_item10),
				getLocalizedString(R.string.before_an_earthquake_item11)
			}
		);
		txtBeforeAnEarthquake.setText(beforeEq);
		
		// This list is styled by hand below, item by item, so that bold spans can be placed inside
		// each item.
		String[] duringItems = new String[]{
			getLocalizedString(R.string.during_an_earthquake_item1),
			getLocalizedString(R.string.during_an_earthquake_item2),
			getLocalizedString(R.string.during_an_earthquake_item3),
			getLocalizedString(R.string.during_an_earthquake_item4),
			getLocalizedString(R.string.during_an_earthquake_item5),
			getLocalizedString(R.string.during_an_earthquake_item6),
			getLocalizedString(R.string.during_an_earthquake_item7),
			getLocalizedString(R.string.during_an_earthquake_item8)
		};

		// The bold phrases come from the context's resources, not from getString like the
		// item text. They are only bolded where an item contains them exactly as written.
		Context context = getContext();
		String[] boldText = new String[]{
			context.getString(R.string.bold_1),
			context.getString(R.string.bold_2),
			context.getString(R.string.bold_3),
			context.getString(R.string.bold_4),
			context.getString(R.string.bold_5),
			context.getString(R.string.bold_6),
			context.getString(R.string.bold_7),
			context.getString(R.string.bold_8)
		};
		String boldDrop = context.getString(R.string.bold_drop);
		String boldCover = context.getString(R.string.bold_cover);
		String boldHoldOn = context.getString(R.string.bold_hold_on);
		// Grows by concatenation; starting from an empty string means the first pass yields just
		// the first item.
		CharSequence duringText = "";
		// These flags make each of the Drop, Cover and Hold On phrases bold only in the first item
		// that contains it; later items show it plain.
		boolean isBoldDrop = false;
		boolean isBoldCover = false;
		boolean isBoldHoldOn = false;

		for (int i = 0; i < duringItems.length; i++) {
			SpannableString spannableString;
			// With eight items, i = 0 to 6 get the two-newline separator and i = 7 gets a single
			// newline, so the list does not end with a blank line.
			if (i == duringItems.length - 1) {
				spannableString = new SpannableString(FragmentNavigator.withSuffix(duringItems[i], "\n"));
			} else {
				spannableString = new SpannableString(FragmentNavigator.withSuffix(duringItems[i], "\n\n"));
			}

			// The bullet span runs from 0 to the item's own length, so it covers the item text and
			// stops short of the separator added above.
			spannableString.setSpan(new BulletSpan(15), 0, duringItems[i].length(), 0);

			// Bold highlighted text
			for (int c = 0; c < boldText.length; c++) {
				// Every boldText phrase is checked against every item, but indexOf finds only the
				// first occurrence, so a phrase that appears twice in one item is bolded once.
				// Example: a 5-character phrase found at index 10 gets a span from 10 to 15, which
				// covers characters 10 through 14.
				if (duringItems[i].contains(boldText[c])) {
					StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
					spannableString.setSpan(
							bold, duringItems[i].indexOf(boldText[c]), duringItems[i].indexOf(boldText[c])
							+ boldText[c].length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE
					);
				}
			}

			// Bold Drop
			if (! isBoldDrop && duringItems[i].contains(boldDrop)) {
				StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
				spannableString.setSpan(
						bold, duringItems[i].indexOf(boldDrop), duringItems[i].indexOf(boldDrop)
						+ boldDrop.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE
				);
				isBoldDrop = true;
			}

			// Bold Cover
			if (! isBoldCover && duringItems[i].contains(boldCover)) {
				StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
				spannableString.setSpan(
						bold, duringItems[i].indexOf(boldCover), duringItems[i].indexOf(boldCover)
						+ boldCover.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE
				);
				isBoldCover = true;
			}

			// Bold Hold On
			if (! isBoldHoldOn && duringItems[i].contains(boldHoldOn)) {
				StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
				spannableString.setSpan(
						bold, duringItems[i].indexOf(boldHoldOn), duringItems[i].indexOf(boldHoldOn)
						+ boldHoldOn.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE
				);
				isBoldHoldOn = true;
			}

			// TextUtils.concat keeps the spans of each SpannableString, so both the bullets and
			// the bold survive in the joined text.
			duringText = TextUtils.concat(duringText, spannableString);
		}

		txtDuringAnEarthquake.setText(duringText);
		
		CharSequence afterEq1 = AppUtils.buildBulletList(
			new String[]{
				getLocalizedString(R.string.after_an_earthquake_item1),
				getLocalizedString(R.string.after_an_earthquake_item2),
				getLocalizedString(R.string.after_an_earthquake_item3)
			}
		);
		txtAfterAnEarthquake1.setText(afterEq1);

		CharSequence afterEq2 = AppUtils.buildBulletList(
				new String[]{
						getLocalizedString(R.string.after_an_earthquake_item4),
						getLocalizedString(R.string.after_an_earthquake_item5),
						getLocalizedString(R.string.after_an_earthquake_item6),
						getLocalizedString(R.string.after_an_earthquake_item7),
						getLocalizedString(R.string.after_an_earthquake_item8),
						getLocalizedString(R.string.after_an_earthquake_item9),
						getLocalizedString(R.string.after_an_earthquake_item10),
						getLocalizedString(R.string.after_an_earthquake_item11),
						getLocalizedString(R.string.after_an_earthquake_item12),
						getLocalizedString(R.string.after_an_earthquake_item13),
						getLocalizedString(R.string.after_an_earthquake_item14),
						getLocalizedString(R.string.after_an_earthquake_item15)
				}
		);
		
		txtAfterAnEarthquake2.setText(afterEq2);
		
		// These four buttons share onClick with the section headers.
		LinearLayout recentEqButton = (LinearLayout) view.findViewById(R.id.usgs_recent_eq_button);
		recentEqButton.setOnClickListener(this);
		RelativeLayout shakeReadyButton = (RelativeLayout) view.findViewById(R.id.shake_ready_button);
		shakeReadyButton.setOnClickListener(this);
		LinearLayout aboutSRSD = (LinearLayout) view.findViewById(R.id.about_srsd);
		aboutSRSD.setOnClickListener(this);
		LinearLayout shakeFAQ = (LinearLayout) view.findViewById(R.id.faq_button);
		shakeFAQ.setOnClickListener(this);

		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_more is handled here; returning false lets other handlers process any other
		// item.
		if (item.getItemId() == R.id.action_more) {
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.about_srsd:
			ShakeAlertAboutFragment aboutFragment = new ShakeAlertAboutFragment();
			bottomTabs.replaceFragmentWithAnimation("ShakeAlertAboutFragment", aboutFragment);
			break;
		case R.id.faq_button:
			bottomTabs.replaceFragmentWithAnimation("SRFAQFragment", new ShakeReadyFAQ());
			break;
		case R.id.shake_ready_button:
			// Enabled opens ShakeReadySDFragment, and anything else opens ShakeReadyTOSFragment,
			// using the flag as last read.
			if (shakeReadyEnabled) {
				ShakeReadySDFragment readySDFrag = new ShakeReadySDFragment();
				bottomTabs.replaceFragmentWithAnimation("ShakeReadySDFragment", readySDFrag);
			} else {
				ShakeReadyTOSFragment tosFragment = new ShakeReadyTOSFragment();
				bottomTabs.replaceFragmentWithAnimation("ShakeReadyTOSFragment", tosFragment);
			}
			break;
		case R.id.usgs_recent_eq_button:
			String url = "https://earthquake.usgs.gov/earthquakes/map/?extent=26.15544,-127.22168&extent=46.76997,-110.74219&range=month&magnitude=all&listOnlyShown=true&list=false";
			// The map opens in a web view tab inside the app, under a localized title.
			String title = getLocalizedString(R.string.usgs_earthquake_map);
			bottomTabs.openWebViewTab(title, url);
			break;
		case R.id.before_eq_header:
			// Each header toggles its own body. A visible body is hidden and its chevron points
			// down; a body in any other state is shown and its chevron points up. The layout sets
			// the starting state.
			if(beforeEqBody.getVisibility()==View.VISIBLE){
				beforeChevron.setImageResource(R.drawable.ic_chevron_down);
				beforeEqBody.setVisibility(View.GONE);
			}else{
				beforeChevron.setImageResource(R.drawable.ic_chevron_up);
				beforeEqBody.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.during_eq_header:
			if(duringEqBody.getVisibility()==View.VISIBLE){
				duringChevron.setImageResource(R.drawable.ic_chevron_down);
				duringEqBody.setVisibility(View.GONE);
			}else{
				duringChevron.setImageResource(R.drawable.ic_chevron_up);
				duringEqBody.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.after_eq_header:
			if(afterEqBody.getVisibility()==View.VISIBLE){
				afterChevron.setImageResource(R.drawable.ic_chevron_down);
				afterEqBody.setVisibility(View.GONE);
			}else{
				afterChevron.setImageResource(R.drawable.ic_chevron_up);
				afterEqBody.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requested on every resume, so the more menu comes back whenever this screen returns.
		setHasOptionsMenu(true);
		bottomTabs.setReadyBackground();
		// The title is set only when the fragment was opened with EXTERNAL_CALL; otherwise
		// whatever title is showing stays.
		if(externalCall){
			bottomTabs.setTitle(R.string.earthquake);
		}
		// The setting is re-read so the label and the button's target follow a change made while
		// this screen was not showing.
		AppUtils appUtils = new AppUtils();
		// Re-reading the setting here also sends the button to the matching fragment after a
		// change made elsewhere.
		shakeReadyEnabled = appUtils.isEwaAlertOn(getContext());
		if (shakeReadyEnabled) {
			redButtonText.setText(getLocalizedString(R.string.shake_ready_sd));
		} else {
			redButtonText.setText(getLocalizedString(R.string.enable_shakeready_eq));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reports the screen under the localized earthquake label each time the fragment starts.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.earthquake), this);
	}

}
