/*
 * Shows and edits one Build a Kit item, chosen by the idKit and itemCategory arguments. The
 * category picks the layout: either personal-items name (English or Spanish) gives an editable
 * title and a delete button, and every other category gets a recommendations text instead. Saving
 * writes notes, checked state and expiry to one language database and then to DatabaseHelper. It
 * schedules or cancels the item's alarm based on the DatabaseHelper result, then goes back.
 * onStart hands the fragment to a BuildAKitLoadThread, and the date picker starts from the fields
 * that showExpiryDate copies out of expiryCalendar.
 */
package org.NorriTia.SDEmergency;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import app.core.BuildAKitDatePickerListener;
import app.core.BuildAKitLoadThread;
import app.util.AppUtils;
import app.util.DatabaseHelper;
import app.util.EnglishDatabase;
import app.util.LocaleSettings;
import app.util.SpanishDatabase;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.Switch;

public class BuildAKitDetailFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener
{
	public Button saveButton;
	/**
	 * Year, zero-based month and day of expiryCalendar, copied by showExpiryDate and used as the
	 * date picker's start date; they stay 0 until showExpiryDate runs.
	 */
	public int expiryYear, expiryMonth, expiryDay;
	/**
	 * recommendationsView is bound only in the non-personal layout; the other two views exist in
	 * both layouts.
	 */
	public TextView expiryDateView, recommendationsView, expiryLabel;
	public Switch checkSwitch;
	/**
	 * titleEdit is bound only for personal items, so every use of it sits behind the same category
	 * check.
	 */
	public EditText titleEdit, notesEdit;
	/**
	 * Read here only when scheduling the alarm; nothing in this class assigns it.
	 */
	public String kitName;
	/**
	 * May be null; the non-personal save and the alarm check test for that before using it.
	 */
	public Calendar expiryCalendar;
	/**
	 * Category from the arguments; its English or Spanish personal-items name selects the layout,
	 * the initial focus and the save path.
	 */
	public String itemCategory;

