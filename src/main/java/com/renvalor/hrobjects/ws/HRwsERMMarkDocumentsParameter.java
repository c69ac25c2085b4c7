package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.hrobjects.ERM.HRUserDocument;
import com.renvalor.hrprotobuf.erm.HrWsErmDocuments;

import java.util.List;

/**
 * The read and archived marks of the workspace documents of one table that the user changed.
 */
public class HRwsERMMarkDocumentsParameter extends HRwsERMPendingRecordsParameter {

	public HRwsERMMarkDocumentsParameter(HRUserDocument dao) {
		super(dao);
	}

	@Override
	protected GeneratedMessageV3 build(List<GeneratedMessageV3> records) {
		HrWsErmDocuments.ERMMarkDocumentsParameter.Builder builder = HrWsErmDocuments.ERMMarkDocumentsParameter.newBuilder();
		for (GeneratedMessageV3 record : records)
			builder.addItems((HrWsErmDocuments.ERMDocumentMark) record);
		return builder.build();
	}
}
