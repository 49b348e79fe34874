/*
 * Orders JSONObjects by their integer idKit in ascending order through one shared instance. A
 * missing or non-integer idKit makes compare return 0 after the error is recorded to Crashlytics.
 */
package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public final class KitIdComparator implements Comparator {
    /** Instance of this class */
    public static final KitIdComparator INSTANCE = new KitIdComparator();
    @Override
    public int compare(Object left, Object right) {
        int ret = 0;
        try {
            // A non-JSONObject argument throws ClassCastException, which is not caught; only
            // JSONException is.
            int idLeft = ((JSONObject) left).getInt("idKit");
            int idRight = ((JSONObject) right).getInt("idKit");
            if(idLeft < idRight) {
                ret = -1;
            } else if(idLeft > idRight) {
                ret = 1;
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return ret;
    }
}
