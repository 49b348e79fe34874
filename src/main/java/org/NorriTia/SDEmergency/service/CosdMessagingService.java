/*
 * Handles Firebase Cloud Messaging traffic for the app. onMessageReceived first forces the
 * resource locale from the user's language choice, so every string looked up afterwards, including
 * channel names, comes out in that language. It then routes each data message by its payload: to
 * an earthquake alert through showShakeAlert, to an emergency-office alert through
 * showEmergencyNotification, or to a location refresh. onNewToken saves a refreshed token and
 * sends it to the ShakeReady and OES registration APIs through Rx subscriptions collected in
 * subscriptions. The notification manager and work manager fields are fetched on first use and
 * then reused.
 */
package org.NorriTia.SDEmergency.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.network.OesApi;
import app.network.OesApiClient;
import app.network.ShakeReadyApiClient;
import app.network.ShakeReadyApi;
import app.util.LocaleSettings;
import app.util.AppUtils;

import retrofit2.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.mvvm.EarthquakeInfo;
import org.NorriTia.SDEmergency.mvvm.LocationWorker;
import org.NorriTia.SDEmergency.mvvm.OESResponse;
import org.NorriTia.SDEmergency.mvvm.ReceivedWorker;

public class CosdMessagingService extends FirebaseMessagingService {
    /**
     * Fetched lazily by whichever method needs it first, then shared by both notification methods.
     */
    public NotificationManager notificationManager = null;
    public static final int noneValue = 0;
    /**
     * Holds the registration calls started in onNewToken.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public ShakeReadyApi tokenApi;
    public OesApi endpointApi;
    /**
     * Fetched on first use in showShakeAlert and reused for later alerts.
     */
    public WorkManager workManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtils appUtils= new AppUtils();
        // A true result selects English, and anything else selects Spanish.
        boolean isEnglish =appUtils.isLocalLanguageEnabled(this);
        Locale locale;
        Log.d("0009999", "=- " + isEnglish);
        // The locale is forced before any getString below, so notification and channel texts come
        // out in the chosen language. LocaleSettings.language is set too, because the OES branch picks
        // its title field from it.
        if (isEnglish) {
            locale = new Locale("en");
            LocaleSettings.language="en";
        } else {
            locale = new Locale("es");
            LocaleSettings.language="es";
        }

        // The shared Configuration is changed and pushed back, so this service's Resources, which
        // getString reads, use the chosen locale.
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

