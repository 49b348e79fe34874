/*
 * Helpers for the kit tests. newAppProcess makes the app's database singletons behave as after a
 * process restart. row and both read back what the app stored by opening each language's database
 * file directly and read-only. They join the first row's columns with "|", and a query with no
 * rows gives "".
 */
package org.NorriTia.SDEmergency.kit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.DatabaseHelper;
import app.util.EnglishDatabase;
import app.util.SpanishDatabase;

import org.robolectric.RuntimeEnvironment;

/** The plan and kit databases as the tests of this area see them. */
final class Databases {
    private Databases() {
    }

    /**
     * A new app process (after a reboot): the app keeps its databases open in process-wide
     * singletons, which a new process does not have.
     */
    static void newAppProcess() {
        // Clears the singletons' ready and opened flags, then closes whichever database handles
        // are open; a null handle is skipped.
        DatabaseHelper.instance.ready = false;
        EnglishDatabase.instance.ready = false;
        SpanishDatabase.instance.opened = false;
        for (SQLiteDatabase db : new SQLiteDatabase[] {DatabaseHelper.instance.database,
                EnglishDatabase.instance.myDataBase, SpanishDatabase.instance.database}) {
            if (db != null) db.close();
        }
    }

    /** The first row of a query on the English and on the Spanish database. */
    static java.util.List<String> both(String sql) {
        // English first, then Spanish, so callers compare against List.of(expected, expected).
        return java.util.List.of(row("en", sql), row("es", sql));
    }

    /** The first row of a query on the stored database of a language ("en", "es"), columns joined by "|". */
    static String row(String language, String sql) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The file lies in the app's data directory, the parent of filesDir, named after the
        // language; it is closed in finally even when the query throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getFilesDir().getParent() + "/" + language + "_CoSD.sqlite",
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            if (!c.moveToFirst()) return "";
            StringBuilder out = new StringBuilder();
            // Columns "a" and 1 give "a|1"; a null column appends "null".
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : "|").append(c.getString(i));
            return out.toString();
        } finally {
            db.close();
        }
    }
}
