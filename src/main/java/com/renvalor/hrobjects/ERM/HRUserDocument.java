/*
 * Stores one workspace document of a user per row; the concrete subclass chooses the table and the
 * document type, while every subclass shares the columns, SQL and bindings. Rows come from the
 * server through fromWebServiceValues and are read through list or the base iterator. The read and
 * archived marks change locally with markAsRead and markAsArchived, which call
 * setLocalStatusUpdate and then replace the row. toProto turns the marks into the message that
 * goes back. A row is keyed by user id and item id, while row_uid and the answers in
 * erm_records_se link it to the sync.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrprotobuf.erm.HrWsErmDocuments;
import com.renvalor.zobjects.dms.ZDms;

import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A document of the user's workspace, as the server lists it (a company communication, a personal
 * document or a notification; one table each). The user's read and archived marks are local
 * changes sent back to the server through the queue. The document itself is a URL (payload type
 * 2) or a DMS entry (payload type 4).
 */
public abstract class HRUserDocument extends HRBidirectionalQueuableDaoUID implements IHRDocument
{
    /**
     * user_id is never read from the server item; it is set through setUserId or read from the
     * row.
     */
    protected int user_id;
    protected int item_id;
    protected String title;
    protected String description;
    protected IHRDateTime item_datetime;
    /**
     * 2 for a URL, 4 for a DMS entry; a server item without the key gets 4.
     */
    protected int payload_type;
    protected String download_url;
    protected int dms_id;
    protected String file_ext;
    protected boolean is_read;
    protected boolean is_archived;

    /**
     * Not a column: it is not bound, not read and not copied by cloneValues, and emptyValues
     * clears it.
     */
    private ZDms dms_item;

    /** 2 company communication, 3 personal document, 4 notification. */
    public abstract int getDocumentType();

    public int getUserId() { return user_id; }

    public void setUserId(int user_id) { this.user_id = user_id; }

    public int getItemId() { return item_id; }

    public String getItemTitle() { return title; }

    /** The title, or the file name when the document has none. */
    public String getTitle(Context context)
    {
        // Without a title, the name is built from the item id and extension: item 42 with ext pdf
        // gives "42.pdf", and without an ext just "42".
        return StringUtilities.isEmpty(title) ? item_id + (StringUtilities.isEmpty(file_ext) ? "" : "." + file_ext) : title;
    }

    public String getDescription() { return description; }

    public IHRDateTime getItemDateTime() { return item_datetime; }

    public int getPayloadType() { return payload_type; }

    public String getDownloadURL() { return download_url; }

    public int getDmsId() { return dms_id; }

    public String getFileExt() { return file_ext; }

    public boolean isRead() { return is_read; }

    public boolean isArchived() { return is_archived; }

    public ZDms getDmsItem() { return dms_item; }

    public void setDmsItem(ZDms dms_item) { this.dms_item = dms_item; }

    /** Where a document given by URL is kept on the device; null before the DMS store is set up. */
    public File getLocalFileReference()
    {
        File dir = DmsConfig.get().getFilesDir();
        if (dir == null)
            return null;
        // One folder per table keeps documents of different types apart even when item ids repeat;
        // mkdirs creates the folder on first use.
        File folder = new File(dir, "documents/" + getTableName());
        folder.mkdirs();
        // For user 7, item 42 and ext pdf in user_company_communications, this gives
        // documents/user_company_communications/7_42.pdf.
        return new File(folder, user_id + "_" + item_id + (StringUtilities.isEmpty(file_ext) ? "" : "." + file_ext));
    }

    /** Sets or clears the read mark and stores it as a change to send; false when nothing changed. */
    public boolean markAsRead(boolean set, errorInfo err)
    {
        // Returning before any write avoids a replace and a queued change when the mark already
        // has the wanted value.
        if (is_read == set)
            return false;
        is_read = set;
        // Called before doReplace, so whatever it sets on the object is part of the replaced row.
        setLocalStatusUpdate();
        // The replace's result is returned as is.
        return doReplace(err);
    }

