/*
 * Feeds one protobuf workflow record, built by hand, through HTRTravelWorkflow.processProtoArray.
 * It then checks the four tables that call writes: employee, subject, workflow row and travel
 * head. The record nests an employee block, a workflow status and a travel head block inside its
 * data. One call therefore splits it into separate rows keyed by the travel ident and, for the
 * workflow row, also by the user id passed in. Only the database library is set up before the
 * test, with no server or login.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrprotobuf.UserBlocks;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** An approver's travel requests as the server sends them: employee, workflow row and travel head stored. */
@RunWith(RobolectricTestRunner.class)
public class HTRTravelWorkflowDownloadTest {
    private static final String CO = "000001";
    private static final String EMP = "0000000205";

    @Before
    public void setUp() {
        errorInfo err = new errorInfo();
        // The local database is opened through DbSelector before any DAO call; every
        // getByPrimaryKey below depends on it.
        DbSelector.initLibrary(RuntimeEnvironment.getApplication(), err);
        assertTrue(err.toString(), err.isAllOk());
    }

    @Test
    public void anApproversTravelIsStoredWithItsEmployee() {
        HrEmployee.HREmployeeIdent emp = HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(CO).setEmployeeId(EMP).build();
        HrHtrDataTravel.HTRWorkflowTravelRecord record = HrHtrDataTravel.HTRWorkflowTravelRecord.newBuilder()
                .setRowUid("wf-1").setCrc(ProtobufConverters.buildCrcHex(12))
                .setKey(HrHtrData.HTRTravelIdent.newBuilder().setEmployee(emp).setYear(2026).setTravelNr(4))
                .setData(HrHtrDataTravel.HTRWorkflowTravelData.newBuilder()
                        .setEmployee(UserBlocks.UserBlock.newBuilder().setEmployee(UserBlocks.EmployeeBlock.newBuilder()
                                .setId(emp).setSubject(HrSubject.HRSubjectIdent.newBuilder().setCompanyId(CO).setSubjectId("S205"))
                                .setName("Anna").setSurname("Verdi")))
                        .setStatus(HrHtrData.HTRRequestStatusBlock.newBuilder()
                                .setStatus(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending).setStatusDescription("to approve"))
                        .setCanApprove(true).setNotes("Milan fair")
                        .setData(HrHtrDataTravel.HTRTravelHeadBlock.newBuilder().setMonth(5).setCountryId("IT").setCityId("MI")
                                .setStartDate(ProtobufConverters.parse(HRDate.parseISO8601("2026-05-04")))
                                .setEndDate(ProtobufConverters.parse(HRDate.parseISO8601("2026-05-06")))
                                .setSummary(HrHtrDataTravel.HTRTravelSummaryBlock.newBuilder().setHasHotel(true).setDmsId(91))))
                .build();
        DbSyncContext sync = new DbSyncContext();
        errorInfo err = new errorInfo();
        // processProtoArray takes this created sync context; the 7 passed to it is the user the
        // workflow row is stored for, as the lookup with setUserId(7) shows.
        sync.create("htr", err);
        new HTRTravelWorkflow().processProtoArray(Collections.singletonList(record), 7, "HTR", sync, null, err);
        assertTrue(err.toString(), err.isAllOk());

        // Employee and subject rows come from the employee block alone: the subject id links the
        // two, and the surname fills the subject row.
        HREmployee employee = new HREmployee();
        employee.emptyValues();
        employee.setCompanyId(CO);
        employee.setEmpId(EMP);
        assertTrue(employee.getByPrimaryKey(err));
        assertEquals("S205", employee.getSubjectId());
        HRSubject subject = new HRSubject();
        subject.emptyValues();
        subject.setCompanyId(CO);
        subject.setSubjectId("S205");
        assertTrue(subject.getByPrimaryKey(err));
        assertEquals("Verdi", subject.getSurname());

        // The workflow row is keyed by the travel key plus user 7; canApprove maps to
        // allowApprove, and the record's row uid is kept.
        HTRTravelWorkflow workflow = new HTRTravelWorkflow();
        workflow.emptyValues();
        workflow.setTravelCompanyId(CO);
        workflow.setTravelEmployeeId(EMP);
        workflow.setTravelYear(2026);
        workflow.setTravelNr(4);
        workflow.setUserId(7);
        assertTrue(workflow.getByPrimaryKey(err));
        assertTrue(workflow.getAllowApprove());
        assertEquals("wf-1", workflow.getRowUID());

        // The head is stored under the travel key with the data block's country, start date and
        // dms id.
        HTRTravelHead head = new HTRTravelHead();
        head.emptyValues();
        head.setCompanyId(CO);
        head.setEmployeeId(EMP);
        head.setYear(2026);
        head.setTravelNr(4);
        assertTrue(head.getByPrimaryKey(err));
        assertEquals(IHRRequest.RequestStatus.Pending, head.getStatus());
        assertEquals("IT", head.getCountryId());
        assertEquals(HRDate.parseISO8601("2026-05-04"), head.getStartDate());
        assertEquals(91, head.getDmsId());
        assertTrue(err.toString(), err.isAllOk());
    }
}
