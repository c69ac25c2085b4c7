/*
 * Supplies travel-specific advance handling: it builds new advance drafts keyed to the travel
 * header and forwards dates, change marking and saving to the owning travel.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HTR.HREmployeeHistoryHTR;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;

public class HTRTravelAdvanceMgr extends HTRAdvanceMgr {

	public HTRTravelAdvanceMgr(HTRTravelBO aOwner) {
		super(aOwner);
	}

	@Override
	HTRAdvanceDao factory(errorInfo errInfo) {
		HTRTravelAdvance advance = new HTRTravelAdvance(this);
		advance.emptyValues();
		advance.CreateLocalDraft(errInfo);
		advance.SetKeyForParent(((HTRTravelBO) owner).head);
		// Pre-decrement gives each new draft a number one below the last, so from 0 the drafts get
		// -1, then -2.
		advance.setRowNr(--last_row_nr);
		return advance;
	}

	@Override
	IHRDate getNewItemDate() {
		return ((HTRTravelBO) owner).getNewItemDate();
	}

	@Override
	void MarkDataChanged() {
		((HTRTravelBO) owner).MarkDataChanged();
	}

	@Override
	boolean SavePendingObjects(errorInfo errInfo) {
		return ((HTRTravelBO) owner).SavePendingObjects(errInfo);
	}


	@Override
	public boolean canAddAdvance() {
		HREmployeeHistoryHTR emp_home = ((HTRTravelBO)owner).config.getEmployeeHistoryHTR(
				owner.getEmpIdent(), 
				((HTRTravelBO)owner).getHistoryDate()
		);
		// A missing employee history record blocks adding advances, even when changes are allowed.
		return this.allow_change_manager() && 
				emp_home != null && emp_home.getHasAdvances();
	}


	@Override
	boolean allow_change_manager() {
		return ((HTRTravelBO) owner).allow_change_request();
	}

}
