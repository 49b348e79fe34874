/*
 * Background thread that loads one plan row by its idPlan argument. It keeps the database helper
 * and cursor in public fields and then posts MakeAPlanDetailPopulator, built with this thread, to
 * the UI thread of the fragment's activity.
 */
package app.core;

import android.database.Cursor;

import java.io.IOException;

import app.util.AppUtils;
import app.util.DatabaseHelper;
import org.NorriTia.SDEmergency.MakeAPlanDetailFragment;

public class PlanLoadThread extends Thread {
    public Cursor cursor;
    public final MakeAPlanDetailFragment fragment;
    public DatabaseHelper planDataStore;

    public PlanLoadThread(final MakeAPlanDetailFragment fragment) {
        this.planDataStore = null;
        this.cursor = null;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            DatabaseHelper.getInstance(this.fragment.bottomTabs);
            final DatabaseHelper instance = DatabaseHelper.instance;
            this.planDataStore = instance;
            // The id is joined into the where clause, for example idPlan 5 gives "where idPlan=5".
            // Bundle.getInt returns 0 when the key is absent.
            this.cursor = instance.queryTable("CoSD_CreatePlan", "where idPlan=" + this.fragment.getArguments().getInt("idPlan"));
            // Moves to the first row only when one exists. A null or empty cursor is handed to
            // MakeAPlanDetailPopulator as is.
            if (cursor != null && cursor.getCount() > 0) {
                this.cursor.moveToFirst();
            }
            this.fragment.getActivity().runOnUiThread(new MakeAPlanDetailPopulator(this));
        }
        catch (IOException ex) {
            AppUtils.logException(ex);
        }
    }
}
