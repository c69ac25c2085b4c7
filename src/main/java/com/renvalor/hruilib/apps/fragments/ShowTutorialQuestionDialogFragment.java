/*
 * Shows a three-button alert about the video tutorial and forwards the chosen button to an
 * optional listener, which is set with setOnVideoTutorialActionListener after newInstance. The
 * dialog reads no arguments and keeps no state of its own. It maps watch to onStartVideoTutorial,
 * later to onDismissVideoTutorial and never to onDismissVideoTutorialAndNeverShowAgain.
 */
package com.renvalor.hruilib.apps.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.renvalor.hruilib.R;

/**
 * Asks whether to watch the video tutorial now, later, or never.
 */
public class ShowTutorialQuestionDialogFragment extends AppCompatDialogFragment {

    /**
     * One callback per button. Whether a never choice is remembered is up to the implementer.
     */
    public interface OnVideoTutorialActionListener {
        void onStartVideoTutorial();

        void onDismissVideoTutorial();

        void onDismissVideoTutorialAndNeverShowAgain();
    }

    /**
     * Optional. While it is null, every button only closes the dialog.
     */
    private OnVideoTutorialActionListener onVideoTutorialActionListener;

    public static ShowTutorialQuestionDialogFragment newInstance() {
        return new ShowTutorialQuestionDialogFragment();
    }

    public void setOnVideoTutorialActionListener(OnVideoTutorialActionListener onVideoTutorialActionListener) {
        this.onVideoTutorialActionListener = onVideoTutorialActionListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is rebuilt from the fragment's context each time it is created. The watch,
        // later and never choices take the positive, neutral and negative slots, so the platform's
        // button placement decides their order on screen.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.tutorial_question_title)
                .setMessage(R.string.tutorial_question_message)
                .setPositiveButton(R.string.tutorial_question_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onVideoTutorialActionListener != null)
                            onVideoTutorialActionListener.onStartVideoTutorial();
                    }
                })
                .setNeutralButton(R.string.tutorial_question_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onVideoTutorialActionListener != null)
                            onVideoTutorialActionListener.onDismissVideoTutorial();
                    }
                })
                .setNegativeButton(R.string.tutorial_question_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onVideoTutorialActionListener != null)
                            onVideoTutorialActionListener.onDismissVideoTutorialAndNeverShowAgain();
                    }
                })
                .create();
    }
}
