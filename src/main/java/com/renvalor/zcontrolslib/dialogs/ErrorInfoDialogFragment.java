/*
 * Shows an errorInfo as a list inside an AlertDialog and reports the user's outcome to an optional
 * OnErrorInfoListener. The errorInfo and title travel through fragment arguments set by the static
 * factories and through the saved-state bundle, and onCreateDialog reads them back and picks the
 * buttons from the kinds of items present. The show flags are copied to the list only while the
 * dialog is built, so their setters take effect only if called before that. Item clicks, button
 * clicks, cancel and dismiss can each notify the listener; listenerNotified stops onDismiss from
 * repeating a report once a click has made one.
 */
package com.renvalor.zcontrolslib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.adapters.ErrorInfoRecyclerView;
import com.renvalor.zcontrolslib.fonticon.FontIconView;

import java.util.List;

/**
 * A dialog fragment for show errors / warning / information in an errorInfo object.
 */
public class ErrorInfoDialogFragment extends DialogFragment {
    public static final String ERROR_FRAGMENT_TAG = "errorInfoFragmentTag";
    /**
     * Both keys are used for the factory arguments and for the saved-state bundle, so
     * onCreateDialog can read either source the same way.
     */
    private static final String ERROR_INFO_TAG = "errorInfoDialog";
    private static final String ERROR_INFO_DIALOG_TITLE = "errorInfoDialogTitle";
    private errorInfo info;
    private String title;
    private boolean showErrors = true;
    private boolean showWarnings = true;
    private boolean showInfo = true;

    private OnErrorInfoListener onErrorInfoListener;
    /**
     * Set to true by button and item clicks and reset each time the dialog is built; onDismiss
     * reports accept or refuse only while it is false.
     */
    private boolean listenerNotified;

    /**
     * Show item of type error if showErrors is true.
     *
     * @param showErrors
     */
    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    /**
     * Show item of type warning if showWarnings is true.
     *
     * @param showWarnings
     */
    public void setShowWarnings(boolean showWarnings) {
        this.showWarnings = showWarnings;
    }

    /**
     * Show item of type information if showInfo is true.
     *
     * @param showInfo
     */
    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public interface OnErrorInfoListener {
        void onErrorItemSelected(errorItem item);
        void onAccept();
        void onRefuse();
    }

    public void setOnErrorInfoListener(OnErrorInfoListener onErrorInfoListener) {
        this.onErrorInfoListener = onErrorInfoListener;
    }

    /**
     * Create an instance of ErrorInfoDialogFragment (from support fragment) and initialize it
     * with the errorInfo object to show.
     *
     * @param info
     * @param context context for get the string associated to titleResId
     * @param titleResId resource id of the text for the title of the window
     * @return a ErrorInfoDialogFragment instance
     */
    public static ErrorInfoDialogFragment errorInfoDialog(errorInfo info, Context context, int titleResId) {
        // The resource is resolved here, so only the resulting text is stored in the arguments.
        return errorInfoDialog(info, context.getString(titleResId));
    }

    /**
     * Create an instance of ErrorInfoDialogFragment (from support fragment) and initialize it
     * with the errorInfo object to show.
     *
     * @param info
     * @return a ErrorInfoDialogFragment instance
     */
    public static ErrorInfoDialogFragment errorInfoDialog(errorInfo info) {
        return errorInfoDialog(info, "");
    }