        Log.d("CosdMessagingService", "From: " + remoteMessage.getFrom());

        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Messages with no data payload fall through and do nothing here.
        if (remoteMessage.getData().size() > 0) {
            // Both priorities are only logged and do not affect routing.
            int messagePriority = remoteMessage.getPriority();
            Log.d("CosdMessagingService", "Message priority: " + messagePriority);

            messagePriority = remoteMessage.getOriginalPriority();
            Log.d("CosdMessagingService", "Message original priority: " + messagePriority);

            Log.d("CosdMessagingService", "Message data payload: " + remoteMessage.getData());

            // Boolean.parseBoolean gives false for a missing key or any value other than "true"
            // (case ignored), so such messages take the alert branch.
            boolean locationRequest = Boolean.parseBoolean(remoteMessage.getData().get("location-request"));
            String category = remoteMessage.getData().get("category");

            if (!locationRequest) {
                try {
                    // This piece of code should only run if we get the proper extra's from the EEW topic
                    if (remoteMessage.getData().get("latitude") != null) {

                        // The user's alert setting is checked before any parsing, so a disabled
                        // setting drops the message silently.
                        if (!new AppUtils().isEwaAlertOn(getApplicationContext()))
                            return;

                        // A missing key makes the Double and Float parsers throw
                        // NullPointerException, and the Integer and Long parsers throw
                        // NumberFormatException. Both are caught below, so the message is dropped.
                        double latitude = Double.parseDouble(remoteMessage.getData().get("latitude"));
                        double longitude = Double.parseDouble(remoteMessage.getData().get("longitude"));
                        float magnitude = Float.parseFloat(remoteMessage.getData().get("magnitude"));
                        int correctedShakingIntensity = Integer.parseInt(remoteMessage.getData().get("instrumental-intensity"));
                        long eventTime = Long.parseLong(remoteMessage.getData().get("time-of-incident"));
                        String eventId = remoteMessage.getData().get("eventId");

                        // Example: instrumental-intensity "0" or a longitude of exactly 0.0 ends
                        // handling with nothing stored or shown. A missing eventId throws
                        // NullPointerException here, which the catch below also handles.
                        if (latitude == 0.0 || longitude == 0.0 || magnitude == 0.0F || correctedShakingIntensity < 1 || eventTime == 0L || eventId.isEmpty())
                            return;

                        String title = null;
                        String message = null;

                        // Title and message are fixed resource texts in the forced locale, not
                        // taken from the payload.
                        if (correctedShakingIntensity >= 1) {
                            title = getString(R.string.notification_title);
                            message = getString(R.string.notification_text);
                        }

                        // The event is stored through the repository before the notification is
                        // shown.
                        EarthquakeInfo earthquakeInfo = new EarthquakeInfo(eventTime, latitude, longitude, correctedShakingIntensity, magnitude);
                        Context applicationContext = this.getApplicationContext();
                        EEWRepository eewRepository = new EEWRepository(applicationContext);
                        eewRepository.insertEqInfo(earthquakeInfo);
                        showShakeAlert(latitude, longitude, magnitude, eventTime, correctedShakingIntensity, title, message, eventId);
                    } else if (category != null && category.equals("OES Emergency")) {
                        if (!new AppUtils().isPushNotificationsEnabled(getApplicationContext()))
                            return;

                        String title = null;
                        // LocaleSettings.language was set at the top of this method. A payload
                        // without the matching language field shows nothing.
                        if (LocaleSettings.language.equalsIgnoreCase("en")) {
                            title = remoteMessage.getData().get("eng_title");
                        } else {
                            title = remoteMessage.getData().get("esp_title");
                        }

                        if (title != null)
                            showEmergencyNotification(title);
                    }

                } catch (NullPointerException npe) {
                    Log.e("Parse error on null", npe.getLocalizedMessage());
                    AppUtils.logException(npe);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            } else {
                // A location request is acted on only while the alert setting is on.
                if (!new AppUtils().isEwaAlertOn(getApplicationContext()))
                    return;

                ((BaseApplication) getApplicationContext()).ntpClient.sync();
                // The same shared-preferences file is read and written throughout this class.
                SharedPreferences.Editor editor = getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
                editor.putBoolean("PREFERENCE_SHAKEALERT_FORCE_LOCATION", true);
                editor.apply();

                if (new AppUtils().isEwaAlertOn(this)) {
                    LocationWorker.schedule();
                }
            }
        }

    }

