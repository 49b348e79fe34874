/*
 * getInstanceId answers with an already completed task, whereas the real FirebaseInstanceId asks
 * the Firebase servers and completes later; the id is eleven random hex characters per
 * Application.
 */
package org.NorriTia.SDEmergency.host;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/**
 * A plain stand-in for the Firebase Cloud Messaging server's side of registration (reached through
 * Play services, absent here): FirebaseInstanceId gives this app install an instance id and a push
 * token, as FCM would. A run delivers messages itself (CosdMessagingService#onMessageReceived) and
 * a new token with onNewToken. Registered for every test in robolectric.properties.
 */
public final class FcmHost {
    private FcmHost() {}

    private static Application app;
    private static String id;

    /** The token FCM gave this install (a new install, i.e. a new Application, gets a new one). */
    public static synchronized String token() {
        Application now = RuntimeEnvironment.getApplication();
        if (now != app) {
            app = now;
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
        }
        return id + ":APA91b-local-" + id;
    }

    @Implements(value = FirebaseInstanceId.class, isInAndroidSdk = false)
    public static class FirebaseInstanceIdShadow {
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            String token = token();
            String instanceId = id;
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return instanceId;
                }

                @Override
                public String getToken() {
                    return token;
                }
            });
        }
    }
}