    /**
     * Create an instance of ErrorInfoDialogFragment (from support fragment) and initialize it
     * with the errorInfo object to show.
     *
     * @param info
     * @param title title of the window
     * @return a ErrorInfoDialogFragment instance
     */
    public static ErrorInfoDialogFragment errorInfoDialog(errorInfo info, String title) {
        ErrorInfoDialogFragment errorInfoDialogFragment = new ErrorInfoDialogFragment();
        Bundle args = new Bundle();
        // The framework keeps the arguments across fragment recreation, which is why info and
        // title are passed this way and not set on fields.
        args.putParcelable(ERROR_INFO_TAG, info);
        args.putString(ERROR_INFO_DIALOG_TITLE, title);
        errorInfoDialogFragment.setArguments(args);
        return errorInfoDialogFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ERROR_INFO_TAG, info);
        outState.putString(ERROR_INFO_DIALOG_TITLE, title);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Accept means the info has neither errors nor warnings, so information-only content
        // counts as accepted and anything else as refused.
        if (onErrorInfoListener != null && !listenerNotified) {
            if (!info.hasErrors() && !info.hasWarnings()) {
                onErrorInfoListener.onAccept();
            } else {
                onErrorInfoListener.onRefuse();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The saved state takes precedence over the arguments. The code below dereferences info,
        // so one of these bundles must hold it, as the factory methods ensure.
        if (savedInstanceState != null) {
            info = savedInstanceState.getParcelable(ERROR_INFO_TAG);
            title = savedInstanceState.getString(ERROR_INFO_DIALOG_TITLE);
        } else {
            if (getArguments() != null) {
                info = getArguments().getParcelable(ERROR_INFO_TAG);
                title = getArguments().getString(ERROR_INFO_DIALOG_TITLE);
            }
        }

        // Each new dialog starts with nothing reported, so a dismiss before any click still
        // notifies the listener.
        listenerNotified = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (!StringUtilities.isEmpty(title)) {
            builder.setTitle(title);
        }

        ErrorInfoRecyclerView errorInfoRecyclerView = new ErrorInfoRecyclerView(getContext());
        errorInfoRecyclerView.setInfo(info);
        errorInfoRecyclerView.setShowErrors(showErrors);
        errorInfoRecyclerView.setShowWarnings(showWarnings);
        errorInfoRecyclerView.setShowInfo(showInfo);

        // With nested scrolling off, the list keeps its scrolling to itself instead of passing
        // scroll deltas to a nested-scrolling parent.
        errorInfoRecyclerView.setNestedScrollingEnabled(false);
        errorInfoRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        errorInfoRecyclerView.setOnItemClickListener(new ErrorInfoRecyclerView.OnItemClickListener() {
            @Override
            public void onErrorItemClicked(errorItem item) {
                // Clicks do nothing without a listener, so the dialog stays open. The flag is set
                // before dismiss() so that onDismiss sends no accept or refuse after
                // onErrorItemSelected.
                if (onErrorInfoListener != null) {
                    onErrorInfoListener.onErrorItemSelected(item);
                    listenerNotified = true;

                    dismiss();
                }
            }
        });

        builder.setView(errorInfoRecyclerView);
        builder.setCancelable(true);
        // Cancelling by back press or an outside touch reports by the same accept/refuse rule as
        // onDismiss.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onErrorInfoListener != null) {
                    if (!info.hasErrors() && !info.hasWarnings()) {
                        onErrorInfoListener.onAccept();
                    } else {
                        onErrorInfoListener.onRefuse();
                    }
                }
            }
        });

        // Errors are tested before warnings. So when isAllOk(false) is false and at least one
        // error exists, only a single OK is shown, even if warnings are present too, and it
        // reports refuse. Warnings alone give a choice: ignore (accept) or fix (refuse).
        if (info.isAllOk(false)) {
            builder.setPositiveButton(android.R.string.ok, new PositiveButtonOnClickListener());
        } else if (info.hasErrors()) {
            builder.setNegativeButton(android.R.string.ok, new NegativeButtonOnClickListener());
        } else if (info.hasWarnings()) {
            builder.setPositiveButton(R.string.ignore_warnings_short, new PositiveButtonOnClickListener());
            builder.setNegativeButton(R.string.fix_warnings_short, new NegativeButtonOnClickListener());
        } else {
            builder.setPositiveButton(android.R.string.ok, new PositiveButtonOnClickListener());
        }

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Inflates a row only when there is no recycled view to reuse. Every row gets the same icon
     * resource, and its text comes from the item's toString(Context).
     */
    private class ErrorItemArrayAdapter extends ArrayAdapter<errorItem> {
        private int layoutResourceId;
        private int fontIconResourceId;

        public ErrorItemArrayAdapter(Context context, int textViewResourceId, List<errorItem> objects, int fontIconResourceId) {
            super(context, textViewResourceId, objects);
            this.layoutResourceId = textViewResourceId;
            this.fontIconResourceId = fontIconResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, null);
            }

            FontIconView iconView = convertView.findViewById(R.id.icon);
            iconView.setText(fontIconResourceId);
            TextView textView = convertView.findViewById(R.id.text_error_message);
            textView.setText(getItem(position).toString(getContext()));

            return convertView;
        }
    }

    private class PositiveButtonOnClickListener implements Dialog.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The flag is set before the listener call, and even without a listener, so the
            // onDismiss that follows the button press does not report a second time.
            listenerNotified = true;
            if (onErrorInfoListener != null) {
                onErrorInfoListener.onAccept();
            }
        }
    }

    private class NegativeButtonOnClickListener implements Dialog.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same flag handling as the positive button, but reports refuse; for errors-only info
            // this is the only button shown.
            listenerNotified = true;
            if (onErrorInfoListener != null) {
                onErrorInfoListener.onRefuse();
            }
        }
    }
}
