package app.util;

import java.util.Comparator;

import app.core.model.ShelterRecord;

public class NameComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        ShelterRecord rec1 = (ShelterRecord) obj1;
        ShelterRecord rec2 = (ShelterRecord) obj2;

        // Case-sensitive order by name; throws ClassCastException for anything other than a
        // ShelterRecord.
        return rec1.name.compareTo(rec2.name);
    }
}
