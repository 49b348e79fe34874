/*
 * Compares two JSONObjects by their integer idKit values and returns -1, 0 or 1. A failed lookup
 * is logged through AppUtils, and the pair then counts as equal, so a sort goes on.
 */
package app.util;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders JSON objects by ascending integer "idKit", shared through INSTANCE.
 */
public final class SpanishKitIdComparator implements Comparator {
  /** Instance of this class */
  public static final SpanishKitIdComparator INSTANCE = new SpanishKitIdComparator();
  @Override
  public int compare(Object left, Object right) {
    // A missing or non-integer id leaves 0, so the pair compares equal.
    int ret = 0;
    try {
      int idLeft = ((JSONObject) left).getInt("idKit");
      int idRight = ((JSONObject) right).getInt("idKit");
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
