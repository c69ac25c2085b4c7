package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;

/**
 * Loads an expense document again from its key: a draft of the user, or a document of a report
 * travel (with its report loaded down to the documents).
 */
public final class HTRFactory {
    private HTRFactory() {
    }

    /** The document of the key as it is stored now, or null when it is gone. */
    public static IHTRDocumentManagerBO factoryFromKey(IHTRDocumentManagerIdent key, errorInfo err) {
        String row_uid = ((HTRDocumentManager.Ident) key).row_uid;
        HTRDraftDocument draft = new HTRDraftDocument(null);
        if (draft.getByRowUid(row_uid, err))
            return HTRDraftDocumentManager.factoryFromDao(draft, err);
        HTRReportTravelDocument document = new HTRReportTravelDocument(null);
        if (!err.isAllOk() || !document.getByRowUid(row_uid, err))
            return null;
        HTRReportHead head = new HTRReportHead();
        head.emptyValues();
        head.setCompanyId(document.getFkReportCompanyId());
        head.setYear(document.getFkReportYear());
        head.setReportNr(document.getFkReportNr());
        if (!head.getByPrimaryKey(err))
            return null;
        HTRReportBO report = HTRReportBO.factoryFromDao(head, false, HTRReportBO.LOAD_DATA_DEPTH_DOCUMENTS, null, null, err);
        if (report == null)
            return null;
        for (HTRReportTravel travel : report.travels_mgr.getTravels())
            for (IHTRDocumentManagerBO manager : travel.getDocumentManagerContainer().getDocumentManagers())
                if (manager.getKey().equals(key))
                    return manager;
        return null;
    }
}
