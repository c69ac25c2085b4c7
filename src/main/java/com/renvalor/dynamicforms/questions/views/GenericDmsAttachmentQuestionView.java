/*
 * Attachment question whose value is the integer id of a DMS document, where null or 0 means no
 * answer. Picking a file creates a draft DMS entry, saves the file payload under the draft's id
 * and stores that id. bindView reloads the document for the user held under the user_id known
 * value and shows its title. refreshAttachmentView shows a progress bar when the file is not local
 * but is queued for the current user, and a not-available icon when it is not local and not
 * queued.
 */
package com.renvalor.dynamicforms.questions.views;

import android.view.View;
import android.widget.Toast;

import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandler;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.R;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.dms.ZDms;

/**
 * Attachment question class managing zDms attachments
 */
public class GenericDmsAttachmentQuestionView extends AttachmentQuestionView<Integer> {

	private static final String USER_ID_TAG = "user_id";
	/**
	 * This holds the document last loaded by bindView or created by attachmentSelected;
	 * showAttachment reads it, so a bind or a selection must run before the description is
	 * clicked.
	 */
	private ZDms document;

	// region METHODS
	// *********************************************************************************************
	@Override
	public Integer getValue() {
		return this.attachmentContent;
	}

	@Override
	public void setValue(Integer value) {
		this.attachmentContent = value;

		notifyValueChanged(attachmentContent, false);
		bindView();
	}

	@Override
	public void setErrorCondition(String errorMessage) {

	}

	@Override
	public void resetValue() {
		// 0 is the empty value, since hasValue treats 0 like null.
		setValue(0);
	}

	@Override
	public void clearErrorCondition() {

	}

	@Override
	public void bindView() {
		super.bindView();

		if (hasValue()) {
			// A fresh ZDms is made on every bind, so without a user id it stays unloaded and the
			// title text is not updated.
			document = new ZDms();
			if (hasKnownValue(USER_ID_TAG)) {
				// If loading fails, the description keeps whatever text it had before.
				if (document.get(attachmentContent, (Integer) getKnownValue(USER_ID_TAG), false, new errorInfo())) {
					if (documentDescriptionView != null) {
						documentDescriptionView.setText(document.getTitle());
					}
				}
			} else {
				Toast.makeText(context, R.string.error_displaying_document, Toast.LENGTH_SHORT).show();
			}
		}
		refreshAttachmentView();
	}

	@Override
	public boolean hasValue() {
		return attachmentContent != null && attachmentContent != 0;
	}
	// *********************************************************************************************
	// endregion

	@Override
	protected void deleteSelectedAttachment() {
		// setValue already notifies and rebinds, but bindView skips the title when there is no
		// value, so the text is cleared here and the change is notified again with true.
		setValue(0);
		documentDescriptionView.setText(null);
		notifyValueChanged(attachmentContent, true);
	}

	@Override
	protected void attachmentSelected(AttachmentData result, AttachmentHandler handler) {
		errorInfo err = new errorInfo();
		document = new ZDms();

		//create disabled dms entry
		document.createDraftDmsEntry(result.getFileName(), ZPrefsContext.get().getCredentials().getUsername(), err);

		// Success depends only on saving the payload under the new draft's id.
		if (document.saveDmsPayload(document.getId(), result.getStream(), result.getFileExt(), err)) {
			document.markDocumentAsRead((Integer) getKnownValue(USER_ID_TAG), HRDateTime.now(), new errorInfo());
			// The id is stored directly rather than through setValue, so the document is not
			// reloaded and the description shows the picked file name.
			attachmentContent = document.getId();
			documentDescriptionView.setText(result.getFileName());
			notifyValueChanged(attachmentContent, true);
			refreshAttachmentView();
		} else {
			Toast.makeText(context, R.string.dynamic_forms_cannot_read_attachment, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void showAttachment() {
		//Manage a not yet downloaded doc
		if (!document.checkDocumentAvailable()) {
			//show a progress bar for attachment not yet downloaded.
			attachmentDownloadProgressView.setVisibility(View.VISIBLE);
			// If the file is not yet local, the progress bar is shown before the question is asked
			// to open the document.
			attachmentNotAvailableView.setVisibility(View.INVISIBLE);
		}
		question.showDocument(document.getDocumentFile(), document.getTitle(), document.getMimeType(), true, document.getId());
	}


	/**
	 * Checks document availability and show the progress view in case the doc was not yet downloaded,
	 * otherwise it hides it.
	 */
	private void refreshAttachmentView() {
		// The views are null before inflation, and bindView can run earlier through setValue.
		if (attachmentNotAvailableView != null && attachmentDownloadProgressView != null) {
			attachmentDownloadProgressView.setVisibility(View.GONE);
			attachmentNotAvailableView.setVisibility(View.INVISIBLE);
			// For example, with value 42 and a missing file, a queued download shows the progress
			// bar and an unqueued one shows the not-available icon, while an available file leaves
			// both hidden.
			if (hasValue() && document != null) {
				//Manage a not yet downloaded doc
				if (!document.checkDocumentAvailable()) {
					if (document.isInQueue(ZPrefsContext.get().getCredentials().getUsername())) {
						attachmentDownloadProgressView.setVisibility(View.VISIBLE);
					} else {
						attachmentNotAvailableView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}


}
