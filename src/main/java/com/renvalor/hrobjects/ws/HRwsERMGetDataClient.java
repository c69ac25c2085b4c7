package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;

/**
 * A download from an ERM routine whose JSON reply is stored by the unit's processor: it sends the
 * known CRC and, for ranged data, the period.
 */
public class HRwsERMGetDataClient extends HRWebServiceMobile {
	private final int execution_res;
	private final int process_res;

	public HRwsERMGetDataClient(String servlet_name, int execution_res, int process_res) {
		super(HRWebApplication.ERM, servlet_name);
		this.execution_res = execution_res;
		this.process_res = process_res;
	}

	public IParameterInjectable addParameterInjector(long crc, IHRDateRange range) {
		addParameterInjector(crc);
		return addParameterInjector(range);
	}

	@Override
	protected int getExecutionStringRes() {
		return execution_res;
	}

	@Override
	protected int getProcessStringRes() {
		return process_res;
	}
}
