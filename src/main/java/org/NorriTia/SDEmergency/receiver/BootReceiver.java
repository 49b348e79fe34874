/*
 * Re-arms stored expiry alarms after a broadcast, off the main thread. onReceive stores the
 * context on this receiver before it starts a thread running BootAlarmResetTask with the receiver
 * itself. rescheduleExpiryAlarms reads the kit rows flagged to show an expiry date and, for each
 * selected item with a positive date, passes it to AppUtils.scheduleKitAlarm.
 */
package org.NorriTia.SDEmergency.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.boot.BootAlarmResetTask;
import app.util.DatabaseHelper;
import app.util.AppUtils;

import java.io.IOException;

public class BootReceiver extends BroadcastReceiver
{
	public Context context;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String TAG = BootReceiver.class.getSimpleName();
		Log.i(TAG, "BootReceiver - onReceive()");

		// The context is assigned before the thread starts, so it is already set when the task
		// runs with this receiver.
		this.context = context;
		// The database work runs off the main thread
		Thread thread = new Thread(new BootAlarmResetTask(this));
		thread.start();
	}

	public static void rescheduleExpiryAlarms(Context context)
	{
		Cursor cursor = null;
		try
		{
			// The return value is not used; the query goes through the static instance field that
			// this call is expected to fill.
			DatabaseHelper.getInstance(context);
			cursor = DatabaseHelper.instance.queryColumns("CoSD_BuildAKit", new String[] { "idKit", "itemExpDate", "isSelected", "itemCategory", "itemName" }, "where isShowExpDate='1'", false);
			if(cursor != null && cursor.getCount() > 0)
			{
				String idKit;
				long dateValue;
				int itemIsSelected;
				String itemName;
				String itemCategory;
				// The count check above guarantees a first row, so the do-while reads at least one
				// row.
				cursor.moveToFirst();

				AppUtils appUtils = new AppUtils();
				do
				{
					// The indices follow the projection order: idKit, itemExpDate, isSelected,
					// itemCategory, itemName. This differs from scheduleKitAlarm's argument order.
					idKit = cursor.getString(0);
					dateValue = cursor.getLong(1);
					itemIsSelected = cursor.getInt(2);
					itemCategory = cursor.getString(3);
					itemName = cursor.getString(4);

					// Example: a row with an expiry date of 0, or with isSelected 0, is skipped
					// and no alarm is set for it.
					if(dateValue > 0 && itemIsSelected == 1)
					{
						appUtils.scheduleKitAlarm(context, idKit, itemName, itemCategory, dateValue);
					}
				} while(cursor.moveToNext());
			}
		}
		catch(IOException e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
			Log.e("SDEmergencyBootReciever", e.toString());
		}
		finally
		{
			// The cursor is closed on both success and IOException.
			if(cursor != null)
				cursor.close();
		}
	}
}
