/*
 * Re-arms kit expiry alarms from the local database, using the BootReceiver's context. It reads
 * each CoSD_BuildAKit row whose isShowExpDate is '1'. For each row whose expiry time still lies
 * ahead and whose isSelected value is 1, it calls AppUtils.scheduleKitAlarm. An IOException is
 * logged and recorded with Crashlytics, and the cursor is closed in every case.
 */
package app.boot;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.DatabaseHelper;
import app.util.AppUtils;

import java.io.IOException;

import org.NorriTia.SDEmergency.receiver.BootReceiver;

public final class BootAlarmResetTask implements Runnable {
    public final BootReceiver receiver;

    public  BootAlarmResetTask(BootReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        Context context = this.receiver.context;
        Log.i(BootReceiver.class.getSimpleName(), "BootReceiver - resetPendingAlarm()");
        Cursor alarmCursor = null;
        try {
            // The static instance field is read on the next line, so getInstance(context) has to
            // run first.
            DatabaseHelper.getInstance(context);
            // The column order here fixes the indexes 0 to 4 that the loop below reads.
            alarmCursor = DatabaseHelper.instance.queryColumns("CoSD_BuildAKit", new String[]{"idKit", "itemExpDate", "isSelected", "itemCategory", "itemName"}, "where isShowExpDate='1'", false);
            if (alarmCursor != null && alarmCursor.getCount() > 0) {
                alarmCursor.moveToFirst();
                AppUtils utils = new AppUtils();
                do {
                    String idKit = alarmCursor.getString(0);
                    long expDate = alarmCursor.getLong(1);
                    int isComplete = alarmCursor.getInt(2);
                    String itemCategory = alarmCursor.getString(3);
                    String itemName = alarmCursor.getString(4);
                    Log.i(BootReceiver.class.getSimpleName(), "isComplete = " + isComplete + ", Expiry Date = " + expDate + ", System Date = " + System.currentTimeMillis());
                    // Only future, selected items get alarms. With a current time of 4000, an
                    // expDate of 5000 and isSelected 1, an alarm is scheduled. An expDate of 3000
                    // or an isSelected of 0 is skipped.
                    if (expDate > System.currentTimeMillis() && isComplete == 1) {
                        Log.i(BootReceiver.class.getSimpleName(), "setNotificationForExpiredItem()");
                        utils.scheduleKitAlarm(context, idKit, itemName, itemCategory, expDate);
                    }
                } while (alarmCursor.moveToNext());
            }
        } catch (IOException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            String tag = "SDEmergencyBootReciever";
            String message = ex.toString();
            Log.e(tag, message);
        } finally {
            if (alarmCursor != null) {
                alarmCursor.close();
            }
        }
    }
}
