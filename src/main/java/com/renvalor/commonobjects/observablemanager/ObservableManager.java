package com.renvalor.commonobjects.observablemanager;

import android.os.Handler;
import android.os.Looper;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered observers, on the main thread, which data targets (table names and the
 * like) have changed.
 */
public class ObservableManager implements IObservableTarget {

    /**
     * Receives the changed targets.
     */
    public interface Observer {
        void update(IObservableTarget sender, List<String> changedTargets);
    }

    private static final ObservableManager instance = new ObservableManager();

    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ObservableManager() {
    }

    public static ObservableManager get() {
        return instance;
    }

    public void registerObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    public void notifyObservers(List<String> targets) {
        final List<String> changed = new ArrayList<>(targets);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : observers) {
                    observer.update(ObservableManager.this, changed);
                }
            }
        });
    }
}
