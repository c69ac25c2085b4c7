/*
 * Shows a dashboard of four horizontal lists: company communications, personal documents, stamps
 * and health checks. Each section is shown or hidden by its module configuration. onCreate
 * resolves the configurations and builds the adapters and background jobs, and onCreateView binds
 * and configures the views. onViewCreated forwards adapter and button events to whichever listener
 * interfaces the host context implements, as captured in onAttach. onResume and refreshData call
 * reload, which starts background loads whose results are pushed into the adapters. The adapters,
 * configurations and listeners are shared state, so onCreate must run before onCreateView and
 * onViewCreated.
 */
package com.renvalor.hruilib.ERM.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampComparatorMixedSingleEmp;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsLoadTask_SE;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsSingleEmpLoadTask_SE;
import com.renvalor.hruilib.ERM.adapters.WorkspaceCommunicationsAdapter;
import com.renvalor.hruilib.ERM.adapters.WorkspaceDocumentsAdapter;
import com.renvalor.hruilib.ERM.adapters.WorkspaceMyHealthCheckAdapter;
import com.renvalor.hruilib.ERM.adapters.WorkspaceMyStampsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.DashboardListsFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Builds on DashboardListsFragment, whose createAsyncJobManager runs the list jobs and whose
 * getDefaultItemDecoration spaces every list.
 */
public class WorkspaceListsFragment extends DashboardListsFragment{

    /**
     * View references are bound in onCreateView and stay null until then, so the reload paths that
     * re-render the stamps or health check sections need the view to exist.
     */
    private ImageView communicationsIcon;
    private ImageView documentsIcon;
    private ImageView myStampsIcon;
    private ImageView myHealthCheckIcon;
    private TextView communicationsTitle;
    private TextView documentsTitle;
    private TextView myStampsTitle;
    private TextView myHealthCheckTitle;
    private Button allCommunicationsButton;
    private Button allDocumentsButton;
    private Button allMyStampsButton;
    private Button allMyHealthCheckButton;
    private HRSupportedEmptyRecyclerView communicationsView;
    private HRSupportedEmptyRecyclerView documentsView;
    private HRSupportedEmptyRecyclerView myStampsView;
    private HRSupportedEmptyRecyclerView myHealthCheckView;
    /**
     * The adapters are created once in onCreate and reused whenever the view is rebuilt; the async
     * jobs and the stamps task write their results into them.
     */
    private WorkspaceCommunicationsAdapter communicationAdapter;
    private WorkspaceDocumentsAdapter documentsAdapter;
    private WorkspaceMyStampsAdapter myStampsAdapter;
    private WorkspaceMyHealthCheckAdapter myHealthCheckAdapter;

    /**
     * A null value means no stamps module was resolved, which hides the whole stamps section and
     * skips its loading; reload can re-resolve it.
     */
    protected HRModuleConfigStamps moduleConfigMyStamps;
    protected HRModuleConfigERM_HealthCheck configHealthCheck;
    /**
     * Read only in onCreate, so later calls to loadHealthChecksView from reload still use the
     * value from creation time.
     */
    protected boolean myHealthCheckEnabled;
    private TextView selfEvaluationDateText;
    private TextView selfEvaluationSendDateTimeText;
    private ImageView selfEvaluationStatusMarker;

    /**
     * One job instance per list, created in onCreate and run again on every reload of its section.
     */
    private AsyncJob<List<HRUserCompanyCommunication>> communicationAsyncJob;
    private AsyncJob<List<HRUserPersonalDocument>> documentAsyncJob;
    private AsyncJob<List<IERMCheckAnswer>> healthCheckAsyncJob;

    /**
     * These stay null unless the host context implements the matching interface, which is why
     * every forwarded event checks for null first.
     */
    private OnWorkspaceDocumentActionListener onWorkspaceDocumentActionListener;
    private OnWorkspaceMyStampsActionListener onWorkspaceMyStampsActionListener;
    private OnWorkspaceMyHealthCheckActionListener onWorkspaceMyHealthCheckActionListener;

