package com.renvalor.hrobjects.ws;

import com.renvalor.hrobjects.ERM.HRERMRecordSE;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufBidirectionalOLD;

/**
 * Applies the server's answer on the sent marks of workspace documents: accepted documents are in
 * sync again and keep their marks, refused ones get an error state and the server's message.
 */
public class HRwsERMMarkDocumentsParser<T extends HRWebServiceResponseProtobufBidirectionalOLD<?>> extends HRWebServiceParserBidirectionalProtobuf<T> {

	public HRwsERMMarkDocumentsParser(HRUserDocument dao) {
		super(dao, new HRERMRecordSE(dao.getTableName()), (short) -1);
	}
}
