package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * What expense documents are attached to: it lists them and says which documents may join or
 * leave it (those of its days, while it may change).
 */
public abstract class HTRDocumentManagerContainer implements IHTRDocumentManagerContainer {
    final List<IHTRDocumentManagerBO> list = new ArrayList<>();

    public List<IHTRDocumentManagerBO> getDocumentManagers() {
        return list;
    }

    /** The days the container's documents may fall in. */
    public abstract IHRDateRange getDocumentsBoundary();

    /** The container may take or give up documents. */
    protected abstract boolean canChange();

    /** The container is to be saved and sent again. */
    protected abstract void MarkDataChanged();

    @Override
    public boolean canAttachDocumentManager(IHTRDocumentManagerBO documentManager) {
        IHRDateRange boundary = getDocumentsBoundary();
        return canChange() && !list.contains(documentManager) && documentManager.getDocument() != null
                && (boundary == null || boundary.containsDate(documentManager.getDocument().getDate()));
    }

    @Override
    public boolean canDetachDocumentManager(IHTRDocumentManagerBO documentManager) {
        return canChange() && list.contains(documentManager);
    }

    /** Adds the document to the container. */
    @Override
    public void doAttachDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo err) {
        if (!list.contains(documentManager)) {
            list.add(documentManager);
            MarkDataChanged();
        }
    }

    /** Takes the document out of the container. */
    @Override
    public void doDetachDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo err) {
        if (list.remove(documentManager))
            MarkDataChanged();
    }
}
