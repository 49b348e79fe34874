package app.core;

import android.database.Cursor;

import java.io.IOException;

import org.NorriTia.SDEmergency.BuildAKitDetailFragment;

import app.util.AppUtils;
import app.util.CosdDatabase;

public class BuildAKitLoadThread extends Thread {

    public final BuildAKitDetailFragment fragment;

    public CosdDatabase db = null;

    public Cursor cs = null;

    public BuildAKitLoadThread(BuildAKitDetailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run(){
        try {
            // Called for its opening step; the instance is read from the static field below.
            CosdDatabase.getInstance(fragment.bottomTabs);
        } catch (IOException e) {
            AppUtils.logException(e);
            // If opening fails, nothing is posted to the UI, so the screen stays as it was.
            return;
        }

        db = CosdDatabase.instance;

        try {
            // idKit is read as an int, so the where clause holds only a number.
            cs = db.queryTable("CoSD_BuildAKit", "where idKit=" + fragment.q_2.getInt("idKit"));

            // A null or empty cursor shows the not-found dialog instead of the detail.
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                fragment.q().runOnUiThread(new BuildAKitDetailLoader(this));
            } else {
                fragment.q().runOnUiThread(new NoItemFoundDialog(this));
            }
        } catch (IOException e) {
            AppUtils.logException(e);
        }
    }
}
