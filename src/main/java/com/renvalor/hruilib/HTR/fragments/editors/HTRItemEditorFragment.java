package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

/**
 * Editor of an HTR item whose values its manager and owner keep: it shows the item's title and,
 * on confirm, the item's own validation errors; a valid item is handed back to the host.
 */
public abstract class HTRItemEditorFragment<T> extends HTREditorFragment<T> {

    private TextView titleText;
    private TextView errorsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        titleText = headerLine(content);
        errorsText = headerLine(content);
        errorsText.setTextColor(ThemeColorHelper.getThemeColor(inflater.getContext(), R.attr.colorError));
        return content;
    }

    /** A line of the header, in line with the fields' boxes below it. */
    protected static TextView headerLine(ViewGroup content) {
        TextView line = new TextView(content.getContext());
        int margin = Math.round(8 * content.getResources().getDisplayMetrics().density);
        line.setPaddingRelative(margin, margin, margin, 0);
        content.addView(line);
        return line;
    }

    @Override
    public boolean canChange() {
        return true;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindViews() {
        titleText.setText(getItemTitle(getContext()));
        errorsText.setText(null);
        errorsText.setVisibility(View.GONE);
    }

    /** The title the editor shows for its item. */
    protected String getItemTitle(Context context) {
        return item instanceof ISelectableItem ? ((ISelectableItem) item).getItemViewTitle(context) : String.valueOf(item);
    }

    @Override
    protected void onItemNotValid(T item, errorInfo errors) {
        errorsText.setText(errors.toStringUI(getContext()));
        errorsText.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean saveItem(T item, errorInfo errors) {
        return true;
    }
}
