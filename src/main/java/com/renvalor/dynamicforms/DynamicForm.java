package com.renvalor.dynamicforms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.questions.views.QuestionView;

/**
 * A form of questions with a title. Its view is built on request; the form is ready once it is, and
 * then takes its answers or a saved state.
 */
public class DynamicForm extends QuestionsGroup {

    public interface OnFormReadyListener {
        void onFormReady(Context context);
    }

    /**
     * Enables or disables a view and everything in it.
     */
    public static class EnablePolicy {
        public void enable(View view, boolean enabled) {
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    enable(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }

    private final String formTitle;
    private final EnablePolicy enablePolicy = new EnablePolicy();
    private boolean formReady;
    private OnFormReadyListener onFormReadyListener;

    public DynamicForm(String formTitle) {
        this.formTitle = formTitle;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public EnablePolicy getEnablePolicy() {
        return enablePolicy;
    }

    public void setOnFormReadyListener(OnFormReadyListener onFormReadyListener) {
        this.onFormReadyListener = onFormReadyListener;
    }

    /**
     * Turning the form ready tells the listener.
     */
    public void setFormReady(boolean formReady) {
        this.formReady = formReady;
        if (formReady && onFormReadyListener != null)
            onFormReadyListener.onFormReady(context);
    }

    /**
     * Builds the form's view: the title on top when asked, the questions below, all in a scroll view
     * when asked. The form is ready afterwards.
     */
    public View getFormView(Context context, boolean showTitle, boolean scrollable) {
        LinearLayout questions = buildQuestionsLayout(context);
        if (showTitle) {
            TextView title = new TextView(context);
            title.setText(formTitle);
            title.setTextAppearance(context, com.google.android.material.R.style.TextAppearance_MaterialComponents_Headline6);
            questions.addView(title, 0);
        }
        View formView = questions;
        if (scrollable) {
            NestedScrollView scrollView = new NestedScrollView(context);
            scrollView.addView(questions);
            formView = scrollView;
        }
        setFormReady(true);
        return formView;
    }

    public void setAnswers(DynamicFormAnswers answers, Context context) {
        setValues(answers.getValues());
    }

    public void fillAnswers(DynamicFormAnswers answers) {
        fillValues(answers.getValues());
    }

    public DynamicFormState getFormState() {
        DynamicFormState state = new DynamicFormState();
        fillValues(state.values);
        return state;
    }

    public void setFormState(DynamicFormState state, Context context) {
        setValues(state.values);
    }

    public void enableForm(boolean enabled) {
        for (QuestionView<?> questionView : questionViews) {
            questionView.setEnabled(enabled);
            questionView.refresh();
        }
    }

    /**
     * The form has one page: all its questions are checked.
     */
    public boolean validateCurrentPage(errorInfo errors) {
        return validateQuestions(errors);
    }
}
