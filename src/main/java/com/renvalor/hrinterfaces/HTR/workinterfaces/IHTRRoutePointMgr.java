package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

import java.util.List;

/**
 * The interface to manage the points of a route in a report
 *
 *
 */

public interface IHTRRoutePointMgr extends IHRBidirectionalErrors {

    /**
     * Saves the route points, reporting failures through outError. validate is a separate call
     * that takes a Context to build user-facing messages, so call it before saving when the user
     * needs readable errors.
     */
    void doSave(final errorInfo outError);

    /**
     * Checks whether a point is possible to add to the route.
     *
     * @return true if a new point is possible to add to the route.
     */
    boolean canAddIntermediatePoint();

    /**
     * Checks whether this point is possible to delete from the route.
     *
     * @param point the point to test.
     * @return true if the given point is possible to delete from the route.
     */
    boolean canDeleteIntermediatePoint(final IHTRRoutePointUI point);

    /**
     * Whether the route as a whole may be edited. canAddIntermediatePoint and
     * canDeleteIntermediatePoint are narrower checks for a single operation.
     */
    boolean canChangeManager();

    /**
     * Gets the service route departure point
     *
     * @return the service route departure point.
     */
    IHTRRoutePointUI getDepartPoint();

    /**
     * Gets the service route intermediate points
     *
     * @return the route intermediate points
     */
    List<? extends IHTRRoutePointUI> getIntermediatePoints();

    /**
     * Gets the service route arrival point
     *
     * @return route the service route arrival point
     */
    IHTRRoutePointUI getArrivalPoint();

    /**
     * Adds a new intermediate point to the service route.
     *
     * @return the new intermediate point
     */
    IHTRRoutePointUI doAddIntermediatePoint(final errorInfo outError);

    /**
     * Deletes the given intermediate point from the route.
     *
     * @return true if the given point has been deleted
     */
    boolean deleteIntermediatePoint(final IHTRRoutePointUI point);

    /**
     * Validate the route
     *
     * @param context          context for building errors
     * @param errorForUser the error object from which you can recover any error or warning message
     * @return true if route point is valid
     */
    boolean validate(Context context, final errorInfo errorForUser);

    /**
     * This method is used to check if we can generate output route refunds for the report with this route points.
     *
     * @return if it is possible to generating route refunds for new route
     */
    boolean canGenerateRouteRefunds();

    /**
     * This method is used to generate the route refunds from the route points
     *
     * @param outError     the reference to a {@link errorInfo} to get error info on any error during the operation
     */
    void doGenerateRouteRefunds(final errorInfo outError);
}
