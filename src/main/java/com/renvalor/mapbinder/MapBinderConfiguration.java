/*
 * Fluent holder of map drawing options, obtained through create() and filled by chained setters
 * that each return the same object. Plain values come back as set. The fill color and the route
 * markers are derived when read: fill falls back to the stroke color with the alpha applied, and
 * the start, end and intermediate markers are gated by their flags and fall back to the default
 * marker.
 */
package com.renvalor.mapbinder;

import android.graphics.drawable.Drawable;

import com.renvalor.commonobjects.paint.PaintUtils;

public class MapBinderConfiguration {

  private int geofenceStrokeWidth;
  private int geofenceStrokeColor;
  private int geofenceBackgroundColor;
  /**
   * This is the alpha passed to PaintUtils.adjustAlpha together with the fill color. If never set
   * it stays 0.
   */
  private float geofenceBackgroundAlpha;

  private int polylineStrokeWidth;
  private int polylineStrokeColor;

  private Drawable defaultMarker;
  private Drawable startPointMarker;
  private Drawable endPointMarker;
  /**
   * All three flags default to false, so no route markers are returned until they are enabled.
   */
  private boolean polylineHasStartPointMarker;
  private boolean polylineHasEndPointMarker;
  private boolean polylineHasIntermediateMarkers;

  private boolean clickToCenterBehaviorEnabled;

  public MapBinderConfiguration setGeofenceStrokeWidth(int geofenceStrokeWidth) {
    this.geofenceStrokeWidth = geofenceStrokeWidth;
    return this;
  }

  public MapBinderConfiguration setGeofenceStrokeColor(int geofenceStrokeColor) {
    this.geofenceStrokeColor = geofenceStrokeColor;
    return this;
  }

  public MapBinderConfiguration setGeofenceBackgroundColor(int geofenceBackgroundColor) {
    this.geofenceBackgroundColor = geofenceBackgroundColor;
    return this;
  }

  public MapBinderConfiguration setGeofenceBackgroundAlpha(float geofenceBackgroundAlpha) {
    this.geofenceBackgroundAlpha = geofenceBackgroundAlpha;
    return this;
  }

  public MapBinderConfiguration setPolylineStrokeWidth(int polylineStrokeWidth) {
    this.polylineStrokeWidth = polylineStrokeWidth;
    return this;
  }

  public MapBinderConfiguration setPolylineStrokeColor(int polylineStrokeColor) {
    this.polylineStrokeColor = polylineStrokeColor;
    return this;
  }

  public MapBinderConfiguration setDefaultMarker(Drawable defaultMarker) {
    this.defaultMarker = defaultMarker;
    return this;
  }

  public MapBinderConfiguration setStartPointMarker(Drawable startPointMarker) {
    this.startPointMarker = startPointMarker;
    return this;
  }

  public MapBinderConfiguration setEndPointMarker(Drawable endPointMarker) {
    this.endPointMarker = endPointMarker;
    return this;
  }

  public MapBinderConfiguration setPolylineHasIntermediateMarkers(boolean polylineHasIntermediateMarkers) {
    this.polylineHasIntermediateMarkers = polylineHasIntermediateMarkers;
    return this;
  }

  public MapBinderConfiguration setPolylineHasStartPointMarker(boolean polylineHasStartPointMarker) {
    this.polylineHasStartPointMarker = polylineHasStartPointMarker;
    return this;
  }

  public MapBinderConfiguration setPolylineHasEndPointMarker(boolean polylineHasEndPointMarker) {
    this.polylineHasEndPointMarker = polylineHasEndPointMarker;
    return this;
  }

  public MapBinderConfiguration setClickToCenterBehaviorEnabled(boolean clickToCenterBehaviorEnabled) {
    this.clickToCenterBehaviorEnabled = clickToCenterBehaviorEnabled;
    return this;
  }

  public static MapBinderConfiguration create() {
    return new MapBinderConfiguration();
  }

  /**
   * The constructor is private, so create() is the only way to obtain an instance.
   */
  private MapBinderConfiguration() {
    // Hide constructor
  }


  public int getGeofenceStrokeWidth() {
    return geofenceStrokeWidth;
  }

  public int getGeofenceStrokeColor() {
    return geofenceStrokeColor;
  }

  public int getGeofenceBackgroundColor() {
    // A background color left at 0 borrows the stroke color. For example, with stroke 0xFF0000FF
    // and no background set, the stroke color goes to adjustAlpha with geofenceBackgroundAlpha. A
    // color value of exactly 0 cannot be chosen as fill, since 0 means unset.
    return PaintUtils.adjustAlpha(this.geofenceBackgroundColor == 0 ? this.geofenceStrokeColor : this.geofenceBackgroundColor, this.geofenceBackgroundAlpha);
  }

  public int getPolylineStrokeWidth() {
    return polylineStrokeWidth;
  }

  public int getPolylineStrokeColor() {
    return polylineStrokeColor;
  }

  public Drawable getDefaultMarker() {
    return defaultMarker;
  }

  public Drawable getStartPointMarker() {
    // When the flag is off this returns null even if a start marker was set. When the flag is on
    // and no start marker was set, the default marker is returned, which may itself be null.
    return this.polylineHasStartPointMarker ? this.startPointMarker != null ? this.startPointMarker : this.defaultMarker : null;
  }

  public Drawable getEndPointMarker() {
    return this.polylineHasEndPointMarker ? this.endPointMarker != null ? this.endPointMarker : this.defaultMarker : null;
  }

  public Drawable getIntermediatePointMarker() {
    // Intermediate points have no drawable of their own, so they reuse the default marker when
    // enabled.
    return this.polylineHasIntermediateMarkers ? this.defaultMarker : null;
  }

  public boolean hasClickToCenterBehaviorEnabled() {
    return clickToCenterBehaviorEnabled;
  }
}
