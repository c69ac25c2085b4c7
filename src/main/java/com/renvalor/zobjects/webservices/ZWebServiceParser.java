package com.renvalor.zobjects.webservices;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Stores a web-service reply in the local database. The base checks the envelope: a missing or
 * KO reply adds its error to err, and subclasses stop on it.
 *
 * @param <T> the reply type
 */
public abstract class ZWebServiceParser<T extends IZWebServiceResponse>
{
	public void parseResponse(T response, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo err) throws Exception
	{
		if (response == null)
		{
			err.addError(new errorItem("no web service response to parse"));
		}
		else if (response.KO())
		{
			if (response instanceof ZWebServiceResponse)
			{
				err.addError(((ZWebServiceResponse<?>) response).toErrorItem());
			}
			else
			{
				errorItem item = new errorItem(response.getFormattedErrorMessage());
				item.setErrorNumber(response.getErrorCode());
				err.addError(item);
			}
		}
	}
}
