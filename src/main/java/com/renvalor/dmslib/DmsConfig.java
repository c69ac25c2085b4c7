/*
 * Process-wide settings for the document store, kept in a lazily created singleton. initialize
 * copies the cache and files directories from an Android Context; getCacheDir and getFilesDir
 * return null until it has run. The class also holds fixed relative path names and an age limit.
 * The nested Policy holds download limits, and each Policy.get call returns a fresh instance with
 * the defaults, changed through chained setters.
 */
package com.renvalor.dmslib;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTimeRange;

import java.io.File;

public class DmsConfig {
    /**
     * 10*60*1000 evaluates to 600000, which is ten minutes when read as milliseconds.
     */
    public static final int DMS_ORGINAL_FILES_AGE_LIMIT = 10*60*1000; /*Dieci minuti*/
    public static final String DMS_FILES_RELATIVE_PATH = "dms";
    public static final String DMS_ORIGINAL_FILES_RELATIVE_PATH = "dms.orig";
    private static DmsConfig instance = null;
    private File CacheDir;
    private File FilesDir;

    public static DmsConfig get(){
        if (instance==null){
            instance = new DmsConfig();
        }
        return instance;
    }

    public File getCacheDir(){
        return CacheDir;
    }

    public File getFilesDir(){
        return FilesDir;
    }

    public void initialize(Context c){
        CacheDir = c.getCacheDir();
        FilesDir = c.getFilesDir();
    }

    public int getDefaultRootType(){
        return 0;
    }

    public static class Policy {
        private static final int DEFAULT_BACK_MONTHS = 1;
        private static final int DEFAULT_MAX_DOCUMENTS = 3;
        public static final int PAYLOAD_COPY_BUFFER_LENGTH = 65536;
        public static final int MAX_LENGTH_DOWNLOAD_ORDER = 20;

        private int maxDocument = DEFAULT_MAX_DOCUMENTS;
        private int backMonths = DEFAULT_BACK_MONTHS;

        public static Policy get(){
            return new Policy();
        }

        public IHRDateTimeRange getThresholdDownloadRange(){
            // The range runs from the first day of the month backMonths before today up to now;
            // with the default of 1, any day of a month starts the range at the first day of the
            // previous month.
            return new HRDateTimeRange(HRDate.today().addMonths(-1*backMonths).getFirstDayOfMonth().toDateTime(), HRDateTime.now());
        }
        public Policy setBackMonths(int months){
            this.backMonths = months;
            return this;
        }
        public int getBackMonths() {
            return backMonths;
        }


        public Policy setMaxDocument(int maxDoc){
            this.maxDocument = maxDoc;
            return this;
        }
        public int getMaxDocuments(){
            return maxDocument;
        }

    }
}
