/*
 * Lets the user choose which report travel an expense document joins. For an item of any type
 * other than 2, the only candidate is its current container, shown checked and disabled. For type
 * 2, a background job lists the candidate travels, looks for a report of the document's month that
 * can take a new travel, and proposes a container that the radio group then checks. Radio button
 * ids are indexes into candidates, and the checked one sets selectedContainer, which
 * canAttachToContainer and attachToContainer use; the host calls those along with doDetachExpense
 * and deleteDraft. Each server action runs as an async job and reports to the host through
 * listeners taken from the context in onAttach.
 */
package com.renvalor.hruilib.HTR.fragments.summaries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrobjects.HTR.workobjects.HTRFilter;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hruilib.HTR.activities.ReportSummaryActivity;
import com.renvalor.hruilib.HTR.fragments.editors.HTREditorFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;

import java.util.ArrayList;
import java.util.List;

/**
 * An expense document and the report travels it may join: the user picks one (the first that
 * takes the document is proposed), or adds a travel to the document's report; a document in a
 * travel shows that travel. The host attaches, detaches, deletes and edits through it.
 */
public class DocumentManagerContainerLinkFragment extends HTREditorFragment<IHTRDocumentManagerBO> {

    /**
     * When true, the edit button is hidden in onCreateView; missing arguments count as false.
     */
    private static final String FROM_DOCUMENT_EDITOR_ARG = "fromDocumentEditor";
    /**
     * Request code that onActivityResult matches against the add-travel screen's result.
     */
    private static final int CREATE_REPORT_TRAVEL_REQUEST_CODE = 6522;

    /**
     * Each listener is set in onAttach only if the host implements its interface; every call
     * checks it for null, so any of them may be missing.
     */
    private OnDocumentManagerEditRequestedListener onDocumentManagerEditRequestedListener;
    private OnCandidateContainerChangedListener onCandidateContainerChangedListener;
    private OnReportTravelCreateListener onReportTravelCreateListener;

    /**
     * Candidate containers in radio order; a button's id is its index here, which onCheckedChanged
     * and showCandidates rely on.
     */
    private final List<IHTRDocumentManagerContainer> candidates = new ArrayList<>();
    /**
     * Container of the checked radio button, or null when nothing is checked or the id is out of
     * range.
     */
    private IHTRDocumentManagerContainer selectedContainer;
    /**
     * The first report found by the background job whose travel manager can add a travel; the
     * create button is shown only while this is set.
     */
    private IHTRReportBO reportForNewTravel;
    private TextView titleText;
    private RadioGroup candidatesGroup;
    private TextView noCandidatesText;
    private Button createTravelButton;

    /**
     * Host told when the user asks to edit the document.
     */
    public interface OnDocumentManagerEditRequestedListener {
        void onDocumentManagerEditRequested(IHTRDocumentManagerBO documentManager);
    }

    /**
     * Host told when the chosen travel changes and when the document joined or left a travel.
     */
    public interface OnCandidateContainerChangedListener {
        void onCandidateContainerChanged();

        void onDocumentAttachedToContainer(IHTRDocumentManagerContainer container);

        void onDocumentDetachedFromContainer(IHTRDocumentManagerContainer container);
    }

    /**
     * Host told when a travel was added to the report for the document.
     */
    public interface OnReportTravelCreateListener {
        void onReporTravelCreateComplete();
    }

