/*
 * Links DMS document downloads to the HR web service. Pending documents are counted and listed for
 * the logged-in username. Downloading requires the server to be reachable. executeService requests
 * the chosen documents by their ids.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.interfaces.IDmsService;
import com.renvalor.hrobjects.webservices.HRWS_ERM_GetDmsDocs;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

public class HRDmsService implements IDmsService {
    
    public static final int TYPE_HR = 1;
    
    @Override
    public int getType() {
        return TYPE_HR;
    }

    @Override
    public boolean hasPendingDocuments(errorInfo errorInfo) {
        // True when at least one download is pending for the current user.
        return new DmsDao().getDownloadPendingCount(getRequestOriginator(), errorInfo) > 0;
    }

    @Override
    public List<DmsDao> getDmsItemsToDownload(errorInfo errorInfo) {
        return new DmsDao().getLastDownloadPendingDocuments(getRequestOriginator(), DmsConfig.Policy.get(), errorInfo);
    }

    @Override
    public String getRequestOriginator() {
        // The originator is the username of the stored credentials, so pending items are tracked
        // per user.
        return ZPrefsContext.get().getCredentials().getUsername();
    }

    @Override
    public boolean canDownloadDocuments() {
        return ConnectivityManager.get().isServerAvailable();
    }

    @Override
    public void executeService(List<DmsDao> itemsToDownload, errorInfo errorInfo) {
        List<Integer> ids = new ArrayList<>();
        for (DmsDao ndao : itemsToDownload) {
            ids.add(Integer.valueOf(ndao.getId()));
        }
        // The ids are collected in the order of itemsToDownload and sent in one web service call.
        HRWS_ERM_GetDmsDocs ws = new HRWS_ERM_GetDmsDocs();
        ws.setListIds(ids);
        ws.PrepareCall(errorInfo);
        // The call is made only when PrepareCall leaves errorInfo clean; any failure stays in the
        // caller's errorInfo.
        if (errorInfo.isAllOk()) {
            ws.ExecuteWebserviceMobile(errorInfo);
        }
    }
}