    @Override
    public void onNewToken(String token) {
        Log.d("CosdMessagingService", "Refreshed token: " + token);

        // The token is saved before any network work, so it persists even when a client cannot be
        // created and the method returns early.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
        editor.putString("PREFERENCE_PUSH_TOKEN", token);
        editor.apply();

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        if (new AppUtils().isEwaAlertOn(getApplicationContext())) {
            try {
                // If the client cannot be created, returning here also skips the OES registration
                // below.
                tokenApi = ShakeReadyApiClient.createClient().create(ShakeReadyApi.class);
            } catch (Exception e) {
                return;
            }

            // The call runs on the IO scheduler and is resubscribed up to 5 more times on error,
            // so onError fires only after 6 failed attempts. Results arrive on the main thread.
            subscriptions.add(tokenApi.updateDevice(new AppUtils().buildUserUpdateRequest(this)).subscribeOn(Schedulers.io())
                    .retry(5)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The token is folded into the logged message to tie the failure to
                            // it.
                            String msg = "Refreshed token: " + token;
                            AppUtils.logException(new Exception(msg, e));
                        }

                        @Override
                        public void onNext(Object object) {
                            Response response = (Response) object;
                            Log.d("messageService", response.toString());
                            // Retrofit does not signal an error for a non-2xx status, so the code
                            // has to be checked on the response.
                            if (!response.isSuccessful()) {
                                String msg = "Refreshed token: " + token;
                                Throwable throwable = new Throwable("Code: " + response.code());
                                AppUtils.logException(new Exception(msg, throwable));
                                return;
                            }

                        }
                    }));
        }
        // This registration depends only on the push-notification setting, independent of the
        // ShakeReady branch above.
        if (new AppUtils().isPushNotificationsEnabled(getApplicationContext())) {
            try {
                endpointApi = OesApiClient.createClient().create(OesApi.class);
            } catch (Exception e) {
                return;
            }

            // The request is built from the application context, and retry and threading work as
            // in the update call above.
            subscriptions.add(endpointApi.registerDevice(new AppUtils().buildUserOesRequest(getApplicationContext()))
                    .subscribeOn(Schedulers.io())
                    .retry(5)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            String msg = "Refreshed token: " + token;
                            AppUtils.logException(new Exception(msg, e));
                        }

                        @Override
                        public void onNext(Object object) {
                            Response response = (Response) object;
                            Log.d("messageService", response.toString());
                            // The failure is logged without returning. For a non-2xx response
                            // Retrofit's body() is null, so the check below then skips storing.
                            if (!response.isSuccessful()) {
                                String msg = "Refreshed token: " + token;
                                Throwable throwable = new Throwable("Code: " + response.code());
                                AppUtils.logException(new Exception(msg, throwable));
                            }

                            // Both ARNs returned by the OES service are saved to the shared
                            // preferences.
                            if (response.body() != null) {
                                OESResponse oesResponse = (OESResponse) response.body();
                                SharedPreferences.Editor endpointEditor = CosdMessagingService.this.getApplicationContext()
                                        .getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
                                endpointEditor.putString("PREFERENCE_ENDPOINT_ARN", oesResponse.getEndpointARN());
                                endpointEditor.apply();
                                SharedPreferences.Editor subscriptionEditor = CosdMessagingService.this.getApplicationContext()
                                        .getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
                                subscriptionEditor.putString("PREFERENCE_SUBSCRIPTION_ARN", oesResponse.getSubscriptionARN());
                                subscriptionEditor.apply();
                            }
                        }
                    }));
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title title of message
     */
    public void showEmergencyNotification(String title) {
        // The intent opens BottomTabs flagged as a notification tap carrying id 6002.
        Intent intent = new Intent(this, BottomTabs.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notificationId", 6002);
        intent.putExtra("isNotification", true);
        // A unique action makes each intent distinct when PendingIntents are matched, so
        // FLAG_UPDATE_CURRENT with request code 0 does not overwrite the intent of an earlier
        // notification.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder;
        // On Android O and later, a channel must exist before a notification can be posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null)
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence channelName = getString(R.string.emergency_channel_name);
            String description = getString(R.string.emergency_channel_description);
            // Re-creating an existing channel id keeps the user's changes, so the bypass and
            // lights settings only fully apply when the channel is first created.
            NotificationChannel notificationChannel = new NotificationChannel("emergency_channel", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(description);
            notificationChannel.setBypassDnd(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(this, "emergency_channel");
            notificationBuilder.setSmallIcon(R.drawable.ic_notify_push);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setChannelId("emergency_channel");
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setPriority(3);
        } else {
            // Before Android O, the channel id passed to the builder is ignored.
            notificationBuilder = new NotificationCompat.Builder(this, "emergency_channel");
            notificationBuilder.setSmallIcon(R.drawable.ic_notify_push);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        Notification notification = notificationBuilder.build();
        // The fixed id 6002 makes a new emergency notification replace the previous one.
        notificationManager.notify(6002, notification);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param latitude        latitude of incident
     * @param longitude       longitude of incident
     * @param magnitude       earthquake magnitude
     * @param eventTime       event occured at
     * @param correctedShakingIntensity     shaking intensity at ShakeAlert device or maximum
     * @param title           title of message
     * @param message         body of  message
     * @param eventId         id of the event
     */
    public final void showShakeAlert(double latitude, double longitude, float magnitude, long eventTime, int correctedShakingIntensity, String title, String message, String eventId) {
        // Shows the earthquake alert, waking the device if the screen is off. It also records the
        // event as the latest incident and queues a ReceivedWorker with the event id and a
        // timestamp.
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        boolean isScreenOn;
        // isInteractive exists from API 20 (KITKAT_WATCH). Older devices use the deprecated
        // isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = powerManager.isInteractive();
        } else {
            //noinspection deprecation
            isScreenOn = powerManager.isScreenOn();
        }

        // The locks are taken only when the screen is off. ACQUIRE_CAUSES_WAKEUP turns the screen
        // on, and each lock releases itself after 15000 ms.
        if (!isScreenOn) {
            PowerManager.WakeLock screenWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ShakeAlert:notificationLock");
            screenWakeLock.acquire(15000); //Set for 15 second timeout.

            PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ShakeAlert:cpuLock");
            cpuWakeLock.acquire(15000); //Set for 15 second timeout.
        }

        // Only events with nonzero coordinates are saved as the latest incident.
        if (latitude != 0.0 && longitude != 0.0) {
            AppUtils appUtils = new AppUtils();
            EarthquakeInfo earthquakeInfo = new EarthquakeInfo(eventTime, latitude, longitude, correctedShakingIntensity, magnitude);
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
            editor.putLong("PREFERENCE_LATEST_INCIDENT_TIME", earthquakeInfo.getTimeOfIncident());
            // SharedPreferences.Editor has no double setter, so the coordinates go through the
            // AppUtils helper.
            appUtils.putDouble(editor, "PREFERENCE_LATEST_INCIDENT_LOCATION_LAT", earthquakeInfo.getLatitude());
            appUtils.putDouble(editor, "PREFERENCE_LATEST_INCIDENT_LOCATION_LONG", earthquakeInfo.getLongitude());
            editor.putInt("PREFERENCE_LATEST_SHAKING_INDEX_INT", earthquakeInfo.getShakingIndex());
            editor.putFloat("PREFERENCE_LATEST_MAGNITUDE", earthquakeInfo.getMagnitude());
            editor.apply();
        }

        Intent intent = new Intent(this, BottomTabs.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isShakeAlert", true);
        intent.putExtra("notificationId", 6003);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationChannel notificationChannel;

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.shakereadysd_notification);
            if (notificationManager == null)
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel sound requires AudioAttributes, set here as a notification sound.
            @SuppressLint("InlinedApi") AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            String channelId = "admin_channel";
            CharSequence channelName = getString(R.string.shake_alert_channel_name);
            String description = getString(R.string.shake_alert_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // On Android O and later, a channel's sound is fixed when the channel is first
            // created, so changing the URI here does not reach devices that already have
            // admin_channel.
            notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(description);
            notificationChannel.setSound(uri, audioAttributes);
            notificationChannel.setBypassDnd(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.drawable.ic_notify_push);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setChannelId(channelId);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setPriority(5);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);
        } else {
            // Before Android O, the builder's priority and sound decide how the alert sounds.
            notificationBuilder = new NotificationCompat.Builder(this, "admin_channel");
            notificationBuilder.setSmallIcon(R.drawable.ic_notify_push);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);
        }

        // This sound applies only before Android O. From O onward, the channel's sound is used.
        notificationBuilder.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.shakereadysd_notification));
        Notification notification = notificationBuilder.build();
        // The fixed id 6003 makes a new shake alert replace the previous one.
        notificationManager.notify(6003, notification);

        HashMap<String, Object> shakealertMap = new HashMap<>();
        shakealertMap.put("KEY_EVENT_ID", eventId);
        BaseApplication application = (BaseApplication) getApplication();
        Objects.requireNonNull(application);
        long timestamp;
        // The NTP time is preferred. If it throws for any reason, the device clock is used
        // instead.
        try {
            timestamp = application.ntpClient.getCurrentTime().getPosixTimeMs();
        } catch (Exception e) {
            timestamp = System.currentTimeMillis();
        }
        shakealertMap.put("KEY_EVENT_TIMESTAMP", timestamp);

        // Data accepts the String event id and the Long timestamp put into the map above.
        Data shakealertData = new Data.Builder().putAll(shakealertMap).build();
        OneTimeWorkRequest.Builder shakealertBuilder = new OneTimeWorkRequest.Builder(ReceivedWorker.class);
        shakealertBuilder.setInputData(shakealertData);
        OneTimeWorkRequest shakealertRequest = shakealertBuilder.build();
        if (workManager == null) {
            workManager = WorkManager.getInstance(getApplicationContext());
        }
        // The work request is queued after the notification has already been posted.
        workManager.enqueue(shakealertRequest);
    }
}
