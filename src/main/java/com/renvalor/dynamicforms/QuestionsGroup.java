/*
 * Holds a group's question views in the order they were added, lays them out one below the other,
 * and moves values between them and a map keyed by question id. buildQuestionsLayout must run
 * before validateQuestions, since it stores the context that validateQuestions reads its error
 * message from.
 */
package com.renvalor.dynamicforms;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.questions.views.OnActivityQuestionView;
import com.renvalor.dynamicforms.questions.views.QuestionView;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Questions shown one below the other, whose values are read and written by question id.
 */
abstract class QuestionsGroup {

    protected final List<QuestionView<?>> questionViews = new ArrayList<>();
    protected Context context;

    public void addQuestionView(QuestionView<?> questionView) {
        questionViews.add(questionView);
    }

    protected LinearLayout buildQuestionsLayout(Context context) {
        // Each call stores the context and inflates fresh views for every question, top to bottom
        // in the order added; OnActivityQuestionView ones first get the FragmentActivity resolved
        // from this context.
        this.context = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (QuestionView<?> questionView : questionViews) {
            if (questionView instanceof OnActivityQuestionView)
                ((OnActivityQuestionView<?>) questionView).setHostActivity(HostActivityResolver.getFragmentActivityOrThrow(context, getClass()));
            layout.addView(questionView.createView(context, layout));
        }
        return layout;
    }

    /**
     * Shows the given values; a question with no value in them is reset.
     */
    @SuppressWarnings("unchecked")
    protected void setValues(Map<String, Object> values) {
        for (QuestionView<?> questionView : questionViews) {
            String id = questionView.getQuestion().getId();
            // A null value and an absent id are treated alike: both reset the question.
            if (values.get(id) != null)
                ((QuestionView<Object>) questionView).setValue(values.get(id));
            else
                questionView.resetValue();
        }
    }

    /**
     * Puts each question's value, or null when it has none.
     */
    protected void fillValues(Map<String, Object> values) {
        for (QuestionView<?> questionView : questionViews) {
            // Every question gets an entry, so a question with no value overwrites any earlier
            // value for its id with null.
            values.put(questionView.getQuestion().getId(), questionView.hasValue() ? questionView.getValue() : null);
        }
    }

    /**
     * Marks each required question left without a value and adds an error for it.
     */
    protected boolean validateQuestions(errorInfo errors) {
        boolean valid = true;
        for (QuestionView<?> questionView : questionViews) {
            // All questions are checked rather than stopping at the first failure, so every
            // missing required answer is marked and reported, while answered or optional ones have
            // any earlier error cleared.
            if (questionView.getQuestion().isRequired() && !questionView.hasValue()) {
                String message = context.getString(R.string.dynamic_forms_required_question, questionView.getQuestion().getDescription());
                questionView.setErrorCondition(message);
                errors.addError(message);
                valid = false;
            } else {
                questionView.clearErrorCondition();
            }
        }
        return valid;
    }
}
