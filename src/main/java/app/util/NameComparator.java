package app.util;

import java.util.Comparator;

import app.model.ShelterRecord;

public class NameComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        ShelterRecord rec1 = (ShelterRecord) obj1;
        ShelterRecord rec2 = (ShelterRecord) obj2;

        // Case-sensitive order by label (the name the parsers fill); throws ClassCastException for anything other than a
        // ShelterRecord.
        return rec1.label.compareTo(rec2.label);
    }
}
