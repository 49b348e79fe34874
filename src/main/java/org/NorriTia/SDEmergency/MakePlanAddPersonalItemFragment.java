/*
 * Adds a new personal plan item from a title, notes and a switch. When Add is pressed, the title
 * is checked first. A CoSD_CreatePlan row is then inserted into one language database (Spanish
 * when LocaleSettings.language is "en", English otherwise) and then into the main DatabaseHelper,
 * each row numbered one past that database's largest idPlan. A successful main insert sets the
 * plan-kit-changed flag and, while the NEW_PLAN preference is unset, logs an analytics event. The
 * screen then closes.
 */
package org.NorriTia.SDEmergency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.navigation.FragmentNavigator;

import app.util.LocaleSettings;
import app.util.DatabaseHelper;
import app.util.EnglishDatabase;
import app.util.SpanishDatabase;
import app.util.AppUtils;

import java.io.IOException;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.Switch;

/**
 * Handles clicks on the Add button and the base layout, and touches on the notes field, telling
 * them apart by view id.
 */
public class MakePlanAddPersonalItemFragment extends BaseFragment implements android.view.View.OnClickListener, android.view.View.OnTouchListener{


	public EditText titleEdit, notesEdit;
	public Switch checkSwitch;
	public Button addButton;
	/**
	 * Made anew in each onCreateView with cancelling turned off, so it stays up until the code
	 * dismisses it after the main database insert.
	 */
	public ProgressDialog progressDialog;
	
	 /**
	  * Each resume sets the title, shows the back button and allows sensor rotation; onPause
	  * restores portrait and onStop hides the back button.
	  */
	 @Override
	 public void onResume(){
		 super.onResume();
		 setHasOptionsMenu(true);
		 bottomTabs.setTitleText(getString(R.string.title_addpersonalplan));
		 bottomTabs.showBackButton();
		 bottomTabs.setReadyBackground();
		 bottomTabs.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	  }
	 @Override
	 public void onStart() {
		 super.onStart();
		 // Reports the screen to BaseApplication on every start, under the same title set in
		 // onResume.
		 BaseApplication.instance.trackScreen(getActivity(), getString(R.string.title_addpersonalplan), this);
	 }
	 @Override
	 public void onStop() {
		 super.onStop();
		  bottomTabs.hideBackButton();
	 }
	   	
