package org.NorriTia.SDEmergency.kit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.DatabaseHelper;
import app.util.EnglishDatabase;
import app.util.LocaleSettings;
import app.util.SpanishDatabase;

import org.robolectric.RuntimeEnvironment;

/** The plan and kit databases as the tests of this area see them. */
final class Databases {
    private Databases() {
    }

    /**
     * The app keeps its databases open in process-wide singletons; a new test (or a reboot) is a new
     * app process, so the handles of the last one are closed and forgotten (before and after each
     * test of this area), and the language is the default again.
     */
    static void newAppProcess() {
        LocaleSettings.language = "en";
        DatabaseHelper.instance.ready = false;
        DatabaseHelper.instance.opened = false;
        EnglishDatabase.instance.ready = false;
        SpanishDatabase.instance.opened = false;
        for (SQLiteDatabase db : new SQLiteDatabase[] {DatabaseHelper.instance.database,
                EnglishDatabase.instance.myDataBase, SpanishDatabase.instance.database}) {
            if (db != null) db.close();
        }
    }

    /** The first row of a query on the English and on the Spanish database. */
    static java.util.List<String> both(String sql) {
        return java.util.List.of(row("en", sql), row("es", sql));
    }

    /** The first row of a query on the stored database of a language ("en", "es"), columns joined by "|". */
    static String row(String language, String sql) {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getFilesDir().getParent() + "/" + language + "_CoSD.sqlite",
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            if (!c.moveToFirst()) return "";
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : "|").append(c.getString(i));
            return out.toString();
        } finally {
            db.close();
        }
    }
}
