package com.renvalor.hruilib.apps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;

import java.util.Map;

/**
 * Shows the entities of a tuple, one row each: the caption that the module's entities manager
 * gives its level, then the entity's description. Tapping a row tells the listener its type.
 */
public abstract class HREntityTupleView extends LinearLayout {

    protected IHREntitiesTuple tuple;
    private OnEntityClickListener onEntityClickListener;

    /**
     * Told which entity type (and its caption) the user tapped.
     */
    public interface OnEntityClickListener {
        void onEntityClick(IHREntity.EntityType type, String caption);
    }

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

    public void setOnEntityClickListener(OnEntityClickListener onEntityClickListener) {
        this.onEntityClickListener = onEntityClickListener;
    }

    public void setTuple(IHREntitiesTuple tuple) {
        this.tuple = tuple;
        removeAllViews();
        HREntitiesMgr entitiesMgr = getEntitiesMgr();
        for (Map.Entry<Integer, IHREntityIdent> entry : tuple.getIdentsMap().entrySet()) {
            if (entry.getValue() == null)
                continue;
            TextView row = new TextView(getContext());
            final IHREntity.EntityType type = IHREntity.EntityType.fromHRcode(entry.getKey());
            final String caption = entitiesMgr.getEntityCaptionByIndex(entitiesMgr.getEntityIndexByType(type));
            row.setText(caption + ": " + entry.getValue().getDescription());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEntityClickListener != null)
                        onEntityClickListener.onEntityClick(type, caption);
                }
            });
            addView(row);
        }
    }
}
