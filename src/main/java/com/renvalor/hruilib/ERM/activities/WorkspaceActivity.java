/*
 * Runs the workspace screen: one master list fragment plus a bottom-sheet activities list with a
 * grand-total badge. The screen subscribes to data targets: the two document tables, two
 * download-unit class names and every stamps target. It queues downloads when allowed or on
 * refresh. Each update() turns the changed targets into reload flags for the fragment, then
 * recomputes the activities counters after a short delay. Document actions arrive as IHRDocument
 * and are routed by HRDocumentHelper.getDocumentType: type 2 goes to the company-communication
 * helpers, type 3 to the personal-document helpers, and any other type is ignored.
 */
package com.renvalor.hruilib.ERM.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.listutils.ListUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRDocumentHelper;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetCheckAnswers;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_Notifications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hruilib.ERM.fragments.WorkspaceListsFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRStampsReviewDetailActivity;
import com.renvalor.hruilib.apps.adapters.ActivitiesListItemsAdapter;
import com.renvalor.hruilib.apps.managers.ActivitiesListInfoViewManager;
import com.renvalor.hruilib.hrbase.application.MenuChoiceResolver;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.zcontrolslib.decorations.HeaderItemDecoration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Acts as the listener for the fragment's document, stamps and health-check events, and receives
 * counter results from ActivitiesListInfoViewManager through CountersCallback.
 */
