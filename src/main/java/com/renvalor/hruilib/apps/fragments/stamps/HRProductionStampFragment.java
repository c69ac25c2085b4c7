/*
 * Extends the attendance screen for production stamps. It reuses the clock, the position and
 * saveStamps, relabels the two buttons as start and end, and adds one text field per activity
 * entity from the module's entities manager. The stamp mode argument chooses who is stamped;
 * outside single mode, an async task loads employees into a list whose rows match the persons
 * field. Because doStamp is overridden, the button listeners set by the superclass reach this
 * version.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_PersonInfoListMultiLoadTask;
import com.renvalor.hrobjects.asynctasks.apps.HR_PersonInfoListLoadTask;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The production stamp screen: the live clock and position of the attendance screen, a field for
 * each activity level of the company, and start and end buttons. In single mode the logged person
 * stamps; in multi mode the checked employees get one stamp each; in quick mode a tap on an
 * employee stamps the start, or the end after a start.
 */
public class HRProductionStampFragment extends HRAttendanceStampFragment implements HR_PersonInfoListLoadTask.OnPersonInfoListLoadTaskListener {

    /**
     * Values of the stamp mode argument. A missing argument reads as 0, which is single mode.
     */
    public static final int SINGLE_MODE = 0;
    public static final int MULTI_MODE = 1;
    public static final int MULTI_QUICK_MODE = 2;
    private static final String STAMP_MODE_TAG = "stampMode";

    /**
     * Kept in the same order as the entities manager's list, so index i in both refers to the same
     * entity.
     */
    private final List<EditText> entityTexts = new ArrayList<>();
    /**
     * Parallel to the rows of personsAdapter: a row position indexes this list.
     */
    private final List<IHRPersonInfo> persons = new ArrayList<>();
    private ArrayAdapter<String> personsAdapter;
    private ListView personsList;

    public static HRProductionStampFragment newInstance(String moduleCode, int stampMode) {
        HRProductionStampFragment fragment = new HRProductionStampFragment();
        Bundle arguments = newModuleArguments(moduleCode);
        arguments.putInt(STAMP_MODE_TAG, stampMode);
        fragment.setArguments(arguments);
        return fragment;
    }

    private int getStampMode() {
        return getArguments().getInt(STAMP_MODE_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        HRModuleConfigStamps config = getModuleConfig();
        enterButton.setText(R.string.stamp_operation_start);
        exitButton.setText(R.string.stamp_operation_end);
        // In quick mode both buttons are hidden, because a tap on an employee does the stamp.
        enterButton.setVisibility(config != null && config.hasProductionStart() && getStampMode() != MULTI_QUICK_MODE ? View.VISIBLE : View.GONE);
        exitButton.setVisibility(config != null && config.hasProductionEnd() && getStampMode() != MULTI_QUICK_MODE ? View.VISIBLE : View.GONE);
        ViewGroup extra = view.findViewById(R.id.stamp_extra_container);
        // Cleared so a recreated view does not keep the fields of the previous one.
        entityTexts.clear();
        if (config != null && config.getEntitiesManager() != null) {
            for (HREntitiesMgr.EntityItem item : config.getEntitiesManager().getEntities()) {
                EditText text = new EditText(getContext());
                text.setHint(item.getCaption());
                extra.addView(text);
                entityTexts.add(text);
            }
        }
        // The employee list and its load exist only outside single mode. In single mode,
        // personsAdapter and personsList stay null.
        if (config != null && getStampMode() != SINGLE_MODE) {
            personsAdapter = new ArrayAdapter<>(requireContext(), getStampMode() == MULTI_MODE ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1);
            personsList = new ListView(getContext());
            personsList.setChoiceMode(getStampMode() == MULTI_MODE ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
            personsList.setAdapter(personsAdapter);
            personsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (getStampMode() == MULTI_QUICK_MODE)
                        doQuickStamp(persons.get(position));
                }
            });
            // Zero height with weight 1 lets the list fill the space left in the container.
            extra.addView(personsList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            GTL_PersonInfoListMultiLoadTask task = GTL_PersonInfoListMultiLoadTask.newInstanceWithParams(config, HRAppBasket.get().getLoggedUser(), config.getDashboardViewRange(), IHRStamp.StampType.Production);
            registerAsyncTask(task);
            // The loaded list comes back through onPersonInfoListLoadTaskResponse.
            task.setOnLoadListener(this);
            task.execute();
        }
        return view;
    }

