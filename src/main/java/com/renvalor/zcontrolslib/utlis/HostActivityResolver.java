/*
 * Walks a context's chain of ContextWrapper base contexts to find the hosting FragmentActivity or
 * IStartActivityDelegate, and throws when none is found. Callers pass their own class so that the
 * error names them.
 */
package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;

/**
 * Finds the activity that hosts a view by unwrapping its context.
 */
public class HostActivityResolver {

    private HostActivityResolver() {
    }

    public static FragmentActivity getFragmentActivityOrThrow(Context context, Class<?> caller) {
        return find(context, FragmentActivity.class, caller);
    }

    public static IStartActivityDelegate getActivityDelegateOrThrow(Context context, Class<?> caller) {
        return find(context, IStartActivityDelegate.class, caller);
    }

    /**
     * The given context is tested first, then each base context in turn. A context that is not a
     * ContextWrapper ends the walk. For example, a theme wrapper around an activity yields the
     * activity on the second step.
     */
    private static <T> T find(Context context, Class<T> type, Class<?> caller) {
        Context current = context;
        while (current != null) {
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        // Example message: "MaterialDateSelector must be hosted by a FragmentActivity".
        throw new IllegalStateException(caller.getSimpleName() + " must be hosted by a " + type.getSimpleName());
    }
}
