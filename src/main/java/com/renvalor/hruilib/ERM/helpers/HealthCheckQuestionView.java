/*
 * Shows one yes/no question as a radio group and keeps its answer in value, which is null until an
 * answer is picked. A tap reaches value through the checked-change listener, which clears the
 * error and reports the new answer to the form. setValue and resetValue work the other way: they
 * store the value and redraw the group through bindView. The error text stays visible until the
 * next real change of answer or until the error is cleared.
 */
package com.renvalor.hruilib.ERM.helpers;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvalor.dynamicforms.questions.views.QuestionView;
import com.renvalor.hruilib.R;

/**
 * A health check question answered yes or no.
 */
public class HealthCheckQuestionView extends QuestionView<Boolean>
{
    private Boolean value;
    private TextView descriptionView;
    private RadioGroup answerGroup;
    private TextView errorView;

    @Override
    public int getLayoutResource()
    {
        return R.layout.erm_layout_health_check_question;
    }

    @Override
    protected void onViewInflated(View view)
    {
        descriptionView = view.findViewById(R.id.erm_question_description);
        answerGroup = view.findViewById(R.id.erm_question_answer);
        errorView = view.findViewById(R.id.erm_question_error);
        answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any checked id other than the yes or no button maps to null and is ignored. That
                // includes the -1 reported after clearCheck, so clearing the group from bindView
                // never resets value and never notifies the form.
                Boolean checked = checkedId == R.id.erm_question_yes ? Boolean.TRUE : checkedId == R.id.erm_question_no ? Boolean.FALSE : null;
                // Skipping an answer equal to the stored one stops the check() call in bindView
                // from reporting the stored value back to the form as a new change.
                if (checked != null && !checked.equals(value))
                {
                    value = checked;
                    clearErrorCondition();
                    notifyValueChanged(value, true);
                }
            }
        });
    }

    @Override
    protected void bindView()
    {
        // Before onViewInflated there are no views, so only the field is set, and the radio group
        // is not touched.
        if (answerGroup == null)
            return;
        if (value == null)
            answerGroup.clearCheck();
        else
            answerGroup.check(value ? R.id.erm_question_yes : R.id.erm_question_no);
        // isEnabled is applied to each radio button one by one, because disabling the RadioGroup
        // alone does not stop its buttons from being tapped.
        for (int i = 0; i < answerGroup.getChildCount(); i++)
            answerGroup.getChildAt(i).setEnabled(isEnabled);
    }

    @Override
    protected void setViewDescription(String description)
    {
        descriptionView.setText(description);
    }

    @Override
    public Boolean getValue()
    {
        return value;
    }

    @Override
    public void setValue(Boolean value)
    {
        this.value = value;
        bindView();
    }

    @Override
    public void resetValue()
    {
        setValue(null);
    }

    @Override
    public boolean hasValue()
    {
        return value != null;
    }

    @Override
    public void setErrorCondition(String errorMessage)
    {
        if (errorView != null)
        {
            errorView.setText(errorMessage);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearErrorCondition()
    {
        if (errorView != null)
            errorView.setVisibility(View.GONE);
    }
}
