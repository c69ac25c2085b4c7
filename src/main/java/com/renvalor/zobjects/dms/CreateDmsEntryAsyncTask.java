/*
 * Uploads an attachment as a DMS document off the calling thread and reports the outcome through
 * OnDocumentSavedCallback. doInBackground asks the handler whether it can take the attachment,
 * optionally transforms it while keeping the original, runs the optional OnAttachmentDataCheck,
 * then creates a draft entry, saves the payload, marks the document read for its creator and
 * stores the original payload. Two errorInfo fields carry state from doInBackground to
 * onPostExecute, which picks the callback from them. onPostExecute calls the callback without a
 * null check, so setOnDocumentSavedCallback has to be called before the task runs.
 */
package com.renvalor.zobjects.dms;

import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandler;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.dmslib.DmsDao;

/**
 * Background upload of a document attachment, from a
 * {@link AttachmentHandler}, to DMS centralized storage.
 * 
 */
public class CreateDmsEntryAsyncTask extends AsyncObservableTask<CreateDmsEntryAsyncTask.DocumentData, AttachmentData, ZDms>
{

	private OnDocumentSavedCallback onDocumentSavedCallback;
	private OnAttachmentDataCheck onAttachmentDataCheck;
	/**
	 * Receives errors from the shouldTransform calls, draft creation and read marking; handlerInfo
	 * below receives errors from canHandle, the transforms, the data check and the payload saves.
	 */
	private errorInfo info = new errorInfo();
	private errorInfo handlerInfo = new errorInfo();

	public static interface OnDocumentSavedCallback 
	{
		public void onDocumentSaved(ZDms document);
		public void onDocumentSaveError(errorInfo info);
		public void onDocumentCannotHandleAttachment(errorInfo info);
	}

	public void setOnDocumentSavedCallback(
			OnDocumentSavedCallback onDocumentSavedCallback) 
	{
		this.onDocumentSavedCallback = onDocumentSavedCallback;
	}

	public void setOnAttachmentDataCheck(
			OnAttachmentDataCheck onAttachmentDataCheck) 
	{
		this.onAttachmentDataCheck = onAttachmentDataCheck;
	}


	/**
	 * Helper class used to wrap attachment related data
	 * 
	 */
	public static class DocumentData
	{
		public DocumentData setAttachmentData(AttachmentData attachment) 
		{
			this.attachment = attachment;
			return this;
		}
		public DocumentData setOriginator(String originator) 
		{
			this.originator = originator;
			return this;
		}
		public DocumentData setAttachmentHandler(AttachmentHandler handler) 
		{
			this.handler = handler;
			return this;
		}
		public DocumentData setUserId(int userId)
		{
			this.userId = userId;
			return this;
		}
		public int userId;
		public AttachmentHandler handler;
		public AttachmentData attachment;
		public String originator;
	}

	@Override
	protected ZDms doInBackground(DocumentData... params)
	{
		// Only the first argument is read; any further DocumentData passed in is ignored.
		DocumentData data = params[0];

		AttachmentHandler handler = data.handler;
		ZDms doc = new ZDms();

		// When this returns false, nothing is written and the new, unsaved ZDms is returned;
		// onPostExecute then reports whatever canHandle put into handlerInfo.
		if (handler.canHandle(data.attachment, handlerInfo))
		{
			AttachmentData originalAttach = null;

			// The true argument transforms the data to upload, and the pre-transform attachment is
			// kept in originalAttach, which may itself be transformed with false; originalAttach
			// stays null when no transform happens.
			if (handler.shouldTransform(data.attachment, true, info))
			{
				originalAttach = data.attachment;
				data.attachment = handler.transformData(originalAttach, true, handlerInfo);

				if (handler.shouldTransform(originalAttach, false, info))
				{
					originalAttach = handler.transformData(originalAttach, false, handlerInfo);
				}
			}

			// The check runs only if the transforms left no error, and it can change the
			// attachment or add errors that stop the upload.
			if (handlerInfo.isAllOk() && this.onAttachmentDataCheck != null)
			{
				this.onAttachmentDataCheck.checkAttachmentData(data.attachment, handlerInfo);
			}
			if (handlerInfo.isAllOk())
			{
				// The draft entry has to exist first so that doc.getId() gives the id the payload
				// is saved under.
				doc.createDraftDmsEntry(data.attachment.getFileName(), data.originator, info);		
				if (doc.saveDmsPayload(doc.getId(), data.attachment.getStream(), data.attachment.getFileExt(), handlerInfo))
				{
					// set as read by the creator of the document
					doc.markDocumentAsRead(data.userId, HRDateTime.now(), info);

					// The original payload is stored only when a transform took place, and only
					// after purgeOriginalFiles has run.
					if (originalAttach != null)
					{
						DmsDao.purgeOriginalFiles(handlerInfo);
						doc.saveOriginalPayload(originalAttach.getStream(), originalAttach.getFileExt(), handlerInfo);
					}
				}
			}
		}

		return doc;
	}

	@Override
	protected void onPostExecute(ZDms result)
	{
		super.onPostExecute(result);

		// Document errors take priority: handler errors are reported only when info is clean, and
		// onDocumentSaved fires only when both are clean.
		if (!this.info.isAllOk())
		{
			this.onDocumentSavedCallback.onDocumentSaveError(info);
		}
		else
		{
			if (handlerInfo.isAllOk())
			{
				this.onDocumentSavedCallback.onDocumentSaved(result);
			}
			else
			{
				this.onDocumentSavedCallback.onDocumentCannotHandleAttachment(handlerInfo);
			}
		}
	}

	/**
	 * A callback which may be used to check or customize {@link AttachmentData} before DMS is being created
	 * 
	 */
	public interface OnAttachmentDataCheck 
	{
		public void checkAttachmentData(AttachmentData attachment, errorInfo info);
	}
}