	/**
	 * Non-cancelable dialog shown around each database write and dismissed after the write or its
	 * failure.
	 */
	public ProgressDialog progressDialog;
	public Button deleteButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Only the personal layout binds titleEdit, so focus goes there for that category and to
		// the notes field otherwise.
		if (itemCategory.equals("Personal Items") || itemCategory.equals("Artículos Personales"))
			titleEdit.requestFocus();
		else
			notesEdit.requestFocus();
	}

	/**
	 * Shows the expiry row and formats expiryCalendar as short month name, day and year in the
	 * default locale, also caching the three parts for the date picker. Calendar.MONTH is
	 * zero-based, like the getShortMonths array, so month 2 picks the third short name and day 7
	 * gives that name, " 7, ", the year and a trailing space.
	 */
	public final void showExpiryDate()
	{
		expiryDateView.setVisibility(View.VISIBLE);
		expiryLabel.setVisibility(View.VISIBLE);
		expiryYear = expiryCalendar.get(Calendar.YEAR);
		expiryMonth = expiryCalendar.get(Calendar.MONTH);
		expiryDay = expiryCalendar.get(Calendar.DAY_OF_MONTH);
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
		String[] monthsShort = symbols.getShortMonths();
		String monthName = monthsShort[expiryMonth];
		expiryDateView.setText(monthName + " " + expiryDay + ", " + expiryYear + " ");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Built before inflation so the save and delete paths can show and dismiss the same
		// dialog.
		progressDialog = new ProgressDialog(bottomTabs);
		progressDialog.setCancelable(false);

		itemCategory = getArguments().getString("itemCategory");
		View view = null;

		// Both personal-items names get the add-item layout with a title and a delete button; any
		// other category gets the detail layout without them.
		if (itemCategory.equals("Personal Items") || itemCategory.equals("Artículos Personales")) {
			view = inflater.inflate(R.layout.fragment_buildakit_additem, container, false);

			titleEdit = (EditText) view.findViewById(R.id.editTextPersonalPlanTitle);
			notesEdit = (EditText) view.findViewById(R.id.editTextNotes);

			checkSwitch = (Switch) view.findViewById(R.id.switchCheckUncheck);

			deleteButton = (Button) view.findViewById(R.id.buttonDelete);
			saveButton = (Button) view.findViewById(R.id.buttonAdd);

			expiryDateView = (TextView) view.findViewById(R.id.expiryDtTextView);
			expiryLabel = (TextView) view.findViewById(R.id.expDtlabel);

			LinearLayout baseLayout = (LinearLayout) view.findViewById(R.id.baseLayout);

			expiryDateView.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			// A tap on the background reaches onClick, which hides the keyboard.
			baseLayout.setOnClickListener(this);
			notesEdit.setOnTouchListener(this);
		}
		else {
			view = inflater.inflate(R.layout.fragment_buildakit_detail, container, false);

			recommendationsView = (TextView) view.findViewById(R.id.recommendationsdesc);
			notesEdit = (EditText) view.findViewById(R.id.editTextnotesdesctext);

			checkSwitch = (Switch) view.findViewById(R.id.makeaplandetail_switch);
			saveButton = (Button) view.findViewById(R.id.makeaplandetail_save);

			expiryDateView = (TextView) view.findViewById(R.id.expiryDtTextView);
			expiryLabel = (TextView) view.findViewById(R.id.expDtlabel);

			LinearLayout baseLayout = (LinearLayout) view.findViewById(R.id.baseLayout);

			expiryDateView.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			baseLayout.setOnClickListener(this);
			notesEdit.setOnTouchListener(this);
		}

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case R.id.action_more:
			// Hides the keyboard first so it does not stay open over the More screen.
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}

		return false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with onResume, which allows sensor rotation; leaving this screen locks the
		// activity back to portrait.
		bottomTabs.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onClick(View v)
	{
		DatabaseHelper cosdDB = DatabaseHelper.instance;
		SpanishDatabase spanishDB = SpanishDatabase.instance;
		EnglishDatabase englishDB = EnglishDatabase.instance;

		switch (v.getId()) {
		case R.id.baseLayout:
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			break;

		case R.id.buttonAdd:
		case R.id.makeaplandetail_save:
			AppUtils appUtils = new AppUtils();
			// Set before validation, so the changed flag is raised even when an empty title stops
			// the save.
			appUtils.setPlanKitChanged(getActivity(), true);
			boolean isSaved = false;
			boolean hasErrors = false;
			String idKit = null;

			if (itemCategory.equals("Personal Items") || itemCategory.equals("Artículos Personales")) {
				// An empty title shows an alert and sets hasErrors, which skips the writes and the
				// back navigation.
				if (titleEdit.getText().toString().equals("")) {
					new AlertDialog.Builder(bottomTabs).setMessage(R.string.message_invalid_kittitle)
							.setNeutralButton(getString(R.string.label_OK), null).create().show();
					hasErrors = true;
				}

				if (!hasErrors) {
					progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
					progressDialog.show();

					try {
						// When the language is en, the Spanish copy is updated, otherwise the
						// English one; the result of this update is not kept.
						if (LocaleSettings.language.equalsIgnoreCase("en")) {
							SpanishDatabase.getInstance(bottomTabs);
							ContentValues values = new ContentValues();

							values.put("itemNotes", notesEdit.getText().toString());
							values.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
							values.put("itemName", titleEdit.getText().toString());

							// The stored expiry is getNotificationTime's value for the calendar
							// millis, while the alarm below uses the raw millis.
							long interval = new AppUtils().getNotificationTime(expiryCalendar.getTimeInMillis());
							values.put("itemExpDate", interval);

							spanishDB.updateRows("CoSD_BuildAKit", values,
							                     "idKit=?", new String[] { getArguments().getInt("idKit") + "" });
						}
						else {
							EnglishDatabase.getInstance(bottomTabs);
							ContentValues values = new ContentValues();

							values.put("itemNotes", notesEdit.getText().toString());
							values.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
							values.put("itemName", titleEdit.getText().toString());

							long interval = new AppUtils().getNotificationTime(expiryCalendar.getTimeInMillis());
							values.put("itemExpDate", interval);

							englishDB.updateRows("CoSD_BuildAKit", values,
							                     "idKit=?", new String[] { getArguments().getInt("idKit") + "" });
						}

						DatabaseHelper.getInstance(bottomTabs);
						ContentValues values = new ContentValues();

						values.put("itemNotes", notesEdit.getText().toString());
						values.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
						values.put("itemName", titleEdit.getText().toString());

						long interval = new AppUtils().getNotificationTime(expiryCalendar.getTimeInMillis());
						values.put("itemExpDate", interval);

						// Only this DatabaseHelper update decides isSaved, and only a successful
						// one sets idKit, which gates the alarm handling below.
						isSaved = cosdDB.updateRows("CoSD_BuildAKit", values,
						                            "idKit=?", new String[] { getArguments().getInt("idKit") + "" });
						progressDialog.dismiss();

						if (isSaved) {
							idKit = getArguments().getInt("idKit") + "";
						}
					}
					catch (IOException e) {
						// The error is only logged; idKit stays null, so the alarm is left as it
						// was.
						progressDialog.dismiss();
						AppUtils.logException(e);
					}
				}
			}
			else {
				// Non-personal items have no title check and never write itemName.
				progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
				progressDialog.show();

				if (LocaleSettings.language.equalsIgnoreCase("en")) {
					try {
						SpanishDatabase.getInstance(bottomTabs);
						ContentValues values = new ContentValues();

						values.put("itemNotes", notesEdit.getText().toString());
						values.put("isSelected", checkSwitch.isChecked() ? 1 : 0);

						// Expiry is written only when a calendar exists; otherwise the stored
						// expiry column is not touched.
						if (expiryCalendar != null) {
							long interval = new AppUtils().getNotificationTime(expiryCalendar.getTimeInMillis());
							values.put("itemExpDate", interval);
						}

						spanishDB.updateRows("CoSD_BuildAKit", values,
						                     "idKit=?", new String[] { getArguments().getInt("idKit") + "" });
					}
					catch (IOException e) {
						AppUtils.logException(e);
					}
				}
				else {
					try {
						EnglishDatabase.getInstance(bottomTabs);
						ContentValues values = new ContentValues();

						values.put("itemNotes", notesEdit.getText().toString());
						values.put("isSelected", checkSwitch.isChecked() ? 1 : 0);

						if (expiryCalendar != null) {
							long interval = new AppUtils().getNotificationTime(expiryCalendar.getTimeInMillis());
							values.put("itemExpDate", interval);
						}

						englishDB.updateRows("CoSD_BuildAKit", values,
						                     "idKit=?", new String[] { getArguments().getInt("idKit") + "" });
					}
					catch (IOException e) {
						AppUtils.logException(e);
					}
				}

				try {
					DatabaseHelper.getInstance(bottomTabs);
					ContentValues values = new ContentValues();

					values.put("itemNotes", notesEdit.getText().toString());
					values.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
					if (expiryCalendar != null) {
						long interval = new AppUtils().getNotificationTime(expiryCalendar.getTimeInMillis());
						values.put("itemExpDate", interval);
					}

					isSaved = cosdDB.updateRows("CoSD_BuildAKit", values,
					                            "idKit=?", new String[] { getArguments().getInt("idKit") + "" });
					progressDialog.dismiss();

					if (isSaved) {
						idKit = getArguments().getInt("idKit") + "";
					}
				}
				catch (IOException e) {
					progressDialog.dismiss();
					AppUtils.logException(e);
				}
			}

			// Example: a saved item with an expiry and the switch on gets an alarm; the same item
			// with the switch off is cancelled by the next line instead.
			if (idKit != null && expiryCalendar != null && checkSwitch.isChecked())
				appUtils.scheduleKitAlarm(bottomTabs, idKit, kitName, itemCategory, expiryCalendar.getTimeInMillis());

			if (idKit != null && !checkSwitch.isChecked()) appUtils.cancelAlarm(bottomTabs, idKit);

			// Going back depends only on validation, so it also happens when the update returned
			// false or threw.
			if (!hasErrors) bottomTabs.onBackPressed();
			break;

		// Only the personal layout has this button; it removes the row by idKit from the English
		// and Spanish databases.
		case R.id.buttonDelete:
			new AppUtils().setPlanKitChanged(getActivity(), true);
			progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
			progressDialog.show();

			try {
				EnglishDatabase.getInstance(bottomTabs);
				SpanishDatabase.getInstance(bottomTabs);

				englishDB.deleteRows("CoSD_BuildAKit",
				                     "idKit=?", new String[] { getArguments().getInt("idKit") + "" });

				// Only the Spanish delete's result decides whether the alarm is cancelled.
				isSaved = spanishDB.deleteRows("CoSD_BuildAKit",
				                               "idKit=?", new String[] { getArguments().getInt("idKit") + "" });
				progressDialog.dismiss();

				if (isSaved) {
					new AppUtils().cancelAlarm(bottomTabs, getArguments().getInt("idKit") + "");
				}

				// Reached only when neither delete throws; after an IOException the screen stays
				// open.
				bottomTabs.onBackPressed();
			}
			catch (IOException e) {
				progressDialog.dismiss();
				AppUtils.logException(e);
			}
			break;

		case R.id.expiryDtTextView:
			// Starts on the cached expiry parts, which are 0 if showExpiryDate has not run; the
			// listener receives this fragment.
			DatePickerDialog datePicker = new DatePickerDialog(bottomTabs, new BuildAKitDatePickerListener(this),
			                                                   expiryYear, expiryMonth, expiryDay);
			datePicker.show();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Lets the notes field scroll without the parent intercepting the gesture
		if (v.getId() == R.id.editTextNotes || v.getId() == R.id.editTextnotesdesctext) {
			v.getParent().requestDisallowInterceptTouchEvent(true);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// When the finger lifts, the parent may intercept touches again.
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}

		// Returning false leaves the event to the EditText's own handling.
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The options menu is enabled on every resume rather than once in onCreate.
		setHasOptionsMenu(true);

		bottomTabs.setReadyBackground();
		bottomTabs.hideTabWidget();
		bottomTabs.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// A new BuildAKitLoadThread is started with this fragment on every onStart.
		BuildAKitLoadThread loadThread = new BuildAKitLoadThread(this);
		loadThread.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Replaces the ready background that onResume set.
		bottomTabs.setLatestNewsBackground();
	}
}
