package com.renvalor.hruilib.apps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;

import java.util.Map;

/**
 * Shows the entities of a tuple, one row each: the caption that the module's entities manager
 * gives its index, then the entity's description.
 */
public abstract class HREntityTupleView extends LinearLayout {

    protected IHREntitiesTuple tuple;

    public HREntityTupleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HREntityTupleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public HREntityTupleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * The entities manager whose captions name the tuple's entities.
     */
    protected abstract HREntitiesMgr getEntitiesMgr();

    public void setTuple(IHREntitiesTuple tuple) {
        this.tuple = tuple;
        removeAllViews();
        HREntitiesMgr entitiesMgr = getEntitiesMgr();
        for (Map.Entry<Integer, IHREntityIdent> entry : tuple.getIdentsMap().entrySet()) {
            if (entry.getValue() == null)
                continue;
            TextView row = new TextView(getContext());
            row.setText(entitiesMgr.getEntityCaptionByIndex(entry.getKey()) + ": " + entry.getValue().getDescription());
            addView(row);
        }
    }
}