    /** Archives the document (it leaves the workspace lists) and stores it as a change to send. */
    public boolean markAsArchived(errorInfo err)
    {
        // Archiving can't be undone here: an already archived document returns false.
        if (is_archived)
            return false;
        is_archived = true;
        setLocalStatusUpdate();
        return doReplace(err);
    }

    /** The user's documents, newest first: archived or not, at most {@code limit} (0 = all). */
    protected List<HRUserDocument> list(int userId, boolean archived, int limit, errorInfo err)
    {
        List<HRUserDocument> result = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();
        // Newest first, with ties broken by the higher item id. A limit of 10 appends " limit 10";
        // 0 or a negative limit returns all matching rows.
        container.setQryString(getSelectString() + " where user_id = ? and is_archived = ? order by item_datetime desc, item_id desc"
                + (limit > 0 ? " limit " + limit : ""));
        DbQuery query = container.getStmtIterate(getDbID());
        query.setParameter(userId, 0);
        query.setParameter(archived ? 1 : 0, 1);
        query.open(err);
        // Starts from this object and asks the last item for the next row each time; the loop ends
        // when no item comes back or err reports a failure.
        for (HRUserDocument item = this; err.isAllOk(); )
        {
            item = (HRUserDocument) item.iterateOnNew(container, err);
            if (item == null || !err.isAllOk())
                break;
            result.add(item);
        }
        // On any failure the caller gets an empty list, never a partial one, with the cause in
        // err.
        if (!err.isAllOk())
            result.clear();
        return result;
    }

    /** The user's documents not archived, newest first. */
    public List<HRUserDocument> listNotArchived(int userId, errorInfo err)
    {
        return list(userId, false, 0, err);
    }

