package com.renvalor.dynamicforms.questions.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms.questions.Question;

/**
 * The view that answers one question of a dynamic form with a value of type T. Subclasses give the
 * layout, find their views once it is inflated and show the value in bindView.
 */
public abstract class QuestionView<T> {

    public interface OnValueChangedListener<T> {
        void onValueChanged(QuestionView<T> view, T value, boolean fromUser);
    }

    protected Context context;
    protected Question question;
    protected boolean isEnabled = true;
    private OnValueChangedListener<T> onValueChangedListener;
    private View view;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * Shows the current value again, e.g. once a document it refers to has been downloaded.
     */
    public void refresh() {
        if (view != null)
            bindView();
    }

    public void setOnValueChangedListener(OnValueChangedListener<T> onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * Inflates the question's layout into parent's layout params and shows the current value.
     */
    public View createView(Context context, ViewGroup parent) {
        setContext(context);
        view = LayoutInflater.from(context).inflate(getLayoutResource(), parent, false);
        onViewInflated(view);
        if (question != null)
            setViewDescription(question.getDescription());
        bindView();
        return view;
    }

    protected void notifyValueChanged(T value, boolean fromUser) {
        if (onValueChangedListener != null)
            onValueChangedListener.onValueChanged(this, value, fromUser);
    }

    public abstract int getLayoutResource();

    protected abstract void onViewInflated(View view);

    protected abstract void bindView();

    protected abstract void setViewDescription(String description);

    public abstract T getValue();

    public abstract void setValue(T value);

    public abstract void resetValue();

    public abstract boolean hasValue();

    public abstract void setErrorCondition(String errorMessage);

    public abstract void clearErrorCondition();
}