    /**
     * fromDocumentEditor is stored in the arguments; true hides the edit button in onCreateView.
     */
    public static DocumentManagerContainerLinkFragment newInstance(boolean fromDocumentEditor) {
        DocumentManagerContainerLinkFragment fragment = new DocumentManagerContainerLinkFragment();
        Bundle args = new Bundle();
        args.putBoolean(FROM_DOCUMENT_EDITOR_ARG, fromDocumentEditor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnDocumentManagerEditRequestedListener)
            onDocumentManagerEditRequestedListener = (OnDocumentManagerEditRequestedListener) context;
        if (context instanceof OnCandidateContainerChangedListener)
            onCandidateContainerChangedListener = (OnCandidateContainerChangedListener) context;
        if (context instanceof OnReportTravelCreateListener)
            onReportTravelCreateListener = (OnReportTravelCreateListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htr_fragment_document_manager_container_link, container, false);
        titleText = view.findViewById(R.id.document_title_text);
        candidatesGroup = view.findViewById(R.id.candidate_containers_group);
        noCandidatesText = view.findViewById(R.id.no_candidates_text);
        createTravelButton = view.findViewById(R.id.create_report_travel_button);
        Button editButton = view.findViewById(R.id.edit_document_button);
        editButton.setVisibility(getArguments() != null && getArguments().getBoolean(FROM_DOCUMENT_EDITOR_ARG) ? View.GONE : View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDocumentManagerEditRequestedListener != null)
                    onDocumentManagerEditRequestedListener.onDocumentManagerEditRequested(item);
            }
        });
        candidatesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids are zero-based indexes, so checkedId maps straight to a container:
                // checking the second button gives id 1 and candidates.get(1). RadioGroup reports
                // -1 when it is cleared, which gives null.
                selectedContainer = checkedId >= 0 && checkedId < candidates.size() ? candidates.get(checkedId) : null;
                if (onCandidateContainerChangedListener != null)
                    onCandidateContainerChangedListener.onCandidateContainerChanged();
            }
        });
        createTravelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen that adds a travel to reportForNewTravel for this document; its
                // result comes back in onActivityResult.
                startActivityForResult(ReportSummaryActivity.getIntentAddReportTravel(getContext(), reportForNewTravel, item, true), CREATE_REPORT_TRAVEL_REQUEST_CODE);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled counts as a created travel, custom result codes
        // included.
        if (requestCode == CREATE_REPORT_TRAVEL_REQUEST_CODE && resultCode != Activity.RESULT_CANCELED && onReportTravelCreateListener != null)
            onReportTravelCreateListener.onReporTravelCreateComplete();
    }

    @Override
    public boolean canChange() {
        // Whether the user may save the document as a draft decides whether the document counts as
        // changeable.
        return item.mayUserSaveDraft();
    }

    /**
     * A free draft lists the report travels of its month that take new documents, and the report
     * of its month that takes a new travel; a document in a travel shows its travel.
     */
    @Override
    protected void initViews() {
        candidates.clear();
        // Any type other than 2 skips the search: the document's own container is the only
        // candidate and is checked, and showCandidates leaves its button disabled because it
        // enables buttons only for type 2.
        if (item.getType() != 2) {
            candidates.add(item.getContainer());
            showCandidates(item.getContainer());
            return;
        }
        // The lists are loaded in the background; the container chosen by findCandidatesContainers
        // is checked once the job ends, and a null result is handled by onNullResult, which shows
        // the list with nothing checked.
        createAsyncJobManager(new SimpleAsyncJob<IHTRDocumentManagerContainer>() {
            @Override
            public IHTRDocumentManagerContainer onExecuteInBackground(Bundle jobParameters, errorInfo errInfo) {
                // Each candidate travel adds its document container in list order, so the radio
                // buttons follow the lister's order.
                List<IHTRReportTravel> travels = HTRLister.doListDocumentManagerContainerCandidates(item, errInfo);
                for (IHTRReportTravel travel : travels)
                    candidates.add(travel.getDocumentManagerContainer());
                // Reports of type EXPENSE within the month of the document's date are searched;
                // only the first that can add a travel is kept, since the null test stops later
                // matches.
                HTRFilter filter = new HTRFilter("EXPENSE", false);
                filter.setDates(item.getDocument().getDate().toMonthRange());
                for (IHTRReportBO report : HTRLister.doListReportBO(filter, HTRLister.LOAD_DATA_DEPTH_DOCUMENTS, errInfo))
                    if (reportForNewTravel == null && report.getTravelMgr().canAddTravel())
                        reportForNewTravel = report;
                return item.findCandidatesContainers(travels);
            }

            @Override
            public void onJobExecuted(IHTRDocumentManagerContainer proposed) {
                showCandidates(proposed);
            }

            @Override
            public void onNullResult() {
                showCandidates(null);
            }
        }, new errorInfo()).execute();
    }

    private void showCandidates(IHTRDocumentManagerContainer checked) {
        // Does nothing when the view is gone, for example when the background job ends after the
        // view was destroyed.
        if (getView() == null)
            return;
        candidatesGroup.removeAllViews();
        for (int i = 0; i < candidates.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(i);
            button.setText(candidates.get(i).getItemViewTitle(getContext()));
            // A button is enabled only for a type 2 document and only if that container would take
            // the document.
            button.setEnabled(item.getType() == 2 && candidates.get(i).canAttachDocumentManager(item));
            candidatesGroup.addView(button);
        }
        noCandidatesText.setVisibility(candidates.isEmpty() ? View.VISIBLE : View.GONE);
        createTravelButton.setVisibility(reportForNewTravel != null ? View.VISIBLE : View.GONE);
        // indexOf gives -1 when the proposal is not among the candidates, and checking -1 clears
        // the group, which leaves selectedContainer null.
        if (checked != null)
            candidatesGroup.check(candidates.indexOf(checked));
    }

    @Override
    protected void bindViews() {
        titleText.setText(item.getSummaryTitle(getContext()));
    }

    /** The chosen travel takes the document. */
    public boolean canAttachToContainer() {
        // False when nothing is selected; otherwise the selected container decides.
        return selectedContainer != null && selectedContainer.canAttachDocumentManager(item);
    }

    /** The document joins the chosen travel; the host is told. */
    public void attachToContainer() {
        // The selection is captured now, so the job attaches to, and reports, the container chosen
        // at call time even if the radio changes while it runs.
        final IHTRDocumentManagerContainer container = selectedContainer;
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo errInfo) {
                container.doAttachDocumentManager(item, errInfo);
                return errInfo.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean attached) {
                // The host is told only when the attach ended with no errors.
                if (attached && onCandidateContainerChangedListener != null)
                    onCandidateContainerChangedListener.onDocumentAttachedToContainer(container);
            }
        }, new errorInfo()).execute();
    }

    /** The document leaves its travel and stays as a free draft; the host is told. */
    public void doDetachExpense() {
        // The current container is captured before the job runs so the host learns which travel
        // the document left.
        final IHTRDocumentManagerContainer container = item.getContainer();
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo errInfo) {
                container.doDetachDocumentManager(item, errInfo);
                return errInfo.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean detached) {
                if (detached && onCandidateContainerChangedListener != null)
                    onCandidateContainerChangedListener.onDocumentDetachedFromContainer(container);
            }
        }, new errorInfo()).execute();
    }

    /** The draft is deleted and the screen closes with result 2. */
    public void deleteDraft() {
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo errInfo) {
                item.doUserDeleteDraft(errInfo);
                return errInfo.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean deleted) {
                // getActivity is checked because the job may end after the fragment has been
                // detached.
                if (deleted && getActivity() != null) {
                    getActivity().setResult(2);
                    getActivity().finish();
                }
            }
        }, new errorInfo()).execute();
    }

    @Override
    protected boolean validateItem(Context context, IHTRDocumentManagerBO item, errorInfo errors) {
        return item.validate(context, errors);
    }

    @Override
    protected void onItemNotValid(IHTRDocumentManagerBO item, errorInfo errors) {
        Toast.makeText(getContext(), errors.toString(getContext()), Toast.LENGTH_LONG).show();
    }

    @Override
    protected boolean saveItem(IHTRDocumentManagerBO item, errorInfo errors) {
        // Saves through doSaveManager; success means the errors stayed clean.
        item.doSaveManager(errors);
        return errors.isAllOk();
    }
}
