package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

/**
 * Editor of an expense document: it shows the document's title, its expenses (type and domestic
 * amount, one a line) and the server's answer on it, and saves the document.
 */
public class DocumentManagerEditorFragment extends HTRItemEditorFragment<IHTRDocumentManagerBO> {

    private TextView expensesText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup content = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        expensesText = new TextView(inflater.getContext());
        content.addView(expensesText);
        return content;
    }

    @Override
    public boolean canChange() {
        return item.mayUserSaveDraft();
    }

    @Override
    protected String getItemTitle(Context context) {
        return item.getSummaryTitle(context);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        StringBuilder lines = new StringBuilder();
        for (IHTRExpenseUI expense : item.getExpenses())
            lines.append(expense.getExpenseType() != null ? expense.getExpenseType().getItemViewTitle(getContext()) + " " : "")
                    .append(expense.AmountBlock().getAmountDomesticValue()).append('\n');
        expensesText.setText(lines.toString().trim());
    }

    @Override
    protected IHRBidirectionalErrors getErrorsItem() {
        return item;
    }

    @Override
    protected boolean validateItem(Context context, IHTRDocumentManagerBO item, errorInfo errors) {
        return item.validate(context, errors);
    }

    @Override
    protected boolean saveItem(IHTRDocumentManagerBO item, errorInfo errors) {
        item.doSaveManager(errors);
        return errors.isAllOk();
    }
}
