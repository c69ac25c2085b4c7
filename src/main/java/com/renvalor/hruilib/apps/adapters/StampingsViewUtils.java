/*
 * Builds the direction-or-operation caption of a stamp, so production stamps show their start or
 * end and other stamps show their direction.
 */
package com.renvalor.hruilib.apps.adapters;

import android.content.Context;

import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;

/**
 * Captions shared by the stamp lists.
 */
public class StampingsViewUtils
{
    /** A production stamp's operation (start or end), any other stamp's direction. */
    public static String getUnifiedDirectionOperationCaption(Context context, IHRStamp stamp)
    {
        // Production data is read only for production stamps.
        IHRStamp_Production production = stamp.getStampType() == IHRStamp.StampType.Production ? stamp.getProduction() : null;
        if (production != null && production.getOperation() != null)
            return context.getString(production.getOperation() == IHRStamp_Production.StampOperation.End ? R.string.stamp_operation_end : R.string.stamp_operation_start);
        // Also reached by a production stamp without production data or operation; a stamp with no
        // direction gives "".
        return stamp.getDirection() != null ? stamp.getDirection().getCaption(context) : "";
    }
}