    /**
     * Stores a document of the server's list. A document whose marks the user changed and that is
     * still to be sent keeps its marks; it only takes the sync stamp.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt item) throws JSONException
    {
        // row_uid is read with getString; the other keys use opt readers with defaults.
        row_uid = item.getString("row_uid");
        item_id = item.getInt("item_id");
        title = item.optString("title");
        description = item.optString("description");
        // A missing datetime gives HRDateTime.zero(), the same value emptyValues sets.
        item_datetime = item.has("datetime") ? HRDateTime.parseISO8601(item.getString("datetime")) : HRDateTime.zero();
        payload_type = item.optInt("payload_type", 4);
        download_url = item.optString("url");
        dms_id = item.optInt("dms_id");
        file_ext = item.optString("ext");
        is_read = item.optBoolean("is_read");
        is_archived = item.optBoolean("is_archived");
    }

    /** The marks sent to the server. */
    @Override
    public GeneratedMessageV3 toProto()
    {
        // Only the identity (row uid, item id) and the two marks are sent; the title and the other
        // content stay local.
        return HrWsErmDocuments.ERMDocumentMark.newBuilder()
                .setRowUid(row_uid)
                .setItemId(item_id)
                .setIsRead(is_read)
                .setIsArchived(is_archived)
                .build();
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError()
    {
        // Server answers go to erm_records_se under this document's table name, so each document
        // table keeps its own answers.
        return new HRERMRecordSE(getTableName());
    }

    @Override
    public void cloneValues(DbBidirectionalDao source)
    {
        super.cloneValues(source);
        // The source must be an HRUserDocument, otherwise the cast throws.
        HRUserDocument d = (HRUserDocument) source;
        row_uid = d.row_uid;
        user_id = d.user_id;
        item_id = d.item_id;
        title = d.title;
        description = d.description;
        item_datetime = d.item_datetime;
        payload_type = d.payload_type;
        download_url = d.download_url;
        dms_id = d.dms_id;
        file_ext = d.file_ext;
        is_read = d.is_read;
        is_archived = d.is_archived;
    }

    // ---------------------------------------------------------------------------------------------

    /** The same document of the same user (list differs compare with it). */
    public boolean isItemTheSame(HRUserDocument item)
    {
        // Comparing table names keeps a communication and a personal document with the same user
        // and item id apart; null gives false.
        return item != null && item.getTableName().equals(getTableName()) && item.user_id == user_id && item.item_id == item_id;
    }

    /** The same document, shown with the same content and marks. */
    public boolean isContentTheSame(HRUserDocument item)
    {
        // Only the marks, title and description count; a change in date, URL, DMS id or extension
        // leaves the content the same.
        return isItemTheSame(item) && item.is_read == is_read && item.is_archived == is_archived
                && StringUtilities.Equal(item.title, title) && StringUtilities.Equal(item.description, description);
    }

    // ---------------------------------------------------------------------------------------------

    protected static final String COLUMNS = "row_uid, user_id, item_id, title, description, item_datetime, payload_type, download_url, dms_id, file_ext, is_read, is_archived, local_modified, server_crc, sync_stamp";

    @Override
    public String getSelectString()
    {
        // The trailing space lets getFullIteratorString and getSelectByPrimaryKeyString append
        // "where" directly.
        return "select " + COLUMNS + " from " + getTableName() + " ";
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        row_uid = "";
        user_id = 0;
        item_id = 0;
        title = "";
        description = "";
        item_datetime = HRDateTime.zero();
        payload_type = 0;
        download_url = "";
        dms_id = 0;
        file_ext = "";
        is_read = false;
        is_archived = false;
        dms_item = null;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        // Positions 1 to 15 follow COLUMNS, as do the 15 placeholders of the insert and replace
        // strings; any change to COLUMNS must keep all three in step.
        stmt.bind(row_uid, 1, err).bind(user_id, 2, err).bind(item_id, 3, err).bind(title, 4, err)
                .bind(description, 5, err).bind(item_datetime, 6, err).bind(payload_type, 7, err)
                .bind(download_url, 8, err).bind(dms_id, 9, err).bind(file_ext, 10, err)
                .bind(is_read, 11, err).bind(is_archived, 12, err).bind(local_modified, 13, err)
                .bind(server_crc, 14, err).bind(sync_stamp, 15, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        // The key is user id plus item id, not row_uid.
        stmt.bind(user_id, 1, err).bind(item_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // row_uid is among the updated values, so a row keeps its key when the server gives it a
        // new uid; the key follows at 14 and 15.
        stmt.bind(row_uid, 1, err).bind(title, 2, err).bind(description, 3, err).bind(item_datetime, 4, err)
                .bind(payload_type, 5, err).bind(download_url, 6, err).bind(dms_id, 7, err).bind(file_ext, 8, err)
                .bind(is_read, 9, err).bind(is_archived, 10, err).bind(local_modified, 11, err)
                .bind(server_crc, 12, err).bind(sync_stamp, 13, err).bind(user_id, 14, err).bind(item_id, 15, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(user_id, 0);
        query.setParameter(item_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(user_id, 0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery q)
    {
        // Indexes 0 to 14 follow COLUMNS.
        row_uid = q.getValue(0, row_uid);
        user_id = q.getValue(1, user_id);
        item_id = q.getValue(2, item_id);
        title = q.getValue(3, title);
        description = q.getValue(4, description);
        item_datetime = q.getValue(5, item_datetime);
        payload_type = q.getValue(6, payload_type);
        download_url = q.getValue(7, download_url);
        dms_id = q.getValue(8, dms_id);
        file_ext = q.getValue(9, file_ext);
        is_read = q.getValue(10, is_read);
        is_archived = q.getValue(11, is_archived);
        local_modified = q.getValue(12, local_modified);
        server_crc = q.getValue(13, server_crc);
        sync_stamp = q.getValue(14, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + getTableName() + " set row_uid = ?, title = ?, description = ?, item_datetime = ?, payload_type = ?, download_url = ?, dms_id = ?, file_ext = ?, is_read = ?, is_archived = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where user_id = ? and item_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where user_id = ? and item_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where user_id = ? and item_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        // All of the user's documents, archived or not, in no set order.
        return getSelectString() + "where user_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + "where user_id = ? and item_id = ?";
    }
}
