/*
 * Maps one row of the dms table to a document whose payload is a file under the app's cache or
 * files directory, and tracks that document's download state. The bind methods, getDbValues and
 * the SQL strings at the end all list the fourteen columns in one fixed order, so a column change
 * must be made in every one of them together. An entry is created with a known server id or as a
 * local draft with a negative id, which HandleWebServiceIdChange later renames. A payload reaches
 * savePayload from a stream, byte array, content Uri or web-service JSON, and the caller then
 * persists the row with doReplace. Queue queries pick rows with status 0 or 1 inside the policy
 * date window, while LRU queries walk stored rows (status 2) in least-recently-used order.
 */
package com.renvalor.dmslib;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dmslib.interfaces.IDmsDao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the column values of one dms row. getByPrimaryKey, doReplace, iterateOnNew and
 * iterateOnSelf are inherited and are driven by the SQL strings and bind methods this class
 * overrides.
 */
@SuppressWarnings("EmptyCatchBlock")
public class DmsDao extends DbDao implements IDmsDao
{
    /**
     * Positive ids are the ones every queue and LRU query accepts (id > 0), while
     * setNextLocalDraftNumber hands out negative ids for local drafts.
     */
    protected int               id;
    protected String            title;
    protected String            mime_type;
    /**
     * Values used here are 0 (set by markAsDownloadPending), 0 or 1 (counted as queued), 2
     * (payload stored on disk) and 4 (set by setError).
     */
    protected int               download_status;
    protected String            download_error;
    protected IHRDateTime       download_datetime;

    /**
     * 0 selects the cache directory and 1 the files directory in getRootPath, and both put files
     * under a "dms" subfolder; any other value leaves the root null.
     */
    protected int               root_type;
    /**
     * Path of the payload file relative to the root chosen by root_type, built by
     * calculateRelativePath and joined to that root by getFile.
     */
    protected String            relative_path;
    /**
     * Kept as a zero-padded string so that text ordering matches numeric ordering in the
     * "download_order desc" clause of getQueryText.
     */
    protected String            download_order;
    protected long              doc_size;
    /**
     * Last-use time; the LRU query sorts on it ascending, so the oldest-used stored document comes
     * first.
     */
    protected IHRDateTime       doc_lru;
    protected String            request_originator;

    /**
     * Date the queue queries compare against the policy threshold range; zero marks a row that the
     * LRU queries skip.
     */
    protected IHRDateTime       inferred_datetime;
    protected String            doc_tag;

    /**
     * Not bound to any column, so it lives only in this instance and is lost when the row is
     * reloaded.
     */
    protected String            original_file_name;
    protected String            original_mime_type;


