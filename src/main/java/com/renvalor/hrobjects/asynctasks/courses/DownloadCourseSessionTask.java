/*
 * Downloads course sessions, either the one whose id is the first parameter or all of them, unless
 * course-stamp or session-advance tasks are still queued. In that case nothing is downloaded and
 * the callback's onDataEnqueued is called from doOnlineOperations. onPostExecute then reports
 * success or error from the shared errorInfo.
 */
package com.renvalor.hrobjects.asynctasks.courses;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.ws.HRhdCourses;
import com.renvalor.hrobjects.ws.HRqshAdvanceCourseSessionPart;
import com.renvalor.hrobjects.ws.HRqshSendCourseStamps;

public class DownloadCourseSessionTask extends HRWebserviceAsyncTask<Integer> {

    private CourseSessionDownloaderCallback downloaderCallback;
    /**
     * False by default, which downloads only the session given by params[0].
     */
    private boolean downloadAllCourses = false;

    public void setDownloaderCallback(CourseSessionDownloaderCallback downloaderCallback) {
        this.downloaderCallback = downloaderCallback;
    }

    public void setDownloadAllCourses(boolean downloadAllCourses) {
        this.downloadAllCourses = downloadAllCourses;
    }

    @Override
    protected void onPostExecute(errorInfo result) {
        super.onPostExecute(result);
        if(this.downloaderCallback != null) {
            if(result.isAllOk()) {
                this.downloaderCallback.onCoursesSessionsDownloadSuccess();
            }
            else {
                this.downloaderCallback.onCourseSessionsDownloadError(result);
            }
        }
    }

    @Override
    protected boolean doOnlineOperations(errorInfo error, Integer... params) {

        boolean asyncEnqueue = false;

        // Both queue checks write to the same error; if the first finds a queued task, the second
        // check is not run.
        if(HRQueueTask.isTaskQueuedByType(HRqshSendCourseStamps.class.getSimpleName(), error) || HRQueueTask.isTaskQueuedByType(HRqshAdvanceCourseSessionPart.class.getSimpleName(), error)) {
            // course stamps or session advances are still queued: notify the callback instead of downloading
            asyncEnqueue = true;
        }
        else {
            HRhdCourses coursesDownloader = new HRhdCourses();

            if (this.downloadAllCourses) {
                coursesDownloader.doAllCourseSessions(this.ignoreCache, error);
            } else {
                // params[0] is read only on this path, so it may be omitted when
                // downloadAllCourses is true.
                coursesDownloader.doCourseSession(params[0], this.ignoreCache, error);
            }
        }

        // Called before onPostExecute; if the queue checks recorded no error, onPostExecute also
        // calls onCoursesSessionsDownloadSuccess, so an enqueued run reaches both callbacks.
        if(asyncEnqueue && this.downloaderCallback != null) {
            this.downloaderCallback.onDataEnqueued();
        }

        // Returns false on every path; the outcome is carried in error.
        return false;
    }

    @Override
    protected void doLocalOperations(errorInfo error, Integer... params) {

    }

    public interface CourseSessionDownloaderCallback {
        void onCoursesSessionsDownloadSuccess();
        void onCourseSessionsDownloadError(errorInfo error);
        void onDataEnqueued();
    }

}
