package com.renvalor.hruilib.apps.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.ActivitiesListItemsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Counts the logged user's pending activities off the main thread: the documents not yet read of
 * each workspace module the user has (communications, personal documents, notifications), and
 * hands them to the registered callback on the main thread.
 */
public class ActivitiesListInfoViewManager
{
    public interface CountersCallback
    {
        /** The unread item ids by document type (2, 3, 4) and user. */
        void onActivitiesListCountersCalculated(HashMap<Integer, HashMap<Integer, List<Integer>>> notAnswered);

        void onActivitiesListItemsInfoCalculated(List<ActivitiesListItemsAdapter.HighlightedItemInfo> highlightedItemsInfo, int grandTotalCount);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountersCallback callback;

    public void registerCallback(CountersCallback callback)
    {
        this.callback = callback;
    }

    public void removeCallback()
    {
        this.callback = null;
    }

    public void calculatesCountersAsync(Context context)
    {
        final HRUser user = HRAppBasket.get().getLoggedUser();
        if (user == null)
            return;
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final HashMap<Integer, HashMap<Integer, List<Integer>>> unread = new HashMap<>();
                final List<ActivitiesListItemsAdapter.HighlightedItemInfo> infos = new ArrayList<>();
                int total = 0;
                total += count("AP005", new HRUserCompanyCommunication(), user, R.string.workspace_communications_title, R.id.company_communications_menu_item, unread, infos);
                total += count("AP015", new HRUserPersonalDocument(), user, R.string.workspace_documents_title, R.id.personal_documents_menu_item, unread, infos);
                total += count("AP025", new HRUserNotification(), user, R.string.erm_notifications_module, R.id.notifications_menu_item, unread, infos);
                final int grandTotal = total;
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CountersCallback target = callback;
                        if (target != null)
                        {
                            target.onActivitiesListCountersCalculated(unread);
                            target.onActivitiesListItemsInfoCalculated(infos, grandTotal);
                        }
                    }
                });
            }
        });
    }

    private static int count(String module, HRUserDocument dao, HRUser user, int titleRes, int menuItemId,
                             HashMap<Integer, HashMap<Integer, List<Integer>>> unread, List<ActivitiesListItemsAdapter.HighlightedItemInfo> infos)
    {
        if (!AppConfiguration.getModel().getModule(module).isEnabled())
            return 0;
        errorInfo err = new errorInfo();
        List<Integer> ids = new ArrayList<>();
        for (HRUserDocument document : dao.listNotArchived(user.getUserId(), err))
            if (!document.isRead())
                ids.add(document.getItemId());
        if (!err.isAllOk())
            return 0;
        HashMap<Integer, List<Integer>> byUser = new HashMap<>();
        byUser.put(user.getUserId(), ids);
        unread.put(dao.getDocumentType(), byUser);
        infos.add(new ActivitiesListItemsAdapter.HighlightedItemInfo(titleRes, ids.size(), menuItemId, null));
        return ids.size();
    }
}
