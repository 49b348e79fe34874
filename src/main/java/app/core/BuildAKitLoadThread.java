/*
 * Loads one Build-a-Kit record off the UI thread. It gets the shared DatabaseHelper and queries
 * CoSD_BuildAKit for the idKit in the fragment's arguments. It then posts BuildAKitDetailPopulator
 * or NoItemFoundDialog to the UI thread. The cursor stays on its first row in a public field for
 * the populator.
 */
package app.core;

import android.database.Cursor;

import java.io.IOException;

import org.NorriTia.SDEmergency.BuildAKitDetailFragment;

import app.util.AppUtils;
import app.util.DatabaseHelper;

public class BuildAKitLoadThread extends Thread {

    public final BuildAKitDetailFragment fragment;

    public DatabaseHelper db = null;

    public Cursor cursor = null;

    public BuildAKitLoadThread(BuildAKitDetailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run(){
        try {
            DatabaseHelper.getInstance(fragment.bottomTabs);
        } catch (IOException e) {
            AppUtils.logException(e);
            return;
        }

        db = DatabaseHelper.instance;

        try {
            // Bundle.getInt returns 0 for a missing key, which gives the clause where idKit=0.
            cursor = db.queryTable("CoSD_BuildAKit", "where idKit=" + fragment.getArguments().getInt("idKit"));

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                fragment.getActivity().runOnUiThread(new BuildAKitDetailPopulator(this));
            } else {
                fragment.getActivity().runOnUiThread(new NoItemFoundDialog(this));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
