package com.renvalor.zobjects.dms;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.services.DmsAlarmManager;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;
import java.io.InputStream;

/**
 * A document of the local DMS store as the app uses it: entries known from the server or drafted
 * on the device, their payload and original, and the read state of a user (ZUserDmsDao).
 */
public class ZDms extends DmsDao implements IZDms
{
	private ZUserDmsDao userTrack;

	/**
	 * Loads entry id and the read state of the user. With markToDownloadIfMissing, an entry whose
	 * payload is not on the device is queued for download. False when there is no such entry.
	 */
	public boolean get(int id, int userId, boolean markToDownloadIfMissing, errorInfo info)
	{
		setId(id);
		boolean found = getByPrimaryKey(info) && info.isAllOk();
		if (found)
		{
			userTrack = new ZUserDmsDao();
			userTrack.setUserId(userId);
			userTrack.setDmsId(id);
			if (!userTrack.getByPrimaryKey(info))
			{
				userTrack.emptyValues();
			}
			if (markToDownloadIfMissing && !checkDocumentAvailable())
			{
				markToDownload();
			}
		}
		return found;
	}

	/**
	 * Whether the user loaded by get has read the document.
	 */
	public boolean isRead()
	{
		return userTrack != null && userTrack.isRead();
	}

	/**
	 * Creates a local draft entry (negative id) for a document the user attaches.
	 */
	public boolean createDraftDmsEntry(String title, String originator, errorInfo info)
	{
		return createDraftDmsEntry(title, originator, DmsConfig.get().getDefaultRootType(), "", info);
	}

	/**
	 * Registers the server document id for the originator (the user whose download queue it
	 * joins), with the given title; an existing entry keeps its data.
	 */
	public boolean createKnownDmsEntry(int id, String title, String originator, errorInfo info)
	{
		return createKnownDmsEntry(id, title, originator, DmsConfig.get().getDefaultRootType(), "", info);
	}

	/**
	 * Registers the server document id, tagged with its source, for every originator; the
	 * inferred date places it in the download window.
	 */
	public boolean createKnownDmsEntry(int id, String title, String source, IHRDateTime inferred, errorInfo info)
	{
		return createKnownDmsEntry(id, title, "", DmsConfig.get().getDefaultRootType(), inferred, source == null ? "" : source, info);
	}

	/**
	 * Registers the server document id, tagged with its source, with no title.
	 */
	public static ZDms createKnownDmsEntry(int id, String source, errorInfo info)
	{
		return factoryKnownDmsEntry(id, null, source, info);
	}

	/**
	 * Registers the server document id with a title, tagged with its source.
	 */
	public static ZDms factoryKnownDmsEntry(int id, String title, String source, errorInfo info)
	{
		ZDms dms = new ZDms();
		dms.createKnownDmsEntry(id, title, source, HRDateTime.zero(), info);
		return dms;
	}

	/**
	 * Keeps the attachment as the user gave it, before any transformation, and its MIME type.
	 */
	@Override
	public boolean saveOriginalPayload(InputStream stream, String extension, errorInfo info)
	{
		boolean saved = super.saveOriginalPayload(stream, extension, info);
		if (saved)
		{
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(StringUtilities.strip(extension, "."));
			original_mime_type = mime == null ? DEFAULT_MIME_TYPE : mime;
		}
		return saved;
	}

	/**
	 * Marks the document read by the user at the given time.
	 */
	public void markDocumentAsRead(int userId, IHRDateTime when, errorInfo info)
	{
		userTrack = new ZUserDmsDao();
		userTrack.setUserId(userId);
		userTrack.setDmsId(getId());
		userTrack.markDocumentAsRead(when, info);
	}

	/**
	 * Queues the document for download; with startNow the DMS download service is started too.
	 */
	public void markToDownload(Context context, boolean startNow)
	{
		markToDownload();
		if (startNow)
		{
			DmsAlarmManager.get().initialize(context);
		}
	}

	@Override
	public long getDocumentSize()
	{
		return getDocSize();
	}

	@Override
	public File getViewDocumentFile()
	{
		File original = getOriginalFile();
		return original != null && original.exists() ? original : getDocumentFile();
	}

	@Override
	public String getViewMimeType()
	{
		File original = getOriginalFile();
		return original != null && original.exists() && getOriginalMimeType() != null ? getOriginalMimeType() : getMimeType();
	}

	@Override
	public boolean hasValidFile()
	{
		return getDocumentFile() != null;
	}
}
