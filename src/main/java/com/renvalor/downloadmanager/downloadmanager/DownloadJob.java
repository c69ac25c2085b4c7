/*
 * Carries one download job from building to processing. JobBuilder fills a new job's name, targets
 * and parameters, and each hashed parameter extends the cache key, so the same name with other
 * parameter values is cached apart. The download flow asks shouldDownload, then records the
 * outcome through setInfo, setHasChanges, setCrc and writePayload. The processor reads the
 * payload, and updateCache stores the checksum under the job key and under each target.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;

import com.renvalor.commoninterfaces.cache.IHashable;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbCacheManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A download job built by {@link #builder()}. Its data are cached (DbCacheManager) under its name
 * and the hash sources of its parameters; the payload stays in memory until the processor reads
 * it.
 */
public class DownloadJob implements IDownloadJob {
    /**
     * Keeps per-target checksum keys apart from job keys in the same DbCacheManager store.
     */
    private static final String CRC_KEY_PREFIX = "crc:";

    private String name = "";
    private final List<String> targets = new ArrayList<>();
    private final Params parameters = new Params();
    /**
     * Suffix of the cache key, grown by withParam with a hash source. For key region and source 7
     * it gains "|region=7".
     */
    private final StringBuilder cacheKey = new StringBuilder();
    /**
     * Starts true and is only and-ed afterwards, so one false requirement sticks.
     */
    private boolean requirementsMet = true;
    private errorInfo info;
    private boolean hasChanges;
    /**
     * Checksum written by updateCache; it stays 0 until setCrc is called.
     */
    private long crc;
    private Object payload;

    public static IDownloadJob.Builder builder() {
        return new JobBuilder();
    }

    private String getCacheKey() {
        // Example: name "stock" after withParam("region", r, 7) gives "stock|region=7"; with no
        // hashed parameters the key is just the name.
        return name + cacheKey;
    }

    @Override
    public String getJobName() {
        return name;
    }

    @Override
    public List<String> getTargets() {
        return targets;
    }

    @Override
    public Parameters getParameters() {
        return parameters;
    }

    @Override
    public IDownloadJob withRequirement(boolean requirement) {
        // Non-short-circuit and on booleans. The calls true, false, true leave false, and no later
        // true can undo it.
        requirementsMet &= requirement;
        return this;
    }

    @Override
    public boolean shouldDownload() {
        // Freshness is looked up only when requirements hold, thanks to the short-circuit &&. The
        // lookup's errors are dropped.
        return requirementsMet && !DbCacheManager.isFresh(name, getCacheKey(), new errorInfo());
    }

    @Override
    public boolean shouldProcessData(Context context) {
        // A null info means no download outcome was recorded, so nothing is processed.
        return info != null && info.isAllOk() && payload != null;
    }

    @Override
    public void updateCache() {
        errorInfo err = new errorInfo();
        // The job key and every target key get the same crc. Both writes share err, which is then
        // dropped.
        DbCacheManager.update(getCacheKey(), crc, err);
        for (String target : targets) {
            DbCacheManager.update(CRC_KEY_PREFIX + target, crc, err);
        }
    }

    @Override
    public IDownloadJob setInfo(errorInfo info) {
        this.info = info;
        return this;
    }

    @Override
    public IDownloadJob setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
        return this;
    }

    @Override
    public IDownloadJob setCrc(long crc) {
        this.crc = crc;
        return this;
    }

    @Override
    public long getCurrentCrc(String target) {
        // Reads the per-target value that updateCache wrote under the same prefix. Lookup errors
        // are dropped.
        return DbCacheManager.getCrc(CRC_KEY_PREFIX + target, new errorInfo());
    }

    @Override
    public boolean shouldWritePayload() {
        return info != null && info.isAllOk() && hasChanges;
    }

    @Override
    public void writePayload(Context context, Object payload) {
        // Held only in this object; the context is not used, so the payload lives and dies with
        // the job.
        this.payload = payload;
    }

    @Override
    public Object readPayload(Context context) {
        return payload;
    }

    private static class Params implements Parameters {
        private final Map<String, Object> values = new HashMap<>();

        @Override
        public IHRDateRange getDateRange(String key) {
            // A missing key gives null. A value of another type throws ClassCastException.
            return (IHRDateRange) values.get(key);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getObject(String key, T def) {
            Object v = values.get(key);
            // The cast is unchecked, so a wrong type fails only where the caller uses the result.
            return v == null ? def : (T) v;
        }

        @Override
        public String getString(String key) {
            return getString(key, null);
        }

        @Override
        public String getString(String key, String def) {
            Object v = values.get(key);
            return v == null ? def : v.toString();
        }

        @Override
        public int getInt(String key) {
            Object v = values.get(key);
            // Any Number is accepted and truncated by intValue (7.9 gives 7). A missing key gives
            // 0, and a non-number throws.
            return v == null ? 0 : ((Number) v).intValue();
        }

        @Override
        public boolean getBoolean(String key) {
            Object v = values.get(key);
            // A missing key reads as false. A non-Boolean value throws.
            return v != null && (Boolean) v;
        }
    }

    private static class JobBuilder implements Builder {
        /**
         * build returns this same object, so builder calls made after build still change the
         * returned job.
         */
        private final DownloadJob job = new DownloadJob();

        @Override
        public Builder ofName(String name) {
            job.name = name;
            return this;
        }

        @Override
        public Builder onTarget(String target) {
            job.targets.add(target);
            return this;
        }

        @Override
        public Builder withParam(String key, Object value) {
            job.parameters.values.put(key, value);
            return this;
        }

        @Override
        public Builder withParam(String key, Object value, Object hashSource) {
            withParam(key, value);
            // An IHashable contributes the hash of its bytes, so equal contents give equal keys.
            // Anything else contributes its String.valueOf text, which is "null" for null.
            String hash = hashSource instanceof IHashable
                    ? String.valueOf(Arrays.hashCode(((IHashable) hashSource).getHashableBytes()))
                    : String.valueOf(hashSource);
            // Appended in call order, so the same parameters given in another order produce
            // another cache key.
            job.cacheKey.append('|').append(key).append('=').append(hash);
            return this;
        }

        @Override
        public IDownloadJob build() {
            return job;
        }
    }
}
