package com.renvalor.dmslib.interfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dmslib.DmsDao;

import java.util.List;

/**
 * Downloads the pending documents of one originator (see DmsDao.request_originator) from its
 * server.
 */
public interface IDmsService {
    int getType();

    boolean hasPendingDocuments(errorInfo err);

    List<DmsDao> getDmsItemsToDownload(errorInfo err);

    String getRequestOriginator();

    boolean canDownloadDocuments();

    void executeService(List<DmsDao> itemsToDownload, errorInfo err);
}
