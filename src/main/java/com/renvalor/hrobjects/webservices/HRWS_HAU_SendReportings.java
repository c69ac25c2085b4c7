/*
 * Binds the mobile upload-with-attachments service to audit reporting records for the HAU
 * application, using bulk download mode 3.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HAU.HRAuditReporting;
import com.renvalor.hrobjects.HAU.HRAuditReportingAttach;
import com.renvalor.hrobjects.HAU.HRAuditReportingSE;

public class HRWS_HAU_SendReportings extends HRWebServiceMobileUploadAttach<HRAuditReporting, HRAuditReportingAttach, HRAuditReportingSE> {

	public HRWS_HAU_SendReportings() {
		super(HRWebApplication.HAU, "hiws_fsendreportings");
		download_bulk_mode = 3;
	}

	/**
	 * Returns true when HRAuditReporting reports a pending count above zero; any error goes into a
	 * throwaway errorInfo.
	 */
	public static boolean thereIsDataToSend() { return (countPendingData(new errorInfo()) > 0); }

	public static Integer countPendingData(errorInfo err) { return HRAuditReporting.getCountOfPendingData(err); }
}
