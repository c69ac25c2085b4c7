/*
 * Checks HRReasonHTR.doList, the reason list of one employee for selection tag T1, the
 * WF_Attendance module code and process AN. setUp stores four reasons: two are bound to
 * contractual treatments and one allows travel-only expense. It then links the employee to three
 * of them, leaving OTHER without a link. Each test calls doList with a treatment list, a reason id
 * and a travel-only flag, any of which may be null, and compares the returned ids in their order.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The travel reasons an employee may pick for a route (the route editor's reason list). */
@RunWith(RobolectricTestRunner.class)
public class HRReasonHTRListTest {
    private static final String CO = "000001";
    /**
     * The HR code of the attendance module. It is stored on the reasons and the links, so doList
     * finds them when given the module enum.
     */
    private static final String MODULE = IHRRequest.WorkflowModule.WF_Attendance.getHRcode();
    private final HREmpIdent emp = new HREmpIdent(CO, "0000000102");

    @Before
    public void setUp() {
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(RuntimeEnvironment.getApplication(), err);
        assertTrue(err.toString(), err.isAllOk());
        // CLI is bound to ITA. FAIR is bound to ITA and EXP and allows travel-only expense. TRAIN
        // and OTHER are bound to no treatment.
        reason("CLI", false, "ITA");
        reason("FAIR", true, "ITA", "EXP");
        reason("TRAIN", false);
        reason("OTHER", false);
        // A separate errorInfo for the links, checked once after the loop.
        errorInfo err2 = new errorInfo();
        for (String id : new String[] {"CLI", "FAIR", "TRAIN"}) {
            // Each link pairs the employee with a reason through the same company, tag, module,
            // process and id as the reason row.
            HREmployeeReasonHTR link = new HREmployeeReasonHTR();
            link.emptyValues();
            link.setCompanyId(CO);
            link.setEmployeeId(emp.getEmpId());
            link.setReasonCompanyId(CO);
            link.setReasonSelectionTag("T1");
            link.setReasonModuleId(MODULE);
            link.setReasonProcessId("AN");
            link.setReasonId(id);
            link.doReplace(err2);
        }
        assertTrue(err2.toString(), err2.isAllOk());
    }

    /**
     * Stores one reason row, then one treatment row for each given treatment id under the same
     * reason key.
     */
    private static void reason(String id, boolean travelOnly, String... treatments) {
        errorInfo err = new errorInfo();
        HRReasonHTR reason = new HRReasonHTR();
        reason.emptyValues();
        reason.setCompanyId(CO);
        reason.setSelectionTag("T1");
        reason.setModuleId(MODULE);
        reason.setProcessId("AN");
        reason.setReasonId(id);
        reason.setDescription("reason " + id);
        reason.setAllowTravelOnlyExpense(travelOnly);
        reason.doReplace(err);
        for (String treatment : treatments) {
            HRReasonHTRContractualTreatment row = new HRReasonHTRContractualTreatment();
            row.emptyValues();
            row.setCompanyId(CO);
            row.setSelectionTag("T1");
            row.setModuleId(MODULE);
            row.setProcessId("AN");
            row.setReasonId(id);
            row.setContractualTreatmentCompanyId(CO);
            row.setContractualTreatmentId(treatment);
            row.doReplace(err);
        }
        assertTrue(err.toString(), err.isAllOk());
    }

    /**
     * Null arguments reach doList as they are. The cases below show that null means no filter on
     * that argument.
     */
    private List<String> list(List<HrHtrData.HTRContractualTreatmentIdent> treatments, String reasonId, Boolean travelOnly) {
        errorInfo err = new errorInfo();
        List<IHRReasonHTR> reasons = HRReasonHTR.doList(emp, "T1", IHRRequest.WorkflowModule.WF_Attendance, "AN",
                treatments, reasonId, travelOnly, err);
        assertTrue(err.toString(), err.isAllOk());
        List<String> ids = new ArrayList<>();
        for (IHRReasonHTR reason : reasons)
            ids.add(((HRReasonHTR) reason).getReasonId());
        return ids;
    }

    private static HrHtrData.HTRContractualTreatmentIdent treatment(String id) {
        return HrHtrData.HTRContractualTreatmentIdent.newBuilder().setCompanyId(CO).setContractualTreatmentId(id).build();
    }

    @Test
    public void onlyTheEmployeesReasonsAreListed() {
        // With no filter, only the three linked reasons come back. OTHER stays out even when asked
        // for by id.
        assertEquals(List.of("CLI", "FAIR", "TRAIN"), list(null, null, null));
        assertEquals(List.of("TRAIN"), list(null, "TRAIN", null));
        assertEquals(List.of(), list(null, "OTHER", null));
    }

    @Test
    public void aTreatmentKeepsItsReasonsAndThoseBoundToNone() {
        // ITA keeps CLI and FAIR, which are bound to it, plus TRAIN, which is unbound. EXP keeps
        // FAIR and TRAIN. USA is bound to no reason, so only TRAIN is left. A list of treatments
        // keeps any reason bound to at least one of them.
        assertEquals(List.of("CLI", "FAIR", "TRAIN"), list(Collections.singletonList(treatment("ITA")), null, null));
        assertEquals(List.of("FAIR", "TRAIN"), list(Collections.singletonList(treatment("EXP")), null, null));
        assertEquals(List.of("TRAIN"), list(Collections.singletonList(treatment("USA")), null, null));
        assertEquals(List.of("FAIR", "TRAIN"), list(List.of(treatment("USA"), treatment("EXP")), null, null));
    }

    @Test
    public void theTravelOnlyFlagFiltersWhenGiven() {
        // true keeps only FAIR; false keeps the linked reasons that do not have the flag.
        assertEquals(List.of("FAIR"), list(null, null, true));
        assertEquals(List.of("CLI", "TRAIN"), list(null, null, false));
    }
}
