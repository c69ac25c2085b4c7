/*
 * Turns a mobile routine into a stored task of the offline queue and back. QueueWebserviceTask
 * copies the p_ parameters and the credentials into a new pending task row and links each
 * collected object id to it. Later LoadWebserviceParameters restores those values from the task
 * and marks the call prepared, so ExecuteWebserviceMobile sends it with the task's user. The error
 * of the last execution is kept for the queue runner.
 */
package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.IHRQueueTask;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRQueueObjects;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A mobile routine that is not called at once but stored as a task of the offline queue
 * (app_queue) with its parameters and the user's credentials; the queue runner rebuilds it by its
 * class name (HRQueueableSendHelperFactory), loads the task's parameters and executes it.
 */
public abstract class HRWebServiceMobileQueueAble extends HRWebServiceMobile implements IHRQueuableSendHelper {

	/**
	 * Filled by addObjectId; each id becomes an HRQueueObjects row linked to the stored task.
	 */
	protected final List<String> object_ids = new ArrayList<>();
	protected int serialized_records_count = 0;
	/**
	 * Starts empty, so hasWebServiceErrors is false until an execution replaces it with that run's
	 * errorInfo.
	 */
	private errorInfo ws_error_info = new errorInfo();

	public HRWebServiceMobileQueueAble(HRWebApplication web_application, String servlet_name) {
		super(web_application, servlet_name);
	}

	@Override
	public IHRQueueTask QueueWebserviceTask(errorInfo errInfo) {
		// Normal priority, ins_per_day 0, retries on, and force true, so a task is stored even
		// when one of this type is already waiting.
		return QueueWebserviceTask(IZTask.TaskPriority.Normal, 0L, true, true, errInfo);
	}

	@Override
	public IHRQueueTask QueueWebserviceTask(boolean showProgressCard, errorInfo errInfo) {
		return QueueWebserviceTask(errInfo);
	}

	/**
	 * Stores the call as a pending task. Without {@code force} nothing is stored when a task of
	 * this type is already waiting, since that task sends the same pending records.
	 */
	@Override
	public IHRQueueTask QueueWebserviceTask(IZTask.TaskPriority priority, long ins_per_day, boolean force, boolean retry_enabled, errorInfo error) {
		if (!error.isAllOk())
			return null;
		// The simple class name is also the task type set below, so this finds tasks stored by
		// this same class.
		if (!force && HRQueueTask.isTaskQueuedByType(getClass().getSimpleName(), error))
			return null;
		// The logged user's credentials are taken only when the call has none, so a call loaded
		// from a task keeps that task's user.
		if (ws_user_name == null)
			PrepareCall(error);
		if (!error.isAllOk())
			return null;

		HRQueueTask task = new HRQueueTask();
		task.emptyValues();
		task.setTaskType(getClass().getSimpleName());
		task.setPriority(priority);
		task.setUserName(ws_user_name);
		// Stored encoded; LoadWebserviceParameters decodes it with the same ZPrefsContext.
		task.setPassword(ZPrefsContext.get().encode(ws_password));
		task.setParamCompanyId(p_company_id);
		task.setParamEmpId(p_emp_id);
		// A null date is stored as the zero date; after loading, PushParameter sends a zero date
		// as an empty string.
		task.setParamStartDate(p_start_date != null ? p_start_date : HRDate.zero());
		task.setParamEndDate(p_end_date != null ? p_end_date : HRDate.zero());
		task.setPayload(p_payload);
		task.setParamInt1(p_int_1);
		task.setParamInt2(p_int_2);
		task.setParamBool1(p_bool_1);
		task.setParamBool2(p_bool_2);
		task.setParamStr1(p_str_1);
		task.setParamStr2(p_str_2);
		task.setParamCrc(p_crc);
		task.setParamTargets(p_targets);
		task.setSubmitted(HRDateTime.now());
		task.setRetries(0);
		task.setStatus(IZTask.TaskStatus.Pending);
		long task_id = task.doInsert(error);
		// The links need the id returned by the insert; the loop stops at the first error, and the
		// method then returns null.
		for (String obj_id : object_ids) {
			if (!error.isAllOk())
				break;
			HRQueueObjects link = new HRQueueObjects();
			link.setTaskId(task_id);
			link.setObjId(obj_id);
			link.doReplace(error);
		}
		return error.isAllOk() ? task : null;
	}

	/** Takes the parameters and the credentials of a queued task. */
	@Override
	public void LoadWebserviceParameters(IHRQueueTask wsc, errorInfo errInfo) {
		if (!errInfo.isAllOk())
			return;
		try {
			ws_user_name = wsc.getUserName();
			ws_password = ZPrefsContext.get().decode(wsc.getPassword());
			p_company_id = wsc.getParamCompanyId();
			p_emp_id = wsc.getParamEmpId();
			p_start_date = wsc.getParamStartDate();
			p_end_date = wsc.getParamEndDate();
			p_payload = wsc.getPayload();
			p_int_1 = wsc.getParamInt1();
			p_int_2 = wsc.getParamInt2();
			p_bool_1 = wsc.getParamBool1();
			p_bool_2 = wsc.getParamBool2();
			p_str_1 = wsc.getParamStr1();
			p_str_2 = wsc.getParamStr2();
			p_crc = wsc.getParamCrc();
			p_targets = wsc.getParamTargets();
			// The user id is set only when the task's user name matches the logged user's,
			// ignoring case; otherwise it stays 0 on a new instance.
			if (HRAppBasket.get().getLoggedUser() != null && ws_user_name.equalsIgnoreCase(HRAppBasket.get().getLoggedUser().getUserName()))
				ws_user_id = HRAppBasket.get().getLoggedUser().getUserId();
			// With prepared set, the base class skips PrepareCall, so the task's credentials are
			// not replaced by the logged user's.
			prepared = true;
		} catch (Exception e) {
			errInfo.addError(QualifyException(e));
		}
	}

	@Override
	public void ExecuteWebserviceMobile(errorInfo err) {
		super.ExecuteWebserviceMobile(err);
		// Keeps the caller's own errorInfo object, so errors added to it afterwards also show
		// through getWebServiceErrorInfo.
		putWebServiceErrorInfo(err);
	}

	@Override
	public int getSerializedRecordsCount() {
		return serialized_records_count;
	}

	@Override
	public errorInfo getWebServiceErrorInfo() {
		return ws_error_info;
	}

	@Override
	public void putWebServiceErrorInfo(errorInfo errInfo) {
		ws_error_info = errInfo;
	}

	@Override
	public boolean hasWebServiceErrors() {
		return !ws_error_info.isAllOk();
	}

	@Override
	public boolean needRunAgain() {
		// By default a queued send runs once and reports no further records to send.
		return false;
	}

	@Override
	public void RunAgain() {
	}

	@Override
	public boolean hasNotify() {
		return true;
	}

	@Override
	public String getDescription(Context context) {
		return getClass().getSimpleName();
	}

	@Override
	public boolean hasMorePendingRecords() {
		return false;
	}

	@Override
	public void addObjectId(String objId) {
		object_ids.add(objId);
	}
}