    /**
     * Takes no arguments; everything the fragment needs is read from AppConfiguration and
     * HRAppBasket.
     */
    public static WorkspaceListsFragment newInstance(){
        WorkspaceListsFragment fragment = new WorkspaceListsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked on its own, so a host may implement any subset and only the
        // events for those interfaces are delivered.
        if (context instanceof OnWorkspaceDocumentActionListener) {
            onWorkspaceDocumentActionListener = (OnWorkspaceDocumentActionListener) context;
        }

        if (context instanceof OnWorkspaceMyStampsActionListener) {
            onWorkspaceMyStampsActionListener = (OnWorkspaceMyStampsActionListener) context;
        }

        if (context instanceof OnWorkspaceMyHealthCheckActionListener) {
            onWorkspaceMyHealthCheckActionListener = (OnWorkspaceMyHealthCheckActionListener) context;
        }
    }

    @Override
    public void refreshData(){
        this.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resolveModule(false) may yield null, and loadMyStampsView and reloadMyStampsList treat
        // null as "stamps section disabled".
        this.moduleConfigMyStamps = HRModuleConfigStamps.resolveModule(false);

        // The enabled flag and the configuration both come from the module keyed "AP030", so
        // getModule must return it, and its configuration must be an HRModuleConfigERM_HealthCheck
        // or the cast throws.
        this.myHealthCheckEnabled = AppConfiguration.getModel().getModule("AP030").isEnabled();
        this.configHealthCheck = (HRModuleConfigERM_HealthCheck)AppConfiguration.getModel().getModule("AP030").getModuleConfig();

        // The jobs are inner classes, so they reach the adapters and configHealthCheck of this
        // fragment when they finish.
        communicationAsyncJob = new CommunicationsAsyncJob();
        documentAsyncJob = new DocumentsAsyncJob();
        healthCheckAsyncJob = new HealthChecksAsyncJob();

        // Creating the adapter for the communications view
        communicationAdapter = new WorkspaceCommunicationsAdapter(getContext());

        // Creating the adapter for the documents view
        documentsAdapter = new WorkspaceDocumentsAdapter(getContext());

        // Creating the adapter for the stamps view
        myStampsAdapter = new WorkspaceMyStampsAdapter();

        // Creating the adapter for the health checks view
        myHealthCheckAdapter = new WorkspaceMyHealthCheckAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        final View mainView = inflater.inflate(R.layout.erm_fragment_workspace_lists, container, false);

        communicationsIcon = (ImageView)mainView.findViewById(R.id.communications_icon);
        documentsIcon = (ImageView)mainView.findViewById(R.id.documents_icon);
        myStampsIcon = (ImageView)mainView.findViewById(R.id.my_stamps_icon);
        myHealthCheckIcon = (ImageView)mainView.findViewById(R.id.my_health_check_icon);
        communicationsTitle = (TextView)mainView.findViewById(R.id.communications_title_label);
        documentsTitle = (TextView)mainView.findViewById(R.id.documents_title_label);
        myStampsTitle = (TextView)mainView.findViewById(R.id.my_stamps_title_label);
        myHealthCheckTitle = (TextView)mainView.findViewById(R.id.my_health_check_title_label);
        allCommunicationsButton = (Button)mainView.findViewById(R.id.all_communications_button);
        allDocumentsButton = (Button)mainView.findViewById(R.id.all_documents_button);
        allMyStampsButton = (Button)mainView.findViewById(R.id.all_my_stamps_button);
        allMyHealthCheckButton = (Button)mainView.findViewById(R.id.all_my_health_check_button);
        communicationsView = (HRSupportedEmptyRecyclerView)mainView.findViewById(R.id.company_communications_recycler_view);
        documentsView = (HRSupportedEmptyRecyclerView)mainView.findViewById(R.id.personal_documents_recycler_view);
        myStampsView = (HRSupportedEmptyRecyclerView)mainView.findViewById(R.id.my_stamps_recycler_view);
        myHealthCheckView = (HRSupportedEmptyRecyclerView)mainView.findViewById(R.id.health_check_recycler_view);
        selfEvaluationStatusMarker = (ImageView)mainView.findViewById(R.id.health_check_status_marker);
        selfEvaluationDateText = (TextView)mainView.findViewById(R.id.health_check_date_text);
        selfEvaluationSendDateTimeText = (TextView)mainView.findViewById(R.id.health_check_description);

        // Configuring the communications view
        boolean communicationsModuleEnabled = AppConfiguration.getModel().getModule("AP005").isEnabled();
        // All four widgets of the section follow the "AP005" flag, and the recycler is told to
        // force its empty view gone exactly when the section is disabled.
        communicationsIcon.setVisibility(communicationsModuleEnabled ? View.VISIBLE : View.GONE);
        communicationsTitle.setVisibility(communicationsModuleEnabled ? View.VISIBLE : View.GONE);
        allCommunicationsButton.setVisibility(communicationsModuleEnabled ? View.VISIBLE : View.GONE);
        communicationsView.setVisibility(communicationsModuleEnabled ? View.VISIBLE : View.GONE);
        communicationsView.setForceEmptyViewVisibilityGone(!communicationsModuleEnabled);
        if(communicationsModuleEnabled) {
            // The layout, adapter and decoration are set only for an enabled section; onCreateView
            // runs once per new view, so the decoration is added once per recycler.
            communicationsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            communicationsView.setAdapter(communicationAdapter);
            communicationsView.addItemDecoration(this.getDefaultItemDecoration());
        }

        // Configuring the documents view
        boolean documentsModuleEnabled = AppConfiguration.getModel().getModule("AP015").isEnabled();
        // Same pattern as communications, driven by the "AP015" module flag.
        documentsIcon.setVisibility(documentsModuleEnabled ? View.VISIBLE : View.GONE);
        documentsTitle.setVisibility(documentsModuleEnabled ? View.VISIBLE : View.GONE);
        allDocumentsButton.setVisibility(documentsModuleEnabled ? View.VISIBLE : View.GONE);
        documentsView.setVisibility(documentsModuleEnabled ? View.VISIBLE : View.GONE);
        documentsView.setForceEmptyViewVisibilityGone(!documentsModuleEnabled);
        if(documentsModuleEnabled) {
            documentsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            documentsView.setAdapter(documentsAdapter);
            documentsView.addItemDecoration(this.getDefaultItemDecoration());
        }

        // Configuring the stamps view
        loadMyStampsView();

        // Configuring the health check view
        loadHealthChecksView(true);

        return mainView;
    }

