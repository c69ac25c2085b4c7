package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

import java.util.List;

/**
 * Base class for parsers that implement bidirectional data synchronization.
 *
 * @param <T> WS response type
 */
public abstract class HRWebServiceParserBidirectional<T extends IZWebServiceResponse> extends ZWebServiceParser<T> {

    /**
     * Collects the per-record errors and warnings reported by the server; stays null until a
     * parseResponse call gets past the base parse, and is replaced on every later call.
     */
    protected errorInfo parse_info;
    protected int user_id;
    protected String username;
    protected HRBidirectionalQueuableDao data_dao;
    protected HRDbBidirectionalSE error_dao;
    /**
     * The value -1 changes both how accepted records are stored and whether the data array is
     * processed at all.
     */
    protected short download_bulk_mode;

    public HRWebServiceParserBidirectional(HRBidirectionalQueuableDao dataDao, HRDbBidirectionalSE errorDao, short download_bulk_mode)
    {
        data_dao = dataDao;
        error_dao = errorDao;
        this.download_bulk_mode = download_bulk_mode;
    }

    public void setUserId(int id)
        { this.user_id = id; }

    public void setUsername(String name)
        { this.username = name; }

    public errorInfo getParseInfo()
        { return parse_info; }


    /**
     * Applies the server verdict for each record sent. Per item, in this order: load the local
     * record, drop its old error row, move the record to its new state, then write a new error row
     * if the item has one. Record-level problems go to checkInfo. A failure in internalInfo stops
     * the loop, and the items after it are left untouched. An empty list only sets the user id and
     * name on the dao.
     */
    public void processErrorsArray(List<BidirectionalErrorItem> errors_array, HRBidirectionalQueuableDao dao, HRDbBidirectionalSE errorDao, errorInfo checkInfo, errorInfo internalInfo) throws Exception {

        dao.setWebServiceUserId(user_id);
        dao.setWebServiceUsername(username);

        BidirectionalErrorItem item;
        for (int i=0; i<errors_array.size(); i++)
        {
            if (!internalInfo.isAllOk()) break;

            item = errors_array.get(i);

            // set dao values from WS item

            dao.emptyValues();
            boolean got = getByWebServiceErrorItem(dao, item, internalInfo);
            if (!internalInfo.isAllOk()) break;

            errorDao.setPrimaryKeyFromSourceDao(dao);
            errorDao.emptyValues();
            boolean got_error = errorDao.getByPrimaryKey(internalInfo);
            if (!internalInfo.isAllOk()) break;

            // reset the errors/warnings flags

            if (got_error) errorDao.doDelete(internalInfo);
            if (!internalInfo.isAllOk()) break;

            // process one record

            if (!got) continue; // no more work to do

            // This is read before any setLocalModified call, so the check further down still sees
            // the state the record had when it was sent.
            short local_modified = dao.getLocalModified();

            if (item.isAccepted())
            {
                // In bulk mode -1 the data array is never processed, so accepted records are kept
                // locally with state 0 rather than deleted and fetched again.
                if (download_bulk_mode == -1 && local_modified == 1)
                {
                    // new record in bulk mode -1: mark as synced and update it from the error item
                    dao.setLocalModified((short) 0);
                    dao.doReplace(internalInfo);
                    if (internalInfo.isAllOk()) {
                        updateFromWebServiceErrorItem(dao, item, internalInfo);
                    }
                }
                else if (download_bulk_mode == -1 && (local_modified == 2 || local_modified == 5))
                {
                    // modified or obsolete record in bulk mode -1: revert to synced
                    dao.setLocalModified((short) 0);
                    dao.doReplace(internalInfo);
                }
                else if (local_modified == 1 || local_modified == 3)
                {
                    // In the other modes, accepted state 1 and 3 records are removed together with
                    // their dependents. Any server copy must come back through processDataArray.
                    dao.doCascadeDelete(internalInfo);
                }
                else
                {
                    // Every other state, including 0 and the negative error states, becomes -8.
                    dao.setLocalModified((short) -8);
                    dao.doReplace(internalInfo);
                }
            }
            else
            {
                // move local changes to error states
                switch (local_modified) {
                    case 1:
                        dao.setLocalModified((short) -1);
                        break;
                    case 2:
                        dao.setLocalModified((short) -2);
                        break;
                    case 3:
                        dao.setLocalModified((short) -3);
                        break;
                    case 5:
                        dao.setLocalModified((short) -5);
                        break;
                }
                dao.doReplace(internalInfo);
            }
            if (!internalInfo.isAllOk()) break;

            // This runs after the record has been replaced or cascade-deleted, and it uses the
            // original state 1, not the new one.
            if (item.isAccepted() && local_modified == 1)
            {
                setServerPrimaryKeyFromWebServiceErrorItem(dao, item);
            }

            // update (or remove) the rejected record

            errorDao.setPrimaryKeyFromSourceDao(dao);
            errorDao.emptyValues();
            // The error row is looked up again because the first lookup's row may have been
            // deleted above.
            got_error = errorDao.getByPrimaryKey(internalInfo);
            if (!internalInfo.isAllOk()) break;

            // EXCEPTION counts as an error. Any other level leaves both flags false, and the error
            // row is then removed.
            errorDao.setHasErrors(item.getErrorLevel() == ErrorLevel.ERROR || item.getErrorLevel() == ErrorLevel.EXCEPTION);
            errorDao.setHasWarnings(item.getErrorLevel() == ErrorLevel.WARNING);
            errorDao.setInfos(item.getErrorText());

            if (errorDao.hasErrors() || errorDao.hasWarnings()) {
                errorDao.doReplace(internalInfo);
                // An item reaches checkInfo either as an error or as a warning, never as both.
                if (errorDao.hasErrors())
                    checkInfo.addError(new errorItem(errorDao.getInfos()));
                else if (errorDao.hasWarnings())
                    checkInfo.addWarning(new errorItem(errorDao.getInfos()));
            }
            else
            {
                if (got_error) errorDao.doDelete(internalInfo);
            }
        }
    }


