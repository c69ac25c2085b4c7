/*
 * Extends the attachment-handling DAO with a factory for new instances, a reset that empties the
 * three behaviour strings, value getters that call the superclass getters, and keying from a
 * parent HREmployeeReason.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.dao.HREmployeeReasonAttachmentsHandlingDAO;

public class HREmployeeReasonAttachmentsHandling extends HREmployeeReasonAttachmentsHandlingDAO
{

	@Override
	protected DbDao factoryNew()
	{
		return new HREmployeeReasonAttachmentsHandling();
	}

	/**
	 * The base reset runs first, and then the three behaviour fields are set to empty strings.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		this.mandatory_behaviour = "";
		this.activate_behaviour = "";
		this.cancel_behaviour = "";
	}

	public String getMandatoryBehaviourValue()
	{
		return super.getMandatoryBehaviour();
	}

	public String getActivateBehaviourValue()
	{
		return super.getActivateBehaviour();
	}

	public String getCancelBehaviourValue()
	{
		return super.getCancelBehaviour();
	}

	/**
	 * Copies company, employee and reason from the parent; a parent of any other type throws
	 * ClassCastException.
	 */
	@Override
	public boolean SetKeyForParent(DbDao parent)
	{
		HREmployeeReason hrEmployeeReason = (HREmployeeReason)parent;
		this.company_id = hrEmployeeReason.getCompanyId();
		this.emp_id = hrEmployeeReason.getEmpId();
		this.hr_reason_id = hrEmployeeReason.getHrReasonId();
		return true;
	}
}