    /**
     * Can run again from reload after moduleConfigMyStamps is re-resolved, so it must cope with a
     * recycler that is already configured.
     */
    private void loadMyStampsView(){
        myStampsIcon.setVisibility(moduleConfigMyStamps != null ? View.VISIBLE : View.GONE);
        myStampsTitle.setVisibility(moduleConfigMyStamps != null ? View.VISIBLE : View.GONE);
        // The "see all" button needs a config that does not ask to hide the stamps review; the
        // list itself needs only a non-null config.
        allMyStampsButton.setVisibility(moduleConfigMyStamps != null && !moduleConfigMyStamps.hasHideStampsReview() ? View.VISIBLE : View.GONE);
        myStampsView.setVisibility(moduleConfigMyStamps != null ? View.VISIBLE : View.GONE);
        myStampsView.setForceEmptyViewVisibilityGone(moduleConfigMyStamps == null);
        if(moduleConfigMyStamps != null) {
            myStampsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            myStampsView.setAdapter(myStampsAdapter);
            // The count check keeps repeated calls from stacking a second decoration on the same
            // recycler, which would double the spacing.
            if(myStampsView.getItemDecorationCount() == 0) myStampsView.addItemDecoration(this.getDefaultItemDecoration());
            // The adapter is told whether to offer an "add new" entry, based on canAddStamp of the
            // current config.
            myStampsAdapter.setCanAddNew(moduleConfigMyStamps.canAddStamp());
        }
    }

