package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HTRDraftExpense;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * A new expense document proposed for an expense type with a fixed amount: a free draft of the
 * user, not stored yet, dated on the day new documents take, with one expense of the type at the
 * amount the type has on that day.
 */
public class HTRExpenseDocumentManager extends HTRDraftDocumentManager {
    private final IHRExpenseTypeHTR expense_type;

    private HTRExpenseDocumentManager(HRModuleConfigHTRExpense config, IHRExpenseTypeHTR expense_type) {
        super(config);
        this.expense_type = expense_type;
    }

    /** The proposal for the type. */
    public static HTRExpenseDocumentManager factoryNew(IHRExpenseTypeHTR expense_type, errorInfo err) {
        HRModuleConfigHTRExpense config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        HTRExpenseDocumentManager manager = new HTRExpenseDocumentManager(config, expense_type);
        manager.initNewDocument(err);
        HTRDocumentDao document = manager.document;
        HTRExpenseItem item = new HTRExpenseItem(manager);
        item.emptyValues();
        ((HTRExpenseDao) item).setReferences(document);
        item.setDate(document.getDate());
        ((HTRExpenseDao) item).amount_block.initialize_fields();
        item.doSetExpenseType(expense_type, err);
        manager.expenses.add(item);
        return err.isAllOk() ? manager : null;
    }

    /** The expense type it proposes. */
    @Override
    public String getSummaryTitle(Context ctx) {
        return expense_type.getItemViewTitle(ctx);
    }

    /** The expense the document proposes: the type, at its fixed amount. */
    public static class HTRExpenseItem extends HTRDraftExpense {
        HTRExpenseItem(HTRExpenseDocumentManager owner) {
            super(owner);
        }
    }
}
