/*
 * Lets the user choose the app's text size. A switch records the SYSTEM_FONT_SETTING flag, and a
 * seek bar picks a scale index in steps of 3 that is saved as FONT_SIZE in the
 * SDEmergencyPreference preferences. The demo text is resized live from a stored base size
 * (DEFAULT_FONT_SIZE, measured once in onCreateView) times the chosen scale, divided back by the
 * current configuration scale. Changes reach the app configuration only in onCheckedChanged and in
 * applyFontScale, which onPause calls, so leaving the screen commits the current choice; AppUtils
 * converts between scales and seek bar indices in both directions.
 */
package org.NorriTia.SDEmergency;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.Switch;

public class FontSizeFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Held as fields because the listener callbacks and onResume use them after onCreateView; the
	 * callbacks test demoText for null before use.
	 */
	public TextView demoText;
	public TextView fontSizeDesc;
	public Switch systemFontSwitch;
	public SeekBar fontSizeSeekBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_font_size,
				container, false);

		systemFontSwitch = (Switch) rootView
				.findViewById(R.id.switchSystemFont);
		demoText = (TextView) rootView.findViewById(R.id.txtDemoFontSize);
		fontSizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbarFontSize);
		fontSizeDesc = (TextView) rootView.findViewById(R.id.txtFontSizeDesc);

		AppUtils appUtils = new AppUtils();
		AppUtils appUtilDefaultFont = new AppUtils();

		// The stored flag both checks the switch and enables the seek bar, so the bar can only be
		// moved while the switch is on.
		boolean isSystemFontEnabled = appUtilDefaultFont
				.isSystemFontEnabled(bottomTabs);
		systemFontSwitch.setChecked(isSystemFontEnabled);
		fontSizeSeekBar.setEnabled(isSystemFontEnabled);

		int fontSize;
		// With the flag on, the bar starts at the saved FONT_SIZE index; otherwise it mirrors the
		// device font scale, which defaults to 1.0 when the system setting is absent.
		if (isSystemFontEnabled) {
			AppUtils appUtilsSystemFont = new AppUtils();
			fontSize = appUtilsSystemFont.getFontSize(bottomTabs);
			fontSizeSeekBar.setProgress(fontSize);
		} else {
			float systemFontScale = Settings.System.getFloat(
					bottomTabs.getContentResolver(), Settings.System.FONT_SCALE,
					1.0f);
			fontSize = appUtils.fontIndexFromScale(systemFontScale);
			fontSizeSeekBar.setProgress(fontSize);
		}

		// Listeners are attached after the initial setChecked and setProgress, so those set-up
		// calls neither fire onCheckedChanged nor get snapped by onProgressChanged.
		systemFontSwitch.setOnCheckedChangeListener(this);

		fontSizeSeekBar.setOnSeekBarChangeListener(this);

		AppUtils appUtilDefaultFontSize = new AppUtils();
		// A stored value of 0.0 is treated as not yet measured, so the base size is computed once
		// and reused on later visits.
		if (appUtilDefaultFontSize.getDefaultFontSize(bottomTabs) == 0.0f) {
			DisplayMetrics metrics = new DisplayMetrics();
			bottomTabs.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			float systemFontScale = Settings.System.getFloat(
					bottomTabs.getContentResolver(), Settings.System.FONT_SCALE,
					1.0f);
			float scaledDensity = metrics.scaledDensity;
			// Strips density and the device scale from the demo text's pixel size; for example, 42
			// px at scaledDensity 3.0 and scale 1.0 stores 14.
			float noScaleFontSizePx = demoText.getTextSize() / scaledDensity
					/ systemFontScale;
			SharedPreferences pref = bottomTabs.getSharedPreferences(
					"SDEmergencyPreference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putFloat("DEFAULT_FONT_SIZE", noScaleFontSizePx);
			editor.apply();
		}

		return rootView;
	}

	/**
	 * Takes the scale from the saved index when the flag is set, or from the device setting
	 * otherwise, and pushes it into the resources' configuration before AppUtils.applyLocale is
	 * called on the activity.
	 */
	public void applyFontScale() {
		AppUtils appUtilsSystemFont = new AppUtils();
		float fontScale;
		float systemFontScale;
		int fontSize;

		boolean isSystemFontEnabled = appUtilsSystemFont
				.isSystemFontEnabled(bottomTabs);

		if (isSystemFontEnabled) {
			AppUtils appUtilsFontSize = new AppUtils();
			fontSize = appUtilsFontSize.getFontSize(bottomTabs);
			fontScale = appUtilsSystemFont.fontScaleFromIndex(fontSize);
		} else {
			systemFontScale = Settings.System.getFloat(
					bottomTabs.getContentResolver(), Settings.System.FONT_SCALE,
					1.0f);
			AppUtils appUtils = new AppUtils();
			fontSize = appUtils.fontIndexFromScale(systemFontScale);
			fontScale = systemFontScale;
			fontSizeSeekBar.setProgress(fontSize);
		}
		// A fresh Configuration carries only fontScale into updateConfiguration.
		Configuration newConfig = new Configuration();
		newConfig.fontScale = fontScale;
		getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
		AppUtils.applyLocale(getActivity());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		int id = buttonView.getId();
		// The flag is saved first, so a later applyFontScale reads the new value.
		if (id == R.id.switchSystemFont) {
			AppUtils appUtils = new AppUtils();
			SharedPreferences pref = bottomTabs.getSharedPreferences(
					"SDEmergencyPreference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("SYSTEM_FONT_SETTING", isChecked);
			editor.apply();
			if (fontSizeSeekBar != null)
				fontSizeSeekBar.setEnabled(isChecked);

			float systemFontScale = Settings.System.getFloat(
					bottomTabs.getContentResolver(), Settings.System.FONT_SCALE,
					1.0f);
			// Toggling either way resets both the bar and the saved FONT_SIZE to the index for the
			// device scale, discarding any earlier custom index.
			int fontSize = appUtils.fontIndexFromScale(systemFontScale);
			fontSizeSeekBar.setProgress(fontSize);

			SharedPreferences fontSizePref = bottomTabs.getSharedPreferences(
					"SDEmergencyPreference", Context.MODE_PRIVATE);
			SharedPreferences.Editor fontSizeEditor = fontSizePref.edit();
			fontSizeEditor.putInt("FONT_SIZE", fontSize);
			fontSizeEditor.apply();

			if (demoText != null) {
				float defaultFontSize = appUtils.getDefaultFontSize(bottomTabs);
				float fontScale = systemFontScale;
				// setTextSize takes sp, which the framework multiplies by the configuration's
				// fontScale, so dividing by that scale leaves the target size; for example, base
				// 14, scale 1.3 and configuration 1.0 give 18.2.
				float adjustedFontSize = (defaultFontSize * fontScale)
						/ (getResources()
								.getConfiguration().fontScale);
				demoText.setTextSize(adjustedFontSize);
			}
			Configuration newConfig = new Configuration();
			newConfig.fontScale = systemFontScale;
			getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
			AppUtils.applyLocale(getActivity());
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Integer division snaps the bar down to a multiple of 3, so 7 becomes 6; a value already
		// on a multiple maps to itself, so the nested callback this triggers settles.
		seekBar.setProgress(progress / 3 * 3);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The index is saved only when the drag ends, so intermediate positions never reach the
		// preferences.
		int progress = seekBar.getProgress();
		SharedPreferences pref = bottomTabs.getSharedPreferences(
				"SDEmergencyPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("FONT_SIZE", progress);
		editor.apply();

		if (demoText != null) {
			AppUtils appUtils = new AppUtils();
			float defaultFontSize = appUtils.getDefaultFontSize(bottomTabs);
			// Same sp arithmetic as in onCheckedChanged, but the scale comes from the released
			// index instead of the device setting.
			float fontScale = appUtils.fontScaleFromIndex(progress);
			float adjustedFontSize = (defaultFontSize * fontScale)
					/ (getResources().getConfiguration().fontScale);
			demoText.setTextSize(adjustedFontSize);

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		float fontScale = (getResources().getConfiguration().fontScale);
		// Dividing 12 by the configuration scale cancels the sp scaling, so the description keeps
		// the same rendered size at any setting; at scale 1.5 it is set to 8 sp.
		float scaledFontSize = 12 / fontScale;
		fontSizeDesc.setTextSize(scaledFontSize);
		bottomTabs.setTitleText(getString(R.string.font_size));
		bottomTabs.setLatestNewsBackground();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Commits the current choice to the app configuration whenever the screen is left.
		applyFontScale();
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(),
				getString(R.string.font_size), this);
	}

}
