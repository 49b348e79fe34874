/*
 * Compares two JSONObjects by their integer idPlan values and returns -1, 0 or 1. A failed lookup
 * is logged through AppUtils, and the pair then counts as equal, so a sort goes on.
 */
package app.util;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders JSON objects by ascending integer "idPlan", shared through INSTANCE.
 */
public final class SpanishPlanIdComparator implements Comparator {
  /** Instance of this class */
  public static final SpanishPlanIdComparator INSTANCE = new SpanishPlanIdComparator();
  @Override
  public int compare(Object left, Object right) {
    // A missing or non-integer id leaves 0, so the pair compares equal.
    int ret = 0;
    try {
      int idLeft = ((JSONObject) left).getInt("idPlan");
      int idRight = ((JSONObject) right).getInt("idPlan");
      // Plain comparisons, not subtraction: ids 3 and 7 give -1, ids 7 and 3 give 1, and equal ids
      // keep 0.
      if(idLeft < idRight) {
        ret = -1;
      } else if(idLeft > idRight) {
        ret = 1;
      }
    } catch (JSONException e) {
      AppUtils.logException(e);
    }
    return ret;
  }
}
