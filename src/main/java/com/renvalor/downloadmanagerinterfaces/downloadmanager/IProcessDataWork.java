package com.renvalor.downloadmanagerinterfaces.downloadmanager;

import android.content.Context;

import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;

import java.util.List;

/**
 * The downloaded jobs of a unit, waiting for their processor.
 */
public interface IProcessDataWork {
    String getUnitTag();

    /**
     * True when a job of the work has data to process.
     */
    boolean needProcessor(Context context);

    boolean hasProcessor();

    String getProcessorClassName();

    List<IDownloadJob> getDownloadJobs();
}
