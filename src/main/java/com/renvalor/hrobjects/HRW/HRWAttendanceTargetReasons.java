package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasonIdent;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reasons that may act on a timeline item (anomaly or overtime), loaded once per ident and
 * kept: an action mode of 1 (quick) or 2 (extended) keeps the reasons that allow that action,
 * any other mode keeps them all.
 */
public class HRWAttendanceTargetReasons
{
	private final IHRWorkflowTimelineItemReasons owner;
	private final Map<IHRWorkflowTimelineItemReasonIdent, List<IHREmployeeReasonHRW>> loaded = new HashMap<>();

	public HRWAttendanceTargetReasons(IHRWorkflowTimelineItemReasons owner)
	{
		this.owner = owner;
	}

	public List<IHREmployeeReasonHRW> getTargetReasons(int action_mode, IHRWorkflowTimelineItemReasonIdent ident, errorInfo err)
	{
		List<IHREmployeeReasonHRW> all = loaded.get(ident);
		if (all == null)
		{
			all = owner.getAttendanceTargetReasons(ident, err);
			if (!err.isAllOk() || all == null)
				return new ArrayList<>();
			loaded.put(ident, all);
		}
		if (action_mode != 1 && action_mode != 2)
			return all;
		List<IHREmployeeReasonHRW> list = new ArrayList<>();
		for (IHREmployeeReasonHRW reason : all)
			if (reason.hasActionBehaviour(action_mode))
				list.add(reason);
		return list;
	}
}
