/*
 * Shows the settings screen, keeps its switches in step with the "SDEmergencyPreference" shared
 * preferences and AppUtils helpers, and runs plan kit backup and restore against Google Drive.
 * onCreateView binds the views, sets the stored switch states and only then registers this
 * fragment as checked-change and click listener, while onResume re-reads state that can change
 * away from this screen: location providers, account name and the Drive toggle. Switch changes
 * arrive in onCheckedChanged and button clicks in onClick, and the Drive actions end in
 * backupToDrive or restoreFromDrive. Those methods build a Drive client for the stored account and
 * run an upload or download task on a new thread, handing it this fragment and handler.
 * onActivityResult stores the picked account and re-runs a backup or restore for the two Drive
 * request codes.
 */
package org.NorriTia.SDEmergency;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import app.core.SettingsCheckboxResetListener;
import app.core.SettingsRestoreListener;
import app.core.SettingsCancelProgress;
import app.util.DownloadPlanKitTask;
import app.util.UploadPlanKitTask;
import app.util.CosdFileManager;
import app.util.AppUtils;
import app.core.SettingsEnableClickListener;
import app.core.SettingsToggleRevertListener;
import app.core.SettingsLanguageClickListener;
import app.core.SettingsNoOpClickListener;

import java.io.Serializable;
import java.util.Arrays;

import org.NorriTia.SDEmergency.widget.BaseFragment;
import org.NorriTia.SDEmergency.widget.ShakeAlertSwitch;

/**
 * Class is responsible for setting screen UI
 */
