/*
 * Persists one row per user and document pair in the dms_user table, recording whether and when
 * that user read the document. The getXString methods supply the SQL that DbSyncableDao runs, the
 * bind methods fill its placeholders in the column order those strings use, and getDbValues reads
 * columns back by position. The key is the pair (user_id, dms_id), so each user has its own read
 * state per document. The static list fetches one user's rows for a set of documents, and
 * markDocumentAsRead sets the flag and time and writes the row through the replace statement.
 */
package com.renvalor.zobjects.dms;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Join entity to track document read information 
 * for a certain user (each user tracked separately)
 * 
 */
public class ZUserDmsDao extends DbSyncableDao
{
	protected boolean is_read;
	protected int user_id;
	protected int dms_id;
	protected IHRDateTime read_datetime; // date time when the document with "dms_id" was read by the user with "user_id"

	public int getUserId() {
		return user_id;
	}

	public void setUserId(int user_id) {
		this.user_id = user_id;
	}

	public int getDmsId() {
		return dms_id;
	}

	public void setDmsId(int dms_id) 
	{
		this.dms_id = dms_id;
	}

	public boolean isRead() {
		return is_read;
	}

	public void setIsRead(boolean is_read) 
	{
		this.is_read = is_read;
	}

	public IHRDateTime getReadDatetime() {
		return read_datetime;
	}

	public void setReadDatetime(IHRDateTime read_datetime) {
		this.read_datetime = read_datetime;
	}

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info) 
	{
		// Positions 1 to 5 follow the column order of the insert and replace strings; sync_stamp
		// is inherited from DbSyncableDao.
		stmt.bind(this.user_id, 1, info);
		stmt.bind(this.dms_id, 2, info);
		stmt.bind(this.is_read, 3, info);
		stmt.bind(this.read_datetime, 4, info);
		stmt.bind(this.sync_stamp, 5, info);

		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info) 
	{
		// Positions 1 and 2 match "user_id = ? AND dms_id = ?" in the delete, existence and
		// select-by-key strings.
		stmt.bind(this.user_id, 1, info);
		stmt.bind(this.dms_id, 2, info);

		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info) 
	{
		// Follows the update string: the three SET columns take positions 1 to 3, then the WHERE
		// key columns take 4 and 5.
		stmt.bind(this.is_read, 1, info);
		stmt.bind(this.read_datetime, 2, info);
		stmt.bind(this.sync_stamp, 3, info);

		stmt.bind(this.user_id, 4, info);
		stmt.bind(this.dms_id, 5, info);

		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo info) 
	{
		// Query parameters here are zero-based, unlike DbStatement binding, which starts at 1.
		qry.setParameter(this.user_id, 0);
		qry.setParameter(this.dms_id, 1);

		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery qry, errorInfo info) 
	{
		// Only user_id is bound because the full iterator string filters on user_id alone, so
		// iteration yields every row of this user.
		qry.setParameter(this.user_id, 0);	

		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery qry) 
	{
		// Indices 0 to 4 follow the column order shared by every select string in this class.
		this.user_id = qry.getValue(0, this.user_id);
		this.dms_id = qry.getValue(1, this.dms_id);
		this.is_read = qry.getValue(2, this.is_read);
		this.read_datetime = qry.getValue(3, this.read_datetime);
		this.sync_stamp = qry.getValue(4, this.sync_stamp);
	}

	@Override
	public void emptyValues() 
	{
		// Only the read state is reset; user_id and dms_id keep their values, and the time becomes
		// HRDateTime.zero() rather than null.
		this.is_read = false;
		this.read_datetime = HRDateTime.zero();
	}

	@Override
	public DbDao factoryNew() {
		return new ZUserDmsDao();
	}
	
	/**
	 * Retrieves the user specific document tracks for the given dms ids
	 * 
	 * @param dmsIds a list of document ids
	 * @param usrId user id
	 * @param info
	 * @return a list containing for each dms_id the related user tracking info
	 */
	public static List<ZUserDmsDao> list(List<Integer> dmsIds, int usrId, errorInfo info)
	{
		List<ZUserDmsDao> result = new ArrayList<ZUserDmsDao>();
		
		StringBuilder sb = new StringBuilder();
		// With dmsIds [3, 7] and usrId 5 this builds "... where dms_id in (3,7) and user_id = 5
		// order by dms_id". Documents with no row for the user give no entry, so the result can be
		// shorter than dmsIds.
		sb.append(getSelectStringSTATIC())
		
			.append(" where dms_id in (" + StringUtilities.join(",", dmsIds) + ") ")
			.append(" and user_id = " + usrId)
			.append(" order by dms_id");
		
		DbIteratorContainer iterator = new DbIteratorContainer();
		iterator.setQryString(sb.toString());

		DbQuery qry = iterator.getStmtIterate();
		qry.open(info);

		// If opening fails, the empty list is returned and the error stays in info.
		if (info.isAllOk()) 
		{
			ZUserDmsDao t = new ZUserDmsDao();

			// Each call yields a new object, which is added to the list; the loop ends on null or
			// on the first error.
			while ((t = (ZUserDmsDao) t.iterateOnNew(iterator, info)) != null && info.isAllOk()) 
			{
				result.add(t);
			}

			// Closing happens only on the branch where the open succeeded.
			qry.close(info);
		}
		return result;
	}
	
	public void markDocumentAsRead(IHRDateTime datetimeRead, errorInfo info)
	{
		this.is_read = true;
		this.read_datetime = datetimeRead;
		
		// The replace statement inserts the row when the pair has none and overwrites it
		// otherwise, so user_id and dms_id must be set beforehand.
		this.doReplace(info);
	}

	public static final String getSelectStringSTATIC() {
		return "select user_id, dms_id, is_read, read_datetime, sync_stamp from dms_user ";
	}

	public static final String getTableNameSTATIC() {
		return "dms_user";
	}

	@Override
	protected String getDeleteString() {
		return "delete from dms_user where user_id = ? AND  dms_id = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from dms_user where user_id = ? AND  dms_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select user_id, dms_id, is_read, read_datetime, sync_stamp from dms_user WHERE user_id = ? ";
	}

	@Override
	protected String getInsertString() {
		return "insert into dms_user(user_id, dms_id, is_read, read_datetime, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into dms_user(user_id, dms_id, is_read, read_datetime, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select user_id, dms_id, is_read, read_datetime, sync_stamp from dms_user " +
				"where user_id = ? AND  dms_id = ? ";
	}

	@Override
	protected String getUpdateString() {
		return "update dms_user " +
				"set is_read = ?,  " +
				"read_datetime = ?,  " +
				"sync_stamp = ? " +
				"where user_id = ? AND  dms_id = ? ";
	}
}
