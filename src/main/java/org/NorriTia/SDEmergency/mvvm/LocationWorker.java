/*
 * Schedules, cancels and queries a repeating background job that asks the repository to fetch the
 * device location. All of these share one WorkManager tag, which also serves as the unique work
 * name. The static helpers use a context stored by the constructor, so a worker instance must
 * already have been built before they can reach WorkManager. Any exception they hit is caught and
 * logged.
 */
package org.NorriTia.SDEmergency.mvvm;

import android.content.Context;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocationWorker extends Worker
{
    private static String TAG = "LocationWorker";
    /**
     * Static, and written by each new instance; stays null until the first worker is constructed.
     */
    private static Context applicationContext;
    /**
     * Interval in minutes for the repeating job; see TimeUnit.MINUTES in schedule.
     */
    private static Long DEFAULT_MIN_INTERVAL = 15L;


    public LocationWorker(Context applicationContext, WorkerParameters params)
    {
        super(applicationContext, params);
        this.applicationContext = applicationContext;
    }

    public static void schedule(){
        try {
            PeriodicWorkRequest locationWorkRequest = new PeriodicWorkRequest.Builder(LocationWorker.class,DEFAULT_MIN_INTERVAL, TimeUnit.MINUTES)
                    .addTag(TAG)
                    .build();
            // REPLACE means calling schedule again replaces any existing job under this name
            // rather than adding a second one.
            WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, locationWorkRequest);
        }catch (Exception e){
            Log.d(TAG, "Exception getting location -->  " + e.getMessage());
        }

    }

    public static void cancelWorker(){
        try{
            WorkManager.getInstance(applicationContext).cancelAllWorkByTag(TAG);
        }catch (Exception e){
            Log.d(TAG, "Exception getting location -->  " + e.getMessage());
        }
    }

    public static Boolean isWorkerRunning(){
        try{
            // Blocks the calling thread until WorkManager returns the list of jobs carrying the
            // tag.
            List<WorkInfo> statuses = WorkManager.getInstance(applicationContext).getWorkInfosByTag(TAG).get();
            if(statuses.size() > 0) {
                for(WorkInfo status : statuses){
                    // Only the ENQUEUED state counts, so a job that is in the middle of a run, or
                    // has finished, gives false.
                    if (status.getState() == WorkInfo.State.ENQUEUED) {
                        return true;
                    }
                }
            }

        }catch (Exception e){
             Log.d(TAG, "Exception getting location -->  " + e.getMessage());
        }

        // Also returned when there are no matching jobs, or when the lookup threw.
        return false;
    }

    @Override
    public Result doWork()
    {
        try
        {
            // A new repository is built on each run; the location call runs on this worker's
            // background thread.
            EEWRepository eewRepository = new EEWRepository(getApplicationContext());
            eewRepository.getLocation(getApplicationContext());
            return Result.success();
        }
        catch(Exception e)
        {
            Log.d(TAG, "Exception getting location -->  " + e.getMessage());
            return Result.failure();
        }
    }

}
