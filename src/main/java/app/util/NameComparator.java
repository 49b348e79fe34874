package app.util;

import java.util.Comparator;

import app.model.ShelterRecord;

public class NameComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        ShelterRecord rec1 = (ShelterRecord) left;
        ShelterRecord rec2 = (ShelterRecord) right;

        // Case-sensitive order by label (the name the parsers fill); throws ClassCastException for anything other than a
        // ShelterRecord.
        return rec1.label.compareTo(rec2.label);
    }
}
