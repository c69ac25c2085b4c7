/*
 * Adds a services row to the inherited travel summary for a travel request. The row shows how many
 * service kinds were requested and opens the travel's service manager through the host listener.
 */
package com.renvalor.hruilib.HTR.fragments.summaries;

import android.content.Context;
import android.view.View;

import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hruilib.R;

/**
 * Summary of a travel request: besides the common parts, its requested services (how many kinds).
 */
public class TravelSummaryFragment extends AbsTravelSummaryFragment<HTRTravelBO> {

    public static TravelSummaryFragment newInstance() {
        return new TravelSummaryFragment();
    }

    @Override
    protected void bindTravelParts(Context context) {
        // The row appears only when the travel has services; its value is the requested count as
        // text, for example "2".
        if (item.hasServices())
            addPartRow(context.getString(R.string.htr_ui_services), String.valueOf(item.getRequestedServicesCount()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onTravelServicesRequested(item.getServiceMgr());
                        }
                    }, null);
    }
}
