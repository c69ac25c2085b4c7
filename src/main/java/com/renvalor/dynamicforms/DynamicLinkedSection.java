package com.renvalor.dynamicforms;

import android.app.Activity;
import android.view.View;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.answers.DynamicLinkedSectionAnswer;
import com.renvalor.dynamicforms.questions.views.AttachmentQuestionView;
import com.renvalor.dynamicforms.questions.views.QuestionView;

/**
 * A group of questions of a form that is answered on a screen of its own, reached from the form by
 * its link title.
 */
public class DynamicLinkedSection extends QuestionsGroup {

    private final DynamicForm parentForm;
    private final String linkTitle;
    private View expandedView;
    private Activity expandedViewActivity;

    public DynamicLinkedSection(DynamicForm parentForm, String linkTitle) {
        this.parentForm = parentForm;
        this.linkTitle = linkTitle;
    }

    public DynamicForm getParentForm() {
        return parentForm;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    /**
     * The section's questions, built once for each activity that shows them.
     */
    public View getExpandedSectionView(Activity activity) {
        if (expandedView == null || expandedViewActivity != activity) {
            expandedView = buildQuestionsLayout(activity);
            expandedViewActivity = activity;
        }
        return expandedView;
    }

    public void setAnswerOnExpandedView(DynamicLinkedSectionAnswer answer, Activity activity) {
        getExpandedSectionView(activity);
        setValues(answer.getValues());
    }

    public void fillAnswerWithoutForm(DynamicLinkedSectionAnswer answer) {
        fillValues(answer.getValues());
    }

    public boolean validate(errorInfo errors) {
        return validateQuestions(errors);
    }

    /**
     * Shows the attachments again, once their documents may have been downloaded.
     */
    public void invalidateAttachments() {
        for (QuestionView<?> questionView : questionViews) {
            if (questionView instanceof AttachmentQuestionView)
                questionView.refresh();
        }
    }
}
