package com.renvalor.zcontrolslib.retainedobjects;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;

/**
 * Activity that keeps objects which cannot go into a Bundle (listeners, views, live models) across
 * its recreation: they are put in a MemoryBundle of the process-wide MemoryBundleMap, and only the
 * key travels in the saved state.
 */
public class ZRetainedActivity extends AppCompatActivity {

    private static final String MEMORY_BUNDLE_KEY = "zRetainedActivityMemoryBundle";
    private Integer savedMemoryBundleKey;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedMemoryBundleKey != null) {
            MemoryBundleMap.getInstance().removeBundle(savedMemoryBundleKey);
        }
        MemoryBundle memoryBundle = new MemoryBundle();
        onSaveMemoryData(memoryBundle);
        savedMemoryBundleKey = MemoryBundleMap.getInstance().addBundle(memoryBundle);
        outState.putInt(MEMORY_BUNDLE_KEY, savedMemoryBundleKey);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so what subclasses rebuilt there is replaced by the saved objects. The
        // bundle is gone after a process restart; nothing is restored then.
        MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(savedInstanceState.getInt(MEMORY_BUNDLE_KEY, 0));
        if (memoryBundle != null) {
            onRestoreMemoryData(memoryBundle);
        }
    }

    protected void onSaveMemoryData(MemoryBundle outState) {
    }

    protected void onRestoreMemoryData(MemoryBundle savedInstanceState) {
    }
}
