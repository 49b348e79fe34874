/*
 * Gathers app-wide helpers: locale and font-scale settings, bullet-list text, supply-title
 * translation, opening links and the dialer, timestamp formatting in Pacific time, kit-expiry
 * alarms, notification channels, and reads and writes of stored settings. Most methods keep no
 * state of their own and take a Context on each call. The shared state lives in the
 * SharedPreferences files "SDEmergencyPreference", "SDEmergencyShakeAlertPreference" and
 * "SDSheltersSPreference", plus the static LocaleSettings.language and defaultLocation.
 * scheduleKitAlarm and cancelAlarm must build matching PendingIntents for the same kit, and the
 * two request builders read some values that setters here store. When no activity handles a link
 * or dial intent, the error is logged to Crashlytics instead of being thrown.
 */
package app.util;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.BulletSpan;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.mvvm.UserOESRequest;
import org.NorriTia.SDEmergency.mvvm.UserUpdateRequest;
import org.NorriTia.SDEmergency.receiver.AlarmReceiver;

public class AppUtils {

    /**
     * Fallback coordinates for getLastKnownLocation when nothing is stored. The field is public,
     * static and reassignable, so any change to it changes that fallback for every later call.
     */
    public static LatLng defaultLocation = new LatLng(0, 0);

    /**
     * Pushes the stored language into the context's Resources configuration, so later resource
     * lookups through that context use it.
     */
    public static void applyLocale(Context context) {
        Locale locale;

        // Any value other than "en" (in any case) falls to Spanish, and the field is rewritten in
        // lower case. For example, "EN" becomes "en", while "fr" or "" becomes "es". Later
        // equalsIgnoreCase checks therefore see one of two values.
        if(LocaleSettings.language.equalsIgnoreCase("en")) {
            locale = new Locale("en");
            LocaleSettings.language = "en";
        } else {
            locale = new Locale("es");
            LocaleSettings.language = "es";
        }

        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // The existing Configuration object is changed in place and then applied.
        // updateConfiguration is what makes the new locale take effect for this Resources
        // instance.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Maps a stored font-size index to a text scale factor. Indices step by 3, from 0 to 12. Any
     * other index, such as 4 or -1, gives 1.0, the same as index 6.
     */
    public float fontScaleFromIndex(int value) {
        switch (value){
            case 0:
                return 0.85f;
            case 3:
                return 0.93f;
            case 6:
                return 1.0f;
            case 9:
                return 1.3f;
            case 12:
                return 1.4f;
        }
        return 1.0f;
    }

    /**
     * Inverse of fontScaleFromIndex. It uses exact float equality, so only the five literal scales
     * map back. For example, 0.93f gives 3, but 0.9f falls through to 6. Index 6 is also
     * getFontSize's stored default, so unknown scales and unset settings both land on 1.0.
     */
    public int fontIndexFromScale(float value) {
        if (value == 0.85f) {
            return 0;
        } else if (value == 0.93f) {
            return 3;
        } else if (value == 1.0f) {
            return 6;
        } else if (value == 1.3f) {
            return 9;
        } else if (value == 1.4f) {
            return 12;
        }
        return 6;
    }

    /**
     * Joins messages into one styled CharSequence, one bulleted paragraph per message. For
     * example, {"A","B"} yields "A\n\nB\n", with a bullet on each letter. An empty array returns
     * the empty string.
     */
    public static CharSequence buildBulletList(String[] messages) {
        CharSequence bulletList = "";
        for (int i = 0, length = messages.length; i < length; i++) {
            String message = messages[i];
            SpannableString bullet;
            // The last item gets a single newline, and the others get a blank line after them, so
            // items are spaced apart without extra space at the end.
            if (i == length - 1) {
                bullet = new SpannableString(message + "\n");
            }
            else {
                bullet = new SpannableString(message + "\n\n");
            }
            // The span covers only the message text, not the added newlines. BulletSpan(15) sets a
            // 15-pixel gap between the bullet and the text.
            bullet.setSpan(new BulletSpan(15), 0, message.length(), 0);
            // TextUtils.concat keeps the spans of its arguments, so the bullets survive the
            // joining. Plain string concatenation would drop them.
            bulletList = TextUtils.concat(bulletList, bullet);
        }
        return bulletList;
    }

    /**
     * Maps the five Spanish supply titles to English by exact, case-sensitive match. Any other
     * title, including null, is returned unchanged. This is the inverse of
     * translateSupplyToSpanish over those five titles.
     */
    public static String translateSupplyToEnglish(String title) {
        if("Suministros Básicos".equals(title))
            return "Basic Supplies";
        if("Suministros de Seguridad".equals(title))
            return "Safety Supplies";
        if("Suministros para Mascotas".equals(title))
            return "Pet Supplies";
        if("Artículos Personales".equals(title))
            return "Personal Items";
        if("Suministros para la Higiene".equals(title))
            return "Sanitation Supplies";
        return title;
    }

    /**
     * Maps the five English supply titles back to the same Spanish strings
     * translateSupplyToEnglish accepts, so a round trip returns the input. Unmatched titles pass
     * through unchanged.
     */
    public static String translateSupplyToSpanish(String title) {
        if("Basic Supplies".equals(title))
            return "Suministros Básicos";
        if("Safety Supplies".equals(title))
            return "Suministros de Seguridad";
        if("Pet Supplies".equals(title))
            return "Suministros para Mascotas";
        if("Personal Items".equals(title))
            return "Artículos Personales";
        if("Sanitation Supplies".equals(title))
            return "Suministros para la Higiene";
        return title;
    }

    /**
     * Reports a handled exception to Firebase Crashlytics without rethrowing it.
     */
    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it. A null context does nothing. If no
     * app can handle the URL, the error is logged and reported, and the call returns normally.
     * Other exceptions still propagate.
     */
    public void openUrl(Context context, String url) {
        final String TAG = "SD Emergency";
        try {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
            AppUtils.logException(ex);
        }
    }

    /**
     * Opens the dialer with the number filled in. ACTION_DIAL does not place the call and needs no
     * call permission. It follows the same null-context and no-handler handling as openUrl.
     */
    public void dialPhone(Context context, String phoneNumber) {
        final String TAG = "SD Emergency";
        try {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The "tel:" scheme is what makes the dialer accept the data. The number is not
                // checked or cleaned before use.
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }

        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
            AppUtils.logException(ex);
        }
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives a null info object, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Infers the device's 12/24-hour setting from its localized time pattern. A pattern with no
     * 'a' (am/pm marker) counts as 24-hour. An empty pattern counts as 12-hour.
     */
    public boolean is24HourFormat(Context context) {
        SimpleDateFormat sdfTime = (SimpleDateFormat) DateFormat.getTimeFormat(context);
        String localizedPattern = sdfTime.toLocalizedPattern();
        if (TextUtils.isEmpty(localizedPattern)) {
            return false;
        }
        return !localizedPattern.contains("a");
    }

    /**
     * Turns a feed timestamp into "weekday month day, year time" in Pacific time, following the
     * device's 12/24-hour setting, and always appends " PT". A null ts gives just " PT".
     */
    public String formatDate(Context context, String ts) {
        // The trailing space is part of the pattern, so input needs it too. The feed's day and
        // month names are English, so they are parsed in English whatever the device's locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ", Locale.US);
        // The input carries no zone, so it is read as UTC. The formatter below then converts that
        // instant to Pacific time.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateFormatted = "";
        if (ts != null) {
            try {
                Date date = sdf.parse(ts);
                SimpleDateFormat formatter;
                boolean is24Hour = is24HourFormat(context);
                if (is24Hour) {
                    // The output uses the device locale, so weekday and month names follow the
                    // user's language. The input is read in US English.
                    formatter = new SimpleDateFormat("EEE MMM dd, yyyy HH:mm", Locale.getDefault());
                } else {
                    formatter = new SimpleDateFormat("EEE MMM dd, yyyy hh:mm aa", Locale.getDefault());
                }
                formatter.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
                dateFormatted = formatter.format(date);
            } catch (ParseException e) {
                // Fallback when strict parsing fails, such as input without the trailing space.
                // Commas are removed and the text is split on spaces into weekday, day, month,
                // year and time. Input with fewer than five fields throws
                // ArrayIndexOutOfBoundsException here, and that exception is not caught.
                String[] parts = ts.replace(",", "").split(" ");
                // Reorders the pieces to match the success path's layout. "Tue 05 Mar Y ..."
                // becomes "Tue Mar 05, Y ". The names are kept as given, not localized.
                dateFormatted = parts[0] + " " + parts[2] + " " + parts[1] + ", " + parts[3] + " ";
                String time = parts[4];
                String[] times = time.split(":");
                // Only hours and minutes are kept. Seconds, if present, are dropped before the
                // time is re-parsed.
                String formattedTime = times[0]+":"+times[1];
                try {
                    // The clock part is UTC, parsed on the epoch day, when Pacific is on standard
                    // time; it moves one hour forward when Pacific is in daylight time on the
                    // timestamp's date.
                    SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
                    parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date tsDate = parser.parse(formattedTime);
                    TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
                    // The date parts are parsed on their own, only to learn whether Pacific
                    // daylight time applies on that calendar day.
                    Date now = new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(parts[1] + " " + parts[2] + " " + parts[3]);
                    System.out.println(tsDate);
                    boolean inDaylightTime = tz.inDaylightTime(now);
                    if (inDaylightTime) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(tsDate);
                        cal.add(Calendar.HOUR, 1);
                        tsDate = cal.getTime();
                        System.out.println(tsDate);
                    }
                    // hh gives hours 01–12, so 18:30 UTC prints as "10:30 AM" (or "11:30 AM" after
                    // the daylight shift) and noon prints as "12:00 PM".
                    SimpleDateFormat df = new SimpleDateFormat("hh:mm a ");
                    df.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
                    dateFormatted = dateFormatted + df.format(tsDate);
                    // Some locales write the markers as "a. m." and "p. m.". These replacements
                    // fold them to AM and PM so the output looks the same whatever the device
                    // language.
                    dateFormatted = dateFormatted.replace("a. m.", "AM");
                    dateFormatted = dateFormatted.replace("p. m.", "PM");
                } catch (java.text.ParseException ex) {
                    // If the time part cannot be parsed, the result keeps only the reordered date,
                    // followed by " PT".
                    AppUtils.logException(ex);
                }
            }
        }
        return dateFormatted + " PT";
    }

