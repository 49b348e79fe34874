package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Runnable that displays a basic toast with a message.
 */
public final class ShowToastTask implements Runnable {
    public final String message;
    public final Context context;

    /**
     * Constructor for the task.
     * @param context Context to show the toast in.
     * @param message Message to show with the toast.
     */
    public ShowToastTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    /**
     * Implementation of the task.
     */
    @Override
    public void run() {
        // Toast needs a thread with a Looper, so this task is meant to be posted to the main
        // thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
