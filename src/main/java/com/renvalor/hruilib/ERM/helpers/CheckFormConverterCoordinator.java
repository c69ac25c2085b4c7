package com.renvalor.hruilib.ERM.helpers;

import android.content.Context;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.dynamicforms.DynamicFormAnswers;
import com.renvalor.dynamicforms.questions.Question;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HRCompanyConfigERM;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.ws.HRwsERMSendCheckAnswerClient;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.dynamics.HRDynamicFormAnswers;

/**
 * Joins the health check form of the logged employee's company to the dynamic form the user fills
 * in and to the answer (ERMCheckAnswer) that is scored, stored and sent.
 */
public class CheckFormConverterCoordinator
{
    private HRModuleConfigERM_HealthCheck config;
    private CheckFormData.CheckForm formProto = CheckFormData.CheckForm.getDefaultInstance();
    private DynamicForm form;
    private ERMCheckAnswer answers;

    /**
     * Builds the form of the company's health check; without an answer to show, a new one of the
     * logged employee is started for now. A company without a form gives an empty form and an error.
     */
    public void initialize(Context context, ERMCheckAnswer answer, errorInfo err)
    {
        config = (HRModuleConfigERM_HealthCheck) AppConfiguration.getModel().getModule("AP030").getModuleConfig();
        HRCompanyConfigERM company = config != null ? config.getCompanyConfig() : null;
        CheckFormData.CheckForm proto = company != null ? company.getHealthCheckFormProto() : null;
        if (proto != null)
            formProto = proto;
        else
            err.addError(new errorItem().setNativeErrorMessageId(R.string.error_loading_form));

        form = new DynamicForm(context.getString(R.string.health_check_form_name));
        for (CheckFormData.CheckQuestion q : formProto.getQuestionsList())
        {
            HealthCheckQuestionView view = new HealthCheckQuestionView();
            String text = q.getText().isEmpty() ? context.getString(R.string.health_check_question, q.getQuestionId()) : q.getText();
            view.setQuestion(new Question(String.valueOf(q.getQuestionId()), text, true));
            form.addQuestionView(view);
        }

        if (answer == null)
        {
            answer = new ERMCheckAnswer();
            answer.emptyValues();
            answer.CreateLocalDraft(err);
            answer.setFormId(formProto.getFormId());
            answer.setDatetime(HRDateTime.now());
            answer.setFormStatus(CheckFormData.CheckAnswerStatus.CheckAnswerStatusUnknown);
            if (config != null && config.hasLoggedEmployee())
            {
                answer.setUserId(config.getLoggedUser().getUserId());
                answer.setEmpIdent(config.getLoggedPersonInfo().getEmpInfo().getEmpIdent());
            }
        }
        answers = answer;
    }

    public DynamicForm getForm()
    {
        return form;
    }

    public ERMCheckAnswer getAnswers()
    {
        return answers;
    }

    /** The stored answers as the form shows them (question id: yes or no). */
    public DynamicFormAnswers getFormAnswers()
    {
        HRDynamicFormAnswers result = new HRDynamicFormAnswers();
        try
        {
            for (CheckFormData.CheckAnswerItem item : answers.getAnswersProto().getAnswersList())
                result.put(String.valueOf(item.getQuestionId()), item.getValueBool());
        }
        catch (Exception e)
        {
            // answers that cannot be read show as not given
        }
        return result;
    }

    /** Takes the form's answers and scores them with the form's weights. */
    public void setAnswers(HRDynamicFormAnswers formAnswers)
    {
        CheckFormData.CheckAnswers.Builder builder = CheckFormData.CheckAnswers.newBuilder();
        for (CheckFormData.CheckQuestion q : formProto.getQuestionsList())
        {
            Object value = formAnswers.get(String.valueOf(q.getQuestionId()));
            if (value instanceof Boolean)
                builder.addAnswers(CheckFormData.CheckAnswerItem.newBuilder().setQuestionId(q.getQuestionId()).setValueBool((Boolean) value));
        }
        CheckFormData.CheckAnswers proto = builder.build();
        answers.setFormStatus(CheckFormData.CheckAnswerStatus.CheckAnswerStatusUnknown);
        answers.setAnswersFromProto(proto);
        answers.calculateValues(formProto, proto);
        switch (answers.getStatus())
        {
            case ERMCheckAnswer.STATUS_ALERT: answers.setFormStatus(CheckFormData.CheckAnswerStatus.CheckAnswerStatusAlert); break;
            case ERMCheckAnswer.STATUS_WARNING: answers.setFormStatus(CheckFormData.CheckAnswerStatus.CheckAnswerStatusWarning); break;
            case ERMCheckAnswer.STATUS_OK: answers.setFormStatus(CheckFormData.CheckAnswerStatus.CheckAnswerStatusOk); break;
        }
    }

    /** Stores the scored answer and queues its sending; today counts as filled. */
    public boolean acceptForm(errorInfo err)
    {
        return save(err);
    }

    /** Stores the user's refusal to fill in the form (status rejected) and queues its sending. */
    public boolean rejectForm(errorInfo err)
    {
        answers.setFormStatus(CheckFormData.CheckAnswerStatus.CheckAnswerStatusRejected);
        answers.setAnswersFromProto(null);
        answers.calculateValues(formProto, null);
        return save(err);
    }

    private boolean save(errorInfo err)
    {
        if (!answers.doReplace(err))
            return false;
        if (config != null)
            config.markFilledForDate(answers.getRefDate(), true);
        HRwsERMSendCheckAnswerClient.doEnqueueCall();
        return true;
    }
}
