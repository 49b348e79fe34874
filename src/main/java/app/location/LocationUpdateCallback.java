package app.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import org.NorriTia.SDEmergency.mvvm.EEWRepository;

/**
 * Receives a result object and hands it, cast to Location, to the repository together with the
 * stored context.
 */
public final class LocationUpdateCallback implements OnSuccessListener<Location> {
    public final Context context;
    public final EEWRepository repository;

    public LocationUpdateCallback(EEWRepository repository, Context context) {
        this.repository = repository;
        this.context = context;
    }

    /**
     * A result of any other type throws ClassCastException here.
     */
    @Override
    public final void onSuccess(Location location) {
        // Use that location to see if it is a significant move or not:
        repository.updateIfSignificant(location, context);
    }
}
