/*
 * Runs the image routine with the generic data client itself instead of runClient. It then decodes
 * the reply's image field and writes it to a cache file named after the reply's extension.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetDataClient;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the logged user's picture (routine usws_fmogetuserimage, {"image": Base64, "ext":
 * extension}) into the app's cache as user_image.&lt;ext&gt;.
 */
public class UserImgDownloadUnit extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetUserImageERM";
    public static final String FILE_NAME = "user_image";

    public UserImgDownloadUnit() {
        setIgnoreCache(true);
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(getClass().getName()).build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRwsERMGetDataClient client = new HRwsERMGetDataClient("usws_fmogetuserimage", 0, 0);
            // The client is executed here directly, not through runClient, and this unit does not
            // override getProcessorName.
            client.registerProgressPublisher(publisher);
            client.execute(info);
            if (info.isAllOk()) {
                // A reply without ext falls back to jpg: no ext gives user_image.jpg, and ext png
                // gives user_image.png.
                File file = ZPrefsContext.get().resolveCacheFileName(FILE_NAME + "." + client.getResponse().optString("ext", "jpg"));
                // FileOutputStream replaces an existing file of the same name, and
                // try-with-resources closes it even when writing fails.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(client.getResponse().getBytesBASE64("image"));
                } catch (Exception e) {
                    // A failed decode or write is recorded in info rather than thrown.
                    info.addError(e);
                }
            }
            // Whatever the outcome, the job reports no changes and carries this run's info.
            job.setInfo(info).setHasChanges(false);
        }
        return job;
    }
}