	// Create Option menu from menu resource
	@Override
	public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
			// The menu is inflated with the host activity's inflater, not the inflater passed in.
			bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}
	
	/* Method to hide keyboard when going to More tab*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Returning true consumes the More action; any other item returns false so other handlers
		// can process it.
		int id = item.getItemId();
		if (id == R.id.action_more) {

			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment"); 
			return true;
		}
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.d("001122", "MakePlanAddPersonalItemFragment");

		progressDialog = new ProgressDialog(bottomTabs);
		progressDialog.setCancelable(false);
				
		
		View rootView = inflater.inflate(R.layout.fragment_makeplan_additem, container, false);			
			
		// Uses the same layout as the personal branch of MakeAPlanDetailFragment, but here
		// buttonAdd inserts a new row instead of updating one.
		addButton = (Button) rootView.findViewById(R.id.buttonAdd);
		titleEdit = (EditText) rootView.findViewById(R.id.editTextPersonalPlanTitle);
		notesEdit = (EditText) rootView.findViewById(R.id.editTextNotes);
		checkSwitch = (Switch) rootView.findViewById(R.id.switchCheckUncheck);
		//base layout of the view
		// for hiding the keyboard when clicked outside edit text.
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.baseLayout);

		addButton.setOnClickListener(this);
		//for hiding the keyboard when clicked outside edit text.
		layout.setOnClickListener(this);
		// While a finger is down on the notes field, the parent is kept from taking over the
		// touch; see onTouch.
		notesEdit.setOnTouchListener(this);
		return rootView; 
			
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId(); 
		 switch (id) {
		 	case R.id.buttonAdd:
		 		
		 		//Add a personal plan
		 		//validate title 
		 		boolean isValid = true;
		 		 // Only an exactly empty title is rejected, so a title made only of spaces passes.
		 		 // The OK button has no listener and just closes the alert.
		 		 if (titleEdit.getText().toString().equals("")) {
		 			isValid = false;
		 			new AlertDialog.Builder(bottomTabs).setMessage(R.string.message_invalid_plantitle)
		 				.setNeutralButton(getString(R.string.label_OK), null)
		 				.create()
		 				.show();
		 		 }
		 		 // When the title is valid, the screen always closes at the end of this block,
		 		 // whatever the inserts returned.
		 		 if (isValid) {
		 			
		 			 // Both are overwritten from each database's largest idPlan plus one, and
		 			 // isOrder always takes the same value as idPlan.
		 			 int idPlan = 0; 
			 		 int isOrder = 0;
			 		 
			 		//Get last table entry id from spanish database
			 		if(LocaleSettings.language.equalsIgnoreCase("en")){
			 		 	try {
			 		 		 SpanishDatabase.getInstance(bottomTabs);
			 		 		 SpanishDatabase spanishDatabase = SpanishDatabase.instance;
			 		 		 // A largest Spanish idPlan of 12 gives 13 for both idPlan and
			 		 		 // isOrder.
			 		 		 int lastId = spanishDatabase.getMaxId("CoSD_CreatePlan", "idPlan");
			 		 		 isOrder = lastId + 1;
			 				 idPlan = lastId + 1;
			 		 		 
			 				 int isSelected = checkSwitch.isChecked() ? 1 : 0;
			 		 		 // Create a new map of values, where column names are the keys
							 ContentValues values = new ContentValues();
							 values.put("isOrder", isOrder);
							 values.put("itemNotes", notesEdit.getText().toString());
							 // idPlan is stored in its string form, for example "13".
							 values.put("idPlan", idPlan + "");
							 values.put("isSelected", isSelected);
							 values.put("itemDesc", "");
							 values.put("isDeletedPlan", 0);
							 values.put("itemName", titleEdit.getText().toString());
							 // This is the same category string that MakeAPlanDetailFragment
							 // compares to choose its editable-title layout.
							 values.put("itemCategory","Personal Items");
							 
						 	spanishDatabase.insertRow("CoSD_CreatePlan", values);
			 		 			
			 			} catch(IOException e) {
			 				// A failed language insert is only logged. The main insert still runs
			 				// and the screen still closes.
			 				Log.e("Database", "Failed to insert: " + e.toString());
				 		}
				 			
			 		 }else{
			 			 
					 		//Get last table entry id from english database
					 		 try {
									EnglishDatabase.getInstance(bottomTabs);
									EnglishDatabase englishDatabase = EnglishDatabase.instance;
									
									// The English database uses maxColumnValue instead of
									// getMaxId, but the new id is again that value plus one.
									int lastId = englishDatabase.maxColumnValue("CoSD_CreatePlan", "idPlan");
									isOrder = lastId + 1;
									idPlan = lastId + 1;
							 		 int isSelected = checkSwitch.isChecked() ? 1 : 0;
									 // Create a new map of values, where column names are the keys
									ContentValues values = new ContentValues();
									values.put("isOrder", isOrder);
									values.put("itemNotes", notesEdit.getText().toString());
									values.put("idPlan", idPlan + "" );
									values.put("isSelected", isSelected);
									values.put("itemDesc", "");
									values.put("isDeletedPlan", 0);
									values.put("itemName", titleEdit.getText().toString());
									values.put("itemCategory","Personal Items");
									 
									englishDatabase.insertRow("CoSD_CreatePlan", values);
									
							 		 	
								 	} catch (IOException e) {
								 		Log.e("Database", "Failed to insert: " + e.toString());
								 	} 
					 		 
			 		 }
			 		 
  
			 		// The dialog appears only after the language insert has finished, and stays up
			 		// during the main insert.
			 		progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
			 		progressDialog.show();   
		
			 		String addedPlanId = null;
			 		try { 
			 			DatabaseHelper.getInstance(bottomTabs);
			 		 	DatabaseHelper cosdDatabase = DatabaseHelper.instance;
			 		 	// idPlan and isOrder are computed again from the main database, replacing
			 		 	// the language values. A main maximum of 15 stores 16 here, even if 13
			 		 	// went to the language database.
			 		 	int lastIdPlan = cosdDatabase.getMaxColumnValue("CoSD_CreatePlan", "idPlan");
			 		 	isOrder = lastIdPlan + 1;
			 		 	idPlan = lastIdPlan + 1;
			 		 	int isSelected = checkSwitch.isChecked() ? 1 : 0;
			 		 	
			 		 	// Create a new map of values, where column names are the keys
						ContentValues values = new ContentValues();
						values.put("isOrder", isOrder);
						values.put("itemNotes", notesEdit.getText().toString());
						values.put("idPlan", idPlan + "" );
						values.put("isSelected", isSelected);
						values.put("itemDesc", "");
						values.put("isDeletedPlan", 0);
						values.put("itemName", titleEdit.getText().toString());
						values.put("itemCategory","Personal Items");
						 
					 	// The boolean result picks the toast and decides whether addedPlanId is
					 	// set. The dialog is dismissed first, both here and in the IOException
					 	// path.
					 	boolean addStatus = cosdDatabase.insertRow("CoSD_CreatePlan", values);
			 		 	progressDialog.dismiss();
			 		 	if(addStatus) {
			 		 		Toast.makeText(bottomTabs, getResources().getString(R.string.message_itemadded), Toast.LENGTH_SHORT).show();
			 		 		addedPlanId = idPlan + "";
			 		 	} else
			 		 		Toast.makeText(bottomTabs , getResources().getString(R.string.message_itemadded_failed) , Toast.LENGTH_SHORT).show();
							 		
			 		} catch (IOException e) {
			 			Log.e("Database", "Failed to insert: " + e.toString());
			 			progressDialog.dismiss();
			 			 Toast.makeText(bottomTabs , getResources().getString(R.string.message_itemadded_failed) , Toast.LENGTH_SHORT).show();
				 	}
			 		
			 		// Mark the plan as changed
			 		if(addedPlanId != null){
			 			new AppUtils().setPlanKitChanged(bottomTabs, true);

			 			// only log this if this is the first time they are adding a personal plan
			 			SharedPreferences uiPrefs = bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
			        	// NEW_PLAN defaults to false, so the event is logged on the first
			        	// successful add. The flag is then set to true so later adds skip it;
			        	// apply saves the change in the background.
			        	if(!uiPrefs.getBoolean("NEW_PLAN", false)){
							// log the event
							BaseApplication.instance.logEvent(getString(R.string.title_addpersonalplan),
									getString(R.string.personal_plan_added), null);
							SharedPreferences.Editor editor = bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).edit();
				   			editor.putBoolean("NEW_PLAN", true);
				   			editor.apply();
			        	}
			 			
			 		}

		 		 	//Go back to previous screen
		 		 	bottomTabs.onBackPressed();
		 		 }

		 		break;
		 	case R.id.baseLayout:	 		

		 			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
		 									.hideSoftInputFromWindow(getView().getWindowToken(), 0);

		 		break;	
		} 
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// While a finger is on the notes field, the parent is told not to intercept touches; it is
		// released on ACTION_UP. Returning false still lets the field handle the event.
		if (v.getId() == R.id.editTextNotes) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Masking removes the pointer-index bits, so only the last finger's ACTION_UP releases
			// the parent.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return false;
	}

					    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView has assigned titleEdit, so the title field exists when it asks
		// for focus.
		super.onActivityCreated(savedInstanceState);

		// set the focus to title field
		titleEdit.requestFocus();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Restores the portrait lock that onResume lifted, so sensor rotation applies only while
		// this screen is in the foreground.
		bottomTabs.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
