/*
 * Tuple view that accepts only HREntitiesTupleAbs tuples and finds their entities manager through
 * the app configuration. getEntitiesMgr looks up the tuple's module, casts its config to the HTR
 * module config, and asks it for the manager matching the tuple container's employee company id
 * and entities-manager section.
 */
package com.renvalor.hruilib.HTR.views;

import android.content.Context;
import android.util.AttributeSet;

import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.HREntitiesTupleAbs;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.workobjects.HREntitiesTupleHTR;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.views.HREntityTupleView;

public class HREntityHTRTupleView extends HREntityTupleView {
    public HREntityHTRTupleView(Context context) {
        super(context);
    }

    public HREntityHTRTupleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HREntityHTRTupleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IHREntitiesTuple getTuple() {
        return tuple;
    }

    @Override
    public void setTuple(IHREntitiesTuple tuple) {
        // Any other tuple type is rejected before the base class stores it.
        if (tuple instanceof HREntitiesTupleAbs)
            super.setTuple(tuple);
        else throw new IllegalStateException("Tuple must be an instance of " + HREntitiesTupleAbs.class.getSimpleName());
    }

    @Override
    protected HREntitiesMgr getEntitiesMgr() {
        // Both casts expect an HTR module config and an HREntitiesTupleHTR tuple; any other type
        // throws ClassCastException here.
        HRModuleConfigHTR moduleConfig = (HRModuleConfigHTR) AppConfiguration.getModel()
                .getModule(tuple.getModule().getModuleCode()).getModuleConfig();
        return moduleConfig.getEntitiesMgr(((HREntitiesTupleHTR) tuple).getTupleContainer().getEmpIdent().getCompanyId(), ((HREntitiesTupleHTR) tuple).getTupleContainer().getEntitiesManagerSection());
    }
}
