/*
 * Background job that records the receipt of a pushed event through the repository, using the
 * event id and timestamp from its input data.
 */
package org.NorriTia.SDEmergency.mvvm;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ReceivedWorker extends Worker {
    private static String TAG = "ReceivedWorker";
    /**
     * Static, and set by each constructor; doWork passes this stored context rather than calling
     * getApplicationContext.
     */
    private static Context applicationContext;


    public ReceivedWorker(Context applicationContext, WorkerParameters params)
    {
        super(applicationContext, params);
        this.applicationContext = applicationContext;
    }

    @Override
    public Result doWork()
    {
        try {
            // Yields null when the job was enqueued without KEY_EVENT_ID; that null is passed on
            // to the repository unchanged.
            String eventId = getInputData().getString("KEY_EVENT_ID");
            // Falls back to the moment this run starts, not the moment of the push, when no
            // timestamp was supplied.
            long receivedTime = getInputData().getLong("KEY_EVENT_TIMESTAMP", System.currentTimeMillis());
            EEWRepository repository = new EEWRepository(applicationContext);
            repository.receivedNotification(eventId, receivedTime, applicationContext);
            return Result.success();
        }catch(Exception e) {
            // Any exception marks the job as failed.
            return Result.failure();
        }
    }

}
