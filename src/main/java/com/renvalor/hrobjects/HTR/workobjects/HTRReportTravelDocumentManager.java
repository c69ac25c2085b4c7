package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocumentAttach;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.dms.HRDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

/**
 * An expense document of a travel of an expense report, with its attachments.
 */
public class HTRReportTravelDocumentManager extends HTRDocumentManager {
    private final HTRReportTravel owner;

    HTRReportTravelDocumentManager(HTRReportTravel owner) {
        super(owner.getConfig());
        this.owner = owner;
        this.company_config = owner.owner.company_config;
        this.attachments = new Attachments();
    }

    /** The document of a stored row, with its attachments. */
    public static HTRReportTravelDocumentManager factoryFromDao(HTRReportTravelDocument document, HTRReportTravel travel, errorInfo err) {
        HTRReportTravelDocumentManager manager = new HTRReportTravelDocumentManager(travel);
        document.owner = manager;
        manager.document = document;
        ((HTRDocumentDao) document).amount_block.initialize_fields_data();
        manager.attachments.reloadDocuments(err);
        return err.isAllOk() ? manager : null;
    }

    public HTRReportTravel getOwner() {
        return owner;
    }

    @Override
    public IHTRDocumentManagerContainer getContainer() {
        return owner.getDocumentManagerContainer();
    }

    @Override
    boolean allow_change_manager() {
        return owner.canChange() && document.canUpdate();
    }

    @Override
    void MarkDataChanged() {
        owner.MarkDataChanged();
    }

    /** The attachments of the document, linked through htr_report_travel_document_attach. */
    class Attachments extends HRDmsEntryContainer<HTRReportTravelDocumentAttach> {
        @Override
        protected void doLoadDocuments(errorInfo ei) {
            HTRReportTravelDocumentAttach reader = new HTRReportTravelDocumentAttach();
            DbIteratorContainer iterator = new DbIteratorContainer();
            iterator.setQryString(reader.getSelectString() + " where doc_row_uid = ? and local_modified <> 3");
            DbQuery query = iterator.getStmtIterate();
            query.setParameter(document.getRowUID(), 0);
            query.open(ei);
            HTRReportTravelDocumentAttach link;
            while (ei.isAllOk() && (link = (HTRReportTravelDocumentAttach) reader.iterateOnNew(iterator, ei)) != null) {
                ZDms dms = new ZDms();
                if (dms.get(link.getFkDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), true, ei))
                    entries.add(factoryEntry(dms, link));
            }
        }

        @Override
        protected HTRReportTravelDocumentAttach factoryLinkDao() {
            HTRReportTravelDocumentAttach link = new HTRReportTravelDocumentAttach();
            link.emptyValues();
            link.CreateLocalDraft(new errorInfo());
            link.SetKeyForParent(document);
            HTRReportTravelDocument row = (HTRReportTravelDocument) document;
            link.setFkReportCompanyId(row.getFkReportCompanyId());
            link.setFkReportYear(row.getFkReportYear());
            link.setFkReportNr(row.getFkReportNr());
            link.setFkReportTravelNr(row.getFkTravelNr());
            link.setFkReportDocRefDate(row.getFkDocRefDate());
            link.setFkReportDocNr(row.getFkDocNr());
            return link;
        }

        @Override
        public boolean allowMultipleAttachments() {
            return HRfunctions.allowMultipleAttachmentsHTR();
        }

        @Override
        protected Entry<HTRReportTravelDocumentAttach> factoryEntry(IZDms dms, HTRReportTravelDocumentAttach link) {
            return new Entry<>(dms, link);
        }
    }
}
