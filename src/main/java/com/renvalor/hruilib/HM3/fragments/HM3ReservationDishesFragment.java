/*
 * Shows a reservation's dishes in a vertical list with one tab per dish type, plus a summary card
 * holding the dish count and amount. The tab and the scroll position are kept in step in both
 * directions. The caller supplies the list and summary strings through the setters, and
 * onViewCreated builds the adapter, summary and tabs from them. Tapping a dish selects its type's
 * tab and animates the tapped row toward the summary card; only when that animation ends is the
 * host activity told, if onAttach found that it implements the listener interface. The list is
 * kept across recreation through the MemoryBundle hooks.
 */
package com.renvalor.hruilib.HM3.fragments;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.hrinterfaces.HM3.IHM3Dish;
import com.renvalor.hrinterfaces.HM3.IHM3Type;
import com.renvalor.hruilib.HM3.adapters.HM3ReservationSelectDishAdapter;
import com.renvalor.hruilib.HM3.utils.DishToCartAnimationUtil;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zcontrolslib.scrollers.VerticalSnapLinearSmoothScroller;

import java.util.ArrayList;
import java.util.List;

public class HM3ReservationDishesFragment extends HRFragment {

    public static final String DISHES_LIST_TAG = "dishesList";

    RecyclerView listView;
    TextView dishCounterView;
    TextView dishAmountView;
    MaterialCardView summaryCardView;
    TabLayout dishesTabLayout;

    HM3ReservationSelectDishAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * The summary strings are only stored by their setters. They reach the screen in
     * refreshSummaryCard (called from onViewCreated and onResume) or after a dish animation ends.
     */
    private String dishCount;

    private String dishAmount;

    private List<IHM3Dish> dishesList;

    OnSelectDishActionListener onSelectDishActionListener;
    OnSelectDishSummaryActionListener onSelectDishSummaryActionListener;

    private boolean hasDishAmount;

