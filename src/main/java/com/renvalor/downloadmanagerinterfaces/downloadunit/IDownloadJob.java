package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * One download of a unit: its name, the tables it fills (targets), its parameters, the outcome of
 * the download and the payload that the processor reads.
 */
public interface IDownloadJob {
    String getJobName();

    List<String> getTargets();

    Parameters getParameters();

    /**
     * Adds a condition: the job downloads only if every requirement is true.
     */
    IDownloadJob withRequirement(boolean requirement);

    /**
     * True when every requirement holds and the cached data of the job is not fresh.
     */
    boolean shouldDownload();

    /**
     * True when the download succeeded and left a payload to process.
     */
    boolean shouldProcessData(Context context);

    /**
     * Records the job's data as refreshed now, with the checksum set by setCrc.
     */
    void updateCache();

    IDownloadJob setInfo(errorInfo info);

    IDownloadJob setHasChanges(boolean hasChanges);

    IDownloadJob setCrc(long crc);

    /**
     * The checksum the server gave for the target table at its last download (0: none).
     */
    long getCurrentCrc(String target);

    /**
     * True when the download succeeded with changes, so its payload has to be kept.
     */
    boolean shouldWritePayload();

    void writePayload(Context context, Object payload);

    Object readPayload(Context context);

    /**
     * The parameters of a job by key; a missing key gives the default.
     */
    interface Parameters {
        IHRDateRange getDateRange(String key);

        <T> T getObject(String key, T def);

        String getString(String key);

        String getString(String key, String def);

        int getInt(String key);

        boolean getBoolean(String key);
    }

    /**
     * Builds a job: its name, its target tables and its parameters. A parameter's hash source, when
     * given, is part of the key under which the job's data are cached.
     */
    interface Builder {
        Builder ofName(String name);

        Builder onTarget(String target);

        Builder withParam(String key, Object value);

        Builder withParam(String key, Object value, Object hashSource);

        IDownloadJob build();
    }
}
