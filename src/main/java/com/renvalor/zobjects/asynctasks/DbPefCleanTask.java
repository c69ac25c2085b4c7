package com.renvalor.zobjects.asynctasks;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;

/**
 * Deletes, in the background, the database performance entries (table db_perf) recorded before
 * the given date and time. The result holds the number of rows deleted and any error.
 */
public class DbPefCleanTask extends AsyncObservableTask<IHRDateTime, Void, DbPefCleanTask.Result>
{
	private static final String LOG_TAG = "DbPefCleanTask";

	public static class Result
	{
		public final int deletedRows;
		public final errorInfo info;

		Result(int deletedRows, errorInfo info)
		{
			this.deletedRows = deletedRows;
			this.info = info;
		}
	}

	@Override
	protected Result doInBackground(IHRDateTime... params)
	{
		errorInfo info = new errorInfo();
		DbStatement stmt = DbSelector.get().createStatement();
		stmt.setSqlString("delete from db_perf where perf_datetime < ?");
		stmt.bind(params[0], 1, info);
		int deleted = info.isAllOk() ? stmt.executeUpdateDelete(info) : 0;
		return new Result(deleted, info);
	}

	@Override
	protected void onPostExecute(Result result)
	{
		if (!result.info.isAllOk())
			Logger.Log(LOG_TAG, result.info);

		super.onPostExecute(result);
	}
}
