package com.renvalor.dynamicforms.questions.views;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Question view that needs its host activity (to start pickers and show dialogs) and values the
 * form knows beyond the answers, such as the user id, by key.
 */
public abstract class OnActivityQuestionView<T> extends QuestionView<T> {

    protected FragmentActivity hostActivity;
    private final Map<String, Object> knownValues = new HashMap<>();

    public void setHostActivity(FragmentActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void putKnownValue(String key, Object value) {
        knownValues.put(key, value);
    }

    public boolean hasKnownValue(String key) {
        return knownValues.containsKey(key);
    }

    public Object getKnownValue(String key) {
        return knownValues.get(key);
    }
}
