/*
 * Contract for a map component that supplies a view for an activity, places markers, geofences and
 * routes on it, zooms to them, and reports point clicks. The drawing options come from a
 * MapBinderConfiguration, which AbsMapBinder stores for subclasses.
 */
package com.renvalor.mapbinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;

import java.util.List;

public interface IMapBinder {

  /**
   * In this method we expect to initialize all the required resources/objects/whatever needed for dealing with the map.
   *
   * @param context context
   */
  void initialize(Context context);

  View ensureView(Context context, FragmentActivity activity);

  void addMapPoint(IMapPoint geoPoint);

  void addMapPoint(IMapPoint geoPoint, Drawable customMarker);

  void addGeoPoint(IGeoPoint geoPoint);

  void addGeoPoint(IGeoPoint geoPoint, Drawable customMarker);

  void addGeoFence(IGeoFence geoFence);

  void zoomToGeoPoint(IGeoPoint geoPoint);

  void zoomToGeoPoints(List<IGeoPoint> geoPoints);

  void zoomToMapPoint(IMapPoint mapPoint);

  void zoomToMapPoints(List<IMapPoint> mapPoints);

  void zoomToGeoFence(IGeoFence geoFence);

  void zoomToGeoFences(List<IGeoFence> geoFences);

  void invalidate();

  void clearMap();

  interface OnGeoPointClickedListener {
    void onGeoPointClicked(IGeoPoint point);
  }

  /**
   * Only one listener is held per binder, and it receives the clicked geo point.
   */
  void setOnGeoPointClickedListener(OnGeoPointClickedListener onGeoPointClickedListener);

  void setRouteMapPoints(List<IMapPoint> routeMapPoints);

  void setRouteGeoPoints(List<IGeoPoint> routeGeoPoints);

  /**
   * The configuration supplies marker drawables, stroke and fill styles, and the click-to-center
   * flag. AbsMapBinder stores it but leaves getConfiguration to subclasses.
   */
  void setConfiguration(MapBinderConfiguration configuration);

  MapBinderConfiguration getConfiguration();
}
