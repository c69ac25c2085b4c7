package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of the travels that a server reply names, as the sync and purge statements bind them.
 */
public class HTRTravelIdentList {

	private final List<HrHtrData.HTRTravelIdent> idents;

	public HTRTravelIdentList(List<HrHtrData.HTRTravelIdent> idents) {
		this.idents = idents != null ? new ArrayList<>(idents) : new ArrayList<>();
	}

	public List<HrHtrData.HTRTravelIdent> getProtoArray() {
		return idents;
	}

	public boolean isEmpty() {
		return idents.isEmpty();
	}
}
