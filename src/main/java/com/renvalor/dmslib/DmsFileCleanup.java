/*
 * Trims downloaded document files, but only once their recorded total exceeds 100 MiB. It walks
 * the documents through iterateDocumentLRU and deletes each available file whose removal keeps the
 * total above 20 MiB. It then marks that record download-pending with a zero inferred time and
 * saves it with doReplace. It stops after at least 30 MiB are freed, when the iteration ends, or
 * on the first error.
 */
package com.renvalor.dmslib;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;

public class DmsFileCleanup {
    private static final long MIN_CACHE_SIZE = 20*1024*1024;
    private static final long MAX_CACHE_SIZE = 100*1024*1024;
    private static final long CACHE_TRIM = 30*1024*1024;

    public static void Cleanup(String context, errorInfo err){
        DmsDao dao = new DmsDao();
        long totalSize = dao.getSumDownloadDocumentSize(context, err);
        if(totalSize > MAX_CACHE_SIZE){
            DbIteratorContainer container = new DbIteratorContainer();
            long diff = 0;
            while (dao.iterateDocumentLRU(container, context, err) && err.isAllOk()){
                long newTotal = totalSize - dao.getDocSize();
                // With 105 MiB recorded, a 90 MiB document is skipped because only 15 MiB would
                // remain, below the 20 MiB floor, while a 5 MiB document is removed.
                if(newTotal>MIN_CACHE_SIZE) {
                    if(dao.checkDocumentAvailable()) {
                        if (dao.getDocumentFile().delete()) {
                            dao.markAsDownloadPending();
                            dao.setInferredDateTime(HRDateTime.zero());
                            dao.doReplace(err);
                            if (err.isAllOk()) {
                                diff += dao.getDocSize();
                                totalSize -= dao.getDocSize();
                            } else {
                                return;
                            }
                        }
                        if (diff >= CACHE_TRIM) {
                            return;
                        }
                    }
                }
            }
        }
    }
}
