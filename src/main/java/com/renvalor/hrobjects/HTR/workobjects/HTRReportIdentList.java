package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of the expense reports that a server reply names, as the sync and purge statements bind them.
 */
public class HTRReportIdentList {

	private final List<HrHtrData.HTRReportIdent> idents;

	public HTRReportIdentList(List<HrHtrData.HTRReportIdent> idents) {
		this.idents = idents != null ? new ArrayList<>(idents) : new ArrayList<>();
	}

	public List<HrHtrData.HTRReportIdent> getProtoArray() {
		return idents;
	}

	public boolean isEmpty() {
		return idents.isEmpty();
	}
}