public class SettingsFragment extends BaseFragment
    implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

  /**
   * Variable to know which intent contains the login credentials
   */
  protected static final int REQUEST_CODE_PICK_ACCOUNT = 10;
  /**
   * Variable to know from which button click user has logged in
   */
  private static final int REQUEST_CODE_BACKUP_TO_DRIVE = 1001;
  /**
   * Variable to know from which button click user has logged in
   */
  private static final int REQUEST_CODE_RESTORE_FROM_DRIVE = 1000;
  /**
   * Switch button for google drive
   */
  public ShakeAlertSwitch googleDriveSwitch;
  /**
   * Switch button for push notification
   */
  public ShakeAlertSwitch pushNotificationsSwitch;
  /**
   * Switch button for push notification sound
   */
  public ShakeAlertSwitch pushNotificationSoundSwitch;
  /**
   * Switch button for locating shelters
   */
  public ShakeAlertSwitch locateSheltersSwitch;
  /**
   * Switch button for local language
   */
  public ShakeAlertSwitch localLanguageSwitch;
  /**
   * Button for backup
   */
  public Button backupButton;
  /**
   * Button for restore
   */
  public Button restoreButton;
  /**
   * Text view for drive account name
   */
  public TextView driveAccountNameView;
  /**
   * variable for progress dialog
   */
  public ProgressDialog progressDialog;
  /**
   * pending language choice, used while changing language.
   */
  public Boolean pendingLanguageChoice;

  // region restoring/backup

  /**
   * Handler to cancel progress dialog
   */
  @SuppressLint("HandlerLeak")
  public final Handler handler = new Handler() {
    // Every message, whatever its what or contents, ends in a SettingsCancelProgress for this
    // fragment being run on bottomTabs' UI thread. The handler is passed to both Drive tasks, so
    // work on their threads can reach the UI this way.
    @Override
    public void handleMessage(final Message msg) {

      super.handleMessage(msg);
      bottomTabs.runOnUiThread(new SettingsCancelProgress(SettingsFragment.this));

    }
  };


  /**
   * Dispatches on the request code: the picker result stores the chosen name, and the two Drive
   * codes retry the matching action. A result other than RESULT_OK, or an unknown code, does
   * nothing.
   */
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    switch (requestCode) {
      case REQUEST_CODE_PICK_ACCOUNT:
        if (resultCode == Activity.RESULT_OK) {

          // The picker returns the chosen name under AccountManager.KEY_ACCOUNT_NAME.
          final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
          Log.i(SettingsFragment.class.getSimpleName(), "Account name::: " + accountName);
          // The name is shown at once but saved only when bottomTabs is not null, so the label can
          // change without the name being stored.
          driveAccountNameView.setText(accountName);
          if (bottomTabs != null) {
            final SharedPreferences preferences = bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("GoogleDriveAccountName", accountName);
            // apply writes to disk in the background; reads of the same preferences see the new
            // value at once.
            editor.apply();
          }
        }
        break;
      case REQUEST_CODE_BACKUP_TO_DRIVE:
        if (resultCode == Activity.RESULT_OK) {
          // Retries with the same checks as a button press, except the network check that onClick
          // does first.
          backupToDrive();
        }
        break;
      case REQUEST_CODE_RESTORE_FROM_DRIVE:
        if (resultCode == Activity.RESULT_OK) {
          restoreFromDrive();
        }
        break;
    }

  }

  /**
   * Function to restore from google drive
   */
  public final void restoreFromDrive() {

    final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    final int playServicesStatus = availability.isGooglePlayServicesAvailable(bottomTabs);
    // Any status other than SUCCESS stops the restore and shows the dialog built by availability.
    // Only SUCCESS lets it go on.
    if (playServicesStatus != ConnectionResult.SUCCESS) {
      availability.getErrorDialog(bottomTabs, playServicesStatus, REQUEST_CODE_PICK_ACCOUNT).show();
    } else {
      final AppUtils appUtils = new AppUtils();
      // TextUtils.isEmpty is true for null and for "", so both mean no account; the user gets a
      // toast and no Drive call is made.
      final String accountName = appUtils.getGoogleDriveAccountName(bottomTabs);
      if (TextUtils.isEmpty(accountName)) {
        final Toast toast =
            Toast.makeText(bottomTabs, getString(R.string.configure_google_account),
                Toast.LENGTH_SHORT);
        toast.show();
      } else {
        // The credential asks only for the drive.file scope, which limits the app to Drive files
        // it created or opened.
        final GoogleAccountCredential driveCredential =
            GoogleAccountCredential.usingOAuth2(bottomTabs,
                Arrays.asList("https://www.googleapis.com/auth/drive.file"));
        // The dialog is shown and made non-cancelable before the task starts, so the back button
        // cannot close it and nothing in this method dismisses it.
        progressDialog = new ProgressDialog(bottomTabs);
        progressDialog.setMessage(getString(R.string.restoring_plan_kit));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The Account is built from the stored name with the package name as its type. The
        // credential's account name is then given the same name.
        driveCredential.setSelectedAccount(new Account(accountName, BaseApplication.instance.getPackageName()));
        // NetHttpTransport and GsonFactory supply the HTTP and JSON layers the Drive client uses
        // for its requests.
        final Drive.Builder driveBuilder = new Drive.Builder(new NetHttpTransport(),
            new GsonFactory(), driveCredential);
        final Drive driveClient = driveBuilder.build();
        final CosdFileManager manager = new CosdFileManager();
        final DownloadPlanKitTask downloadPlanKitTask =
            new DownloadPlanKitTask(manager, driveClient, SettingsFragment.this, handler);
        // Android forbids network calls on the main thread, so the download runs on a new plain
        // thread and this method returns at once.
        new Thread(downloadPlanKitTask).start();
      }
    }
  }

  /**
   * Function to backup to google drive
   */
  public final void backupToDrive() {

    final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    final int playServicesStatus = availability.isGooglePlayServicesAvailable(getContext());
    // Same gate as restoreFromDrive: any status other than SUCCESS shows the dialog instead of uploading.
    if (playServicesStatus != ConnectionResult.SUCCESS) {
      availability.getErrorDialog(bottomTabs, playServicesStatus, REQUEST_CODE_PICK_ACCOUNT).show();
    } else {
      final AppUtils appUtils = new AppUtils();
      final String accountName = appUtils.getGoogleDriveAccountName(bottomTabs);
      if (TextUtils.isEmpty(accountName)) {
        final Toast toast =
            Toast.makeText(bottomTabs, getString(R.string.configure_google_account),
                Toast.LENGTH_SHORT);
        toast.show();
      } else {
        final GoogleAccountCredential driveCredential =
            GoogleAccountCredential.usingOAuth2(bottomTabs,
                Arrays.asList("https://www.googleapis.com/auth/drive.file"));
        driveCredential.setSelectedAccount(new Account(accountName, BaseApplication.instance.getPackageName()));
        final Drive.Builder driveBuilder = new Drive.Builder(new NetHttpTransport(),
            new GsonFactory(), driveCredential);
        final Drive driveClient = driveBuilder.build();
        final CosdFileManager manager = new CosdFileManager();
        // Unlike restoreFromDrive, no progress dialog is opened before the upload starts.
        final UploadPlanKitTask uploadPlanKitTask =
            new UploadPlanKitTask(manager, driveClient, SettingsFragment.this, handler);
        // Runs off the main thread for the same reason as the download.
        new Thread(uploadPlanKitTask).start();
      }
    }
  }

  // endregion

  // region lifecycle

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                 final Bundle savedInstanceState) {

    // Inflated without attaching to container, since the fragment manager attaches the returned
    // view.
    final View view = inflater.inflate(R.layout.fragment_settings, container, false);
    googleDriveSwitch = (ShakeAlertSwitch) view.findViewById(R.id.google_drive_switch);
    pushNotificationsSwitch = (ShakeAlertSwitch) view.findViewById(R.id.push_notifications_switch);
    pushNotificationSoundSwitch = (ShakeAlertSwitch) view.findViewById(R.id.push_notification_sound_switch);
    locateSheltersSwitch = (ShakeAlertSwitch) view.findViewById(R.id.locate_shelters_switch);
    // The local notifications switch is kept only as a local; its state lives solely under
    // "StateLocalNotifications".
    final ShakeAlertSwitch localNotificationsSwitch =
        (ShakeAlertSwitch) view.findViewById(R.id.local_notifications_switch);
    backupButton = ((Button) view.findViewById(R.id.backup_now_google_drive));
    restoreButton = ((Button) view.findViewById(R.id.restore_now_google_drive));
    final Button changeAccountButton =
        ((Button) view.findViewById(R.id.change_google_drive_account));
    driveAccountNameView = (TextView) view.findViewById(R.id.google_drive_account_name);
    localLanguageSwitch = (ShakeAlertSwitch) view.findViewById(R.id.local_lang_switch);

    // Initial states are set before any listener is attached, so these setChecked calls never
    // reach onCheckedChanged and write nothing back. Both direct preference reads default to true
    // when the key is absent.
    pushNotificationsSwitch.setChecked(new AppUtils().isPushNotificationsEnabled(bottomTabs));
    pushNotificationSoundSwitch.setChecked(bottomTabs
        .getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE)
        .getBoolean("StatePushNotificationSound", true));
    localNotificationsSwitch.setChecked(bottomTabs
        .getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE)
        .getBoolean("StateLocalNotifications", true));
    localLanguageSwitch.setChecked(new AppUtils().isLocalLanguageEnabled(bottomTabs));

    googleDriveSwitch.setOnCheckedChangeListener(this);
    pushNotificationsSwitch.setOnCheckedChangeListener(this);
    pushNotificationSoundSwitch.setOnCheckedChangeListener(this);
    localNotificationsSwitch.setOnCheckedChangeListener(this);
    localLanguageSwitch.setOnCheckedChangeListener(this);

    // The locate shelters switch gets a click listener, not a checked-change one, so its toggles
    // never reach onCheckedChanged.
    locateSheltersSwitch.setOnClickListener(this);
    backupButton.setOnClickListener(this);
    restoreButton.setOnClickListener(this);
    changeAccountButton.setOnClickListener(this);

    return view;
  }

  @Override
  public void onResume() {

    super.onResume();
    bottomTabs.setTitleText(getString(R.string.settings));
    bottomTabs.setLatestNewsBackground();

    final LocationManager manager =
        (LocationManager) bottomTabs.getSystemService(Context.LOCATION_SERVICE);
    // The switch mirrors whether GPS or network location is on, and a null LocationManager counts
    // as off. It is re-read here because onClick sends the user to the system location settings.
    if (manager != null
        && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
      locateSheltersSwitch.setChecked(true);
    } else {
      locateSheltersSwitch.setChecked(false);
    }

    final AppUtils appUtils = new AppUtils();
    String accountName = appUtils.getGoogleDriveAccountName(bottomTabs);
    if (TextUtils.isEmpty(accountName)) {
      driveAccountNameView.setText(getString(R.string.no_account_configured));
    } else {
      driveAccountNameView.setText(accountName);
    }
    // googleDriveSwitch already has this fragment as listener, so if this changes its state
    // onCheckedChanged runs and forces it off when no account is stored. The two lines below then
    // set both buttons from the final state.
    googleDriveSwitch.setChecked(new AppUtils().isGoogleDriveEnabled(bottomTabs));
    backupButton.setEnabled(googleDriveSwitch.isChecked());
    restoreButton.setEnabled(googleDriveSwitch.isChecked());
  }

  @Override
  public void onStart() {

    super.onStart();
    BaseApplication.instance.trackScreen(getActivity(),
        getString(R.string.settings), this);
  }

  // endregion

  // region OnCheckedChangeListener

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    // Changes on a disabled switch are ignored, including setChecked calls made on the language
    // switch while its dialog keeps it disabled.
    if (!buttonView.isEnabled()) {
      return; // do nothing if disabled
    }
    switch (buttonView.getId()) {
      case R.id.google_drive_switch:
        if (TextUtils.isEmpty(new AppUtils().getGoogleDriveAccountName(bottomTabs))) {
          // This re-enters onCheckedChanged once with false; that inner call again finds no name
          // and calls setChecked(false), which fires nothing because the state is unchanged.
          // StateGoogleDrive is not written on this path.
          googleDriveSwitch.setChecked(false); // Google Drive switch stays off while no account is configured
          final Toast toast =
              Toast.makeText(bottomTabs, getString(R.string.no_account_configured),
                  Toast.LENGTH_SHORT);
          toast.show();
        } else {
          // With an account, both buttons follow the switch and the choice is saved under
          // "StateGoogleDrive".
          backupButton.setEnabled(isChecked);
          restoreButton.setEnabled(isChecked);
          final SharedPreferences preferences =
              bottomTabs.getSharedPreferences("SDEmergencyPreference",
                  Context.MODE_PRIVATE);
          final SharedPreferences.Editor editor = preferences.edit();
          editor.putBoolean("StateGoogleDrive", isChecked);
          editor.apply();
        }
        break;
      case R.id.push_notifications_switch:
        // Only turning it on opens a dialog, whose buttons get this fragment through their
        // listeners.
        if (isChecked) {
          final AlertDialog alert = new AlertDialog.Builder(bottomTabs).create();
          alert.setTitle(getString(R.string.push_notification_startup_title));
          alert.setMessage(getString(R.string.push_notification_startup_message));
          alert.setCancelable(false);
          alert.setButton(AlertDialog.BUTTON_POSITIVE,
              getString(R.string.label_OK),
              new SettingsEnableClickListener(this));
          alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_dont_allow),
              new SettingsCheckboxResetListener(this));

          alert.show();
        }
        // Written with the new value at once, before the dialog is answered, for both on and off.
        new AppUtils().setPushNotificationsEnabled(bottomTabs, isChecked);
        break;
      case R.id.push_notification_sound_switch:
        final SharedPreferences preferences =
            bottomTabs.getSharedPreferences("SDEmergencyPreference",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        // Same key and default that onCreateView reads for the initial state.
        editor.putBoolean("StatePushNotificationSound", isChecked);
        editor.apply();
        break;
      case R.id.local_notifications_switch:
        final SharedPreferences preferencesNotifications =
            bottomTabs.getSharedPreferences("SDEmergencyPreference",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editorNotifications = preferencesNotifications.edit();
        editorNotifications.putBoolean("StateLocalNotifications", isChecked);
        editorNotifications.apply();
        break;
      case R.id.local_lang_switch:
        // disable the switch while the language change is pending
        localLanguageSwitch.setEnabled(false);
        // Kept in a field so the dialog listeners, which are given this fragment, can read the
        // choice after the user answers.
        pendingLanguageChoice = isChecked;
        final String alertMessage = getActivity().getString(R.string.confirm_language);
        final SettingsLanguageClickListener yesListener = new SettingsLanguageClickListener(this);
        final SettingsToggleRevertListener noListener = new SettingsToggleRevertListener(this);
        // When the activity is finishing no dialog is shown and the switch stays disabled.
        if (!getActivity().isFinishing()) {
          final Activity activity = getActivity();
          final ContextThemeWrapper themeWrapper =
              new ContextThemeWrapper(activity, R.style.DialogLanguageTheme);
          final AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
          builder.setMessage(alertMessage).setCancelable(false)
              .setPositiveButton(activity.getString(R.string.switch_text_yes), yesListener)
              .setNegativeButton(activity.getString(R.string.switch_text_no), noListener);
          builder.create().show();
        }
        break;
      default:
        // no-op
        break;
    }
  }

  // endregion

  // region OnClickListener

  @Override
  public void onClick(final View view) {

    switch (view.getId()) {
      case R.id.locate_shelters_switch:
        // A CompoundButton toggles itself before calling its click listener, so this flips it
        // back. The shown state is then set in onResume from the location providers once the user
        // returns.
        locateSheltersSwitch.setChecked(!locateSheltersSwitch.isChecked());
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        bottomTabs.startActivity(intent);
        break;
      case R.id.change_google_drive_account:
        final GoogleAccountCredential driveCredential =
            GoogleAccountCredential.usingOAuth2(bottomTabs,
                Arrays.asList("https://www.googleapis.com/auth/drive.file"));
        // account picker intent for Google accounts
        // Account picker listing only com.google accounts. alwaysPromptForAccount makes it show
        // even when one account exists. The result returns under REQUEST_CODE_PICK_ACCOUNT.
        startActivityForResult(driveCredential.newChooseAccountIntent(), REQUEST_CODE_PICK_ACCOUNT);
        break;
      case R.id.backup_now_google_drive:
        // Both Drive buttons check connectivity first; with none the user gets a toast and no
        // Drive work starts.
        if (!new AppUtils().isNetworkConnected(bottomTabs)) {
          final Toast toast =
              Toast.makeText(bottomTabs, getString(R.string.no_connectivity),
                  Toast.LENGTH_SHORT);
          toast.show();
        } else {
          backupToDrive();
        }
        break;
      case R.id.restore_now_google_drive:
        if (!new AppUtils().isNetworkConnected(bottomTabs)) {
          final Toast toast =
              Toast.makeText(bottomTabs, getString(R.string.no_connectivity),
                  Toast.LENGTH_SHORT);
          toast.show();
        } else {
          // Restore asks first. OK goes to SettingsRestoreListener, and Cancel does nothing.
          final AlertDialog alert = new AlertDialog.Builder(bottomTabs).create();
          alert.setMessage(getString(R.string.google_drive_restore_confirmation));
          alert.setCancelable(false);
          alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.label_OK),
              new SettingsRestoreListener(this));
          alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
              SettingsNoOpClickListener.instance);
          alert.show();
        }
        break;
      default:
        // no-op
        break;
    }

  }

  // endregion
}
