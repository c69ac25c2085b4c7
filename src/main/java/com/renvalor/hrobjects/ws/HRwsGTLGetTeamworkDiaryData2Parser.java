/*
 * Stores a teamwork diary web-service response in local tables once the base parser has accepted
 * it. The target employees and the date range passed to the constructor scope the deletes, syncs
 * and purges. Existing timesheet items and day checksums for that range are removed first. Each
 * payload list is then written in turn: teamwork rows, attendances, arrears, other absences,
 * entity notes, user blocks and dates. Each stage runs only while err still reports success, so
 * the first failure skips every later stage. Each table reuses one record object across its loop
 * and resets it with emptyValues before filling the next row.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HRArrearsTMW;
import com.renvalor.hrobjects.GTL.HRArrearsTMWSE;
import com.renvalor.hrobjects.GTL.HREmployeesOtherAbsencesTMW;
import com.renvalor.hrobjects.GTL.HROtherAbsencesTMW;
import com.renvalor.hrobjects.GTL.HRRequestEntitiesNotesTMW;
import com.renvalor.hrobjects.GTL.HRTimesheetAttendanceData;
import com.renvalor.hrobjects.GTL.HRTimesheetDayCrc;
import com.renvalor.hrobjects.GTL.HRTimesheetItemData;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;
import com.renvalor.hrprotobuf.UserBlocks;
import com.renvalor.hrprotobuf.gtl.HrArrearsGtlTmw;
import com.renvalor.hrprotobuf.gtl.HrAttendanceDataGtl;
import com.renvalor.hrprotobuf.gtl.HrEntityNotesGtlTmw;
import com.renvalor.hrprotobuf.gtl.HrOtherAbsencesGtlTmw;
import com.renvalor.hrprotobuf.gtl.HrTeamworkRowsGtlTmw;
import com.renvalor.hrremotedatalib.ws.HRwsGTLGetTeamworkDiaryData2Response;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

import java.util.ArrayList;
import java.util.List;

public class HRwsGTLGetTeamworkDiaryData2Parser extends ZWebServiceParser<HRwsGTLGetTeamworkDiaryData2Response> {
	
	private HRTargetsHRW targets;
	private IHRDateRange dates;
	
	public HRwsGTLGetTeamworkDiaryData2Parser(HRTargetsHRW targets, IHRDateRange dates) {
		this.targets=targets;
		this.dates=dates;
	}
	
	@Override
	public void parseResponse(HRwsGTLGetTeamworkDiaryData2Response response, DbSyncContext syncManager, IProgressPublisher progress, errorInfo err) throws Exception {
		// The base parse runs first, and its outcome in err decides whether anything below is
		// written.
		super.parseResponse(response, syncManager, progress, err);
		
		if (err.isAllOk()) {
			List<IHREmpIdent> listEmployees = new ArrayList<IHREmpIdent>();
			HRTimesheetItemData timesheetItemData;
			int rowNr=0;
			
			// Clearing items and day checksums for these employees and dates before inserting
			// means rows missing from the response do not remain.
			HRTimesheetItemData.deleteDayRangeDataTMW(targets.getEmpIdentList(), dates, false, err);
			if (err.isAllOk()) {
				HRTimesheetDayCrc.deleteDayRangeDataTMW(targets.getEmpIdentList(), dates, err);
			}
			
			
			// Timesheet item
			if (err.isAllOk()) {
				timesheetItemData = new HRTimesheetItemData();
				syncManager.setSyncStamp(timesheetItemData);
				// Items are numbered by their position in the response, starting at 0, so the
				// third teamwork row gets item number 2.
				int itemNr=0;
				for (HrTeamworkRowsGtlTmw.TeamworkData protoData : response.getPayload().getTeamworkRowsList()) {
					// Testing err at the top of the loop stops processing right after a failed
					// doReplace on the previous row.
					if (err.isAllOk()==false) break;
					timesheetItemData.emptyValues();
					timesheetItemData.fromProto(protoData);
					timesheetItemData.setItemNr(itemNr);
					timesheetItemData.doReplace(err);
					itemNr++;
				}
			}
			
			//attendances
			if (err.isAllOk()) {
				// Only teamwork-module attendances are cleared, so attendance rows from other
				// workflow modules for the same employees and dates stay.
				HRTimesheetAttendanceData.deleteByEmployeesDateRange(targets.getEmpIdentList(), dates, IHRRequest.WorkflowModule.WF_Teamwork, err);
				if (err.isAllOk()) {
					HRTimesheetAttendanceData tad = new HRTimesheetAttendanceData();
					syncManager.setSyncStamp(tad);
					for (HrAttendanceDataGtl.TimesheetAttendanceData protoData : response.getPayload().getAttendancesList()) {
						if (err.isAllOk()==false) break;
						tad.emptyValues();
						tad.fromProto(protoData, IHRRequest.WorkflowModule.WF_Teamwork);
						tad.doReplace(err);
					}
				}
			}

			
			if (err.isAllOk()) {
				listEmployees.clear();
				// The list holds every target employee, so the arrears purge covers all of them,
				// not only employees that appear in the arrears list.
				listEmployees.addAll(targets.getEmpIdentList().getEmpIdents());
				HRArrearsTMW arrear = new HRArrearsTMW();
				syncManager.setSyncStamp(arrear);
				for (HrArrearsGtlTmw.ArrearData protoData : response.getPayload().getArrearsList()) {
					if (err.isAllOk()==false) break;
					arrear.emptyValues();
					arrear.fromProto(protoData);
					arrear.doReplace(err);
					if (err.isAllOk()==false) break;
				}
				
				if (err.isAllOk()) {
				    // customSync runs, and then the purge, only after every arrear row has been
				    // written without error, using the same employees and range.
				    HRArrearsTMW.customSync(targets.getEmpIdentList(), dates, syncManager, err);
	            }
				if (err.isAllOk()==true) {
					new HRArrearsTMWSE().purge(listEmployees, dates, err);
				}
			}
			
			if (err.isAllOk()) {
				// The list is emptied and then refilled only with employees found in the absence
				// rows, which limits the later customSync to them.
				listEmployees.clear();
				HROtherAbsencesTMW otherAbsenceData = new HROtherAbsencesTMW();
				HREmployeesOtherAbsencesTMW employeeAbsenceData = new HREmployeesOtherAbsencesTMW();
				syncManager.setSyncStamp(otherAbsenceData);
				syncManager.setSyncStamp(employeeAbsenceData);
				for (HrOtherAbsencesGtlTmw.OtherAbsenceData protoData : response.getPayload().getOtherAbsencesList()) {
					if (err.isAllOk()==false) break;
					otherAbsenceData.emptyValues();
					otherAbsenceData.fromProto(protoData);
					otherAbsenceData.doReplace(err);
					if (err.isAllOk()==false) break;
					employeeAbsenceData.emptyValues();
					// rowNr starts at 0 at method level and is advanced only in this loop, so
					// absence rows get 0, 1, 2 and so on in response order.
					employeeAbsenceData.setRowNr(rowNr);
					employeeAbsenceData.fromProto(protoData);
					employeeAbsenceData.doReplace(err);
					if (err.isAllOk()==false) break;
					
					// The contains check keeps each employee once, even when that employee has
					// several absences.
					if (listEmployees.contains(employeeAbsenceData.getHREmpIdent())==false) listEmployees.add(employeeAbsenceData.getHREmpIdent());
					
					rowNr += 1;
				}
				// When the response carries no other absences, the list is empty and customSync is
				// skipped.
				if (err.isAllOk() && listEmployees.size() > 0) {
				    HREmployeesOtherAbsencesTMW.customSync(listEmployees, dates, syncManager, err);
                }
			}

			
			if (err.isAllOk()) {
				HRRequestEntitiesNotesTMW entityNotes = new HRRequestEntitiesNotesTMW();
				syncManager.setSyncStamp(entityNotes);
				for (HrEntityNotesGtlTmw.TeamworkEntityNote protoData : response.getPayload().getEntityNotesList()) {
					if (err.isAllOk()==false) break;
					entityNotes.emptyValues();
					entityNotes.fromProto(protoData);
					entityNotes.doReplace(err);
				}
			}
			
			if (err.isAllOk()) {
				HRWebAppUserInfoParser hrwau = new HRWebAppUserInfoParser();
				for (UserBlocks.UserBlock protoData : response.getPayload().getUsersList()) {
					// User blocks update their tables directly; no sync stamp is set on them here.
					hrwau.updateTablesFromProto(protoData, err);
					if (!err.isAllOk()) {
						break;
					}
				}
			}
			
			
			if (err.isAllOk()) {
			    // Day checksums are written last from the teamwork dates list, replacing the ones
			    // deleted at the start for the same range.
			    new HRTimesheetDayCrc().processProtoArray(response.getPayload().getTeamworkDatesList(), err);
			}
			
		}

	}	

}
