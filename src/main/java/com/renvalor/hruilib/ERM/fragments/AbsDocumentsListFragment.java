package com.renvalor.hruilib.ERM.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;
import com.renvalor.hruilib.decorations.InsetDividerItemDecoration;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.FilterableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.zcontrolslib.views.DefaultEmptyView;

import java.util.List;

/**
 * Fragment astratto dentro cui è lasciata a chi lo erediterà, il compito di definire l'apposita caption informativa da mostrare, in caso di mancanza di documenti nella lista.
 * Ed in cui è fatta implementare la creazione dell'adapter aggiunto alla lista del fragment, del tipo di gestione dell'adapter (analogo alla creazione delle celle di una lista)
 * concreta ed estesa da "FilterableRecyclerAdapter".
 */

public abstract class AbsDocumentsListFragment<T extends IHRDocument & IDiffUtilsTarget<T>>
        extends HRFragment
        implements AsyncJob<List<T>>, ClickableListRecyclerAdapter.OnItemClickListener<T> {

    private HRSupportedEmptyRecyclerView documentsRecyclerView;
    private OnDocumentsActionListener onDocumentsActionListener;
    private DocumentsFilterReadStatus documentsFilterReadStatus;

    public interface OnDocumentsActionListener {

        void onDocumentClick(IHRDocument document);

        void onDocumentLongClick(IHRDocument document);

    }

    public interface DocumentsFilterReadStatus {

        Boolean getIsReadFilter();

    }

    /**
     * Set in onCreateView. filterList checks it for null, but the job callbacks use it directly.
     * The first load starts from onViewCreated, after the adapter exists.
     */
    protected FilterableRecyclerAdapter<T, ? extends RecyclerView.ViewHolder> adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host only optionally implements these interfaces. Without OnDocumentsActionListener,
        // clicks are ignored. Without DocumentsFilterReadStatus, getIsReadFilter returns null.
        if (context instanceof OnDocumentsActionListener) {
            onDocumentsActionListener = (OnDocumentsActionListener) context;
        }
        if (context instanceof DocumentsFilterReadStatus) {
            documentsFilterReadStatus = (DocumentsFilterReadStatus) context;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_hr_documents_list, container, false);

        //recuperiamo la vista vuota per mostrare la caption di messaggio
        final DefaultEmptyView emptyComponent = view.findViewById(R.id.local_empty_text);
        // The subclass's string resource is read during view creation, so it cannot depend on
        // state set later.
        emptyComponent.setText(getEmptyDescriptionResourceId());

        //aggiungiamo un divisore per i vari elementi del recyclerView
        final InsetDividerItemDecoration dividerItemDecoration = new InsetDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        documentsRecyclerView = view.findViewById(R.id.documents_recycler_view);
        documentsRecyclerView.addItemDecoration(dividerItemDecoration);
        // A new adapter is created on every onCreateView. A recreated view therefore starts empty
        // and unfiltered until fillAdapter delivers new items.
        adapter = createAdapter(getContext());
        adapter.setOnItemClickListener(this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        documentsRecyclerView.setLayoutManager(linearLayoutManager);
        documentsRecyclerView.setEmptyView(emptyComponent);
        documentsRecyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * metodo con cui si puo aggiungere l'implementazione del filtro tramite caption ala lista di elementi utilizzata nel recyclerView della lista di vista del fragment.
     *
     * @param filter tipo stringa con cui si filtra il recyclerView, perche nelle celle della lista deve trovasi lo stesso filtro per far apparire la lista di elementi somiglianti.
     */
    public void filterList(String filter) {
        if (adapter != null) {
            adapter.filter(filter);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Documents are loaded only when a user is logged in. Otherwise the list stays empty and
        // the empty view is shown.
        if (HRAppBasket.get().getLoggedUser() != null) {
            fillAdapter();
        }
    }

    @Override
    public void onDestroy() {
        // Null if onCreateView never ran.
        if (documentsRecyclerView != null) {
            documentsRecyclerView.clearOnScrollListeners();
        }
        super.onDestroy();
    }

    /**
     * The refresh state is cleared even when no user is logged in and no load starts.
     */
    public void reloadList() {
        if (HRAppBasket.get().getLoggedUser() != null) {
            fillAdapter();
        }
        hideRefreshLayout();
    }

    /**
     * Metodo da chiamare all'implementazione di questo fragment, in cui si definisce la risorsa stirnga da usare per la caption di messaggio, da mostrare in caso di mancanza di documenti nella lista.
     *
     * @return --> int ID della risorsa stringa di messaggio da mostrare in caso di mancanza di documenti nella lista.
     */
    protected abstract int getEmptyDescriptionResourceId();

    public void hideRefreshLayout() {
        if (documentsRecyclerView != null) {
            documentsRecyclerView.restoreEmptyViewMessage();
            documentsRecyclerView.setForceEmptyViewVisibilityGone(false);
        }
    }

    /**
     * This fragment is both the job and its callback target. Results arrive in onJobExecuted, and
     * errors or null results arrive in onJobError or onNullResult.
     */
    protected void fillAdapter() {
        AsyncJobManager.create(this, this, new errorInfo())
                .execute();
    }

    @Override
    public void onItemClick(T document) {
        if (onDocumentsActionListener != null) {
            onDocumentsActionListener.onDocumentClick(document);
        }
    }

    @Override
    public void onItemLongClick(T document) {
        if (onDocumentsActionListener != null) {
            onDocumentsActionListener.onDocumentLongClick(document);
        }
    }

    /**
     * Makes the empty view eligible to show again and replaces its message. hideRefreshLayout puts
     * the default message back.
     */
    public void publishMessage(String resourceId) {
        if (documentsRecyclerView != null) {
            documentsRecyclerView.setForceEmptyViewVisibilityGone(false);
            documentsRecyclerView.setEmptyViewMessage(resourceId);
        }
    }

    @Override
    public void onJobExecuted(List<T> result) {
        adapter.setItems(result);
    }

    /**
     * An error empties the list instead of keeping the previous items, so the empty view appears.
     */
    @Override
    public void onJobError(errorInfo error) {
        adapter.clearItems();
    }

    @Override
    public void onNullResult() {
        adapter.clearItems();
    }

    /**
     * Three possible states: null when the host offers no filter, otherwise whatever the host
     * returns, which may also be null.
     */
    protected Boolean getIsReadFilter() {
        return documentsFilterReadStatus == null ? null : documentsFilterReadStatus.getIsReadFilter();
    }

    protected abstract FilterableRecyclerAdapter<T, ? extends RecyclerView.ViewHolder> createAdapter(Context context);
}
