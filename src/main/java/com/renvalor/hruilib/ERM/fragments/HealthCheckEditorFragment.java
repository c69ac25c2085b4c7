/*
 * Hosts a dynamic health-check form and fills it either with the coordinator's stored answers or
 * with a form state captured on the last pause. The host passes the coordinator through setHelper,
 * and each onResume then rebuilds the form view after a short delay on a main-thread Handler.
 * onPause cancels pending posts and captures the user's in-progress state. onSaveMemoryData and
 * onRestoreMemoryData carry the coordinator, state, container and form between instances. saveForm
 * collects answers in a background job, stores them on the coordinator and hands the result to the
 * host if it implements OnFormSavedListener.
 */
package com.renvalor.hruilib.ERM.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.dynamicforms.DynamicFormState;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hruilib.ERM.activities.HealthChecksLinksActivity;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.dynamics.HRDynamicFormAnswers;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Fragment class that contains a dynamic form that hosts an health check form category.
 * Use the {@link HealthCheckEditorFragment#newInstance()} factory method to
 * create an instance of this fragment.
 */
public class HealthCheckEditorFragment extends HRFragment {

    /**
     * Implemented by the attaching context; it receives the coordinator and the answers once the
     * background job in saveForm finishes.
     */
    public interface OnFormSavedListener{
        void onFormAnswersCalculatedListener (CheckFormConverterCoordinator helper, IERMCheckAnswer answers);
    }
    /**
     * Set only in onAttach when the context implements the interface; while it stays null, saved
     * answers are computed but nobody is notified.
     */
    private OnFormSavedListener onFormSavedListener;

    /**
     * Tag to store the CheckFormConverterCoordinator
     */
    private static final String HELPER_TAG = "helperTag";

    /**
     * Tag to store the Form State
     */
    private static final String FORM_STATE_TAG = "formState";

    /**
     * Tag to store the Form Container
     */
    private static final String FORM_CONTAINER_TAG = "formContainer";

    /**
     * Tag to store the Form
     */
    private static final String FORM_TAG = "form";

    /**
     * Delay to load the form
     */
    private static final long FORM_LOADING_DELAY = 400;

    /**
     * Coordinator that has all the data
     */
    private CheckFormConverterCoordinator helper;

    /**
     * Dynamic form for the health check
     */
    private DynamicForm healthCheckForm;
    /**
     * Container for the form
     */
    private FrameLayout formContainer;
    /**
     * State for the health check form
     */
    private DynamicFormState healthCheckFormState;
    /**
     * Health check dynamic form
     */
    private View healthCheckFormView;
    /**
     * Disclaimer about the health check form
     */
    private TextView disclaimerTextView;
    /**
     * Link to more information about the form
     */
    private Button moreInformationLinks;
    /**
     * Handler to delay the form loading
     */
    private Handler loaderHandler = new Handler();

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * @return A new instance of fragment HealthCheckEditorFragment.
     */
    public static HealthCheckEditorFragment newInstance() {
        // The arguments bundle stays empty, because all form data arrive later through setHelper.
        Bundle args = new Bundle();
        HealthCheckEditorFragment fragment = new HealthCheckEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the form is shown, since onResume loads nothing while healthCheckForm
     * is null; the helper must be non-null because getForm is called on it at once.
     */
    public void setHelper(CheckFormConverterCoordinator helper) {
        this.helper = helper;
        healthCheckForm = helper.getForm();
        // Clearing the state makes the next load use the coordinator's answers instead of a state
        // left from a previous form.
        healthCheckFormState = null;
    }

    @Override
    public String getActivityTitleOverride(Context context) {
        // Before setHelper or a restore there is no form, so the title falls back to the
        // superclass.
        if (healthCheckForm != null)
            return healthCheckForm.getFormTitle();
        return super.getActivityTitleOverride(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFormSavedListener){
            onFormSavedListener = (OnFormSavedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three views looked up here must exist in this layout, because onViewCreated and
        // loadFormAnswers use them without null checks.
        View v = inflater.inflate(R.layout.erm_health_check_fragment_editor, container, false);
        //Form container
        formContainer = (FrameLayout) v.findViewById(R.id.form_container);
        //Disclaimer
        disclaimerTextView = (TextView) v.findViewById(R.id.health_check_legal_disclaimer);
        //Webpages
        moreInformationLinks = (Button) v.findViewById(R.id.health_check_link_more_info);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        moreInformationLinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HealthChecksLinksActivity.class);
                // The activity receives the current form title under the "title_tag" key.
                intent.putExtra("title_tag", getActivityTitleOverride(getContext()));
                startActivity(intent);
            }
        });
    }

    /**
     * The objects themselves, including the view container, go into the memory bundle;
     * onRestoreMemoryData reads them back with the same four keys, so the keys must stay in step.
     */
    protected void onSaveMemoryData(MemoryBundle bundle) {
        super.onSaveMemoryData(bundle);
        bundle.put(HELPER_TAG, helper);
        bundle.put(FORM_STATE_TAG, healthCheckFormState);
        bundle.put(FORM_CONTAINER_TAG, formContainer);
        bundle.put(FORM_TAG, healthCheckForm);
    }

    protected void onRestoreMemoryData(MemoryBundle bundle) {
        super.onRestoreMemoryData(bundle);
        helper = (CheckFormConverterCoordinator) bundle.get(HELPER_TAG);
        healthCheckFormState = (DynamicFormState) bundle.get(FORM_STATE_TAG);
        formContainer = (FrameLayout) bundle.get(FORM_CONTAINER_TAG);
        healthCheckForm = (DynamicForm) bundle.get(FORM_TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads until a form exists, whether from setHelper or from a restore.
        if (healthCheckForm != null) {
            loadFormAnswers(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending loads are dropped here; onResume posts them again.
        loaderHandler.removeCallbacksAndMessages(null);
        // Capturing the state here makes the next onResume restore the user's edits rather than
        // the coordinator's answers; if getFormState throws, the error is logged and the previous
        // state is kept.
        if (healthCheckForm != null)
            try {
                healthCheckFormState = healthCheckForm.getFormState();
            } catch (Exception e) {
                Logger.Log(e);
            }
    }

    /**
     * Validates only the current page and writes problems into err; unlike the other methods it
     * has no null check, so a form must already be set.
     */
    public boolean checkForm(errorInfo err) {
        return healthCheckForm.validateCurrentPage(err);
    }

    public void saveForm () {
        if (healthCheckForm != null) {
            // When the answers cannot change, nothing runs and the listener is not called.
            if (helper.getAnswers().canChange()){
                errorInfo err = new errorInfo();
                SimpleAsyncJob<IERMCheckAnswer> asyncJob = new SimpleAsyncJob<IERMCheckAnswer>() {
                    @Override
                    public IERMCheckAnswer onExecuteInBackground(Bundle arguments, errorInfo err) {
                        if (healthCheckForm != null) {
                            try {
                                HRDynamicFormAnswers answers = new HRDynamicFormAnswers();
                                healthCheckForm.fillAnswers(answers);
                                helper.setAnswers(answers);
                            } catch (Exception e) {
                                e.printStackTrace();
                                err.addError(e);
                            }
                        }
                        return helper.getAnswers();
                    }

                    @Override
                    public void onJobExecuted(IERMCheckAnswer res) {
                        if (onFormSavedListener != null){
                            onFormSavedListener.onFormAnswersCalculatedListener(helper, res);
                        }
                    }
                };
                //Executes asynchronous job for the health check form
                createAsyncJobManager(asyncJob, err).execute();
            }
        }
    }

    /**
     * Helper that asynchronously loads the answers for the form
     * @param context Context
     */
    private void loadFormAnswers(final Context context) {
        try{
            // The ready flag is reset before the listener is registered, so the listener below
            // applies data for this load.
            healthCheckForm.setFormReady(false);
            healthCheckForm.setOnFormReadyListener(new DynamicForm.OnFormReadyListener() {
                @Override
                public void onFormReady(Context context) {
                    try{
                        // A null state, for example right after setHelper, means a fresh load from
                        // the coordinator; otherwise the saved state is applied so unsaved edits
                        // survive a pause.
                        if (healthCheckFormState == null) {
                            healthCheckForm.setAnswers(helper.getFormAnswers(), context);
                        } else {
                            healthCheckForm.setFormState(healthCheckFormState, context);
                        }
                        // Enabling is posted instead of called directly, so it runs after this
                        // callback returns; the form becomes editable only when the answers can
                        // change. A pause before it runs removes the post.
                        loaderHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                healthCheckForm.enableForm(helper.getAnswers().canChange());
                            }
                        });
                    } catch (Exception e){
                        Logger.Log(e);
                    }
                }
            });

            //Delays form layout creation
            loaderHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs FORM_LOADING_DELAY (400 ms) after posting; if the fragment pauses
                    // first, onPause removes it and the next onResume posts it again.
                    try {
                        // Clearing first keeps repeated resumes from stacking several form views
                        // in the container.
                        formContainer.removeAllViews();
                        if (context != null) {
                            healthCheckFormView = healthCheckForm.getFormView(context, true, true);
                            // The form may return a view still attached to an earlier container; a
                            // view can have only one parent, so it is detached before addView.
                            if (healthCheckFormView.getParent() != null) {
                                ((ViewGroup) healthCheckFormView.getParent()).removeView(healthCheckFormView);
                            }
                            formContainer.addView(healthCheckFormView);
                        }
                    } catch (Exception e) {
                        Logger.Log(e);
                    }
                }
            }, FORM_LOADING_DELAY);
        } catch (Exception e) {
            // Failures while setting up the load also show a short toast, whereas failures inside
            // the delayed runnable are only logged.
            Logger.Log(e);
            Toast.makeText(getContext(), R.string.error_loading_form, Toast.LENGTH_SHORT).show();
        }
    }
}
