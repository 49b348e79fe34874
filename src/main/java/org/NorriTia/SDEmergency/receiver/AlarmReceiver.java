/*
 * Turns an expiry alarm broadcast into a user notification for one kit item. The kit id, item name
 * and category are read from the incoming intent's extras and copied onto an intent that opens
 * BottomTabs, wrapped in a PendingIntent. On Android O and later, a high-importance channel named
 * after the app is created before the notification is built against it. The notification is posted
 * under an id parsed from the kit id, so each kit has its own notification and a repeat alarm for
 * the same kit replaces it.
 */
package org.NorriTia.SDEmergency.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String TAG = AlarmReceiver.class.getSimpleName();
		Log.i(TAG, "AlarmReceiver - onReceive()");

		Intent mIntent = new Intent(context, BottomTabs.class);
		String idKit = intent.getStringExtra("idKit");
		String itemName = intent.getStringExtra("itemName");
		String itemCategory = intent.getStringExtra("itemCategory");
		mIntent.putExtra("idKit", idKit);
		mIntent.putExtra("itemName", itemName);
		mIntent.putExtra("itemCategory", itemCategory);
		// Extras are ignored when PendingIntents are matched, but the type is not, so setting it
		// to idKit gives each kit its own PendingIntent. Without it, every kit would share the
		// first one created, because request code 0 and FLAG_IMMUTABLE alone do not refresh the
		// extras of an existing match.
		mIntent.setType(idKit);
		mIntent.addCategory(context.getResources().getString(R.string.expires_item_notification_title));
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

		// The format string takes the item name, so a null itemName appears as the text "null".
		String message = String.format(context.getResources().getString(R.string.expires_item_notification_message), itemName);

		NotificationManager mNotifyMgr =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String CHANNEL_ID = context.getString(R.string.app_name);// The id of the channel.
		CharSequence name = context.getString(R.string.sd_emergency_notifications);// The user-visible name of the channel.
		String description = context.getString(R.string.sd_emergency_notification_channel);// The user-visible description of the channel.
		int importance = NotificationManager.IMPORTANCE_HIGH;
		NotificationChannel notificationChannel = null;
		// Creating a channel whose id already exists does not reset settings the user has changed,
		// so this runs safely on every alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            if (mNotifyMgr != null)
                mNotifyMgr.createNotificationChannel(notificationChannel);
        }

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context, CHANNEL_ID);
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(defaultSoundUri);
		mBuilder.setSmallIcon(R.drawable.ic_notify_push);
		mBuilder.setContentTitle(context.getResources().getString(R.string.expires_item_notification_title));
		mBuilder.setContentText(message);
		mBuilder.setContentIntent(pIntent);

		if(mNotifyMgr != null)
		{
			// idKit must be a decimal integer string: a null or non-numeric extra makes
			// Integer.valueOf throw, and no notification is shown.
			mNotifyMgr.notify(Integer.valueOf(idKit), mBuilder.build());
		}
	}
}
