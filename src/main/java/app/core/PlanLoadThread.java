package app.core;

import android.database.Cursor;

import java.io.IOException;

import app.util.AppUtils;
import app.util.CosdDatabase;
import org.NorriTia.SDEmergency.MakeAPlanDetailFragment;

public class PlanLoadThread extends Thread {
    public Cursor cursor;
    public final MakeAPlanDetailFragment fragment;
    public CosdDatabase planDataStore;

    public PlanLoadThread(final MakeAPlanDetailFragment fragment) {
        this.planDataStore = null;
        this.cursor = null;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            CosdDatabase.getInstance(this.fragment.activity);
            final CosdDatabase instance = CosdDatabase.instance;
            this.planDataStore = instance;
            // idPlan comes from getInt, so only an int is concatenated into the where clause.
            this.cursor = instance.queryTable("CoSD_CreatePlan", "where idPlan=" + this.fragment.q_2.getInt("idPlan"));
            final Cursor cursor = this.cursor;
            // Moves to the first row only when one exists. A null or empty cursor is handed to
            // LoadItemCursorRunnable as is.
            if (cursor != null && cursor.getCount() > 0) {
                this.cursor.moveToFirst();
            }
            this.fragment.q().runOnUiThread(new LoadItemCursorRunnable(this));
        }
        catch (IOException ex) {
            AppUtils.logException(ex);
        }
    }
}
