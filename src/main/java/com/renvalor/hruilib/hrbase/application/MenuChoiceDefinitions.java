package com.renvalor.hruilib.hrbase.application;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Choice codes of the stamping screens, and the choices of the app model by code, gathered once
 * the model is loaded.
 */
public class MenuChoiceDefinitions {

    public static final String ATTENDANCE_STAMPS = "attendanceStamps";
    public static final String PRODUCTION_STAMPS = "productionStamps";
    public static final String PRODUCTION_STAMPS_MULTI = "productionStampsMulti";
    public static final String PRODUCTION_STAMPS_MULTI_QUICK = "productionStampsMultiQuick";

    private static final Map<String, IChoice> choices = new HashMap<>();

    /**
     * Reads the choices of the current app from the app model; call after AppConfiguration is
     * initialized.
     */
    public static void initialize() {
        choices.clear();
        for (IChoice choice : AppConfiguration.getModel().getCurrentApp().getAppChoices()) {
            choices.put(choice.getChoiceCode(), choice);
        }
    }

    /**
     * True when the current app has the choice and it is enabled for the user.
     */
    public static boolean isChoiceEnabled(String choiceCode) {
        IChoice choice = choices.get(choiceCode);
        return choice != null && choice.isEnabled();
    }
}