    /**
     * addDecoration is true only from onCreateView; reload passes false so the decoration added on
     * the first call is not repeated.
     */
    private void loadHealthChecksView(boolean addDecoration){
        myHealthCheckIcon.setVisibility(myHealthCheckEnabled ? View.VISIBLE : View.GONE);
        myHealthCheckTitle.setVisibility(myHealthCheckEnabled ? View.VISIBLE : View.GONE);
        // The "see all" button is hidden in every case, whatever the module state.
        allMyHealthCheckButton.setVisibility(View.GONE);
        // The icon and title need only the enabled flag, but the list also needs configHealthCheck
        // to be non-null; for example, enabled with a null config shows the header without a list.
        myHealthCheckView.setVisibility(myHealthCheckEnabled && configHealthCheck != null ? View.VISIBLE : View.GONE);
        myHealthCheckView.setForceEmptyViewVisibilityGone(!myHealthCheckEnabled || configHealthCheck == null);
        // The decoration is added whether or not the section is enabled, while the layout manager
        // and adapter are attached only when it can show data.
        if(addDecoration) myHealthCheckView.addItemDecoration(this.getDefaultItemDecoration());
        if(myHealthCheckEnabled && configHealthCheck != null) {
            myHealthCheckView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            myHealthCheckView.setAdapter(myHealthCheckAdapter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adapter and button events are forwarded to the host here; when the matching listener is
        // null the event is dropped.
        super.onViewCreated(view, savedInstanceState);

        // Events bubbling under
        communicationAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<HRUserCompanyCommunication>() {
            // Communication and document events share OnWorkspaceDocumentActionListener, so one
            // host interface serves both sections.
            @Override
            public void onItemClick(HRUserCompanyCommunication item) {
                if(onWorkspaceDocumentActionListener != null){
                    onWorkspaceDocumentActionListener.onWorkspaceCommunicationClicked(item);
                }
            }

            @Override
            public void onItemLongClick(HRUserCompanyCommunication item) {
                if(onWorkspaceDocumentActionListener != null){
                    onWorkspaceDocumentActionListener.onWorkspaceCommunicationLongClicked(item);
                }
            }
        });
        documentsAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<HRUserPersonalDocument>() {
            @Override
            public void onItemClick(HRUserPersonalDocument item) {
                if(onWorkspaceDocumentActionListener != null){
                    onWorkspaceDocumentActionListener.onWorkspacePersonalDocumentClicked(item);
                }
            }

            @Override
            public void onItemLongClick(HRUserPersonalDocument item) {
                if(onWorkspaceDocumentActionListener != null){
                    onWorkspaceDocumentActionListener.onWorkspacePersonalDocumentLongClicked(item);
                }
            }
        });
        // A tap on a stamp row asks the host for its detail, and the adapter's "add new" entry
        // asks the host to create one.
        myStampsAdapter.setOnMyStampsActionListener(new WorkspaceMyStampsAdapter.OnMyStampsActionListener() {
            @Override
            public void onMyStampsClick(IHRStamp item) {
                // Showing the stamps frame
                if(onWorkspaceMyStampsActionListener != null){
                    onWorkspaceMyStampsActionListener.onAllWorkspaceMyStampsShowDetail(item);
                }
            }

            @Override
            public void onAddNewMyStamps() {
                // Add new stamps frame window
                if(onWorkspaceMyStampsActionListener != null){
                    onWorkspaceMyStampsActionListener.onAllWorkspaceMyStampsAddNewRequested();
                }
            }
        });
        // A tap on a health check row passes the answer to the host; the add action requests a new
        // health check.
        myHealthCheckAdapter.setOnHealthCheckActionListener(new WorkspaceMyHealthCheckAdapter.OnHealthCheckActionListener() {
            @Override
            public void onHealthCheckClick(IERMCheckAnswer item) {
                // Showing the health check details
                if(onWorkspaceMyHealthCheckActionListener != null){
                    onWorkspaceMyHealthCheckActionListener.onWorkspaceMyHealthCheckClicked(item);
                }
            }

            @Override
            public void onAddNewHealthCheck() {
                if(onWorkspaceMyHealthCheckActionListener != null){
                    onWorkspaceMyHealthCheckActionListener.onNewWorkspaceMyHealthCheckRequested();
                }
            }
        });

        // The "see all" buttons carry no item and only tell the host to open the complete list of
        // their section.
        allCommunicationsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                if(onWorkspaceDocumentActionListener != null) onWorkspaceDocumentActionListener.onAllWorkspaceCommunicationsRequested();
            }
        });

        allDocumentsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                if(onWorkspaceDocumentActionListener != null) onWorkspaceDocumentActionListener.onAllWorkspacePersonalDocumentsRequested();
            }
        });

        allMyStampsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                if(onWorkspaceMyStampsActionListener != null) onWorkspaceMyStampsActionListener.onAllWorkspaceMyStampsReviewRequested();
            }
        });

        allMyHealthCheckButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                if(onWorkspaceMyHealthCheckActionListener != null) onWorkspaceMyHealthCheckActionListener.onAllWorkspaceMyHealthCheckClicked();
            }
        });
    }

    public void reloadCommunicationList(){
        // A new errorInfo is made for each run and handed to the job manager along with the reused
        // job; the job's onJobExecuted then fills the adapter.
        errorInfo fui_error = new errorInfo();
        this.createAsyncJobManager(communicationAsyncJob, fui_error).execute();
    }

    public void reloadDocumentsList(){
        errorInfo fui_error = new errorInfo();
        this.createAsyncJobManager(documentAsyncJob, fui_error).execute();
    }

    public void reloadMyStampsList(){
        // Loading is skipped when there is no stamps config, and also when the config hides the
        // stamps review, so hiding the review also leaves the list unloaded.
        if(moduleConfigMyStamps != null && !moduleConfigMyStamps.hasHideStampsReview()){
            // The task is built for the employee selected in the config and the config's dashboard
            // view range.
            HR_StampsSingleEmpLoadTask_SE stampsTask = moduleConfigMyStamps.getMixedStampsSingleEmpLoadTask(moduleConfigMyStamps.getSelectedEmpIdent(), moduleConfigMyStamps.getDashboardViewRange());
            // The comparator is built with (1, 1) and the order is reversed before the task runs.
            stampsTask.setSortComparator(new HRStampComparatorMixedSingleEmp(1, 1))
                      .setRevertedSort(true)
                      .setOnStampsLoadListener(new HR_StampsLoadTask_SE.OnStampsLoadListener() {
                          @Override
                          public void onStampsLoaded(List<IHRStamp> result, errorInfo error) {
                              // The error argument is not read; whatever result arrives replaces
                              // the stamps held by the adapter.
                              myStampsAdapter.setStamps(result);
                          }
                      });

            stampsTask.execute();
        }
    }

    public void reloadHealthCheckList(){
        // Uses the same guard as loadHealthChecksView, so the job never runs for a section that
        // has no adapter attached.
        if(myHealthCheckEnabled && configHealthCheck != null) {
            errorInfo fui_error = new errorInfo();
            this.createAsyncJobManager(healthCheckAsyncJob, fui_error).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreateView, reloads all sections, so
        // returning to the screen always refetches data.
        this.reload();
    }

    /*
    Perform the entire load on this view and its data
     */
    public boolean reload(){
        // The communications adapter's download queue is cleared first, before new communication
        // items are requested.
        communicationAdapter.invalidateDownloadQueue();
        // A null section reloads communications and documents and re-renders and reloads health
        // checks; stamps data is reloaded but its view is not rebuilt. The result is always true
        // here.
        boolean result = this.reload(null, true, true, false, true);
        return result;
    }

    /*
    Perform the data load on the selected views
    - Set sections != null to reload data on their respective views
    - Set refreshHealthCheckView = true to reload render data in the HealthCheck view
    - Set reloadHealthCheckList = true to reload data in HealthCheck view
    - Set refreshMyStampsView = true to reload render data in the MyStamps view
    - Set reloadMyStampsList = true to reload data in MyStamps view
     */
    public boolean reload(int[] section, boolean refreshHealthCheckView, boolean reloadHealthCheckList, boolean refreshMyStampsView, boolean reloadMyStampsList){
        // Section code 2 selects communications and 3 selects documents; other codes are ignored.
        // The result is true only when one of these two lists was reloaded, for example reload(new
        // int[]{3}, false, false, false, false) loads documents and returns true, while reload(new
        // int[]{}, true, true, true, true) returns false.
        boolean result = false;

        if(section == null || ArrayUtils.contains(section, 2)){
            reloadCommunicationList();
            result = true;
        }
        if(section == null || ArrayUtils.contains(section, 3)){
            reloadDocumentsList();
            result = true;
        }
        if(refreshHealthCheckView) loadHealthChecksView(false);
        if(reloadHealthCheckList) reloadHealthCheckList();
        if(refreshMyStampsView){
            // The stamps config is resolved again before re-rendering, so a change in module state
            // shows or hides the section.
            moduleConfigMyStamps = HRModuleConfigStamps.resolveModule(false);
            loadMyStampsView();
        }
        // Rebuilding the stamps view always reloads its data as well, so refreshMyStampsView alone
        // is enough to get fresh stamps.
        if(refreshMyStampsView || reloadMyStampsList) reloadMyStampsList();

        return result;
    }

    // ********************************* //
    // ********** EXTENSIONS *********** //
    // ********************************* //

    public interface OnWorkspaceDocumentActionListener {
        /**
         * Host callbacks for the communications and documents sections; row taps, long taps and
         * the two "see all" buttons all arrive here.
         */
        void onWorkspaceCommunicationClicked(HRUserCompanyCommunication communication);
        void onWorkspaceCommunicationLongClicked(HRUserCompanyCommunication communication);
        void onWorkspacePersonalDocumentClicked(HRUserPersonalDocument document);
        void onWorkspacePersonalDocumentLongClicked(HRUserPersonalDocument document);
        void onAllWorkspaceCommunicationsRequested();
        void onAllWorkspacePersonalDocumentsRequested();
    }

    public interface OnWorkspaceMyStampsActionListener {
        /**
         * Host callbacks for the stamps section: stamp detail, creating a new stamp, and the full
         * review opened by the "see all" button.
         */
        void onAllWorkspaceMyStampsShowDetail(IHRStamp stamp);
        void onAllWorkspaceMyStampsAddNewRequested();
        void onAllWorkspaceMyStampsReviewRequested();
    }

    public interface OnWorkspaceMyHealthCheckActionListener {
        /**
         * Host callbacks for the health check section: an answer's detail, a new health check, and
         * the full list.
         */
        void onWorkspaceMyHealthCheckClicked(IERMCheckAnswer healthCheck);
        void onNewWorkspaceMyHealthCheckRequested();
        void onAllWorkspaceMyHealthCheckClicked();
    }

    // ********************************* //
    // ******** ASYNC JOBS ************* //
    // ********************************* //
    private class CommunicationsAsyncJob extends SimpleAsyncJob<List<HRUserCompanyCommunication>> {

        public CommunicationsAsyncJob() { }

        /**
         * Fetches the communications of the user logged in through HRAppBasket; failures are
         * reported through the fui_error argument.
         */
        @Override
        public List<HRUserCompanyCommunication> onExecuteInBackground(Bundle bundle, errorInfo fui_error) {
            HRAppBasket basket = HRAppBasket.get();
            List<HRUserCompanyCommunication> result = HRUserCompanyCommunication.getWorkSpaceUserCommunications(basket.getLoggedUser(), fui_error);
            return result;
        }

        /**
         * The fetched list replaces the adapter's items as is.
         */
        @Override
        public void onJobExecuted(List<HRUserCompanyCommunication> result) {
            communicationAdapter.setItems(result);
        }
    }

    private class DocumentsAsyncJob extends SimpleAsyncJob<List<HRUserPersonalDocument>> {

        public DocumentsAsyncJob() { }

        /**
         * Fetches the most recent personal documents of the logged-in user; failures are reported
         * through fui_error.
         */
        @Override
        public List<HRUserPersonalDocument> onExecuteInBackground(Bundle bundle, errorInfo fui_error) {
            HRAppBasket basket = HRAppBasket.get();
            List<HRUserPersonalDocument> result = HRUserPersonalDocument.getLastUserPersonalDocuments(basket.getLoggedUser(), fui_error);
            return result;
        }

        /**
         * The fetched list replaces the adapter's items as is.
         */
        @Override
        public void onJobExecuted(List<HRUserPersonalDocument> result) {
            documentsAdapter.setItems(result);
        }
    }

    private class HealthChecksAsyncJob extends SimpleAsyncJob<List<IERMCheckAnswer>> {

        public HealthChecksAsyncJob() { }

        /**
         * Starts from an empty list, so a null config, an error or an empty download all produce
         * an empty result. In list mode every downloaded answer is kept; otherwise only the first
         * answer is kept, and only if its reference date equals today.
         */
        @Override
        public List<IERMCheckAnswer> onExecuteInBackground(Bundle bundle, errorInfo fui_error) {
            List<IERMCheckAnswer> result = new ArrayList<>();
            if(configHealthCheck != null) {
                List<ERMCheckAnswer> collection = ERMCheckAnswer.getMyHealthChecks(
                        configHealthCheck,
                        HRModuleConfigERM_HealthCheck.getDownloadRange(),
                        fui_error);
                // isAllOk is checked before the size, and the size check protects get(0) below.
                // For example, if the first answer is dated yesterday in single mode, the result
                // stays empty.
                if (fui_error.isAllOk() && collection.size() > 0) {
                    if(configHealthCheck.getHealthCheckViewList()) {
                        result.addAll(collection);
                    }
                    else{
                        // Extract only if its date is today
                        IERMCheckAnswer healthCheckAnswer = collection.get(0);
                        if(healthCheckAnswer.getRefDate().equals(HRDate.today())) {
                            result.add(healthCheckAnswer);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * configHealthCheck is used without a null check; this relies on reloadHealthCheckList
         * starting the job only when the config is non-null. The adapter also gets canFillForToday
         * and the list-mode flag.
         */
        @Override
        public void onJobExecuted(List<IERMCheckAnswer> result) {
            myHealthCheckAdapter.setHealthChecks(result, configHealthCheck.canFillForToday(),
                    configHealthCheck.getHealthCheckViewList());
        }
    }
}