    /**
     * Shows a two-button dialog. Because it is not cancelable, Back or a tap outside will not
     * close it, so the user must pick one of the two buttons.
     */
    public void showConfirmDialog(Activity context, CharSequence message, CharSequence yesText, CharSequence noText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yesText, yesListener)
                .setNegativeButton(noText, noListener);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Cancels the pending expiry alarm for one kit. PendingIntent matching compares component,
     * type, categories and request code but ignores extras. Using the kit id as both type and
     * category, with request code 0, therefore finds the PendingIntent scheduleKitAlarm registered
     * for that kit and no other.
     */
    public void cancelAlarm(Context context, String kitId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        int requestCode = 0;
        int pendingFlags = PendingIntent.FLAG_IMMUTABLE;

        intent.setType(kitId);
        intent.addCategory(kitId);

        // Without FLAG_NO_CREATE this returns a PendingIntent even when none was scheduled, so
        // cancelling a kit that has no alarm does nothing.
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent, pendingFlags);
        alarmManager.cancel(pending);
    }

    /**
     * Schedules one exact alarm that wakes the device to deliver the kit's details to
     * AlarmReceiver at 19:00 Pacific on the expiration's calendar day.
     */
    public void scheduleKitAlarm(Context context, String kitId, String name, String category, long expiration) {

        // The kit id must be a decimal int. Otherwise NumberFormatException is thrown before any
        // notification or alarm is touched.
        int notificationId = Integer.parseInt(kitId);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification already shown for this kit, using the kit id as the notification
        // id.
        notificationManager.cancel(notificationId);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);

        intent.putExtra("idKit", kitId);
        intent.putExtra("itemName", name);
        intent.putExtra("itemCategory", category);

        // The type and category make each kit's PendingIntent distinct even though all of them
        // share request code 0. Scheduling again for the same kit replaces its earlier alarm
        // instead of adding a second one.
        intent.setType(kitId);
        intent.addCategory(kitId);

        long alertDateTime = getNotificationTime(expiration);
        int pendingFlags = PendingIntent.FLAG_IMMUTABLE;
        // cancelAlarm's extra-less PendingIntent for this kit must take these extras
        pendingFlags |= PendingIntent.FLAG_UPDATE_CURRENT;

        // On API 23 and later, setExactAndAllowWhileIdle lets the alarm fire during Doze. Older
        // releases have no Doze, so setExact is enough. A trigger time already past fires right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, pendingFlags);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alertDateTime, pending);
        } else {
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, pendingFlags);
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alertDateTime, pending);
        }
    }

    /**
     * Returns the instant of 19:00:00 Pacific on the Pacific calendar day that contains the given
     * instant. For example, an expiration at 08:15 PT or at 23:40 PT gives 19:00 PT that same day,
     * so the result can fall before the input.
     */
    public long getNotificationTime(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        calendar.setTimeInMillis(milliseconds);
        // This set() call leaves MILLISECOND alone, so the result keeps the input's millisecond
        // part.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 19,0,0);
        long millis = calendar.getTimeInMillis();
        calendar.clear();
        return millis;
    }

    /**
     * NotificationChannel exists only from API 26, so this must be called only there. If a channel
     * with this id already exists, the system keeps its user-visible settings, so changes to the
     * settings below do not reach existing installs.
     */
    public void createEmergencyChannel(Context context) {
        // Create channel to show emergency notifications. This is required in Android O+.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "emergency_channel";
        String channelName = context.getString(R.string.emergency_channel_name);
        String channelDescription = context.getString(R.string.emergency_channel_description);

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(channelDescription);
        channel.setBypassDnd(true);
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        manager.createNotificationChannel(channel);
    }

    public void createAdminChannel(Context context, Uri uri) {
        // Create channel to show shake alert notifications with the given sound. This is required in Android O+.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The sound attributes mark the sound as a notification sound, which decides the volume
        // stream it plays on.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        String channelId = "admin_channel";
        String channelName = context.getString(R.string.shake_alert_channel_name);
        String channelDescription = context.getString(R.string.shake_alert_channel_description);

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(channelDescription);
        // A channel's sound is fixed once the channel has been created. Calling again with a
        // different uri leaves "admin_channel" unchanged unless the channel is deleted first.
        channel.setSound(uri, audioAttributes);
        channel.setBypassDnd(true);
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        manager.createNotificationChannel(channel);
    }

    /**
     * Returns the stored account name if it is non-empty. Otherwise it returns the name of the
     * first account of type "com.google" on the device, or "" if there is none. A stored empty
     * string counts as unset.
     */
    public String getGoogleDriveAccountName(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        String googleDriveAccountName = preference.getString("GoogleDriveAccountName", null);
        if (TextUtils.isEmpty(googleDriveAccountName)) {
            AccountManager accountManager = AccountManager.get(context);
            return accountManager.getAccountsByType("com.google").length <= 0 ? "" : accountManager.getAccountsByType("com.google")[0].name;
        }
        return googleDriveAccountName;
    }

    public boolean isPushNotificationsEnabled(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        return preference.getBoolean("StatePushNotifications", false);
    }

    /**
     * Drive counts as enabled only when some account name resolves and the stored flag, which
     * defaults to true, has not been turned off.
     */
    public boolean isGoogleDriveEnabled(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        boolean stateGoogleDrive = preference.getBoolean("StateGoogleDrive", true);
        String googleDriveAccountName = getGoogleDriveAccountName(context);
        if (TextUtils.isEmpty(googleDriveAccountName)) {
            return false;
        }
        return stateGoogleDrive;
    }

    public boolean isLocalLanguageEnabled(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        // Defaults to true when the setting has never been saved.
        return preference.getBoolean("StateLocalLanguage", true);
    }

    public boolean isSystemFontEnabled(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        return preference.getBoolean("SYSTEM_FONT_SETTING", false);
    }

    public int getFontSize(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        // Default 6 is the index that fontScaleFromIndex maps to a 1.0 scale.
        return preference.getInt("FONT_SIZE", 6);
    }

    public float getDefaultFontSize(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        // 0.0f means no default has been stored. It is not a real scale.
        return preference.getFloat("DEFAULT_FONT_SIZE", 0.0f);
    }

    /**
     * Stores the current time in Pacific time as "MM/dd HH:mm", or "MM/dd hh:mm" with a marker for
     * 12-hour devices. It stores a display string, not a timestamp, so it cannot be compared or
     * re-parsed reliably. A null context makes the call do nothing.
     */
    public void saveEmergencySyncTime(Context context) {
        if (context != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf;
            if (is24HourFormat(context)) {
                sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
            } else {
                sdf = new SimpleDateFormat("MM/dd hh:mm aa", Locale.getDefault());
            }
            sdf.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            String tsDate = sdf.format(calendar.getTime()).replace("a. m.", "AM").replace("p. m.", "PM");
            SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("SDEmergencyLastSyncTime", tsDate);
            editor.apply();
        }
    }

    /**
     * Same as saveEmergencySyncTime, but under the key "SRSDEmergencyLastSyncTime".
     */
    public void saveSrsdSyncTime(Context context) {
        if (context != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf;
            if (is24HourFormat(context)) {
                sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
            } else {
                sdf = new SimpleDateFormat("MM/dd hh:mm aa", Locale.getDefault());
            }
            sdf.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            String tsDate = sdf.format(calendar.getTime()).replace("a. m.", "AM").replace("p. m.", "PM");
            SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("SRSDEmergencyLastSyncTime", tsDate);
            editor.apply();
        }
    }

    /**
     * Uses the same 24-hour test as is24HourFormat, inlined. It writes to the separate
     * "SDSheltersSPreference" file and keeps the locale's am/pm markers as formatted. A null
     * context throws here.
     */
    public void saveSheltersSyncTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf;
        SimpleDateFormat sdfTime = (SimpleDateFormat) DateFormat.getTimeFormat(context);
        String localizedPattern = sdfTime.toLocalizedPattern();
        boolean is24Hour = TextUtils.isEmpty(localizedPattern) ? false : !localizedPattern.contains("a");
        if (is24Hour) {
            sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("MM/dd hh:mm aa", Locale.getDefault());
        }
        sdf.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));

        String tsDate = sdf.format(calendar.getTime());
        SharedPreferences preference = context.getSharedPreferences("SDSheltersSPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("SDSheltersLastSyncTime", tsDate);
        editor.apply();
    }

    public void setPushNotificationsEnabled(Context context, boolean enabled) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("StatePushNotifications", enabled);
        editor.apply();
    }

    public void setLocalLanguageEnabled(Context context, boolean enabled) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("StateLocalLanguage", enabled);
        editor.apply();
    }

    public void setPlanKitChanged(Context context, boolean changed) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("PlanKitChanged", changed);
        editor.apply();
    }

    /**
     * Saves a list scroll position as the first visible item's index and its top offset. Both
     * values are written in one apply, so they are stored together.
     */
    public void saveListPosition(Context context, int index, int top) {
        SharedPreferences preference = context.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("ListIndex", index);
        editor.putInt("ListTop", top);
        editor.apply();
    }

    /**
     * Besides storing the id, this tags later Crashlytics reports with it as the user id.
     */
    public void saveUuid(Context context, String uuid) {
        SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREFERENCE_UUID", uuid);
        editor.apply();
        FirebaseCrashlytics.getInstance().setUserId(uuid);
    }

    public String getUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        // "UNSET_UUID" is returned until saveUuid has run. The request builders send whatever
        // value this returns.
        return preferences.getString("PREFERENCE_UUID", "UNSET_UUID");
    }

    public boolean isSrsdSkipped(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        return preferences.getBoolean("PREFERENCE_KEY_SRSD_SKIPPED", false);
    }

    public void saveWizardState(Context context, int state) {
        SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PREFERENCE_WIZARD_STATE", state);
        editor.apply();
    }

    public void setEwaAlertOn(Context context, boolean isOn) {
        SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PREFERENCE_EWA_ALERT_ON", isOn);
        editor.apply();
    }

    /**
     * A null context makes getSharedPreferences throw NullPointerException. The catch turns that
     * into false, as though the alert were off.
     */
    public boolean isEwaAlertOn(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
            return preferences.getBoolean("PREFERENCE_EWA_ALERT_ON", false);
        } catch (NullPointerException ignored) {
            return false;
        }
    }

    public boolean isDefaultDistanceMiles(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        // Distances default to miles until a stored value says otherwise.
        return preferences.getBoolean("PREFERENCE_DEFAULT_DISTANCE_IS_MILES", true);
    }

    public void setRegistered(Context context, boolean isRegistered) {
        SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PREFERENCE_IS_REGISTERED", isRegistered);
        editor.apply();
    }

    /**
     * Converts degrees to radians, giving the same result as Math.toRadians.
     */
    public final double toRadians(double deg) {
        return (deg * Math.PI) / 180.0;
    }

    /**
     * Great-circle distance by the spherical law of cosines, returned in kilometres. The angle in
     * degrees times 60 times 1.1515 gives miles, and times 1.609344 gives kilometres. For example,
     * two equator points one degree apart give about 111.19.
     */
    public double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // Rounding can take the cosine of two equal points just above 1, where acos has no value.
        return Math.acos(Math.min(1.0, Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) +
                Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) *
                        Math.cos(toRadians(lon1 - lon2)))) * 180.0 / Math.PI * 60.0 * 1.1515 * 1.609344;
    }

    /**
     * SharedPreferences has no double type, so a double is kept as the long holding its IEEE 754
     * bits and read back exactly. A key that holds a non-long value makes getLong throw
     * ClassCastException.
     */
    public double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    /**
     * Writes the bit pattern getDouble reads. It returns the editor so calls can be chained, and
     * nothing is saved until the caller applies or commits it.
     */
    public SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
        return edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    /**
     * Each coordinate falls back to defaultLocation on its own. A fix that was never stored
     * therefore comes back as defaultLocation's value, which is (0, 0) unless reassigned.
     */
    public LatLng getLastKnownLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
        double defaultLat = defaultLocation.latitude;
        double defaultLng = defaultLocation.longitude;
        double latitude = getDouble(preferences, "PREFERENCE_LAST_KNOWN_LOCATION_LAT", defaultLat);
        double longitude = getDouble(preferences, "PREFERENCE_LAST_KNOWN_LOCATION_LONG", defaultLng);
        return new LatLng(latitude, longitude);
    }

    /**
     * Builds the user-update payload from stored settings. The push token falls back to
     * "UNSET_TOKEN", the magnitude threshold to 4.5, and the build version to "Unknown". Any
     * language other than "en" counts as not English, the same rule applyLocale uses.
     */
    public UserUpdateRequest buildUserUpdateRequest(Context context) {
        boolean isEnglish = LocaleSettings.language.equalsIgnoreCase("en");
        return new UserUpdateRequest(
                getUuid(context),
                context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).getString("PREFERENCE_PUSH_TOKEN", "UNSET_TOKEN"),
                "android",
                context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).getFloat("PREFERENCE_MAGNITUDE_THRESHOLD", 4.5F),
                isEwaAlertOn(context),
                isPushNotificationsEnabled(context),
                getLastKnownLocation(context),
                isEnglish,
                context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).getString("PREFERENCE_BUILD_VERSION", "Unknown")
        );
    }

    public UserOESRequest buildUserOesRequest(Context context) {
        // Maps the language to a topic string: "en" in any case gives "language-eng", and anything
        // else gives "language-esp".
        String type = !LocaleSettings.language.equalsIgnoreCase("en") ? "language-esp" : "language-eng";
        return new UserOESRequest(
                getUuid(context),
                context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).getString("PREFERENCE_PUSH_TOKEN", "UNSET_TOKEN"),
                "android",
                type,
                context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).getString("PREFERENCE_ENDPOINT_ARN", ""),
                context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).getString("PREFERENCE_SUBSCRIPTION_ARN", "")
        );
    }

    /**
     * Shows a one-button message dialog that cannot be cancelled, so the user can close it only
     * with its button, labelled from R.string.alert_item_btn1.
     */
    public void showAlertDialog(String message, Context context) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.alert_item_btn1), EmptyDialogClickListener.INSTANCE);
        alert.show();
    }
}