    /**
     * True while a scroll is driven by tab selection; onScrolled syncs the tab only when it is
     * false. It is reset to false whenever scrolling comes to rest, and it starts true, so scrolls
     * before the first idle state leave the tab alone.
     */
    private boolean scrollFromUserTabSelection = true;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Skipped during tab-driven scrolls, so the tab the user picked is not overwritten by
            // the types the list passes on the way.
            if (!HM3ReservationDishesFragment.this.scrollFromUserTabSelection) {
                // The type of the topmost visible row decides the highlighted tab.
                int position = layoutManager.findFirstVisibleItemPosition();

                /**
                 * Refreshing the current selected row on tab layout
                 *
                 */
                final IHM3Type type = adapter.getDishTypeAtPosition(position);
                selectTabByType(type);

            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                /**
                 * When the recyclerview has finished scroll to the previous tab clicked
                 * set the flag scrollFromUserTabSelection to false
                 *
                 */
                HM3ReservationDishesFragment.this.scrollFromUserTabSelection = false;
            }
        }
    };

    /**
     * Highlights the tab whose tag equals the given type without starting its scroll. Nothing
     * happens for a null type, when no tab is selected, or when the selected tab already holds
     * that type.
     */
    private void selectTabByType(IHM3Type type) {
        final TabLayout.Tab currentTab = dishesTabLayout.getTabAt(dishesTabLayout.getSelectedTabPosition());
        if (type != null && currentTab != null && !type.equals(currentTab.getTag())) {
            for (int i = 0; i < dishesTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = dishesTabLayout.getTabAt(i);
                if (tab != null && type.equals((IHM3Type)tab.getTag())) {
                    /**
                     * Here we need to remove the tab listener in order to avoid unnecessary scroll
                     */
                    HM3ReservationDishesFragment.this.scrollFromUserTabSelection = false;
                    // This removes every tab listener and only onTabSelectedListener is added
                    // back, so any other listener on this TabLayout is dropped. Selecting while it
                    // is off keeps onTabSelected from scrolling the list to the start of that
                    // type.
                    HM3ReservationDishesFragment.this.dishesTabLayout.clearOnTabSelectedListeners();
                    HM3ReservationDishesFragment.this.dishesTabLayout.selectTab(tab);
                    HM3ReservationDishesFragment.this.dishesTabLayout.addOnTabSelectedListener(onTabSelectedListener);
                    // The flag stays true afterwards, so onScrolled stops syncing tabs until the
                    // list next comes to rest.
                    HM3ReservationDishesFragment.this.scrollFromUserTabSelection = true;

                }
            }
        }

    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Scroll listeners are taken off and put back right after. The smooth scroll runs over
            // later frames, so onScrollListener is active during it, and the flag set in
            // scrollToDishType keeps it from moving the tab.
            listView.clearOnScrollListeners();
            scrollToDishType((IHM3Type) tab.getTag());
            listView.addOnScrollListener(onScrollListener);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Tapping the selected tab again scrolls back to the position of its type.
            listView.clearOnScrollListeners();
            scrollToDishType((IHM3Type) tab.getTag());
            listView.addOnScrollListener(onScrollListener);
        }
    };

    /**
     * The amount line stays hidden unless setHasDishAmount(true) was called, whatever dishAmount
     * holds.
     */
    private void refreshSummaryCard() {
        dishCounterView.setText(dishCount);
        dishAmountView.setText(dishAmount);

        dishAmountView.setVisibility(hasDishAmount? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentLayoutView = inflater.inflate(R.layout.hm3_fragment_reservation_select_dish, container, false);

        listView = contentLayoutView.findViewById(R.id.hm3_reservation_select_dish_recycler_view);
        dishCounterView = contentLayoutView.findViewById(R.id.hm3_reservation_select_dish_counter_txt);
        dishAmountView = contentLayoutView.findViewById(R.id.hm3_reservation_select_dish_total_amount);
        summaryCardView = contentLayoutView.findViewById(R.id.hm3_reservation_select_dish_counter_container);
        dishesTabLayout = contentLayoutView.findViewById(R.id.hm3_reservation_dishes_tab_layout);

        return contentLayoutView;

    }

    @Override
    protected void onSaveMemoryData(@NonNull MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        outState.put(DISHES_LIST_TAG,dishesList);
    }

    @Override
    protected void onRestoreMemoryData(@NonNull MemoryBundle inState) {
        super.onRestoreMemoryData(inState);
        // Unchecked cast back to the list that onSaveMemoryData put under the same key.
        dishesList = (List<IHM3Dish>) inState.get(DISHES_LIST_TAG);
    }

    /**
     * Uses a snapping smooth scroller aimed at the position the adapter reports for the type.
     */
    private void scrollToDishType(IHM3Type type) {
        scrollFromUserTabSelection = true;
        int position = adapter.getTypePosition(type);

        RecyclerView.SmoothScroller smoothScroller = new VerticalSnapLinearSmoothScroller(requireContext());
        smoothScroller.setTargetPosition(position);

        layoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows summary values changed through the setters while the fragment was not resumed.
        refreshSummaryCard();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(onScrollListener);
        // Order matters: scrolling on tab selection needs the adapter, and fillDishTypeTabs
        // iterates dishesList directly, so the list must be set or restored before this point.
        setDishAdapter();
        refreshSummaryCard();
        fillDishTypeTabs();

        // Added after the tabs are filled, so the automatic selection of the first added tab does
        // not start a scroll.
        dishesTabLayout.addOnTabSelectedListener(onTabSelectedListener);


        summaryCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectDishSummaryActionListener != null) {
                    onSelectDishSummaryActionListener.onDishSummaryClick();
                }
            }
        });
    }

    public void setDishAdapter() {

        // Each call replaces the adapter with a new one built from the current dishesList.
        adapter = new HM3ReservationSelectDishAdapter();
        adapter.setDishesList(dishesList);
        listView.setAdapter(adapter);

        adapter.setOnDishClickListener(new HM3ReservationSelectDishAdapter.OnDishClickListener() {

            @Override
            public void onDishClick(View view, IHM3Dish hm3Dish) {
                selectTabByType(hm3Dish.getType());
                // The animation runs for 600 ms with a scale factor of 0.2 and heads for the
                // summary card.
                DishToCartAnimationUtil.createAnimator()
                        .attachActivity(getActivity())
                        .setTargetView(view)
                        .setAnimationDuration(600)
                        .setScaleFactor(0.2f)
                        .setDestView(summaryCardView)
                        .setAnimationListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // The host is told only after the animation ends. The counter and
                                // amount are then rewritten from the fields, so values set through
                                // the setters during onDishClick show at once; with no host
                                // listener, nothing changes.
                                if (onSelectDishActionListener != null) {
                                    onSelectDishActionListener.onDishClick(hm3Dish);
                                    dishCounterView.setText(String.valueOf(dishCount));
                                    dishAmountView.setText(dishAmount);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).startAnimation();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Each callback is wired only if the host activity implements its interface; otherwise
        // that callback is skipped.
        if (context instanceof OnSelectDishActionListener) {
            onSelectDishActionListener = (OnSelectDishActionListener) context;
        }

        if (context instanceof OnSelectDishSummaryActionListener) {
            onSelectDishSummaryActionListener = (OnSelectDishSummaryActionListener) context;
        }

    }

    public void setDishCount(String dishCount) {
        this.dishCount = dishCount;
    }

    public void setHasDishAmount(boolean isVisible){
        this.hasDishAmount = isVisible;
    }

    public void setDishAmount(String dishAmount) {
        this.dishAmount = dishAmount;
    }

    public interface OnSelectDishActionListener {
        void onDishClick(IHM3Dish hm3Dish);
    }

    public interface OnSelectDishSummaryActionListener {
        void onDishSummaryClick();
    }

    public void setDishesList(List<IHM3Dish> dishesList) {
        this.dishesList = dishesList;
    }

    /**
     * Does nothing until onViewCreated has created the adapter.
     */
    public void updateChangedItem(IHM3Dish dish) {
        if (adapter != null) {
            adapter.updateChangedItem(dish);
        }
    }

    /**
     * Adds one tab per distinct type, in order of first appearance, tagged with the type for the
     * tab listener and selectTabByType. For example, dishes of types A, B, A, C give tabs A, B, C,
     * with types compared by equals.
     */
    private void fillDishTypeTabs() {
        List<IHM3Type> typeList = new ArrayList<>();
        for(IHM3Dish dish : dishesList) {
            IHM3Type type = dish.getType();
            if (!typeList.contains(type)) {
                typeList.add(type);
                TabLayout.Tab tab = dishesTabLayout.newTab().setText(type.getItemViewTitle(getActivity())).setTag(type);
                dishesTabLayout.addTab(tab);
            }

        }

    }

}
