/*
 * Shows and edits one plan item picked by the idPlan and itemCategory arguments. The "Personal
 * Items" category gets an editable title, notes, a switch, and save and delete buttons. Any other
 * category gets recommendations text, notes, a switch and a save button. Saving or deleting first
 * changes the CoSD_CreatePlan row in the main DatabaseHelper, then makes the same change in one
 * language database, and then returns to the previous screen. A PlanLoadThread is started each
 * time the fragment starts, and the screen may rotate only between onResume and onPause.
 */
package org.NorriTia.SDEmergency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import app.core.PlanLoadThread;
import app.util.LocaleSettings;
import app.util.DatabaseHelper;
import app.util.EnglishDatabase;
import app.util.SpanishDatabase;
import app.util.AppUtils;

import java.io.IOException;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.Switch;

/**
 * Listens to its own buttons, its base layout and its notes field; onClick and onTouch tell these
 * views apart only by view id.
 */
public class MakeAPlanDetailFragment extends BaseFragment implements android.view.View.OnClickListener, android.view.View.OnTouchListener{

	/**
	 * titleEdit is assigned only for the personal layout, so code that uses it must run only for
	 * that category; notesEdit is set in both layouts.
	 */
	public EditText titleEdit, notesEdit;
	public Switch checkSwitch;
	/**
	 * deleteButton exists only in the personal layout, and recommendationsText only in the other
	 * layout; saveButton and checkSwitch are set in both.
	 */
	public Button saveButton, deleteButton;
	public TextView recommendationsText;
	/**
	 * Created anew in each onCreateView, and reused by every save and delete branch in onClick.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Set from the arguments in onCreateView and checked again in onActivityCreated to choose
	 * which field gets focus.
	 */
	public String itemCategory;
	
