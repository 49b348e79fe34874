/*
 * Robolectric shadows record what an app puts on a Google map: the fragment gives one GoogleMap,
 * built over a delegate that answers every call with nothing, to getMapAsync callers through the
 * main looper, and the map keeps each added MarkerOptions and the argument each
 * CameraUpdateFactory shadow wrapped into its update.
 */
package org.NorriTia.SDEmergency.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in for the map of the Google Play services app (the Maps SDK draws through it, and
 * it can't be had here), as Robolectric shadows: a SupportMapFragment shows a blank view and hands
 * its GoogleMap to getMapAsync callers; the GoogleMap keeps the markers added (until clear()) and
 * every camera change (the CameraUpdateFactory argument: a LatLng, CameraPosition, LatLngBounds or
 * zoom level), and reports itself loaded right after a load callback is set. Read them with
 * Shadow.extract(map). Registered in robolectric.properties.
 */
public final class MapsHost {
    private MapsHost() {}

    /** The fragment: a blank view, and one GoogleMap handed to every getMapAsync caller. */
    @Implements(value = SupportMapFragment.class, isInAndroidSdk = false)
    public static class SupportMapFragmentShadow {
        private GoogleMap map;

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            if (map == null) map = new GoogleMap(answering(IGoogleMapDelegate.class));
            GoogleMap ready = map;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }
    }

    /** The map: what the app put on it. */
    @Implements(value = GoogleMap.class, isInAndroidSdk = false)
    public static class GoogleMapShadow {
        /** The markers shown, in the order added. */
        public final List<MarkerOptions> markers = new ArrayList<>();
        /** Every camera move or animation, as the CameraUpdateFactory argument. */
        public final List<Object> camera = new ArrayList<>();

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            markers.add(options);
            // The Marker returned sits on a delegate that answers null, zero or false, so, unlike
            // a Maps SDK Marker, its getters don't give back the options it was added with.
            return newInstance(Marker.class, null);
        }

        @Implementation
        protected void clear() {
            markers.clear();
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            camera.add(ObjectWrapper.unwrap(update.zzb()));
        }

        @Implementation
        protected void animateCamera(CameraUpdate update) {
            moveCamera(update);
        }

        /**
         * The duration is ignored and onFinish is posted at once, where the Maps SDK calls it when
         * the animation ends.
         */
        @Implementation
        protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
            moveCamera(update);
            if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onFinish);
        }

        @Implementation
        protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
            if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    /** Camera updates carry their argument. */
    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class CameraUpdateFactoryShadow {
        @Implementation
        protected static CameraUpdate newLatLng(LatLng latLng) {
            return update(latLng);
        }

        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            return update(position);
        }

        /**
         * Width, height and padding are dropped; only the bounds are recorded.
         */
        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
            return update(bounds);
        }

        @Implementation
        protected static CameraUpdate zoomTo(float zoom) {
            return update(zoom);
        }

        private static CameraUpdate update(Object what) {
            return newInstance(CameraUpdate.class, ObjectWrapper.wrap(what));
        }
    }

    /** Marker icons: a resource id or a default marker's hue. */
    @Implements(value = BitmapDescriptorFactory.class, isInAndroidSdk = false)
    public static class BitmapDescriptorFactoryShadow {
        @Implementation
        protected static BitmapDescriptor fromResource(int resourceId) {
            return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
        }

        @Implementation
        protected static BitmapDescriptor defaultMarker(float hue) {
            return new BitmapDescriptor(ObjectWrapper.wrap(hue));
        }
    }

    /** The class's one-argument constructor (hidden or taking a library-internal type). */
    private static <T> T newInstance(Class<T> type, Object argument) {
        try {
            Constructor<?> c = type.getDeclaredConstructors()[0];
            c.setAccessible(true);
            Object arg = argument != null ? argument : answering(c.getParameterTypes()[0]);
            return type.cast(c.newInstance(arg));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A library-internal interface that answers every call with nothing: zero, false, null, or
     * another such object (settings, markers) for the map calls the shadows above do not keep.
     */
    static <T> T answering(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (r.isInterface() && r.getName().startsWith("com.google.android.gms.")) return answering(r);
            return null;
        }));
    }
}
