/*
 * Wraps a map widget from a map binder factory inside a ConstraintLayout so that routes, single
 * points and geofences can be shown on it. The constructor creates the binder, copies XML style
 * attributes into the binder's configuration, and attaches the binder's view to fill this layout.
 * Style setters change the configuration at once and then invalidate the binder. Every clear, add
 * and zoom call is instead posted to a Handler and runs later, in posting order. Clicks on points
 * flow from the binder through a wrapper to the listener held here.
 */
package com.renvalor.zcontrolslib.views.mapviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.mapbinder.IMapBinder;
import com.renvalor.mapbinder.MapBinderConfiguration;
import com.renvalor.mapbinder.MapBinderFactory;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

import java.util.List;

public class ZMapView extends ConstraintLayout {

    /**
     * Created once per view, and every other member delegates to it, so the constructor rejects a
     * null result.
     */
    private final IMapBinder mapBinder;
    /**
     * Queue for all map content and camera calls; its first-in, first-out order is what makes a
     * queued clear run before a draw queued after it.
     */
    private final Handler handler;
    /**
     * Read at click time rather than when the wrapper is installed, so replacing this field
     * changes which listener receives later clicks.
     */
    private OnGeoPointClickedListener onGeoPointClickedListener;

    public ZMapView(@NonNull Context context) {
        this(context, null);
    }

