/*
 * Adds request-specific behaviour to attachment rows: it reads and writes the request source as an
 * enum, copies the parent request's key into the attachment, and drives a web-service iteration
 * over the attachments of one request that carry local changes.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.dao.HRRequestAttachmentDAO;

public abstract class HRRequestAttachment extends HRRequestAttachmentDAO {

    public IHRRequest.RequestSource getReqSourceValue() {
        return IHRRequest.RequestSource.fromAppCode(super.getReqSource());
    }

    public void setReqSourceValue(IHRRequest.RequestSource value) {
        super.setReqSource(value.getAppCode());
    }

    @Override
    public boolean SetKeyForParent(DbDao parent) {
        // Il parent è sempre la richiesta
        HRRequest req = (HRRequest) parent;

        // Copying source and number makes the attachment's key point at the parent request; the
        // cast fails for any parent that is not an HRRequest.
        this.setReqSourceValue(req.getReqSource());
        this.setReqNumber(req.getReqNumber());
        return true;
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer itContainer, errorInfo err) {
        // The query is built and opened only on the first call for a container; later calls just
        // move to the next row through iterateOnSelf.
        if (!itContainer.isInitialized()) {

            StringBuilder sb = new StringBuilder();

            sb.append(this.getSelectString())
                    .append(" where local_modified > 0")
                    .append(" and req_source = ?")
                    .append(" and req_number = ?");

            itContainer.setQryString(sb.toString());

            DbQuery qry = itContainer.getStmtIterate();

            // Binds this object's own req_source and req_number, so the key must be set, for
            // example through SetKeyForParent, before the first call.
            qry.setParameter(this.req_source, 0)
                    .setParameter(this.req_number, 1);

            qry.open(err);
        }

        return this.iterateOnSelf(itContainer, err);
    }
}
