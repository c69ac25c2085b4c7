/*
 * Approver variant of the attendance configuration: it stores attachment settings under its own
 * context and rejects users who approve no attendance workflow group.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest.WorkflowModule;
import com.renvalor.hrobjects.R;

import java.util.List;

public class HRModuleConfigHRWApprover  extends HRModuleConfigHRW
{
	@Override
	protected String getAttachmentsContext()
	{
		return "HRW_request_approver";
	}

	/**
	 * The approver check runs only after the base check passes, and a non-approver gets an info
	 * entry rather than an error while the method still returns false.
	 */
	@Override
	public boolean checkValidModuleConfig(errorInfo stop_error_info)
	{
		boolean is_user_valid_module_config = super.checkValidModuleConfig(stop_error_info);
		if (is_user_valid_module_config && stop_error_info.isAllOk())
		{
			if (!isApprover(WorkflowModule.WF_Attendance))
			{
				errorItem err = new errorItem();
				err.setNativeErrorMessageIdWithParams(R.string.hrw_config_user_is_not_approver_for_wf_module, WorkflowModule.WF_Attendance.getHRcode());
				stop_error_info.addInfo(err);
				is_user_valid_module_config = false;
			}
		}

		return is_user_valid_module_config;
	}

	public List<IHREmpIdent> getManagedEmployees(WorkflowModule module, IHRDateRange range)
	{
		// Needs wf_groups_mgr from a successful load.
		return wf_groups_mgr.getManagedEmployees(module, range).getEmpIdents();
	}
}
