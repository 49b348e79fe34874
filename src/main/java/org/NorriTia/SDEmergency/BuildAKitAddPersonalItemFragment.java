/*
 * Collects a title, notes, a checked flag and an expiry date for a personal kit item, and on Add
 * writes it as a row of CoSD_BuildAKit, first to the current database and then to the other
 * language's database. The expiry date lives in the shared calendar field, starts six months ahead
 * and is shown by updateExpiryDate, which also fills the fields that seed the date picker. The
 * second write and the alarm and preference steps run only when the first insert succeeded and its
 * id was kept in idKit. Once the title is non-empty, saving ends by calling onBackPressed on the
 * host whether or not the writes succeeded.
 */
package org.NorriTia.SDEmergency;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import app.navigation.FragmentNavigator;

import app.core.KitDateSetListener;

import app.util.DatabaseHelper;
import app.util.AppUtils;
import app.util.EnglishDatabase;
import app.util.LocaleSettings;
import app.util.SpanishDatabase;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.Switch;

/**
 * Fragment for adding a personal item to the emergency kit.
 */
public class BuildAKitAddPersonalItemFragment extends BaseFragment
		implements  View.OnClickListener, View.OnTouchListener {

	/**
	 * Shown when saving starts and dismissed when the second-database write finishes, or right
	 * after the first write if that one fails.
	 */
	public ProgressDialog progressDialog;
	public TextView expiryDateView, expiryLabel;
	public Switch checkSwitch;
	public Calendar calendar;
	/**
	 * These mirror calendar after each updateExpiryDate call; expiryMonth is zero-based like
	 * Calendar.MONTH, which both DatePickerDialog and getShortMonths expect.
	 */
	public int expiryYear, expiryMonth, expiryDay;
	public EditText notesEditText, titleEditText;
	public Button addButton;
	
	public BuildAKitAddPersonalItemFragment() {
		// Default Constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState) {

		// Progress dialog shown while the item is being saved
		progressDialog = new ProgressDialog(bottomTabs);
		// Not cancelable, so the back key cannot close it; only the dismiss calls in onClick
		// remove it.
		progressDialog.setCancelable(false);
		
		View view = inflater.inflate(R.layout.fragment_buildakit_additem,container, false);
		addButton = (Button)view.findViewById(R.id.buttonAdd);
		titleEditText = (EditText)view.findViewById(R.id.editTextPersonalPlanTitle);
		notesEditText = (EditText)view.findViewById(R.id.editTextNotes);
		checkSwitch = (Switch) view.findViewById(R.id.switchCheckUncheck);
		expiryDateView = (TextView)view.findViewById(R.id.expiryDtTextView);
		expiryLabel = (TextView)view.findViewById(R.id.expDtlabel);
		LinearLayout baseLayout = (LinearLayout)view.findViewById(R.id.baseLayout);
		// Current time in the default zone; this instant, moved by the later add, is what gets
		// stored as the expiry and used for the alarm.
		calendar = Calendar.getInstance();
		//Initialize view instances and add listeners
		addButton.setOnClickListener(this);
		expiryDateView.setOnClickListener(this);
		baseLayout.setOnClickListener(this);
		// The notes field gets touch handling so it can scroll its own text inside the scrolling
		// layout.
		notesEditText.setOnTouchListener(this);
		//Set default expire date to 6 months from current date
		calendar.add(Calendar.MONTH, 6);
		// Must follow the add above: it reads calendar and fills expiryYear, expiryMonth and
		// expiryDay, which stay 0 until then and seed the date picker.
		updateExpiryDate();
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the host activity's inflater rather than the inflater passed in.
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Stays false for any other item, so the item is left to other handlers.
		boolean handled = false;
		
		switch(item.getItemId()) {
			case R.id.action_more:		
				InputMethodManager imm = (InputMethodManager) 
				getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden while this fragment's window token is still valid, before
				// another fragment replaces it.
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
				handled = true;
			break;
		}
		
		return handled;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume so that onCreateOptionsMenu adds menu_more while this screen is
		// shown.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.title_add_personal_item));
		bottomTabs.setReadyBackground();
		bottomTabs.setReadyBackground();
		// Rotation follows the sensor only while this screen is resumed; onPause locks portrait
		// again, so the two calls must stay paired.
		bottomTabs.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onPause(){
		super.onPause();
		bottomTabs.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.title_add_personal_item), this);
	}

	@Override
	public void onStop() {
		super.onStop();
		bottomTabs.setLatestNewsBackground();
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
			case R.id.expiryDtTextView:{
				// The picker opens on the date last shown, taken from the fields updateExpiryDate
				// filled; the listener is given this fragment.
				new DatePickerDialog(bottomTabs, new KitDateSetListener(this), expiryYear, expiryMonth, expiryDay).show();
			}
			break;
			case R.id.buttonAdd:{

				boolean isOK =	true;

				// Only an empty title is rejected; a title of spaces passes because the text is
				// not trimmed.
				if(titleEditText.getText().toString().equals("")){
					new AlertDialog.Builder(bottomTabs).setMessage(R.string.message_invalid_kittitle).
							setNeutralButton(getString(R.string.label_OK), null).create().show();
					isOK = false;
				}

				if(isOK){

					progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
					progressDialog.show();
					// Stays null unless the first insert returns true; it gates both the
					// second-database write and the alarm and preference steps below.
					String idKit = null;
					try {
						// Called for its setup effect; the code then goes through the static
						// instance field.
						DatabaseHelper.getInstance(bottomTabs);
						// Each database gets its own id of max idKit plus 1, so the same item can
						// have different ids in the two databases; idKit holds this database's id.
						String itemId = ""+(DatabaseHelper.instance
								.getMaxColumnValue("CoSD_BuildAKit", "idKit")+1);

						// The switch state is stored as 1 or 0 in isSelected.
						int isChecked = 0;
						if(checkSwitch.isChecked()){
							isChecked = 1;
						}

						ContentValues itemContent = new ContentValues();
						itemContent.put("itemNotes", notesEditText.getText().toString());
						itemContent.put("idKit", itemId);
						itemContent.put("isSelected", isChecked);
						itemContent.put("itemDesc", "");
						itemContent.put("isStatic", 0);
						itemContent.put("isShowExpDate", 1);
						itemContent.put("itemName", titleEditText.getText().toString());
						itemContent.put("itemCategory", "Personal Items");
						// The same conversion of calendar's milliseconds is used for the row in
						// each database, so both store the same expiry value.
						itemContent.put("itemExpDate",  new AppUtils().getNotificationTime(calendar.getTimeInMillis()));

						if(DatabaseHelper.instance.insertRow("CoSD_BuildAKit", itemContent)){
							Toast.makeText(bottomTabs, getResources().getString(R.string.message_itemadded), Toast.LENGTH_SHORT).show();
							idKit = itemId;
						}else
						{
							Toast.makeText(bottomTabs, "Failed", Toast.LENGTH_SHORT).show();
						}
					}catch(IOException e){
						Toast.makeText(bottomTabs, "Failed", Toast.LENGTH_SHORT).show();
					}
					//ADD THE ITEM TO THE OTHER LANGUAGE DATABASE, only once it is in this one
					if(idKit == null){
						progressDialog.dismiss();
					} else if(LocaleSettings.language.equalsIgnoreCase("en")){
						try {
							SpanishDatabase.getInstance(bottomTabs);
							String itemId = ""+(SpanishDatabase.instance
									.getMaxId("CoSD_BuildAKit", "idKit")+1);

							int isChecked = 0;
							if(checkSwitch.isChecked()){
								isChecked = 1;
							}

							ContentValues itemContent = new ContentValues();
							itemContent.put("itemNotes", notesEditText.getText().toString());
							itemContent.put("idKit", itemId);
							itemContent.put("isSelected", isChecked);
							itemContent.put("itemDesc", "");
							itemContent.put("isStatic", 0);
							itemContent.put("isShowExpDate", 1);
							itemContent.put("itemName", titleEditText.getText().toString());
							itemContent.put("itemCategory", "Personal Items");
							itemContent.put("itemExpDate",  new AppUtils().getNotificationTime(calendar.getTimeInMillis()));

							boolean inserted = SpanishDatabase.instance.insertRow("CoSD_BuildAKit", itemContent);
							// Dismissed before the result toast whether or not the row was
							// inserted.
							progressDialog.dismiss();
							if(inserted){
								Toast.makeText(bottomTabs, getResources().getString(R.string.message_itemadded), Toast.LENGTH_SHORT).show();
							}else
							{
								Toast.makeText(bottomTabs, "Failed", Toast.LENGTH_SHORT).show();
							}
						}catch(IOException e){
							progressDialog.dismiss();
							Toast.makeText(bottomTabs, "Failed", Toast.LENGTH_SHORT).show();
						}
					} else{
						try {
							EnglishDatabase.getInstance(bottomTabs);
							String itemId = ""+(EnglishDatabase.instance
									.maxColumnValue("CoSD_BuildAKit", "idKit")+1);

							int isChecked = 0;
							if(checkSwitch.isChecked()){
								isChecked = 1;
							}

							ContentValues itemContent = new ContentValues();
							itemContent.put("itemNotes", notesEditText.getText().toString());
							itemContent.put("idKit", itemId);
							itemContent.put("isSelected", isChecked);
							itemContent.put("itemDesc", "");
							itemContent.put("isStatic", 0);
							itemContent.put("isShowExpDate", 1);
							itemContent.put("itemName", titleEditText.getText().toString());
							itemContent.put("itemCategory", "Personal Items");
							itemContent.put("itemExpDate",  new AppUtils().getNotificationTime(calendar.getTimeInMillis()));

							boolean inserted = EnglishDatabase.instance.insertRow("CoSD_BuildAKit", itemContent);
							progressDialog.dismiss();
							if(inserted){
								Toast.makeText(bottomTabs, getResources().getString(R.string.message_itemadded),
										Toast.LENGTH_SHORT).show();
							}else
							{
								Toast.makeText(bottomTabs, "Failed", Toast.LENGTH_SHORT).show();
							}
						}catch(IOException e){
							progressDialog.dismiss();
							Toast.makeText(bottomTabs, "Failed", Toast.LENGTH_SHORT).show();
						}
					}

					// Alarm and change flag depend only on the first write; a failed
					// second-database insert does not stop them.
					if(idKit != null && calendar!=null){
						AppUtils util = new AppUtils();
						if(checkSwitch.isChecked()){
							long millis = calendar.getTimeInMillis();
							// The alarm fires at the stored expiry instant and is keyed by this
							// database's id, not the one used in the other database.
							util.scheduleKitAlarm(bottomTabs, idKit, titleEditText.getText().toString(),
									"Personal Items", millis);
						}
						util.setPlanKitChanged(bottomTabs,true);
						SharedPreferences pref = bottomTabs.getSharedPreferences("SDEmergencyPreference",
								Context.MODE_PRIVATE);
						// NEW_KIT defaults to false, so the event is logged once; after the flag
						// is set, later saves skip this block.
						if(!pref.getBoolean("NEW_KIT", false)){

							String title = getString(R.string.title_add_personal_item);
							String desc = getString(R.string.personal_item_added);
							BaseApplication.instance.logEvent(title, desc, null);
							SharedPreferences.Editor editor = 
							(bottomTabs.getSharedPreferences("SDEmergencyPreference", 
							Context.MODE_PRIVATE)).edit();
							editor.putBoolean("NEW_KIT", true);
							// apply writes the preference asynchronously and returns at once.
							editor.apply();

						}
					}
					// Runs after failures too, so the user leaves the screen once the toasts are
					// shown.
					bottomTabs.onBackPressed();
					
				}
			}
			break;
			case R.id.baseLayout:{
				InputMethodManager imm = (InputMethodManager) 
				getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Tapping the background hides the keyboard opened by either text field.
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				
			}
			break;
		}
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (view.getId()) {
		case R.id.editTextNotes:
			// Disallow ScrollView to intercept touch events.
			view.getParent().requestDisallowInterceptTouchEvent(true);
			// Allow ScrollView to intercept touch events again once the touch ends.
			if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				view.getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		// Returning false leaves the touch to the EditText itself, so cursor placement and text
		// scrolling still work.
		return false;
	}

	/**
	 * Public so that code outside this fragment can refresh the label after calendar changes; it
	 * shows both expiry views and re-reads the day, month and year from calendar.
	 */
	public final void updateExpiryDate() {
		// UPDATE TEXTVIEW
		expiryDateView.setVisibility(TextView.VISIBLE);
		expiryLabel.setVisibility(TextView.VISIBLE);
		expiryYear = calendar.get(Calendar.YEAR);
		expiryMonth = calendar.get(Calendar.MONTH);
		expiryDay = calendar.get(Calendar.DAY_OF_MONTH);
		String month = new DateFormatSymbols(Locale.getDefault()).getShortMonths()[expiryMonth];
		// Builds text like "<short month> 7, <year> " with a trailing space, using the short month
		// names of the default locale.
		expiryDateView.setText(month + " " + expiryDay + ", " + expiryYear + " ");
	}
}