    /**
     * Handle parsing of response
     *
     * The default implementation gets errors list and data array and synchronize data.
     * The default implementation also set API level in main queuable dao.
     *
     * Override to provide custom implementation.
     */
    @Override
    public void parseResponse(T responseObj, DbSyncContext ctx, IProgressPublisher progress, errorInfo info) throws Exception
    {
        super.parseResponse(responseObj, ctx, progress, info);
        if (!info.isAllOk()) return;

        // The previous parse_info survives when the base parse fails.
        parse_info = new errorInfo();

        List<BidirectionalErrorItem> errors_array = getErrors(responseObj, info);
        if (info.isAllOk()) {

            // Errors are applied before the data array. The API level is saved even if this step
            // put a failure into info.
            processErrorsArray(errors_array, data_dao, error_dao, parse_info, info);

            // save API level in data table
            data_dao.setApiLevel(responseObj.APIlevel());

            // case: data array
            if (download_bulk_mode != -1) {
                // Skipped in bulk mode -1. Accepted records were already settled while the errors
                // were processed.
                processDataArray(responseObj, ctx, info);
            }

        }
    }

    /**
     * Must provide errors array for parsing.
     * The data array must be processed in processDataArray() function.
     */
    protected abstract List<BidirectionalErrorItem> getErrors(T response, errorInfo info) throws Exception;

    /**
     * Must process the data array.
     * The errors array was already processed before this function is called.
     */
    protected abstract void processDataArray(T response, DbSyncContext ctx, errorInfo info) throws Exception;


    /**
     *  Must load into the dao the record matching the given error item.
     *  @param dao working dao instance
     *  @param item working item instance
     *  @param info errors handling
     *  @return true if a record was found and loaded into the dao, false otherwise.
     */
    protected abstract boolean getByWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item, errorInfo info) throws Exception;


    /**
     *  Must update the dao record from the error item; called for accepted new records when the bulk mode is -1.
     */
    protected abstract void updateFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item, errorInfo info) throws Exception;


    /**
     *  Must set the server primary key from the error item; called for accepted new records.
     */
    protected abstract void setServerPrimaryKeyFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item) throws Exception;

    /**
     *  Must set the local primary key from the error item.
     */
    protected abstract void setLocalPrimaryKeyFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item) throws Exception;


}
