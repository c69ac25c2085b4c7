/*
 * Base view for a form question whose answer is a single attachment of type T, with subclasses
 * deciding how it is stored, shown and deleted. After inflation it finds the empty placeholder,
 * the attachment row and the delete icon. Only for an enabled question does it also add the open,
 * pick and long-press handlers and build the attachment selector. A picked file goes from the
 * selector listener to attachmentSelected and then to bindView, which shows either the row or the
 * placeholder depending on hasValue. setEnabledAttachmentsHandlers must run before the first
 * enabled inflation, because the handler list is read only when the selector is built.
 */
package com.renvalor.dynamicforms.questions.views;

import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandler;
import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.os.FileNameUriResolver;
import com.renvalor.dynamicforms.R;
import com.renvalor.zcontrolslib.attachmentsselector.AttachmentsSelectorManager;
import com.renvalor.zcontrolslib.contextmenu.ZContextMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AttachmentQuestionView<T> extends OnActivityQuestionView<T> {

	/**
	 * Both the attachment row and its description text get this same tag, while the delete icon
	 * gets the tag below.
	 */
	public static final String ATTACHMENT_TAG = "attachmentLink";
	public static final String ATTACHMENT_DELETE_TAG = "attachmentDeleteLink";

	protected FileNameUriResolver uriResolver = new FileNameUriResolver();
	private AttachmentsSelectorManager attachmentsSelectorManager;
	/**
	 * The handler type keys are read only once, when the selector is first created, so a later
	 * change does not reach an existing selector.
	 */
	private List<String> enabledAttachmentsTypes = new ArrayList<>();

	protected Button addAttachmentButton;
	protected View emptyView;
	protected View attachmentView;
	protected TextView documentDescriptionView;
	protected ImageView iconView;
	protected ImageView deleteView;
	protected ProgressBar attachmentDownloadProgressView;
	protected ImageView attachmentNotAvailableView;
	protected T attachmentContent;

	public void setEnabledAttachmentsHandlers(List<String> enabledAttachmentsTypes) {
		this.enabledAttachmentsTypes = enabledAttachmentsTypes;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.question_layout_attachment;
	}

	@Override
	protected void bindView() {
		attachmentView.setEnabled(isEnabled);
		emptyView.setEnabled(isEnabled);

		// hasValue comes from the subclass, and exactly one of the row and the placeholder is
		// visible after this.
		attachmentView.setVisibility(hasValue() ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(hasValue() ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onViewInflated(View view) {
		emptyView = view.findViewById(R.id.empty_view);
		addAttachmentButton = (Button) view.findViewById(R.id.add_attachment_button);

		attachmentView = view.findViewById(R.id.attachment_view);
		attachmentView.setTag(ATTACHMENT_TAG);

		iconView = (ImageView)view.findViewById(R.id.attachment_item_default_icon);

		deleteView = (ImageView) view.findViewById(R.id.attachment_item_trash);
		deleteView.setTag(ATTACHMENT_DELETE_TAG);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteSelectedAttachment();
			}
		});

		documentDescriptionView = (TextView) view.findViewById(R.id.attachment_item_description);
		documentDescriptionView.setTag(ATTACHMENT_TAG);

		attachmentNotAvailableView = (ImageView) view.findViewById(R.id.attachment_not_available);
		attachmentDownloadProgressView = (ProgressBar) view.findViewById(R.id.attachment_download_progress);
		attachmentDownloadProgressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(view.getContext(), R.string.document_not_available, Toast.LENGTH_SHORT).show();
			}
		});



		// The resolver gets the current context again on every inflation.
		uriResolver.setContext(this.context);

		// Everything below is wired only for enabled questions, so a disabled question cannot
		// open, pick or long-press its attachment, while the delete icon above keeps its listener
		// either way.
		if (isEnabled) {
			documentDescriptionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(hasValue()){
						showAttachment();
					}
				}
			});

			View.OnClickListener startAttachmentSelectionListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// isEnabled is checked again at click time, as it may have changed since the
					// listener was attached.
					if (isEnabled) {
						attachmentsSelectorManager.startAttachmentSelection();
					}
				}
			};

			emptyView.setOnClickListener(startAttachmentSelectionListener);
			addAttachmentButton.setOnClickListener(startAttachmentSelectionListener);

			//dms attachments selector managers.
			if (attachmentsSelectorManager == null) {

				// The selector is built only on the first enabled inflation and then reused, so
				// inflating again does not register its handlers twice.
				attachmentsSelectorManager = new AttachmentsSelectorManager.Builder(context).
						forContext("").build();
				// Each selector takes the next value of the shared static counter, 2021 for the
				// first instance and then 2022 and so on, so every instance gets a distinct
				// request code multiplier.
				attachmentsSelectorManager.setRequestCodeMultiplier(requestCodeMultiplierGenerator.incrementAndGet());
				for (String type : enabledAttachmentsTypes) {
					attachmentsSelectorManager.addAttachmentHandler(type, AttachmentHandlerManager.get().factoryAttachment("", type));
				}
				// This needs hostActivity to be set already, because the selector is attached
				// through its support fragment manager.
				attachmentsSelectorManager.initialize(hostActivity.getSupportFragmentManager());

				attachmentsSelectorManager.setOnAttachmentSelectedListener(new AttachmentsSelectorManager.OnAttachmentSelectedListener() {
					@Override
					public void onAttachmentSelected(AttachmentData result, AttachmentHandler handler) {

						attachmentSelected(result, handler);
						// The view is rebound after the subclass has stored the result, so the row
						// replaces the empty placeholder.
						bindView();
					}

					@Override
					public void onAttachmentSelectedError(Uri uriSelected, String attachmentFileName, String mimeType) {
						Toast.makeText(context, R.string.document_not_available, Toast.LENGTH_SHORT).show();
					}
				});
			}

			documentDescriptionView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// The context menu appears only when there is a value; returning false leaves
					// the long press unconsumed.
					if (AttachmentQuestionView.this.hasValue()) {
						ZContextMenu.create(context, R.menu.menu_selected_attachment, new ZContextMenu.OnContextMenuListener() {
							@Override
							public void onMenuItemClick(MenuItem item) {
								// isEnabled is checked once more when a menu item is picked, not
								// only when the menu opens.
								if (isEnabled) {
									if (item.getItemId() == R.id.delete_attachment_item)
										deleteSelectedAttachment();
									else if (item.getItemId() == R.id.change_attachment_item) {
										attachmentsSelectorManager.startAttachmentSelection();
									}
								}
							}

							@Override
							public CharSequence onPrepareContextMenu(int i, Menu menu) {
								return null;
							}

						}).show();

						return true;
					} else {
						return false;
					}
				}
			});
		}

	}

	@Override
	protected void setViewDescription(String description) {
		// The description is set as a hint, so it shows only while the description text is empty.
		documentDescriptionView.setHint(description);
	}

	protected abstract void showAttachment();

	protected abstract void deleteSelectedAttachment();

	protected abstract void attachmentSelected(AttachmentData result, AttachmentHandler handler);

	/**
	 * The counter is shared by all instances and starts at 2020, and incrementAndGet hands out
	 * 2021 first.
	 */
	private static final int REQUEST_CODE_MULTIPLIER_GENERATOR_INIT_VALUE = 2020;
	private static final AtomicInteger requestCodeMultiplierGenerator = new AtomicInteger(REQUEST_CODE_MULTIPLIER_GENERATOR_INIT_VALUE);
}
