/*
 * Orders JSONObjects by their integer idPlan in ascending order through one shared instance. A
 * missing or non-integer idPlan makes compare return 0 after the error is recorded to Crashlytics.
 */
package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlanIdComparator implements Comparator {
    /** Instance of this class */
    public static final PlanIdComparator INSTANCE = new PlanIdComparator();
    @Override
    public int compare(Object left, Object right) {
        int ret = 0;
        try {
            int idLeft = ((JSONObject) left).getInt("idPlan");
            int idRight = ((JSONObject) right).getInt("idPlan");
            // Compares directly instead of subtracting; for idPlan 7 versus 3 the result is 1.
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
