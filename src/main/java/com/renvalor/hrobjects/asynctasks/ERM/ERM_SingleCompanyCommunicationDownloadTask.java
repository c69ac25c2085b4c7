package com.renvalor.hrobjects.asynctasks.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_CompanyCommunicationDownload;
import com.renvalor.zobjects.dms.ZDms;
import com.renvalor.zobjects.webservices.ZHttpDownloader;

import java.io.File;

/**
 *
 * HRasyncTask used to download a single attachment to a company communication
 */
public class ERM_SingleCompanyCommunicationDownloadTask extends HRWebserviceAsyncTask<HRUserCompanyCommunication> {

    private SingleCompanyCommunicationDownloaderCallback callback;

    public void setCallback(SingleCompanyCommunicationDownloaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Never reached, because doOnlineOperations always returns false.
     */
    @Override
    protected void doLocalOperations(errorInfo errorInfo, HRUserCompanyCommunication... params) {
        // NOOP
    }

    @Override
    protected void onPostExecute(errorInfo errorInfo) {
        super.onPostExecute(errorInfo);

        if(!errorInfo.isAllOk()) {
            Logger.LogError("LOG_TAG_WS", this.getClass().getSimpleName() + ": " + errorInfo.toString());
        }

        // call back to notify completion
        if(callback != null) {
            // Called exactly once, with the final errorInfo, whether or not the download
            // succeeded.
            callback.onSingleCompanyCommunicationDownloaderCallback(errorInfo);
        }
    }

    @Override
    protected boolean doOnlineOperations(errorInfo errorInfo, HRUserCompanyCommunication... params) {
        // Only the first parameter is used, and an empty call fails here. A null communication
        // does nothing and reports success.
        HRUserCompanyCommunication companyCommunication = params[0];
        if(companyCommunication != null) {
            // payload type: 2 is a document URL, 4 is a DMS payload
            switch (companyCommunication.getPayloadType()) {
                case 2:
                    // An existing file is reused without downloading again. A null file or an
                    // empty URL also ends with no error.
                    File destinationFile = companyCommunication.getLocalFileReference();
                    String urlToDownloadFrom = companyCommunication.getDownloadURL();
                    // download file from the URL set to the local file reference only if it does not already exist and only if urlToDownloadFrom is not empty
                    if ((destinationFile != null) && (!destinationFile.exists()) && (!StringUtilities.isEmpty(urlToDownloadFrom))) {
                        // download the file
                        ZHttpDownloader fileDownloader = new ZHttpDownloader(urlToDownloadFrom);
                        boolean fileDownloaded = fileDownloader.downloadFile(destinationFile, errorInfo);
                        if (!fileDownloaded) {
                            // The downloader's own error details are dropped and replaced by one
                            // message naming the communication's title.
                            errorInfo.reset();
                            errorInfo.addError(new errorItem(String.format(getContext().getString(R.string.file_not_available), companyCommunication.getTitle(getContext()))));
                        }
                    }
                    break;
                case 4:
                    // if a DMS id is set then the attachment is stored in ZDms table
                    if(companyCommunication.getDmsId() != 0) {
                        // retrieve a ZDms instance relative to the attachment
                        ZDms zDmsRead = new ZDms();
                        zDmsRead.get(companyCommunication.getDmsId(), companyCommunication.getUserId(), false, errorInfo);
                        if (errorInfo.isAllOk()) {
                            // if success then check if the reference for the file is stored and/or if the file itself is stored
                            boolean zDmsHasDocument = zDmsRead.checkDocumentAvailable();
                            // if the file is available then associate to the communication ZDms instance returned by ZDms.get
                            if(zDmsHasDocument) {
                                companyCommunication.setDmsItem(zDmsRead);
                            }
                            // otherwise it is necessary to download the file
                            else if(HRfunctions.allowDownloadUserCompanyCommunicationFromDMS()){
                                HRWS_ERM_CompanyCommunicationDownload wsCompanyCommunicationDownload = new HRWS_ERM_CompanyCommunicationDownload();
                                wsCompanyCommunicationDownload.PrepareCall(companyCommunication.getItemId(), errorInfo);
                                if (errorInfo.isAllOk()) {
                                    wsCompanyCommunicationDownload.ExecuteWebserviceMobile(errorInfo);
                                    if (errorInfo.isAllOk()) {
                                        // after file has been downloaded store it in ZDms table
                                        zDmsRead.createKnownDmsEntry(companyCommunication.getDmsId(), companyCommunication.getItemTitle(), HRAppBasket.get().getLoggedUser().getUserName(), errorInfo);
                                        if (errorInfo.isAllOk()) {
                                            // The payload is saved only after the entry was
                                            // created without errors, and the item is attached
                                            // only after both steps succeed.
                                            zDmsRead.saveDmsPayload(companyCommunication.getDmsId(), wsCompanyCommunicationDownload.getDocBytes(), wsCompanyCommunicationDownload.getDocExt(), errorInfo);
                                            if (errorInfo.isAllOk()) {
                                                // associate to the communication ZDms instance previously loaded and that has just been used to store the downloaded file itself
                                                companyCommunication.setDmsItem(zDmsRead);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(companyCommunication.getDmsItem() == null) {
                        // the error DOCUMENT_BYTES_NULL is different from missing file
                        // Error 1102 is kept as reported, and any other error is replaced by the
                        // generic file-not-available message.
                        if (errorInfo.getFirstErrorItem().getErrorNumber() != HRWS_ERM_CompanyCommunicationDownload.DOCUMENT_BYTES_NULL) {
                            // show file not available only if there was no specific error
                            errorInfo.reset();
                            errorInfo.addError(new errorItem(String.format(getContext().getString(R.string.file_not_available), companyCommunication.getTitle(getContext()))));
                        }
                    }
                    break;
            }
        }
        // no call to doLocalOperations is intented for this asynctask
        return false;
    }

    /**
     * Receives the final errorInfo once the task ends.
     */
    public interface SingleCompanyCommunicationDownloaderCallback {
        public void onSingleCompanyCommunicationDownloaderCallback(errorInfo errorInfo);
    }

}
