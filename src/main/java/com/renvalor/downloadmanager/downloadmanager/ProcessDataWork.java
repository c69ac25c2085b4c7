/*
 * Holds a unit's tag, processor name and downloaded jobs, read once by factory; none of the fields
 * changes afterwards.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;

import com.renvalor.downloadmanagerinterfaces.downloadmanager.IProcessDataWork;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;

import java.util.List;

/**
 * The downloaded jobs of a unit with the name of the processor that stores them.
 */
class ProcessDataWork implements IProcessDataWork {
    /**
     * The processor name a unit gives when its jobs need no processing.
     */
    private static final String NO_PROCESSOR = "noProcessor";

    private final String unitTag;
    private final String processorClassName;
    private final List<IDownloadJob> jobs;

    private ProcessDataWork(String unitTag, String processorClassName, List<IDownloadJob> jobs) {
        this.unitTag = unitTag;
        this.processorClassName = processorClassName;
        this.jobs = jobs;
    }

    static IProcessDataWork factory(IDownloadUnit unit, List<IDownloadJob> jobs) {
        // The tag and processor name are read from the unit only here, at creation.
        return new ProcessDataWork(unit.getTag(), unit.getProcessorName(), jobs);
    }

    @Override
    public String getUnitTag() {
        return unitTag;
    }

    /**
     * True when the unit names a processor and has jobs for it.
     */
    @Override
    public boolean needProcessor(Context context) {
        // Only the marker is excluded here. Unlike hasProcessor, a null or empty name with jobs
        // gives true.
        return !NO_PROCESSOR.equals(processorClassName) && !jobs.isEmpty();
    }

    @Override
    public boolean hasProcessor() {
        // Example: "noProcessor", "" or null give false; any other class name gives true.
        return processorClassName != null && !processorClassName.isEmpty() && !NO_PROCESSOR.equals(processorClassName);
    }

    @Override
    public String getProcessorClassName() {
        return processorClassName;
    }

    @Override
    public List<IDownloadJob> getDownloadJobs() {
        return jobs;
    }
}
