package com.renvalor.zobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.interfaces.IDmsDao;
import com.renvalor.zinterfaces.webservices.IAttachmentsParameter;

import java.util.List;

public abstract class ZWebServiceAttachmentsParameter implements IAttachmentsParameter
{
	protected boolean is_compressed;
	protected boolean no_required_compression = false;
	
	@Override
	public boolean isCompressed()
	{
		return is_compressed;
	}

	@Override
	public String serialize_attachments(List<Integer> attachIds) throws Exception
	{
		errorInfo info = new errorInfo();
		// Entries are added in list order through putElement.
		for(int idVal: attachIds)
		{
			// only negative ids are serialized
			if (idVal >= 0)
			{
				continue;
			}
			DmsDao attachEntry = new DmsDao();
			attachEntry.setId(idVal);
			boolean bResult = attachEntry.getByPrimaryKey(info);

			// A database error or a missing entry stops the loop. Entries already added stay
			// added.
			if(!info.isAllOk())
			{
				break;
			}
			else if (!bResult)
			{
				// so, the attachment id is negative, that means it is a newly attached document to serialize
				// but we cannot find the entry in the db.
				// this is a very unexpected condition, it means that we are trying to serialize
				// a empty entry : something went wrong but the SQL didn't found trouble.
				info.addError(new errorItem("unexpected condition: DMS id=" + idVal + " entry not found in dms table !"));
				break;
			}
			
			putElement(attachEntry);
		}
		// Errors are raised as a plain Exception carrying the info text. serialize runs only when
		// every negative id was found.
		if(!info.isAllOk())
		{
			throw new Exception(info.toString());
		}
		return serialize();
	}

	protected abstract void putElement(IDmsDao dms);
	protected abstract String serialize() throws Exception;
}
