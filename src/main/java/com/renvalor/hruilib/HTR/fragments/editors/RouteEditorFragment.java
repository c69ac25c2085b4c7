/*
 * Edits a route manager as a vertical list rebuilt by bindViews: a point view for the departure,
 * one for each intermediate point with a delete button where the manager allows it, one for the
 * arrival, and an add button shown only when a point can be added. Every change made through the
 * list (a new date, an added or deleted point) writes to the manager, sets dataChanged and
 * rebuilds the whole list, so pointViews holds exactly the views on screen. Validation checks each
 * point view and then the manager, and errors are bound back to the point views. Saving stores the
 * route and, when that succeeded and the manager allows it, generates its route refunds again.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hruilib.HTR.views.RoutePointView;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a route: one point view for the departure, each intermediate point and the arrival;
 * intermediate points are added and removed when the route allows it.
 */
public class RouteEditorFragment extends HTREditorFragment<IHTRRoutePointMgr> {

    private LinearLayout pointsLayout;
    private Button addIntermediatePointButton;
    /**
     * Point views in the order the last bindViews added them; validation, error binding and error
     * reset all walk this list, so it is cleared together with pointsLayout.
     */
    private final List<RoutePointView> pointViews = new ArrayList<>();

    /**
     * Puts isNewItem into the arguments bundle under the key isNewItem, so the flag is restored
     * with the other arguments when the fragment is recreated.
     */
    public static RouteEditorFragment newInstance(boolean isNewItem) {
        Bundle args = new Bundle();
        args.putBoolean("isNewItem", isNewItem);
        RouteEditorFragment fragment = new RouteEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Editing is allowed exactly when the manager says it can change; addPointView enables or
     * disables each point view with the same test.
     */
    @Override
    public boolean canChange() {
        return item.canChangeManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htr_fragment_route_editor, container, false);
        pointsLayout = view.findViewById(R.id.route_points_layout);
        addIntermediatePointButton = view.findViewById(R.id.add_intermediate_point_button);
        return view;
    }

    @Override
    protected void initViews() {
        // When the manager refuses to add a point, the errors it collected go to onItemNotValid,
        // which shows them on the current point views; on success the list is rebuilt so the new
        // point gets its own view.
        addIntermediatePointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorInfo errors = new errorInfo();
                if (item.doAddIntermediatePoint(errors) != null) {
                    dataChanged = true;
                    bindViews();
                } else {
                    onItemNotValid(item, errors);
                }
            }
        });
    }

    @Override
    protected void bindViews() {
        // The rebuild starts from scratch: the layout and pointViews are emptied first, so the
        // binds after each change never add duplicate rows.
        pointsLayout.removeAllViews();
        pointViews.clear();
        // Departure and arrival are never deletable. A null intermediate list only skips the
        // middle part, and addPointView drops any null point. For example, two intermediate points
        // give four point views and at most two delete buttons.
        addPointView(R.string.htr_ui_departure, item.getDepartPoint(), false);
        if (item.getIntermediatePoints() != null)
            for (IHTRRoutePointUI point : item.getIntermediatePoints())
                addPointView(R.string.htr_ui_intermediate_point, point, item.canDeleteIntermediatePoint(point));
        addPointView(R.string.htr_ui_arrival, item.getArrivalPoint(), false);
        addIntermediatePointButton.setVisibility(item.canAddIntermediatePoint() ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds a title line, a point view wired to the point and, for a deletable point, a delete
     * button under it. A null point adds nothing, so pointViews only holds views of real points.
     */
    private void addPointView(int title, final IHTRRoutePointUI point, boolean deletable) {
        if (point == null)
            return;
        Context context = getContext();
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextAppearance(com.google.android.material.R.style.TextAppearance_MaterialComponents_Subtitle1);
        pointsLayout.addView(titleView);
        RoutePointView pointView = new RoutePointView(context);
        pointView.setRoutePointUI(point);
        pointView.setEnabled(item.canChangeManager());
        // a point's date bounds the dates the others allow: all points are bound again after it changes
        ((MaterialDateSelector) pointView.findViewById(R.id.date_selector)).setOnDateChangedListener(new MaterialDateSelector.OnDateChangedListener() {
            @Override
            public void onDateChanged(IHRDate date) {
                // The date is stored on the point first; bindViews then rebuilds every view from
                // the manager's points.
                point.setDate(date);
                dataChanged = true;
                bindViews();
            }
        });
        pointsLayout.addView(pointView);
        pointViews.add(pointView);
        if (deletable) {
            Button deleteButton = new Button(context);
            deleteButton.setText(R.string.htr_ui_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the manager refuses the deletion nothing changes: dataChanged keeps its
                    // value and the list is not rebuilt.
                    if (item.deleteIntermediatePoint(point)) {
                        dataChanged = true;
                        bindViews();
                    }
                }
            });
            pointsLayout.addView(deleteButton);
        }
    }

    @Override
    protected IHRBidirectionalErrors getErrorsItem() {
        return item;
    }

    @Override
    protected boolean validateItem(Context context, IHTRRoutePointMgr item, errorInfo errors) {
        // Old marks are cleared first. Every point view is validated even after one fails, because
        // &= does not short-circuit, so each view can flag its own field; the manager's own check
        // must pass as well.
        resetAllErrorConditions();
        boolean valid = true;
        for (RoutePointView pointView : pointViews)
            valid &= pointView.validate(context, errors);
        return item.validate(context, errors) && valid;
    }

    @Override
    protected void onItemNotValid(IHTRRoutePointMgr item, errorInfo errors) {
        // The same errors object is handed to every point view to display.
        for (RoutePointView pointView : pointViews)
            pointView.bindError(errors);
    }

    @Override
    protected boolean saveItem(IHTRRoutePointMgr item, errorInfo errors) {
        item.doSave(errors);
        // the saved route's legs give the travel its mileage refunds anew
        if (errors.isAllOk() && item.canGenerateRouteRefunds())
            item.doGenerateRouteRefunds(errors);
        // The result covers both steps: an error from doSave or from doGenerateRouteRefunds makes
        // it false.
        return errors.isAllOk();
    }

    @Override
    protected void resetAllErrorConditions() {
        // Clears the base class's error state, then each point view's error marks; validateItem
        // calls this before it collects new errors.
        super.resetAllErrorConditions();
        for (RoutePointView pointView : pointViews)
            pointView.resetErrorStatus();
    }
}