    @Override
    public void onPersonInfoListLoadTaskResponse(List<? extends IHRPersonInfo> result, errorInfo error) {
        // An error is shown, but a non-null result is still displayed. A null result leaves the
        // old list in place.
        if (!error.isAllOk())
            showAlert(getString(R.string.error), error.getFirstErrorItem().getNativeErrorMessage());
        if (result == null)
            return;
        // Both lists are rebuilt together so their positions stay aligned.
        persons.clear();
        personsAdapter.clear();
        persons.addAll(result);
        for (IHRPersonInfo person : persons)
            personsAdapter.add(person.getFormattedEmployee(getContext(), false));
    }

    @Override
    protected void doStamp(IHRStamp.Direction direction) {
        if (getModuleConfig() == null)
            return;
        // Enter maps to Start and Exit maps to End.
        IHRStamp_Production.StampOperation operation = direction == IHRStamp.Direction.Enter ? IHRStamp_Production.StampOperation.Start : IHRStamp_Production.StampOperation.End;
        List<HRStampData> stamps = new ArrayList<>();
        if (getStampMode() == SINGLE_MODE) {
            stamps.add(newProductionStamp(null, operation));
        } else {
            // Only checked rows get a stamp. With none checked the list is empty, which saveStamps
            // reports.
            for (int i = 0; i < persons.size(); i++)
                if (personsList.isItemChecked(i))
                    stamps.add(newProductionStamp(persons.get(i), operation));
        }
        saveStamps(stamps);
    }

    private void doQuickStamp(IHRPersonInfo person) {
        errorInfo error = new errorInfo();
        HRStampData last = HRStampData.getLastProductionStamp(person.getEmpInfo().getEmpIdent(), error);
        // A lookup error is shown and no stamp is made.
        if (!error.isAllOk()) {
            showAlert(getString(R.string.error), error.getFirstErrorItem().getNativeErrorMessage());
            return;
        }
        // Toggles per employee: if the last stamp is a Start, the tap records End; with no stamp
        // or an End last, it records Start.
        boolean started = last != null && last.getOperation() == IHRStamp_Production.StampOperation.Start;
        saveStamps(Collections.singletonList(newProductionStamp(person, started ? IHRStamp_Production.StampOperation.End : IHRStamp_Production.StampOperation.Start)));
    }

    /** A production stamp of the person, or of the logged person when null, with the activity typed in. */
    private HRStampData newProductionStamp(IHRPersonInfo person, IHRStamp_Production.StampOperation operation) {
        HRModuleConfigStamps config = getModuleConfig();
        HRStampData stamp = newStamp(config, IHRStamp.StampType.Production);
        stamp.setOperation(operation);
        // A null person gives a single stamp for the logged person, taken from the config. Any
        // other person gives a multi stamp for that employee.
        stamp.setMode(person == null ? IHRStamp_Production.StampMode.Single : IHRStamp_Production.StampMode.Multi);
        if (person == null)
            stamp.setPersonData(config);
        else
            stamp.setPersonData(person);
        // Each field's trimmed text is stored under its entity's type; an empty field gives an
        // empty string.
        for (int i = 0; i < entityTexts.size(); i++)
            stamp.setEntityByType(config.getEntitiesManager().getEntities().get(i).getType(), entityTexts.get(i).getText().toString().trim());
        return stamp;
    }
}