    public ZMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes the theme attribute so that a theme can supply a default ZMapView style.
        this(context, attrs, R.attr.zMapViewStyle);
    }

    public ZMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mapBinder = MapBinderFactory.get().createMapBinder(context);
        // Fails fast with IllegalArgumentException when the factory yields no binder, since no
        // public method works without one.
        if (mapBinder == null) {
            throw new IllegalArgumentException("Invalid map binder");
        }

        // Without an AttributeSet, as when the view is built from code, no configuration is set
        // here, so the defaults below are not applied and the binder keeps whatever configuration
        // it started with.
        if (attrs != null) {
            TypedArray a = context
                    .obtainStyledAttributes(attrs, R.styleable.ZMapView, defStyleAttr, R.style.Widget_ZControls_ZMapView);
            // Each getter falls back to its default when neither the XML, the theme attribute nor
            // Widget_ZControls_ZMapView sets a value; for example, a missing polylineStrokeWidth
            // gives 8 pixels and a missing geofenceBackgroundAlpha gives 0.5.
            mapBinder.setConfiguration(MapBinderConfiguration.create()
                    .setDefaultMarker(a.getDrawable(R.styleable.ZMapView_defaultMarker))
                    .setStartPointMarker(a.getDrawable(R.styleable.ZMapView_startPointMarker))
                    .setEndPointMarker(a.getDrawable(R.styleable.ZMapView_endPointMarker))
                    .setPolylineHasStartPointMarker(a.getBoolean(R.styleable.ZMapView_polylineHasStartPointMarker, false))
                    .setPolylineHasEndPointMarker(a.getBoolean(R.styleable.ZMapView_polylineHasEndPointMarker, false))
                    .setPolylineHasIntermediateMarkers(a.getBoolean(R.styleable.ZMapView_polylineHasIntermediatePointsMarker, false))
                    .setPolylineStrokeColor(a.getColor(R.styleable.ZMapView_polylineStrokeColor, 0))
                    .setPolylineStrokeWidth(a.getDimensionPixelSize(R.styleable.ZMapView_polylineStrokeWidth, 8))
                    .setGeofenceStrokeColor(a.getColor(R.styleable.ZMapView_geofenceStrokeColor, 0))
                    .setGeofenceStrokeWidth(a.getDimensionPixelSize(R.styleable.ZMapView_geofenceStrokeWidth, 0))
                    .setGeofenceBackgroundColor(a.getColor(R.styleable.ZMapView_geofenceBackgroundColor, 0))
                    .setGeofenceBackgroundAlpha(a.getFloat(R.styleable.ZMapView_geofenceBackgroundAlpha, 0.5f))
                    // By default clickToCenterBehavior is not enabled
                    .setClickToCenterBehaviorEnabled(a.getBoolean(R.styleable.ZMapView_clickToCenterBehaviorEnabled, false)));
            // Recycled only after every value has been copied into the configuration; the
            // TypedArray must not be read afterwards.
            a.recycle();
        }

        // The host must resolve to a FragmentActivity or this call throws; the binder receives
        // that activity along with the context to build its view.
        View view = mapBinder.ensureView(context, HostActivityResolver.getFragmentActivityOrThrow(context, this.getClass()));
        // Android throws IllegalStateException when adding a view that already has a parent, so
        // the binder's view is attached only when it is free.
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // all posted map work runs on that thread.
        handler = new Handler();
    }

    public void setOnGeoPointClickedListener(OnGeoPointClickedListener eventListener) {
        this.onGeoPointClickedListener = eventListener;
        // Each call installs a fresh wrapper on the binder. The wrapper forwards only while the
        // field is non-null, so passing null silences clicks without removing the binder listener.
        mapBinder.setOnGeoPointClickedListener(new IMapBinder.OnGeoPointClickedListener() {
            @Override
            public void onGeoPointClicked(IGeoPoint geoPoint) {
                if (onGeoPointClickedListener != null) {
                    onGeoPointClickedListener.onGeoPointClicked(geoPoint);
                }
            }
        });
    }

    // region IConfiguration properties
    public void setGeofenceStrokeWidth(int width) {
        // Configuration setters run synchronously, not posted, and invalidate asks the binder to
        // redraw with the new values.
        mapBinder.getConfiguration().setGeofenceStrokeWidth(width);
        mapBinder.invalidate();
    }
    public void setGeofenceStrokeColor(int color) {
        mapBinder.getConfiguration().setGeofenceStrokeColor(color);
        mapBinder.invalidate();
    }
    public void setGeofenceBackgroundColor(int color) {
        mapBinder.getConfiguration().setGeofenceBackgroundColor(color);
        mapBinder.invalidate();
    }
    public void setGeofenceBackgroundAlpha(float alpha) {
        mapBinder.getConfiguration().setGeofenceBackgroundAlpha(alpha);
        mapBinder.invalidate();
    }
    public void setPolylineStrokeWidth(int width) {
        mapBinder.getConfiguration().setPolylineStrokeWidth(width);
        mapBinder.invalidate();
    }
    public void setPolylineStrokeColor(int color) {
        mapBinder.getConfiguration().setPolylineStrokeColor(color);
        mapBinder.invalidate();
    }
    public void setDefaultMarker(Drawable marker) {
        mapBinder.getConfiguration().setDefaultMarker(marker);
        mapBinder.invalidate();
    }
    public void setDefaultMarker(int resId) {
        // The resource id is resolved through ContextCompat.getDrawable, then takes the Drawable
        // path, including the invalidate.
        setDefaultMarker(ContextCompat.getDrawable(getContext(), resId));
    }
    public void setStartPointMarker(Drawable marker) {
        mapBinder.getConfiguration().setStartPointMarker(marker);
        mapBinder.invalidate();
    }

    public void setStartPointMarker(int resId) {
        setStartPointMarker(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setEndPointMarker(Drawable marker) {
        mapBinder.getConfiguration().setEndPointMarker(marker);
        mapBinder.invalidate();
    }

    public void setEndPointMarker(int resId) {
        setEndPointMarker(ContextCompat.getDrawable(getContext(), resId));
    }
    public void setPolylineHasIntermediateMarkers(boolean has) {
        mapBinder.getConfiguration().setPolylineHasIntermediateMarkers(has);
        mapBinder.invalidate();
    }
    public void setPolylineHasStartPointMarker(boolean has) {
        mapBinder.getConfiguration().setPolylineHasStartPointMarker(has);
        mapBinder.invalidate();
    }
    public void setPolylineHasEndPointMarker(boolean has) {
        mapBinder.getConfiguration().setPolylineHasEndPointMarker(has);
        mapBinder.invalidate();
    }
    public void setClickToCenterBehaviorEnabled(boolean enabled) {
        mapBinder.getConfiguration().setClickToCenterBehaviorEnabled(enabled);
        mapBinder.invalidate();
    }
    // endregion

    // region "set" API
    /**
     * Clears map
     */
    public void clearMap() {
        // Posted rather than run directly, so it keeps its place in the queue relative to adds and
        // zooms already posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.clearMap();
            }
        });
    }

    /**
     * Clears map and shows the route.
     * @param mapPoints points in the route
     */
    public void setRouteMapPoints(@Nullable List<IMapPoint> mapPoints) {
        // A null list only clears the map. A non-null list is drawn and the camera is fitted to it
        // after the queued clear has run; for example, setRouteMapPoints(a) followed by
        // setRouteMapPoints(b) queues clear, draw a, clear, draw b.
        clearMap();
        if (mapPoints != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable captures the list reference, so changes made to the list before
                    // the post runs are what the binder sees.
                    mapBinder.setRouteMapPoints(mapPoints);
                    mapBinder.zoomToMapPoints(mapPoints);
                }
            });
        }
    }

    public void setMapPoint(@Nullable IMapPoint mapPoint) {
        setMapPoint(mapPoint, null);
    }

    public void setMapPoint(@Nullable IMapPoint mapPoint, @Nullable Drawable markerDrawable) {
        clearMap();
        // addMapPoint posts after clearMap's post, so the point lands on the cleared map; a null
        // marker is passed to the binder as is.
        if (mapPoint != null) {
            addMapPoint(mapPoint, markerDrawable);
        }
    }

    public void setGeoPoint(@Nullable IGeoPoint geoPoint) {
        setGeoPoint(geoPoint, null);
    }

    public void setGeoPoint(@Nullable IGeoPoint geoPoint, @Nullable Drawable markerDrawable) {
        clearMap();
        if (geoPoint != null) {
            addGeoPoint(geoPoint, markerDrawable);
        }
    }

    /**
     * Follows the same clear-then-add sequence as the point setters and ends with the camera
     * fitted to the fence.
     */
    public void setGeoFence(@Nullable IGeoFence geoFence) {
        clearMap();
        if (geoFence != null) {
            addGeoFence(geoFence);
        }
    }
    // endregion

    // region "add" API
    public void addRouteMapPoints(@NonNull final List<IMapPoint> mapPoints) {
        // Unlike setRouteMapPoints, nothing is queued to clear first; the binder's
        // setRouteMapPoints receives the list and the camera zooms to it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.setRouteMapPoints(mapPoints);
                mapBinder.zoomToMapPoints(mapPoints);
            }
        });
    }

    public void addMapPoint(@NonNull final IMapPoint mapPoint) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.addMapPoint(mapPoint);
                // Every add also moves the camera to the new item, so adding several items in a
                // row leaves the view on the last one.
                mapBinder.zoomToMapPoint(mapPoint);
            }
        });
    }

    public void addMapPoint(@NonNull final IMapPoint mapPoint, @Nullable final Drawable markerDrawable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.addMapPoint(mapPoint, markerDrawable);
                mapBinder.zoomToMapPoint(mapPoint);
            }
        });
    }

    public void addGeoPoint(@NonNull final IGeoPoint geoPoint) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.addGeoPoint(geoPoint);
                mapBinder.zoomToGeoPoint(geoPoint);
            }
        });
    }

    public void addGeoPoint(@NonNull final IGeoPoint geoPoint, @Nullable final Drawable markerDrawable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.addGeoPoint(geoPoint, markerDrawable);
                mapBinder.zoomToGeoPoint(geoPoint);
            }
        });
    }

    public void addGeoFence(@NonNull final IGeoFence geoFence) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.addGeoFence(geoFence);
                mapBinder.zoomToGeoFence(geoFence);
            }
        });
    }
    // endregion

    // region "zoom" API
    public void zoomToGeoPoint(@NonNull final IGeoPoint geoPoint) {
        // Zoom calls are queued too, so a zoom requested right after an add runs only after that
        // add has drawn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.zoomToGeoPoint(geoPoint);
            }
        });
    }

    public void zoomToMapPoint(@NonNull final IMapPoint mapPoint) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.zoomToMapPoint(mapPoint);
            }
        });
    }

    public void zoomToGeoFence(@NonNull final IGeoFence geoFence) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.zoomToGeoFence(geoFence);
            }
        });
    }

    public void zoomToGeoPoints(@NonNull final List<IGeoPoint> geoPoints) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.zoomToGeoPoints(geoPoints);
            }
        });
    }

    public void zoomToMapPoints(@NonNull final List<IMapPoint> mapPoints) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mapBinder.zoomToMapPoints(mapPoints);
            }
        });
    }
    // endregion

    public interface OnGeoPointClickedListener {
        /**
         * Receives the point that the binder reports as clicked, forwarded unchanged by the
         * wrapper installed in setOnGeoPointClickedListener.
         */
        void onGeoPointClicked(IGeoPoint geoPoint);
    }
}