	  /**
	   * Each resume turns the options menu back on, shows the back button and lets the screen
	   * follow the sensor; onPause locks portrait again and onStop hides the back button.
	   */
	  @Override
	 public void onResume(){
		 super.onResume();
		 setHasOptionsMenu(true);
		 bottomTabs.showBackButton();
		 bottomTabs.setReadyBackground();
		 bottomTabs.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);		
		 
	  }
	  
	 /**
	  * A new PlanLoadThread is created with this fragment and started on every start, so coming
	  * back to the screen starts another one.
	  */
	 @Override
	 public void onStart() {
		 super.onStart();
		 
		  //Start background thread
		  PlanLoadThread planLoadThread = new PlanLoadThread(this);
		  planLoadThread.start();
	 }
	 @Override
	 public void onStop() {
		 super.onStop();
		  bottomTabs.hideBackButton();
	 }
	  
	/*
	*  Create Option menu from menu resource
	*/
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

		// Not cancelable, so the user cannot dismiss it while rows are being written. It is
		// dismissed after the language database write, or when that write fails.
		progressDialog = new ProgressDialog(bottomTabs);
		progressDialog.setCancelable(false);
				
		// The arguments must carry itemCategory, because equals is called on the value directly
		// and Bundle.getString gives null for a missing key.
		Bundle bundle = getArguments();
		itemCategory = bundle.getString("itemCategory");			
		
		/* Load layout for Personal plan and Commond plan separately*/
		if(itemCategory.equals("Personal Items")){
			
			View rootView = inflater.inflate(R.layout.fragment_makeplan_additem, container, false);			
			
			titleEdit = (EditText) rootView.findViewById(R.id.editTextPersonalPlanTitle);
			notesEdit = (EditText) rootView.findViewById(R.id.editTextNotes);
			checkSwitch = (Switch) rootView.findViewById(R.id.switchCheckUncheck);
			deleteButton = (Button) rootView.findViewById(R.id.buttonDelete);
			saveButton = (Button) rootView.findViewById(R.id.buttonAdd);
			//base layout of the view
			// for hiding the keyboard when clicked outside edit text.
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.baseLayout);

			// In this layout buttonAdd updates the existing row instead of inserting a new one;
			// see the buttonAdd case in onClick.
			saveButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			//for hiding the keyboard when clicked outside edit text.
			layout.setOnClickListener(this);
			// While a finger is down on the notes field, the parent is kept from taking over the
			// touch; see onTouch.
			notesEdit.setOnTouchListener(this);
			return rootView; 
		}else{
			View rootView = inflater.inflate(R.layout.fragment_makeaplan_detail, container, false);
			recommendationsText = (TextView) rootView.findViewById(R.id.recommendationsdesc);
			notesEdit = (EditText)rootView.findViewById(R.id.notesdesctext);
			checkSwitch = (Switch) rootView.findViewById(R.id.makeaplandetail_switch);
			saveButton = (Button)rootView.findViewById(R.id.makeaplandetail_save);
			//base layout of the view
			// for hiding the keyboard when clicked outside edit text.
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.baseLayout);

			saveButton.setOnClickListener(this);
			notesEdit.setOnTouchListener(this);
			//for hiding the keyboard when clicked outside edit text.
			layout.setOnClickListener(this);
			return rootView;
		}
		
	}
	


	@Override
	public void onClick(View view) {
		// Each branch calls getInstance with the host activity before it uses these instances.
		int id = view.getId();
		DatabaseHelper cosdDatabase = DatabaseHelper.instance;
		SpanishDatabase spanishDatabase = SpanishDatabase.instance;
		EnglishDatabase englishDatabase = EnglishDatabase.instance;
		
		switch (id) {
		// Save in the common layout: only the notes and the switch state are written, with 1 for
		// checked and 0 for unchecked.
		case R.id.makeaplandetail_save:
			
			// The plan-kit-changed flag is set and the alert is shown before any write, so both
			// happen even when a write later fails.
			new AppUtils().setPlanKitChanged(getActivity(), true);
			new AppUtils().showAlertDialog(getActivity().getString(R.string.alert_item_updated), getActivity());
			
			progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
			progressDialog.show();
			
			 
			// A failure in the main database is only logged. The language database write below
			// still runs and still closes the screen if it succeeds.
			try {
				cosdDatabase.getInstance(bottomTabs);
			 		ContentValues contentValuesUpdate = new ContentValues();
			 		contentValuesUpdate.put("itemNotes", notesEdit.getText().toString());
			 		contentValuesUpdate.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
			 		// The int idPlan argument becomes a string for the selection: 7 becomes "7"
			 		// and matches idPlan=7. A missing argument gives 0, so the value is "0".
			 		cosdDatabase.updateRows("CoSD_CreatePlan", contentValuesUpdate, "idPlan=?" , new String[]{getArguments().getInt("idPlan")+"" });
			 	} catch (IOException e) {
			 		AppUtils.logException(e);
			}
			// Only one language database is written: the Spanish one when the language is "en" in
			// any letter case, and the English one for every other language.
			if(LocaleSettings.language.equalsIgnoreCase("en")){
				try {
					spanishDatabase.getInstance(bottomTabs);
				 	ContentValues contentValuesUpdate = new ContentValues();
				 	contentValuesUpdate.put("itemNotes", notesEdit.getText().toString());
				 	contentValuesUpdate.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
				 	spanishDatabase.updateRows("CoSD_CreatePlan", contentValuesUpdate, "idPlan=?" , new String[]{getArguments().getInt("idPlan")+"" });
				 			 	
				 	// The screen goes back only when this write returns without an IOException. On
				 	// failure the dialog is dismissed and the user stays on the screen.
				 	progressDialog.dismiss();
				 	//Go back to previous screen
				bottomTabs.onBackPressed();
				} catch (IOException e) {
				 		progressDialog.dismiss();
				 		AppUtils.logException(e);
				 		}
			}else{
							 	
				try {
					englishDatabase.getInstance(bottomTabs);
					 	ContentValues contentValuesUpdate = new ContentValues();
					 		contentValuesUpdate.put("itemNotes", notesEdit.getText().toString());
					 		contentValuesUpdate.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
					 		englishDatabase.updateRows("CoSD_CreatePlan", contentValuesUpdate, "idPlan=?" , new String[]{getArguments().getInt("idPlan")+"" });
					 		
					 		progressDialog.dismiss();
					 		//Go back to previous screen
					bottomTabs.onBackPressed();
					 		
				} catch (IOException e) {
					 	progressDialog.dismiss();
					 	AppUtils.logException(e);
				}
			}
		 		
		 	break;
		// Save in the personal layout: same flow as the common save, plus the title written to
		// itemName.
		case R.id.buttonAdd:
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
		 		 if (isValid) {
		 			
		 			 new AppUtils().setPlanKitChanged(getActivity(), true);
		 			 new AppUtils().showAlertDialog(getActivity().getString(R.string.alert_item_updated), getActivity());
		 			 progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
		 			 progressDialog.show();					 	
			 		 	
			 		try {
			 			cosdDatabase.getInstance(bottomTabs);
			 		 	ContentValues contentValuesUpdate = new ContentValues();
			 		 	contentValuesUpdate.put("itemNotes", notesEdit.getText().toString());
			 		 	contentValuesUpdate.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
			 		 	contentValuesUpdate.put("itemName", titleEdit.getText().toString());
			 		 	cosdDatabase.updateRows("CoSD_CreatePlan", contentValuesUpdate, "idPlan=?" , new String[]{getArguments().getInt("idPlan")+"" });
			 		 	
			 		} catch (IOException e) {
			 		 	AppUtils.logException(e);
			 		}
			 		if(LocaleSettings.language.equalsIgnoreCase("en")){
			 		try {
			 			spanishDatabase.getInstance(bottomTabs);
					 	ContentValues contentValuesUpdate = new ContentValues();
					 	contentValuesUpdate.put("itemNotes", notesEdit.getText().toString());
					 	contentValuesUpdate.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
					 	contentValuesUpdate.put("itemName", titleEdit.getText().toString());
					 	spanishDatabase.updateRows("CoSD_CreatePlan", contentValuesUpdate, "idPlan=?" , new String[]{getArguments().getInt("idPlan")+"" });
					 	
					 	progressDialog.dismiss();
					 	//Go back to previous screen
					 	bottomTabs.onBackPressed();
			 		} catch (IOException e) {
						 		progressDialog.dismiss();
						 		AppUtils.logException(e);
					 	}
			 		}else{
			 		try {
			 			englishDatabase.getInstance(bottomTabs);
						 	ContentValues contentValuesUpdate = new ContentValues();
						 	contentValuesUpdate.put("itemNotes", notesEdit.getText().toString());
						 	contentValuesUpdate.put("isSelected", checkSwitch.isChecked() ? 1 : 0);
						 	contentValuesUpdate.put("itemName", titleEdit.getText().toString());
						 	englishDatabase.updateRows("CoSD_CreatePlan", contentValuesUpdate, "idPlan=?" , new String[]{getArguments().getInt("idPlan")+"" });
						 	
						 	progressDialog.dismiss();
						 	//Go back to previous screen
						 	bottomTabs.onBackPressed();
						 		
			 		} catch (IOException e) {
						 	progressDialog.dismiss();
						 	AppUtils.logException(e);
				 	}
			 		}

	 		 }
		 	break;
		case R.id.baseLayout:
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			break;
				
		// Delete removes the row from the main database and from one language database, chosen by
		// the same language rule used for saving.
		case R.id.buttonDelete:
				new AppUtils().setPlanKitChanged(getActivity(), true);
			progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
			progressDialog.show();
			
				try {
					 
					 cosdDatabase.getInstance(bottomTabs);
					 String[] whereArgs = new String[]{getArguments().getInt("idPlan")+"" };
					 // delete inside a transaction, only when the database is open
					 if (cosdDatabase.ready) {
						 cosdDatabase.database.beginTransaction();
						 try {
							 // setTransactionSuccessful is called only when delete does not return
							 // -1. endTransaction in the finally block then commits, or rolls back
							 // if the call was skipped or delete threw.
							 if (cosdDatabase.database.delete("CoSD_CreatePlan", "idPlan=?", whereArgs) != -1) {
								 cosdDatabase.database.setTransactionSuccessful();
							 }
						 } finally {
							 cosdDatabase.database.endTransaction();
						 }
					 }
			 	} catch (IOException e) {
			 		AppUtils.logException(e);
				}
				if(LocaleSettings.language.equalsIgnoreCase("en")){
					progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
					progressDialog.show();
			try {
						 
				 spanishDatabase.getInstance(bottomTabs);
				 spanishDatabase.deleteRows("CoSD_CreatePlan", "idPlan=?", new String[]{getArguments().getInt("idPlan")+"" });
				 progressDialog.dismiss();
				 	//Go back to previous screen
				 bottomTabs.onBackPressed();
						 		
			 	} catch (IOException e) {
				 	progressDialog.dismiss();
				 	AppUtils.logException(e);
		 	}
				}
				else{
					progressDialog.setMessage(getResources().getString(R.string.message_savingdata));
					progressDialog.show();
					try {
							 
						englishDatabase.getInstance(bottomTabs);
						englishDatabase.deleteRows("CoSD_CreatePlan", "idPlan=?", new String[]{getArguments().getInt("idPlan")+"" });
						progressDialog.dismiss();
							 	//Go back to previous screen
						bottomTabs.onBackPressed();
							 		
					} catch (IOException e) {
						progressDialog.dismiss();
						AppUtils.logException(e);
					}
					
				}

			break;
			}
		
		}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// For either notes field id, the parent is told not to intercept from the first event
		// until ACTION_UP, so drags stay with the field. Returning false still lets the field
		// handle the event itself.
		if (v.getId() == R.id.editTextNotes || v.getId() == R.id.notesdesctext) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Masking removes the pointer-index bits, so only the last finger's ACTION_UP releases
			// the parent; ACTION_POINTER_UP does not match this case.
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
		// Runs after onCreateView, so the views are already set. titleEdit is used only for the
		// personal category, the same case that assigned it.
		super.onActivityCreated(savedInstanceState);

		// set the focus to title field, only for Personal plan.
		if (itemCategory.equals("Personal Items")) {
			titleEdit.requestFocus();
		} else {
			// set the focus to notes field, only for Common plan.
			notesEdit.requestFocus();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Restores the portrait lock that onResume lifted, so sensor rotation applies only while
		// this screen is in the foreground.
		bottomTabs.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