    //===============================
    //
    public int getFieldCount() { return getFieldCountSTATIC(); }
    @Override
    public String getTableName() { return getTableNameSTATIC(); }
    @Override
    public String getSelectString() { return getSelectStringSTATIC(); }
    //
    @SuppressWarnings("unused")
    public final static DbID getDbIDSTATIC() { return DbID.Doc; }
    @Override
    public DbID getDbID() { return getDbIDSTATIC(); }
    //===============================
    @Override
    public int getId() { return id ;}
    public void setId(int     pId) { id   = pId;    }
    //
    @Override
    public String getTitle() { return title ;}
    @SuppressWarnings("unused")
    public void setTitle(String pTitle) { title   = pTitle;    }
    //
    @Override
    public String getMimeType() { return mime_type ;}
    @SuppressWarnings("unused")
    public void setMimeType(String pMime_type) { mime_type   = pMime_type;    }
    //===============================
    @SuppressWarnings("unused")
    public int getDownloadStatus() { return download_status ;}
    @SuppressWarnings("unused")
    public void setDownloadStatus(int pDownload_status) { download_status   = pDownload_status;    }
    //
    @SuppressWarnings("unused")
    public String getDownloadError() { return download_error ;}
    @SuppressWarnings("unused")
    public void setDownloadError(String pDownload_error) { download_error   = pDownload_error;    }
    //
    @SuppressWarnings("unused")
    public IHRDateTime getDownloadDatetime() { return download_datetime ;}
    @SuppressWarnings("unused")
    public void setDownloadDatetime(IHRDateTime pDownload_datetime) { download_datetime   = pDownload_datetime;    }
    //===============================
    @SuppressWarnings("unused")
    public int getRootType() { return root_type ;}
    @SuppressWarnings("unused")
    public void setRootType(int pRoot_type) { root_type   = pRoot_type;    }
    //
    @SuppressWarnings("unused")
    public String getRelativePath() { return relative_path ;}
    @SuppressWarnings("unused")
    public void setRelativePath(String pRelative_path) { relative_path   = pRelative_path;    }
    //
    @SuppressWarnings("unused")
    public String getDownloadOrder() { return download_order ;}
    @SuppressWarnings("unused")
    public void setDownloadOrder(String pDownload_order) { download_order   = pDownload_order;    }
    /**
     * Example: 42 becomes "42", left-padded with '0' up to
     * DmsConfig.Policy.MAX_LENGTH_DOWNLOAD_ORDER characters, so a larger id sorts after a smaller
     * one as text.
     */
    public void setDownloadOrder(long pDownloadOrder)
    {
        setDownloadOrder(StringUtilities.leftPad(String.valueOf(pDownloadOrder).trim(),  DmsConfig.Policy.MAX_LENGTH_DOWNLOAD_ORDER, '0'));
    }
    /**
     * The yyyyMMddHHmmssSSS pattern gives 17 digits, most significant field first, so later times
     * sort higher as text once padded.
     */
    public void setDownloadOrder(IHRDateTime pDownloadOrder)
    {
        setDownloadOrder(StringUtilities.leftPad(pDownloadOrder.toString("yyyyMMddHHmmssSSS"), DmsConfig.Policy.MAX_LENGTH_DOWNLOAD_ORDER, '0'));
    }
    //
    @SuppressWarnings("unused")
    public long getDocSize() { return doc_size ;}
    @SuppressWarnings("unused")
    public void setDocSize(long pDoc_size) { doc_size   = pDoc_size;    }
    //
    @SuppressWarnings("unused")
    public IHRDateTime getDocLru() { return doc_lru ;}
    @SuppressWarnings("unused")
    public void setDocLru(IHRDateTime pDoc_lru) { doc_lru   = pDoc_lru;    }
    //
    @SuppressWarnings("unused")
    public String getRequestOriginator() { return request_originator ;}
    @SuppressWarnings("unused")
    public void setRequestOriginator(String pRequest_originator) { request_originator   = pRequest_originator;    }
    //===============================
    public IHRDateTime getInferredDateTime() { return inferred_datetime ;}
    @SuppressWarnings("unused")
    public void setInferredDateTime(IHRDateTime pInferred_datetime) { inferred_datetime   = pInferred_datetime;    }
    //===============================
    public String getDocTag() { return doc_tag ;}
    @SuppressWarnings("unused")
    public void setDocTag(String pDoc_tag) { doc_tag   = pDoc_tag;    }
    //===============================
    @Override
    protected boolean bindAllColumns(DbStatement pStmt, errorInfo pErrors)
    {
        // Positions 1 to 14 follow the column list of getInsertString and getReplaceString, so
        // this binding serves both statements.
        pStmt
                .bind(id,  1, pErrors)
                .bind(title, 2, pErrors)
                .bind(mime_type, 3, pErrors)
                .bind(download_status, 4, pErrors)
                .bind(download_error, 5, pErrors)
                .bind(download_datetime,  6, pErrors)
                .bind(root_type,  7, pErrors)
                .bind(relative_path, 8, pErrors)
                .bind(download_order, 9, pErrors)
                .bind(doc_size, 10, pErrors)
                .bind(doc_lru, 11, pErrors)
                .bind(request_originator, 12, pErrors)
                .bind(inferred_datetime, 13, pErrors)
                .bind(doc_tag, 14, pErrors)
        ;
        return true;
    }
    //===============================
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement pStmt, errorInfo pErrors)
    {
        // Only the id placeholder of getDeleteString, getExistenceQueryString and
        // getSelectByPrimaryKeyString is bound here.
        pStmt
                .bind(id,  1, pErrors)
        ;
        return true;
    }
    //===============================
    @Override
    protected boolean bindForFullUpdate(DbStatement pStmt, errorInfo pErrors)
    {
        // Positions follow getUpdateString: the thirteen set columns take 1 to 13, and id, which
        // sits in the where clause, takes 14.
        pStmt
                .bind(title, 1, pErrors)
                .bind(mime_type, 2, pErrors)
                .bind(download_status, 3, pErrors)
                .bind(download_error, 4, pErrors)
                .bind(download_datetime,  5, pErrors)
                .bind(root_type,  6, pErrors)
                .bind(relative_path, 7, pErrors)
                .bind(download_order, 8, pErrors)
                .bind(doc_size, 9, pErrors)
                .bind(doc_lru, 10, pErrors)
                .bind(request_originator, 11, pErrors)
                .bind(inferred_datetime, 12, pErrors)
                .bind(doc_tag, 13, pErrors)

                // where
                .bind(id,  14, pErrors)
        ;
        return true;
    }
    //===============================
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery pQuery, errorInfo pErrors)
    {
        // Query parameters are indexed from 0 here, unlike DbStatement.bind, which starts at 1.
        pQuery
                .setParameter(this.id, 0 );
        return true;
    }
    //===============================
    @Override
    protected void getDbValues(DbBaseQuery pQuery)
    {
        // Indices 0 to 13 follow the column order of getSelectStringSTATIC. The current field
        // value is passed as the type hint for each getValue call, and string columns are trimmed.
        id            = pQuery.getValue(0,  id);
        title         = pQuery.getValue(1,  title).trim();
        mime_type     = pQuery.getValue(2,  mime_type).trim();
        download_status     = pQuery.getValue(3,  download_status);
        download_error     = pQuery.getValue(4,  download_error);
        download_datetime     = pQuery.getValue(5,  download_datetime);
        root_type     = pQuery.getValue(6,  root_type);
        relative_path     = pQuery.getValue(7,  relative_path).trim();
        download_order     = pQuery.getValue(8,  download_order).trim();
        doc_size     = pQuery.getValue(9,  doc_size);
        doc_lru     = pQuery.getValue(10,  doc_lru);
        request_originator     = pQuery.getValue(11,  request_originator).trim();
        inferred_datetime     = pQuery.getValue(12,  inferred_datetime);
        doc_tag     = pQuery.getValue(13,  doc_tag).trim();
    }

    //===============================
    @Override
    public DbDao factoryNew()
    {
        return  new DmsDao();
    }

    //===============================
    @Override
    public void emptyValues()
    {
        // Resets every column except id, so a caller can set or keep the key and then rebuild the
        // row from defaults.
        title = "";
        mime_type = DEFAULT_MIME_TYPE;
        markAsDownloadPending();
        // The default root comes from DmsConfig, so a row created through emptyValues alone gets
        // the configured storage area rather than a fixed one.
        root_type = DmsConfig.get().getDefaultRootType();
        relative_path = "";
        download_order = "";
        doc_size = 0;
        // A fresh row counts as just used, which puts it at the back of the LRU order.
        doc_lru = HRDateTime.now();
        request_originator = "";
        // A zero inferred date keeps the row out of the LRU queries, which require
        // inferred_datetime <> zero.
        inferred_datetime = HRDateTime.zero();
        doc_tag = "";
    }
    //===============================
    private File getRootPath()
    {
        File filesDir;
        // Maps root_type to a storage directory; calculateRelativePath must accept the same values
        // so that a path is only ever resolved against the root it was built for.
        switch (root_type)
        {
            case 0:
                filesDir = DmsConfig.get().getCacheDir();
                break;

            case 1:
                filesDir = DmsConfig.get().getFilesDir();
                break;

            default:
                // With a null root, getFile resolves relative_path on its own, and isInsideFolder
                // compares it against the current working directory.
                filesDir =  null;
                break;
        }
        return filesDir;
    }
    //===============================
    private File getFile()
    {
        // With a null parent, java.io.File uses relative_path as given.
        return new File(getRootPath(), relative_path);
    }
    //===============================
    public final static String DEFAULT_EXTENSION =  "bin";
    public final static String DEFAULT_MIME_TYPE =  "application/octet-stream";
    //
    protected static String getOriginalFilesPathWithDelimiter()
    {
        File workPath =  DmsConfig.get().getCacheDir();
        // Example: a cache dir of /data/cache gives "/data/cache/dms.orig/" (assuming
        // AddTrailingDelimiter adds a separator only when one is missing); saveOriginalPayload and
        // purgeOriginalFiles both rely on this folder.
        return StringUtilities.AddTrailingDelimiter(workPath.toString()) + StringUtilities.AddTrailingDelimiter("dms.orig");
    }
    //
    public String calculateOriginalFileName(String pExtension)
    {
        // The name is computed once per instance, so later calls return the first name even if
        // they pass a different extension.
        if (original_file_name == null)
        {
            String baseName  = UUIDUtils.getRandomUniqueIdentifier();
            original_file_name = getOriginalFilesPathWithDelimiter() + baseName + "." + pExtension;
        }
        return original_file_name;
    }

    public File getOriginalFile()
    {
        // Returns null until calculateOriginalFileName or saveOriginalPayload has set a name.
        if (original_file_name == null)
        {
            return null;
        }
        return new File(original_file_name);
    }

    public String getOriginalMimeType() { return original_mime_type;}

    //===============================
    private void calculateRelativePath(String pExtension)
    {
        String     startingPath;
        // Roots 0 and 1 both keep payloads under a "dms" subfolder of their directory.
        switch (root_type)
        {
            case 0:
            case 1:
                startingPath = "dms";
                break;

            default:
                startingPath =  "";
                break;
        }
        // Example: id 42 with extension "pdf" gives "dms/42.pdf" for root 0 or 1. A negative draft
        // id gets a random unique name instead, so draft files never collide with server ids.
        String baseName = id < 0 ? UUIDUtils.getRandomUniqueIdentifier() : String.valueOf(Math.abs(id)) ;

        relative_path = new File(startingPath, baseName+ "." + pExtension ).toString();
    }
    //===============================
    /***
     *
     * the algorithm verifies that the file is really there and then oversees the status
     * @return IF the file is here or not. Ensuring consistency off all ascpects
     */
    public boolean checkDocumentAvailable()
    {
        // status 2: payload saved on local storage
        boolean availableMem = download_status == 2;
        // A row marked as stored whose file has vanished is reset to pending with a zero inferred
        // date, and is persisted at once. Errors from that write are collected in a throwaway
        // errorInfo and dropped.
        if (availableMem && !getFile().exists())
        {
            markAsDownloadPending();
            inferred_datetime = HRDateTime.zero();
            doReplace(new errorInfo());
        }
        // Rechecks the status after the possible reset, so a missing file yields false even though
        // the row said status 2 on entry.
        return download_status == 2;
    }
    //===============================
    public void markAsDownloadPending()
    {
        // Clears any earlier error text and timestamp so that a retried download starts from a
        // clean state.
        download_status = 0;
        download_error = "";
        download_datetime = HRDateTime.zero();
    }
    //===============================
    public void markToDownload()
    {
        // MAX_DOWNLOAD_ORDER is twenty '9' characters, the highest padded value, so under
        // "download_order desc" this row is requested before any other; the inferred date of now
        // places it inside the queue window.
        setInferredDateTime(HRDateTime.now());
        setDownloadOrder(MAX_DOWNLOAD_ORDER);
        markAsDownloadPending();
        // Persists at once and discards any database errors, as invalidateDocument also does.
        doReplace(new errorInfo());
    }
    //===============================
    public void invalidateDocument()
    {
        markAsDownloadPending();
        doReplace(new errorInfo());
    }
    //===============================
    public boolean isInQueue(String pOriginator)
    {
        // Mirrors getQueryText with date checking on: a positive id, status 0 or 1, and
        // inferred_datetime within the threshold range inclusive at both ends. The row must also
        // belong to pOriginator or have an empty originator.
        boolean active = id > 0;
        if (active)
        {
            active = ((download_status == 0) || (download_status == 1));
            if (active)
            {
                active = !inferred_datetime.before(DmsConfig.Policy.get().getThresholdDownloadRange().getStartInstant());
                if (active)
                {
                    active = !inferred_datetime.after(DmsConfig.Policy.get().getThresholdDownloadRange().getEndInstant());
                    if (active)
                    {
                        // An empty request_originator matches every originator, the same rule the
                        // SQL applies with "in (originator, '')".
                        active = request_originator.equals(pOriginator) || (request_originator.equals(""));
                    }
                }
            }
        }
        return active;
    }
    //===============================
    public File getDocumentFile()
    {
        // Runs the availability check first, so a missing file resets and persists the row and
        // returns null.
        return checkDocumentAvailable() ? getFile() : null;
    }
    //===============================
    @Override
    public byte[] getDocumentBytes()
    {
        byte[] ret = null;
        if (checkDocumentAvailable())
        {
            try
            {
                // A read failure is only logged, so the caller sees null, the same result as an
                // unavailable document.
                ret = FileUtils.readFileToByteArray(getFile());
            }
            catch (Exception e)
            {
               Logger.Log(e);
            }
        }
        return ret;
    }
    //===============================
    @Override
    public String getDocumentExtension()
    {
        // Returns the text after the last dot of relative_path, for example "pdf" for
        // "dms/42.pdf", or an empty string when there is no dot.
        return FilenameUtils.getExtension(relative_path);
    }
    //===============================
    public String getDocumentStringBase64()
    {
        String ret = "";
        if (checkDocumentAvailable())
        {
            try
            {
                // getDocumentBytes repeats the availability check, and returns null if the read
                // fails, which leaves the result as an empty string.
                byte[] binaryPayload = getDocumentBytes();
                if (binaryPayload != null)
                {
                    // NO_WRAP yields one line with no line breaks, suitable for a JSON string
                    // value.
                    ret = Base64.encodeToString(binaryPayload, Base64.NO_WRAP);
                }
            }
            catch (Exception e)
            {
                Logger.Log(e);
            }
        }
        return ret;
    }
    //===============================
    public static List<DmsDao> list(List<Integer> pItems, errorInfo pErrors)
    {
        
        List<DmsDao> retList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // The ids are joined straight into the SQL text, and rows come back in ascending id order
        // rather than in the order of pItems.
        sb.append(getSelectStringSTATIC())
                .append(" where id in (" + StringUtilities.join(",", pItems) + ")")
                .append(" order by id");
        
        DbIteratorContainer iterContainer = new DbIteratorContainer();
        iterContainer.setQryString(sb.toString());
        com.renvalor.dblib.DbQuery query = iterContainer.getStmtIterate(getDbIDSTATIC());
        query.open(pErrors);
        if (pErrors.isAllOk())
        {
            DmsDao rec = new DmsDao();
            do
            {
                // Each call yields a new DmsDao for the next row and null once rows run out; the
                // loop also stops at the first error, keeping the rows read so far.
                rec = (DmsDao)rec.iterateOnNew(iterContainer, pErrors);
                if ((rec == null) || !pErrors.isAllOk())
                {
                    break;
                }
                retList.add(rec);
            }while (true);
            query.close(pErrors);
        }
        
        return retList;
    }
    //===============================
    private void setNextLocalDraftNumber(errorInfo pErrors)
    {
        StringBuilder sb = new StringBuilder();
        // Picks the next draft id below the lowest negative id: with existing ids -1 and -3 the
        // result is -4, and with no negative ids coalesce gives 0 - 1 = -1.
        sb.append("select coalesce(min(id),0)-1 as nr")
                .append(" from ").append(getTableName())
                .append(" where id < 0");

        DbSelect sel = DbSelector.get(getDbID()).createSelect();
        sel.setSqlString(sb.toString());
        if (sel.select(pErrors) && pErrors.isAllOk())
        {
            // id is changed only when the select succeeds; on failure it keeps its previous value,
            // and createDraftDmsEntry then stops on the error.
            id = sel.getValue(0,  id);
        }
        sel.close(pErrors);
    }
    //===============================
    private boolean createDmsEntry(String pTitle, int pRoot_type, String pOriginator, IHRDateTime pInferred, String pTag, errorInfo pErrors)
    {
        // A row already stored under this id keeps its columns, and only its originator and
        // last-use time are refreshed.
        boolean present = getByPrimaryKey(pErrors);
        if (pErrors.isAllOk() && !present)
        {
            // emptyValues does not touch id, so the id set by the caller or by
            // setNextLocalDraftNumber becomes the key of the new row.
            emptyValues();
            if (pTitle != null)
            {
                title = pTitle;
            }
            else
            {
                // Example: a draft id of -4 with no title gives "DMS#-4".
                title = "DMS#" + String.valueOf(id);
            }
            root_type = pRoot_type;
            inferred_datetime = pInferred == null ? HRDateTime.zero() : pInferred;
            doc_tag = pTag;
            // The id becomes the initial download order, so among new server rows a higher id is
            // queued first under "download_order desc".
            setDownloadOrder(getId());
        }
        // Applied to both new and existing rows before the write; doReplace stores the whole row.
        request_originator = pOriginator;
        doc_lru = HRDateTime.now();
        doReplace(pErrors);
        
        return pErrors.isAllOk();
    }
    //===============================
    @SuppressWarnings("unused")
    public boolean createKnownDmsEntry(int pId, String pTitle, String pOriginator, int pRoot_type, IHRDateTime pInferred, String pTag, errorInfo pErrors)
    {
        id = pId;
        return createDmsEntry(pTitle, pRoot_type, pOriginator, pInferred, pTag, pErrors);
    }
    //===============================
    public boolean createKnownDmsEntry(int pId, String pTitle, String pOriginator, int pRoot_type, String pTag, errorInfo pErrors)
    {
        // A known entry created through this overload gets a zero inferred date, which keeps it
        // out of the LRU queries until the date is set.
        return createKnownDmsEntry(pId, pTitle, pOriginator, pRoot_type, HRDateTime.zero(), pTag, pErrors);
    }
    //===============================
    public boolean createDraftDmsEntry(String pTitle, String pOriginator, int pRoot_type, String pTag, errorInfo pErrors)
    {
        setNextLocalDraftNumber(pErrors);
        // A draft gets the current time as its inferred date, and is created only if a draft id
        // could be obtained.
        return pErrors.isAllOk() && createDmsEntry(pTitle, pRoot_type, pOriginator, HRDateTime.now(), pTag, pErrors);
    }
    //===============================
    protected static long internalSavePayload(InputStream pInputStream, File pDest, errorInfo pErrors)
    {
        long payload_size = 0;
        try
        {
            // make sure the destination folder exists
            File path = new File(FilenameUtils.getFullPath(pDest.toString()));
            // Creates any missing parent folders of the destination; the result of mkdirs is
            // ignored, so a failure surfaces when the file is opened.
            path.mkdirs();

            pDest.createNewFile();

            // actually copy the document
            try (FileOutputStream fileOutStream = new FileOutputStream(pDest))
            {
                byte[] buffer = new byte[DmsConfig.Policy.PAYLOAD_COPY_BUFFER_LENGTH];
                int read;
                // read returns -1 at end of stream, which ends the loop; the input stream is not
                // closed here and stays the caller's to close.
                while ((read = pInputStream.read(buffer)) > 0)
                {
                    fileOutStream.write(buffer, 0, read);
                }
                // sync the file anyway
                fileOutStream.flush();
                // info on size and close
                fileOutStream.close();
            }
            // The size comes from the file on disk after the writer closes, not from a count of
            // bytes copied; any exception leaves 0 and adds an error.
            payload_size = pDest.length();
        }
        catch (Exception ex)
        {
            pErrors.addError(ex);
        }
        return payload_size;
    }
    //===============================
    private static boolean isInsideFolder(File pBase, File pFile, errorInfo pErrors)
    {
        try
        {
            // Canonical paths resolve ".." and symbolic links before comparing; a null base is
            // treated as the current directory.
            String basePath = (pBase == null ? new File("") : pBase).getCanonicalPath();
            // The trailing separator stops a sibling such as /x/dms2/a from matching the base
            // /x/dms by prefix alone.
            if (!basePath.endsWith(File.separator))
            {
                basePath = basePath + File.separator;
            }
            if (pFile.getCanonicalPath().startsWith(basePath))
            {
                return true;
            }
            pErrors.addError(new errorItem("document path " + pFile.toString() + " is outside its storage folder"));
        }
        catch (IOException ex)
        {
            pErrors.addError(ex);
        }
        return false;
    }
    //===============================
    public void savePayload(InputStream pInputStream, String pExtension, errorInfo pErrors)
    {
        // Does nothing when errors were already reported, which lets callers chain steps on one
        // errorInfo.
        if (pErrors.isAllOk())
        {
            calculateRelativePath(pExtension);
            File dest = getFile();
            // The payload is written only when the computed file stays under the storage root;
            // otherwise an error is added and the status update below is skipped.
            if (isInsideFolder(getRootPath(), dest, pErrors))
            {
                doc_size = internalSavePayload(pInputStream, dest, pErrors);
            }
            if (pErrors.isAllOk())
            {
                // Any leading or trailing dot is removed before the lookup, since MimeTypeMap
                // expects bare extensions such as "pdf"; unknown extensions fall back to
                // application/octet-stream.
                pExtension = StringUtilities.strip(pExtension, ".");
                if (MimeTypeMap.getSingleton().hasExtension(pExtension))
                {
                    mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(pExtension);
                }
                else
                {
                    mime_type = DEFAULT_MIME_TYPE;
                }

                // Updates only the fields in memory; callers must call doReplace to store them.
                download_status = 2;
                download_datetime = HRDateTime.now();
                // Resets the order from MAX_DOWNLOAD_ORDER or a timestamp back to the id.
                setDownloadOrder(getId());
                doc_lru = HRDateTime.now();
            }
        }
    }
    //===============================
    public boolean saveDmsPayload(int pId, InputStream pInputStream, String pExtension, errorInfo pErrors)
    {
        id = pId;
        // Saves only onto a row that already exists: a missing id returns false without writing a
        // file.
        boolean ok = getByPrimaryKey(pErrors) && pErrors.isAllOk();
        if (ok)
        {
           savePayload(pInputStream,  pExtension, pErrors);
            if (pErrors.isAllOk())
            {
                // The row is stored only after the file write succeeded, so a failed write leaves
                // the stored status unchanged.
                doReplace(pErrors);
            }
            ok = pErrors.isAllOk();
        }
        return ok;
    }
    //===============================
    public boolean saveOriginalPayload(InputStream pInputStream, String pExtension, errorInfo pErrors)
    {
        // The file goes into the dms.orig cache folder under a random name fixed for this
        // instance; purgeOriginalFiles removes such files once they are older than ten minutes.
        calculateOriginalFileName(pExtension);
        if (isInsideFolder(new File(getOriginalFilesPathWithDelimiter()), getOriginalFile(), pErrors))
        {
            internalSavePayload(pInputStream, getOriginalFile(), pErrors);
        }
        return pErrors.isAllOk();
    }
    //===============================
    public boolean saveDmsPayload(int pId, byte[] pBytes, String pExtension, errorInfo pErrors)
    {
        // Wraps the bytes in a memory stream so the stream path above handles them.
        InputStream is = new ByteArrayInputStream(pBytes);
        return saveDmsPayload(pId, is, pExtension, pErrors);
    }
    //===============================
    public boolean saveDmsPayload(int pId, ContentResolver pCR, Uri pUri, String pExtension, errorInfo pErrors)
    {
        // The stream opened from the Uri is closed by try-with-resources after the save. An
        // unresolvable Uri becomes an error item and the method returns false.
        try (InputStream is = pCR.openInputStream(pUri))
        {
            return saveDmsPayload(pId, is, pExtension, pErrors);
        }
        catch (FileNotFoundException e)
        {
            pErrors.addError(new errorItem(e));
        }
        catch (IOException e)
        {
            pErrors.addError(e);
        }
        return false;
    }
    //===============================
    public boolean HandleWebServiceIdChange(int pOldId, int pNewId, errorInfo pErrors)
    {
        boolean ok = true;
        // Only a local draft id (negative) can be renamed.
        if (pOldId < 0)
        {
            if (pNewId >= 0)
            {
                // A new id of 0 returns false without adding an error, whereas a negative new id
                // is reported as an error.
                if (pNewId != 0)
                {
                    StringBuilder sqlUpdate = new StringBuilder();
                    sqlUpdate.append("update ").append(getTableName())
                            .append(" set id = ?")
                            .append(" where id = ?");

                    DbStatement stmt = DbSelector.get(getDbID()).createStatement();
                    stmt.setSqlString(sqlUpdate.toString());
                    stmt.bind(pNewId, 1, pErrors);
                    stmt.bind(pOldId, 2, pErrors);
                    // Moves the row to the server id by rewriting its primary key. The payload
                    // file keeps the random name it was given as a draft, since relative_path is
                    // not changed.
                    int nrUpd = stmt.executeUpdateDelete(pErrors);
                    if (pErrors.isAllOk())
                    {
                        // Exactly one row must change: 0 means the draft id was not found, and the
                        // count and both ids are written into the error text.
                        if (nrUpd != 1)
                        {
                            ok = false;
                            pErrors.addError(new errorItem(sqlUpdate.toString() + " ( " + pNewId + " , " + pOldId + " ) has affected " + nrUpd + " records"));
                        }
                    }
                    else
                    {
                        ok = false;
                    }
                }
                else
                {
                    ok = false;
                }
            }
            else
            {
                pErrors.addError(new errorItem("server assigned DMS id must be positive (or zero in case of failure)"));
                ok = false;
            }
        }
        else
        {
            pErrors.addError(new errorItem("local draft DMS id must be negative"));
            ok = false;
        }
        return ok;
    }

    //===============================
    public static final String MAX_DOWNLOAD_ORDER = StringUtilities.repeat("9", 20);
    //
    private String getQueryText(int pLimit, boolean pCheckDate, List<Integer> pAckWs, String pOriginator)
    {
        StringBuilder sb = new StringBuilder();
        sb
                .append("select ");
        // A positive limit returns full rows for iteration; 0 or less turns the query into a
        // count, as getDownloadPendingCount uses it.
        if (pLimit > 0)
        {
           sb.append("*");
        }
        else
        {
            sb.append("count(*)");
        }
        // Only rows with a positive id and status 0 or 1 are queued, the same filter isInQueue
        // applies in memory.
        sb
                .append(" from ").append(getTableName())
                .append(" where id > 0")
                .append(" and download_status in (")
                .append(0)
                .append(",")
                .append(1)
                .append(")");
        // Adds two placeholders that callers bind at indices 0 and 1 with the start and end of the
        // threshold range.
        if (pCheckDate)
        {
            sb
                    .append(" and inferred_datetime between ? and ? ");
        }
        // Limits the result to the acknowledged ids; a null or empty list adds no filter.
        if (pAckWs != null && pAckWs.size() > 0)
        {
            sb.append(" and id")
                    .append(" in (")
                    .append(StringUtilities.join(",", pAckWs))
                    .append(")")
            ;
        }
        // With an originator, rows of that originator and rows with an empty originator both
        // qualify; a null or empty originator adds no filter.
        if (!StringUtilities.isEmpty(pOriginator))
        {
            sb
                    .append("and request_originator in (")
                    .append(StringUtilities.quoteSimple(pOriginator))
                    .append(",")
                    .append(StringUtilities.quoteSimple(""))
                    .append(")");
        }
        // Sorting by download_order desc puts rows marked by markToDownload first, then higher
        // ids, with later inferred dates breaking ties.
        if (pLimit > 0)
        {
            sb
                    .append(" order by ")
                    .append("download_order desc")
                    .append(", ")
                    .append("inferred_datetime desc")
                    .append(" limit " + pLimit)
                    ;
        }
        return sb.toString();
    }
    //===============================
    private String getQueryText_LRU(boolean pSum, String pOriginator)
    {
        StringBuilder sb = new StringBuilder();
        // Either sums doc_size for the total stored size or returns full rows in the select column
        // order.
        if (pSum)
        {
            sb.append(" select sum(doc_size) as doc_size")
                    .append(" from ").append(getTableNameSTATIC());
        }
        else
        {
            sb.append(getSelectString());
        }
        // Only stored rows (status 2) with a real inferred date are considered; callers bind the
        // single placeholder to HRDateTime.zero().
        sb
                .append(" where id > 0")
                .append(" and download_status = ").append(2)
                .append(" and inferred_datetime <> ? ")
                .append(" and request_originator in (")
                .append(StringUtilities.quoteSimple(pOriginator))
                .append(",")
                .append(StringUtilities.quoteSimple(""))
                .append(")");


        if (!pSum)
        {
            // Least recently used first, then older inferred dates, then larger files, so the
            // first rows returned are the likeliest to be evicted.
            sb.append(" order by doc_lru, inferred_datetime, doc_size desc");
        }
        return sb.toString();
    }
    //===============================
    public boolean iterateDocumentLRU
            (
                    DbIteratorContainer      pIterContainer,
                    String                   pOriginator,
                    errorInfo         pErrors
            )
    {

        // Only the first call on a fresh container builds and opens the query; the caller keeps
        // the same container across calls to walk the rows.
        if (!pIterContainer.isInitialized())
        {
            pIterContainer.setQryString(getQueryText_LRU(false, pOriginator));

            DbQuery query = pIterContainer.getStmtIterate(getDbID());
            query
                .setParameter(HRDateTime.zero(), 0);
            query.open(pErrors);
        }
        // Loads the next row into this instance and returns false once rows run out.
        return iterateOnSelf(pIterContainer, pErrors);
    }
    //===============================
    public long getSumDownloadDocumentSize(String pOriginator, errorInfo pErrors)
    {
        DbSelect sel = DbSelector.get(getDbID()).createSelect();

        sel.setSqlString(getQueryText_LRU(true, pOriginator));
        // Binds the zero date so that rows with no inferred date are left out of the sum.
        sel.setParameter(HRDateTime.zero(), 0);
        sel.select(pErrors);
        // Returns 0 when the query fails or, depending on how getValue treats a null sum, when
        // nothing is stored.
        long ret = pErrors.isAllOk() ? sel.getValue(0, 0L) : 0;
        sel.close(pErrors);
        return ret;
    }
    //===============================
    public int getDownloadPendingCount(String pOriginator, errorInfo pErrors)
    {
        return getDownloadPendingCount(pOriginator, null, pErrors);
    }
    //===============================
    public int getDownloadPendingCount(String pOriginator, List<Integer> pAckWs, errorInfo pErrors)
    {
        int ret = 0;
        DbSelect sel = DbSelector.get(getDbID()).createSelect();

        // Limit 0 selects count(*), and date checking on adds the two range placeholders bound
        // just below.
        sel.setSqlString(getQueryText(0, true, pAckWs, pOriginator));
        sel
                .setParameter(DmsConfig.Policy.get().getThresholdDownloadRange().getStartInstant(), 0)
                .setParameter(DmsConfig.Policy.get().getThresholdDownloadRange().getEndInstant(), 1)
        ;

        sel.select(pErrors);
        // Returns 0 on any error, so callers cannot tell an empty queue from a failed query
        // without checking pErrors.
        ret = pErrors.isAllOk() ?  sel.getValue(0, 0) : 0;
        sel.close(pErrors);

        return ret;
    }
    //===============================
    public List<DmsDao> getLastDownloadPendingDocuments(String pOriginator, DmsConfig.Policy pPolicy, errorInfo pErrors)
    {
        List<DmsDao> docList = new ArrayList<>();

        DbIteratorContainer itc = new DbIteratorContainer();
        // At most pPolicy.getMaxDocuments() rows, in the download_order order, restricted to the
        // policy date window and to pOriginator or rows with no originator.
        itc.setQryString(getQueryText(pPolicy.getMaxDocuments(), true, null, pOriginator));

        DbQuery query = itc.getStmtIterate(getDbIDSTATIC());
        query
                .setParameter(pPolicy.getThresholdDownloadRange().getStartInstant(), 0)
                .setParameter(pPolicy.getThresholdDownloadRange().getEndInstant(), 1)
        ;
        query.open(pErrors);
        if (pErrors.isAllOk())
        {
            DmsDao rec = new DmsDao();
            do
            {
                rec = (DmsDao)rec.iterateOnNew(itc, pErrors);
                if ((rec == null) || !pErrors.isAllOk())
                {
                    break;
                }
                docList.add(rec);
            }
            while (true);
            query.close(pErrors);
        }
        // Returns null, not a partial list, when any step reported an error.
        return pErrors.isAllOk() ? docList : null;
    }
    //===============================
    public JSONArray getWebServiceDownloadList(List<Integer> pAckWs, String pOriginator, errorInfo pErrors) throws JSONException
    {
        // An empty acknowledgement list returns an empty array without querying, since an empty id
        // filter would not restrict the query.
        if (pAckWs.isEmpty())
        {
            return new JSONArray();
        }
        
        DbIteratorContainer iterContainer = new DbIteratorContainer();
        // The limit equals the number of acknowledged ids and the date window is not checked, so
        // every queued acknowledged row qualifies.
        iterContainer.setQryString(getQueryText(pAckWs.size(), false, pAckWs, pOriginator));
        
        com.renvalor.dblib.DbQuery query = iterContainer.getStmtIterate(getDbID());
        query.open(pErrors);
        
        JSONArray docList = new JSONArray();
        // iterateOnSelf loads each row into this instance, so id holds the current row's id while
        // it is written out.
        while (iterateOnSelf(iterContainer, pErrors) && pErrors.isAllOk())
        {
            JSONObjectExt docJson = new JSONObjectExt();
            // Each element is a single-key object, for example {"vf_code_id": 42}.
            docJson.put(JSON_id_DOWNLOAD, id);
            docList.put(docJson);
        }
        return pErrors.isAllOk() ? docList : null;
    }
    //===============================
    public final static String  JSON_id_DOWNLOAD         = "vf_code_id";
    public final static String  JSON_id_UPLOAD_LOCAL     = "local_vf_code_id";
    public final static String  JSON_id_UPLOAD_SERVER    = "vf_code_id";
    //
    public final static String  JSON_ok                  = "found";
    public final static String  JSON_error_code          = "error_code";
    public final static String  JSON_error_message       = "error_message";
    public final static String  JSON_file_ext            = "ext";
    public final static String  JSON_encoded_payload     = "data";
    //===============================
    public void setError(int pErrorCode, String pErrorMessage)
    {
        // Marks the document failed with status 4 and a formatted code and message; only fields in
        // memory change until the caller stores the row.
        String error = StringUtilities.formatError(pErrorCode, pErrorMessage);
        download_status = 4;
        download_error = error;
        download_datetime = HRDateTime.now();
    }
    //===============================
    public void processWebServiceDownload_HRWS_ERM_GetDmsDocs(JSONArray pAckArray, String pOriginator, errorInfo pErrors) throws Exception, JSONException
    {
        int ackElem =  0;
        // Handles one acknowledgement at a time and stops at the first error, so items already
        // handled stay committed.
        while (ackElem < pAckArray.length() && pErrors.isAllOk())
        {
            JSONObjectExt item =  JSONObjectExt.getCopy(pAckArray.getJSONObject(ackElem));

            // Clearing fields first keeps values from the previous element out of a row that fails
            // to load.
            emptyValues();
            setId(item.getInt(DmsDao.JSON_id_DOWNLOAD));
            // An id that no longer exists locally ends the whole loop, not just this element.
            boolean stillPresent = getByPrimaryKey(pErrors);
            if (pErrors.isAllOk() && stillPresent)
            {
                // "found" decides between saving the decoded "data" payload with its "ext"
                // extension and recording "error_code" and "error_message" via setError.
                boolean ok = item.getBoolean(DmsDao.JSON_ok);
                if (ok)
                {
                    byte[] buffer = item.getBytesBASE64(DmsDao.JSON_encoded_payload);
                    InputStream str =  new ByteArrayInputStream(buffer);
                    String extension  = item.getString(DmsDao.JSON_file_ext);
                    savePayload(str, extension, pErrors);
                }
                else
                {
                    setError(item.getInt(DmsDao.JSON_error_code), item.getString(DmsDao.JSON_error_message));
                }
                if (pErrors.isAllOk())
                {
                    // The file is already on disk at this point; only the row update runs inside
                    // the transaction, committing on success and rolling back otherwise.
                    DbSelector.get(getDbID()).beginTransaction(pErrors);
                    doReplace(pErrors);
                    if (pErrors.isAllOk())
                    {
                        DbSelector.get(getDbID()).commit(pErrors);
                    }
                    else
                    {
                        DbSelector.get(getDbID()).rollBack(pErrors);
                    }
                }
            }
            else
            {
                break;
            }
            if (!pErrors.isAllOk())
            {
                break;
            }
            ackElem++;
        }
    }
    //===============================
    public static void purgeOriginalFiles(errorInfo pErrors)
    {
        try
        {
            // Uses the same dms.orig cache folder that saveOriginalPayload writes into.
            File originalFilesPath = new File(DmsDao.getOriginalFilesPathWithDelimiter());

            if (originalFilesPath.exists() && originalFilesPath.isDirectory())
            {
                File[] originalFiles =  originalFilesPath.listFiles();
                if (originalFiles != null)
                {
                    for (File ptr : originalFiles)
                    {
                        if (ptr.isFile())
                        {
                            long modAge = ptr.lastModified();
                            // The age is measured from each file's last-modified time against the
                            // current clock.
                            long timeLapse = HRDateTime.now().toMillisSinceEpoch() - modAge ;
                            // drop original files older than ten minutes
                            if (timeLapse > 600000L)
                            {
                                boolean fileDeleted = ptr.delete();
                                if (fileDeleted)
                                {
                                    // Each deleted file is reported as an info item carrying its
                                    // path and modification time; a failed delete is skipped
                                    // without a message.
                                    errorItem info = new errorItem().setNativeErrorMessage(ptr.getAbsolutePath() + " " + new HRDateTime(modAge).toString());
                                    pErrors.addInfo(info);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            pErrors.addError(e);
        }
    }
    //===============================
    public final static int getFieldCountSTATIC() { return 14; }
    //
    public final static String getSelectStringSTATIC()
    {
        // Column order here defines the indices read by getDbValues and must match
        // getFieldCountSTATIC, which returns 14.
        return "select id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag from dms ";
    }
    //
    public final static String getTableNameSTATIC() { return "dms"; }
    //===============================
    @Override
    protected boolean bindFullIterator(DbBaseQuery pQuery, errorInfo pErrors)
    {
        // Nothing to bind, since getFullIteratorString has no placeholders.
        return true;
    }
    //===============================
    @Override
    protected String getDeleteString()
    {
        // Uses the single id placeholder bound by bindStatementByPrimaryKey.
        return "delete from dms where id = ? ";
    }
    //===============================
    @Override
    protected String getExistenceQueryString()
    {
        // Returns one boolean row telling whether the id exists.
        return "select exists(select 1 from dms where id = ?  limit 1)";
    }
    //===============================
    @Override
    protected String getFullIteratorString()
    {
        return "select id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag from dms";
    }
    //===============================
    @Override
    protected String getInsertString()
    {
        // Fourteen placeholders, filled by bindAllColumns in this column order.
        return "insert into dms(id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    //===============================
    @Override
    protected String getReplaceString()
    {
        // "replace into" removes any row that conflicts on a unique key and inserts the new one,
        // so doReplace serves both to create and to overwrite a row.
        return "replace into dms(id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    //===============================
    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag from dms where id = ? ";
    }
    //===============================
    @Override
    protected String getUpdateString()
    {
        // Placeholder order matches bindForFullUpdate, with id last in the where clause.
        return "update dms set title = ?,  mime_type = ?,  download_status = ?,  download_error = ?,  download_datetime = ?,  root_type = ?,  relative_path = ?,  download_order = ?,  doc_size = ?,  doc_lru = ?,  request_originator = ?,  inferred_datetime = ?,  doc_tag = ? where id = ? ";
    }
}
