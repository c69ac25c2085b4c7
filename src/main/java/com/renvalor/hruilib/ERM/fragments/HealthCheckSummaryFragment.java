/*
 * Shows the outcome of a filled-in health check held by a CheckFormConverterCoordinator: status
 * text and colour, total weight and number of answers. The host must call setHelper before the
 * view is built. acceptForm and rejectForm pass the form to the coordinator in a background job.
 * When the coordinator reports the form saved and the fragment still has its activity, the queue
 * is dequeued, today's result screen opens if feature ermHealthCheck2 is on and the status is
 * above 0, and the host activity finishes.
 */
package com.renvalor.hruilib.ERM.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.activities.HealthSelfEvaluationResultActivity;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.services.HRQueueAlarmManager;

/**
 * The score of the filled-in health check, with the choice to send it or to refuse the form.
 * Either way the answer is stored and sent, and the editor closes; with health check 2 the result
 * screen of today opens.
 */
public class HealthCheckSummaryFragment extends HRFragment
{
    /**
     * Null until setHelper is called; without it the texts stay unfilled and accept or reject do
     * nothing.
     */
    private CheckFormConverterCoordinator helper;

    public static HealthCheckSummaryFragment newInstance()
    {
        HealthCheckSummaryFragment fragment = new HealthCheckSummaryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setHelper(CheckFormConverterCoordinator helper)
    {
        this.helper = helper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.erm_health_check_fragment_summary, container, false);
        if (helper != null)
        {
            ERMCheckAnswer answer = helper.getAnswers();
            TextView status = v.findViewById(R.id.erm_summary_status);
            status.setText(statusText(answer.getStatus()));
            status.setBackgroundColor(answer.getStatusColor(inflater.getContext()));
            ((TextView) v.findViewById(R.id.erm_summary_score)).setText(getString(R.string.health_check_summary_score, answer.getTotalWeight()));
            ((TextView) v.findViewById(R.id.erm_summary_answered)).setText(getString(R.string.health_check_summary_answered, answer.getAnswered()));
        }
        return v;
    }

    /**
     * Any status other than alert, warning or rejected is shown as ok.
     */
    private static int statusText(int status)
    {
        switch (status)
        {
            case IERMCheckAnswer.STATUS_ALERT: return R.string.health_check_status_alert;
            case IERMCheckAnswer.STATUS_WARNING: return R.string.health_check_status_warning;
            case IERMCheckAnswer.STATUS_REJECTED: return R.string.health_check_status_rejected;
            default: return R.string.health_check_status_ok;
        }
    }

    public void acceptForm()
    {
        save(true);
    }

    public void rejectForm()
    {
        save(false);
    }

    private void save(final boolean accept)
    {
        if (helper == null)
            return;
        // The context is captured before the job starts, so the dequeue and the result intent do
        // not depend on getContext when the job ends.
        final Context context = getContext();
        createAsyncJobManager(new SimpleAsyncJob<Boolean>()
        {
            @Override
            public Boolean onExecuteInBackground(Bundle arguments, errorInfo err)
            {
                // The coordinator reports whether the form was saved, and records errors in err.
                return accept ? helper.acceptForm(err) : helper.rejectForm(err);
            }

            @Override
            public void onJobExecuted(Boolean saved)
            {
                // A failed save, or a fragment detached while the job ran, ends here with the
                // screen left open.
                if (!saved || getActivity() == null)
                    return;
                HRQueueAlarmManager.get().startDequeue(context);
                int status = helper.getAnswers().getStatus();
                // The result screen opens only with the feature on and a status above 0; it is
                // started before finish, while the activity still exists.
                if (AppConfiguration.getModel().getFeature("ermHealthCheck2").isEnabled() && status > 0)
                    startActivity(HealthSelfEvaluationResultActivity.getIntentForDate(context, HRDate.today()));
                getActivity().finish();
            }
        }, new errorInfo()).execute();
    }
}