public class WorkspaceActivity extends AbsDocumentsActivity implements WorkspaceListsFragment.OnWorkspaceDocumentActionListener,
        ActivitiesListInfoViewManager.CountersCallback,
        WorkspaceListsFragment.OnWorkspaceMyStampsActionListener,
        WorkspaceListsFragment.OnWorkspaceMyHealthCheckActionListener
{
    /**
     * Tag passed to displayMasterFragment when the workspace list fragment is shown as the master
     * fragment.
     */
    private static final String WORKSPACE_LISTS_FRAGMENT_TAG = "workspaceListsFragment";

    /**
     * Registered with this activity in onStart and released in onStop, so counter results are only
     * delivered between those two calls.
     */
    private ActivitiesListInfoViewManager activitiesListInfoViewManager = new ActivitiesListInfoViewManager();
    /**
     * Delay in milliseconds that invalidateActivitiesList gives Handler.postDelayed before
     * counters are recalculated.
     */
    private static final long CALCULATE_COUNTERS_DELAY = 150;

    // *********************************************************************************************
    // Protected
    // *********************************************************************************************
    // My Stamps
    protected HRModuleConfigStamps moduleConfigMyStamps;
    // *********************************************************************************************
    // Private
    // *********************************************************************************************
    private RecyclerView activitiesList;
    /**
     * Grand-total badge in the bottom sheet; updateActivitiesListUI hides it for totals below 1
     * and shows the number otherwise.
     */
    private Button activitiesListGrandTotal;
    /**
     * Created in onCreateBottomSheet; it holds the highlighted items and reports grand-total
     * changes back through its listener.
     */
    private ActivitiesListItemsAdapter activitiesListAdapter;
    // Workspace list(s)
    private WorkspaceListsFragment workspaceListsFragment;
    // *********************************************************************************************
    // Overridden: AbsDocumentsActivity
    // *********************************************************************************************
    @Override
    protected boolean hasSingleFrameBehaviour()
    {
        return true;
    }

    @Override
    protected int getSingleFrameContainerId()
    {
        return R.layout.activity_single_refreshable_frame_no_padding;
    }
    @Override
    protected boolean needMasterNestedScrollingBehavior()
    {
        return true;
    }

    /**
     * Resolves the stamps module after the base class finishes post-creation. A null result means
     * no stamp downloads are queued, no stamp detail opens, and update() compares later
     * resolutions against null.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // My Stamps
        moduleConfigMyStamps = HRModuleConfigStamps.resolveModule(false);
    }

    @Override
    protected void onCreateFragments()
    {
        super.onCreateFragments();

        // workspaceListsFragment
        workspaceListsFragment = WorkspaceListsFragment.newInstance();
        // Shows the fragment as the master fragment under the fixed tag; reloadAllFragments and
        // onStart do nothing until this field is set.
        displayMasterFragment(workspaceListsFragment, WORKSPACE_LISTS_FRAGMENT_TAG);
    }

    /**
     * Each name added here must be the same string that update() looks for in targetItems;
     * otherwise changes to that data would never trigger a reload.
     */
    @Override
    protected void addTargetingObjects(Set<String> table)
    {
        super.addTargetingObjects(table);

        table.add(HRUserCompanyCommunication.getTableNameSTATIC());
        table.add(HRUserPersonalDocument.getTableNameSTATIC());

        table.add(ConfigDownloadUnitERM.class.getName());
        table.add(HRduERMGetCheckAnswers.class.getName());

        // My Stamps
        table.addAll(HRModuleConfigStamps.getAllTargetingObjects());
    }

    @Override
    protected void onAllowedToDataDownload()
    {
        super.onAllowedToDataDownload();

        // Passes false so the queued units may use cached data on the first load.
        downloadData(false);
    }

    /**
     * @return Ritorna sempre true perche' le liste vengono ricaricate.
     */
    @Override
    protected boolean onRefreshDataRequested()
    {
        super.onRefreshDataRequested();

        // Passes true so every unit bypasses its cache; the method returns true because the lists
        // are reloaded as a result.
        downloadData(true);

        return true;
    }

    /**
     * After the send queue drains, whether it ends normally or with an error, every document type
     * is reloaded. A null type array plus config, answers and stamps data all set to true does
     * this; only the stamps module itself is not reloaded.
     */
    @Override
    protected void onSendTaskEndDequeue()
    {
        super.onSendTaskEndDequeue();

        // Burst invio completato
        reloadAllFragments(null, true, true, false, true);
    }

    @Override
    protected void onSendTaskDequeueError(errorInfo ei)
    {
        super.onSendTaskDequeueError(ei);

        // Burst invio completato
        reloadAllFragments(null, true, true, false, true);
    }

    @Override
    protected void onMasterDetailTransitionCompleted()
    {
        super.onMasterDetailTransitionCompleted();

        // When the transition lands on the detail side, home indicator 1 is set; nothing changes
        // when returning to the master.
        if (isOnDetail())
            setHomeIndicator(1);
    }

    @Override
    public void update(IObservableTarget owner, List<String> targetItems)
    {
        super.update(owner, targetItems);

        // Starts empty; ArrayUtils.add returns a new, longer array each time. If both document
        // tables changed, the result is {2, 3}; if neither changed, the empty array goes to
        // reload.
        int[] reloadDocumentTypes = new int[0];

        if (targetItems.contains(HRUserCompanyCommunication.getTableNameSTATIC()))
            reloadDocumentTypes = ArrayUtils.add(reloadDocumentTypes, 2);

        if (targetItems.contains(HRUserPersonalDocument.getTableNameSTATIC()))
            reloadDocumentTypes = ArrayUtils.add(reloadDocumentTypes, 3);

        boolean reloadConfig = (targetItems.contains(ConfigDownloadUnitERM.class.getName()));
        boolean reloadCheckAnswers = (targetItems.contains((HRduERMGetCheckAnswers.class.getName())));

        // My Stamps
        boolean reloadStamps;
        boolean reloadStampsData;

        // Resolves the stamps module again so a module change can be detected against the one
        // stored from onPostCreate.
        HRModuleConfigStamps modConfig = HRModuleConfigStamps.resolveModule(false);

        // Both configs are present but their module codes differ, so the stored config is replaced
        // and the stamps module is reloaded.
        if (moduleConfigMyStamps != null && modConfig != null && !StringUtilities.Equal(moduleConfigMyStamps.getModule().getModuleCode(), modConfig.getModule().getModuleCode()))
        {
            moduleConfigMyStamps = modConfig;
            reloadStamps = true;
        }
        else
        {
            // Otherwise the module is reloaded only when it appeared or disappeared. Old null with
            // new present gives true, present then null gives true, both null gives false, and the
            // same code on both sides gives false.
            reloadStamps = (moduleConfigMyStamps == null && modConfig != null) || (moduleConfigMyStamps != null && modConfig == null);
            if (reloadStamps)
                moduleConfigMyStamps = modConfig;
        }

        // Stamp data is reloaded when the module changed or when any stamps target appears in
        // targetItems. A change to a stamps table alone therefore reloads the data but not the
        // module.
        reloadStampsData = reloadStamps || ListUtils.intersected(targetItems, HRModuleConfigStamps.getAllTargetingObjects());

        // Fragment lists are reloaded first, then the activities counters are scheduled for
        // recalculation.
        reload(reloadDocumentTypes, reloadConfig, reloadCheckAnswers, reloadStamps, reloadStampsData);
    }


    @Override
    public void reloadDocumentType(int documentType)
    {
        // Reloads only the one requested document type, with config, check answers and stamps all
        // left untouched.
        reload(new int[]{ documentType }, false, false, false, false);
    }

    private void reload(int[] reloadDocumentTypes, boolean reloadConfig, boolean reloadCheckAnswers, boolean reloadStamps, boolean reloadStampsData)
    {
        // The fragment reload and the counter recalculation always run together, so the
        // bottom-sheet counts follow any list change.
        reloadAllFragments(reloadDocumentTypes, reloadConfig, reloadCheckAnswers, reloadStamps, reloadStampsData);
        reloadOnlyActivity(reloadDocumentTypes);
    }

    private void reloadAllFragments(int[] reloadDocumentTypes, boolean reloadConfig, boolean reloadCheckAnswers, boolean reloadStamps, boolean reloadStampsData)
    {
        // The fragment's reload result is stored in areDemoDataDownloaded; when the fragment is
        // not yet created the previous value is kept.
        if (workspaceListsFragment != null)
            areDemoDataDownloaded = workspaceListsFragment.reload(reloadDocumentTypes, reloadConfig, reloadCheckAnswers, reloadStamps, reloadStampsData);
    }

    /**
     * The type array is not inspected here; the counters are always recalculated in full and the
     * affected types are sorted out during that recalculation.
     */
    private void reloadOnlyActivity(int[] reloadDocumentTypes)
    {
        // che sono tot tipi lo controllo in fase di reload dei contatori...
        invalidateActivitiesList();
    }

    /**
     * Queues four units every time: company communications, personal documents, notifications and
     * health-check answers. When a stamps module is configured, its view units are queued as well.
     * Each unit gets the same ignoreCache flag, goes in at high priority, and is listened to by
     * its tag.
     */
    private void downloadData(boolean ignoreCache)
    {
        // Communication From Company
        UserDocumentsUnit_CompanyCommunications duUserCompanyCommunications = new UserDocumentsUnit_CompanyCommunications();
        duUserCompanyCommunications.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, duUserCompanyCommunications);
        startListeningOnUnit(duUserCompanyCommunications.getTag(), 1);

        // Personal Documents
        UserDocumentsUnit_PersonalDocuments duUserPersonalDocuments = new UserDocumentsUnit_PersonalDocuments();
        duUserPersonalDocuments.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, duUserPersonalDocuments);
        startListeningOnUnit(duUserPersonalDocuments.getTag(), 1);

        // Notifications
        UserDocumentsUnit_Notifications userNotificationsDU = new UserDocumentsUnit_Notifications();
        userNotificationsDU.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, userNotificationsDU);
        startListeningOnUnit(userNotificationsDU.getTag(), 1);

        // Get Answers
        HRduERMGetCheckAnswers ermGetAnswers = new HRduERMGetCheckAnswers(HRModuleConfigERM_HealthCheck.getDownloadRange());
        // The answers unit is built with the download range taken from the health-check module
        // config.
        ermGetAnswers.setIgnoreCache(ignoreCache);
        DownloadManager.get().addDownloadUnitHighPriority(this, ermGetAnswers);
        startListeningOnUnit(ermGetAnswers.getTag(), 1);

        // My Stamps
        if (moduleConfigMyStamps != null)
        {
            // Stamps units come from the module itself, with ignoreCache forwarded, so their
            // number depends on the module configuration.
            for (IDownloadUnit duMyStamps : moduleConfigMyStamps.getAllViewStampsDownloadUnits(false, ignoreCache))
            {
                DownloadManager.get().addDownloadUnitHighPriority(this, duMyStamps);
                startListeningOnUnit(duMyStamps.getTag(), 1);
            }
        }
    }

    @Override
    protected IChoice getCurrentMenuChoice()
    {
        // Identifies this screen in the app model by the choice key "ermWorkspace".
        return AppConfiguration.getModel().getChoice("ermWorkspace");
    }

    // *********************************************************************************************
    // Implementation: WorkspaceListsFragment.OnWorkspaceDocumentActionListener
    // *********************************************************************************************
    @Override
    public void onWorkspaceCommunicationClicked(HRUserCompanyCommunication userComm)
    {
        doDocumentClick(userComm);
    }

    @Override
    public void onWorkspacePersonalDocumentClicked(HRUserPersonalDocument userPersonalDoc)
    {
        doDocumentClick(userPersonalDoc);
    }

    @Override
    public void onWorkspaceCommunicationLongClicked(HRUserCompanyCommunication userComm)
    {
        doDocumentLongClick(userComm);
    }

    @Override
    public void onWorkspacePersonalDocumentLongClicked(HRUserPersonalDocument userPersonalDoc)
    {
        doDocumentLongClick(userPersonalDoc);
    }

    @Override
    public void onAllWorkspaceCommunicationsRequested()
    {
        // Opens the full company-communications screen through its app-model choice.
        openChoiceActivity(AppConfiguration.getModel().getChoice("companyCommunications"));
    }

    @Override
    public void onAllWorkspacePersonalDocumentsRequested()
    {
        openChoiceActivity(AppConfiguration.getModel().getChoice("personalDocuments"));
    }

    // *********************************************************************************************
    // Implementation: WorkspaceListsFragment.OnWorkspaceMyStampsActionListener
    // *********************************************************************************************
    @Override
    public void onAllWorkspaceMyStampsReviewRequested()
    {
        openChoiceActivity(AppConfiguration.getModel().getChoice("myStampsReview"));
    }

    @Override
    public void onAllWorkspaceMyStampsAddNewRequested()
    {
        // The resolver picks the stamping choice for the current module; a null name means no
        // screen is opened.
        String choiceName = MenuChoiceResolver.resolveDoMyStampsChoice(moduleConfigMyStamps);
        if (choiceName != null)
            openChoiceActivity(AppConfiguration.getModel().getChoice(choiceName));
    }

    @Override
    public void onAllWorkspaceMyStampsShowDetail(IHRStamp hrStamp)
    {
        if (moduleConfigMyStamps != null)
        {
            // Uses the current module code to open the stamp detail; without a configured module
            // the click is ignored.
            startActivity(HRStampsReviewDetailActivity.getIntentShow(this, moduleConfigMyStamps.getModule().getModuleCode(), hrStamp, false));
        }
    }

    // *********************************************************************************************
    // Implementation: WorkspaceListsFragment.OnWorkspaceMyHealthCheckActionListener
    // *********************************************************************************************
    @Override
    public void onNewWorkspaceMyHealthCheckRequested()
    {
        startActivity(HealthCheckEditorActivity.getIntentForNew(this));
    }

    @Override
    public void onAllWorkspaceMyHealthCheckClicked()
    {
    }

    @Override
    public void onWorkspaceMyHealthCheckClicked(IERMCheckAnswer answer)
    {
        // Nothing happens unless the "ermHealthCheck2" feature is enabled. With a null answer, a
        // "not viewable" toast is shown.
        if (AppConfiguration.getModel().getFeature("ermHealthCheck2").isEnabled())
        {
            if (answer != null)
            {
                // Statuses -1 and 0 only show the "not viewable" toast. Statuses 1 to 3 open the
                // self-evaluation result for the answer's reference date. Any other status does
                // nothing.
                switch (answer.getStatus())
                {
                    case -1:
                    case 0:
                        Toast.makeText(this, R.string.health_check_alert_form_not_viewable , Toast.LENGTH_SHORT).show();
                        break;

                    case 1:
                    case 2:
                    case 3:
                        startActivity(HealthSelfEvaluationResultActivity.getIntentForDate(this, answer.getRefDate()));
                        break;
                }
            }
            else
                Toast.makeText(this, R.string.health_check_alert_form_not_viewable, Toast.LENGTH_SHORT).show();
        }
    }

    // *********************************************************************************************
    // Overridden: AbsDocumentsActivity
    // *********************************************************************************************
    @Override
    protected boolean onCreateBottomSheet(LayoutInflater inflater, ViewGroup bottomSheetFrame)
    {
        // Inflates the activities list into the bottom sheet and makes the peek area expand the
        // sheet. It wires the adapter's item-click and grand-total listeners and hides the badge
        // until counters arrive. Returning true tells the base class that the sheet content was
        // created.
        inflater.inflate(R.layout.base_layout_activities_list, bottomSheetFrame);

        bottomSheetFrame.findViewById(R.id.clickable_peek).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                expandBottomSheet();
            }
        });

        activitiesList = bottomSheetFrame.findViewById(R.id.activities_list);
        activitiesListGrandTotal = bottomSheetFrame.findViewById(R.id.activities_list_grand_total);
        activitiesListAdapter = new ActivitiesListItemsAdapter();
        activitiesListAdapter.setOnActivitiesListItemClickedListener(new ActivitiesListItemsAdapter.OnActivitiesListItemClickedListener()
        {
            @Override
            public void onActivitiesListItemClicked(ActivitiesListItemsAdapter.HighlightedItemInfo highlightedItemInfo)
            {
                // Navigates only when the item has highlighted entries and its linked menu item
                // exists in navigationListMenu; it passes that item's click arguments along.
                if (highlightedItemInfo.getHighlightedItemsCount() > 0)
                {
                    NavigationMenuItem item = navigationListMenu.findItemById(highlightedItemInfo.getNavigationMenuItemIdLink());
                    if (item != null)
                        onNavigationItemSelected(item, 0, highlightedItemInfo.getOnClickArguments());
                }
            }
        });
        activitiesListAdapter.setOnActivitiesListGrandTotalUpdateListener(new ActivitiesListItemsAdapter.OnActivitiesListGrandTotalUpdateListener()
        {
            @Override
            public void onActivitiesListGrandTotalUpdate(int grandTotal)
            {
                // The badge follows the adapter's own grand total, so it stays in step with the
                // items actually displayed.
                updateActivitiesListUI(grandTotal);
            }
        });

        activitiesList.setAdapter(activitiesListAdapter);
        activitiesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        activitiesList.addItemDecoration(new HeaderItemDecoration(activitiesListAdapter));

        // A total of -1 is below 1, so the badge starts hidden.
        updateActivitiesListUI(-1);

        return true;
    }

    private void updateActivitiesListUI(int grandTotal)
    {
        // When the bottom-sheet views exist, the badge is hidden for totals below 1, for example 0
        // or -1, and shows a total of 5 as "5". If the list is missing but the badge exists, the
        // badge is hidden.
        if (haveActivitiesList())
        {
            if (grandTotal < 1)
                activitiesListGrandTotal.setVisibility(View.GONE);
            else
            {
                activitiesListGrandTotal.setVisibility(View.VISIBLE);
                activitiesListGrandTotal.setText(String.valueOf(grandTotal));
            }
        }
        else if (activitiesListGrandTotal != null)
            activitiesListGrandTotal.setVisibility(View.GONE);
    }

    @Override
    protected boolean shouldInflateBottomSheet() {
        return true;
    }

    @Override
    protected void markItemAsRead(IHRDocument document, boolean set)
    {
        // Type 2 is routed to the company-communication helper and type 3 to the personal-document
        // helper; other types are not marked.
        switch (HRDocumentHelper.getDocumentType(document))
        {
            case 2:
                markUserCompanyCommunicationItemAsRead(document, set);
                break;

            case 3:
                markUserPersonalDocumentItemAsRead(document, set);
                break;
        }
    }

    @Override
    protected void markAllAsRead()
    {
        // Ignored here.
    }

    @Override
    protected void downloadItem(IHRDocument document, int documentSharingType)
    {
        // Uses the same type routing as markItemAsRead and passes the sharing type through
        // unchanged.
        switch (HRDocumentHelper.getDocumentType(document))
        {
            case 2:
                downloadUserCompanyCommunicationItem(document, documentSharingType);
                break;

            case 3:
                downloadUserPersonalDocumentItem(document, documentSharingType);
                break;
        }
    }

    @Override
    protected void markItemAsArchived(IHRDocument document)
    {
        // Archives by type in the same way; documents of any other type are left as they are.
        switch (HRDocumentHelper.getDocumentType(document))
        {
            case 2:
                markUserCompanyCommunicationItemAsArchived(document);
                break;

            case 3:
                markUserPersonalDocumentItemAsArchived(document);
                break;
        }
    }

    @Override
    protected void markAllAsArchived(int documentType)
    {
        // Ignored here.
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The callback is registered before counters are requested, so the delayed calculation
        // scheduled next can deliver its results.
        activitiesListInfoViewManager.registerCallback(this);

        reloadOnlyActivity(null);

        // Refresh Health Check
        if (workspaceListsFragment != null)
            workspaceListsFragment.reloadHealthCheckList();
    }

    @Override
    protected void onStop()
    {
        // The callback is removed before the base class stops, so results that arrive after this
        // are not delivered to the activity.
        activitiesListInfoViewManager.removeCallback();

        super.onStop();
    }

    // *********************************************************************************************
    // Overridden: ActivitiesListInfoViewManager.CountersCallback
    // *********************************************************************************************
    @Override
    public void onActivitiesListCountersCalculated(HashMap<Integer, HashMap<Integer, List<Integer>>> notAnswered)
    {
        // Ignored...
    }

    protected void invalidateActivitiesList()
    {
        // The Handler is bound to the calling thread's Looper. The calculation starts after
        // CALCULATE_COUNTERS_DELAY (150 ms), and each call posts its own runnable.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                activitiesListInfoViewManager.calculatesCountersAsync(WorkspaceActivity.this);
            }
        }, CALCULATE_COUNTERS_DELAY);
    }

    @Override
    public void onActivitiesListItemsInfoCalculated(List<ActivitiesListItemsAdapter.HighlightedItemInfo> highlightedItemsInfo, int grandTotalCount)
    {
        // Only the item list is forwarded; the badge is updated separately by the adapter's
        // grand-total listener.
        setActivitiesListItems(highlightedItemsInfo);
    }

    public void setActivitiesListItems(List<ActivitiesListItemsAdapter.HighlightedItemInfo> data)
    {
        if (data != null && haveActivitiesList())
        {
            // Sorts the caller's list in place by the items' natural ordering before it is handed
            // to the adapter. A null list, or a bottom sheet that was never created, leaves the
            // adapter unchanged.
            Collections.sort(data);
            activitiesListAdapter.setItemsInfo(data);
            activitiesListAdapter.notifyDataSetChanged();
        }
    }

    private boolean haveActivitiesList()
    {
        // All three views are assigned only in onCreateBottomSheet, so this stays false until the
        // bottom sheet has been built.
        return activitiesList != null && activitiesListAdapter != null && activitiesListGrandTotal != null;
    }
}
