/*
 * Orders ShelterRecords by their distance strings parsed as doubles and cut to ints, so 2.9 and
 * 2.1 compare equal.
 */
package app.util;

import java.util.Comparator;

import app.model.ShelterRecord;

public class NumericStringComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        ShelterRecord rec1 = (ShelterRecord) left;
        ShelterRecord rec2 = (ShelterRecord) right;

        return Integer.compare((int) Double.parseDouble(rec1.distance), (int) Double.parseDouble(rec2.distance));
    }
}
