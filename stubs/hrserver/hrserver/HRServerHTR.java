/*
 * Part of the HR server stand-in (not the real product): the travel and expense report routines
 * (HTR). It keeps the expense reports, their travels, the travel requests and the approvers'
 * actions the app sends, checks each record against the sender's employees and its own rules,
 * numbers new records, and answers with each record's outcome and the records as it now holds
 * them. Requests and replies are protobuf ("rpb:" + Base64).
 */
package hrserver;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetData;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HRServerHTR {
    static final String SEND_EXPENSE = "hftr_fwsmosenddataexpense";
    static final String SEND_TRAVEL = "hftr_fwsmosenddatatravel";
    static final String SEND_COPY_TRAVEL = "hftr_fwsmosendcopytravel";
    static final String ADVANCE_EXPENSE = "hftr_fwsmoadvancerequestsexpense";
    static final String ADVANCE_TRAVEL = "hftr_fwsmoadvancerequeststravel";

    private static final int ACTION_APPROVE = 1;
    private static final int ACTION_REJECT = 2;
    private static final int ACTION_CANCEL = 3;

    private final Map<String, HrHtrDataExpense.HTRReportHeadRecord> reports = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelHeadRecord> reportTravels = new LinkedHashMap<>();
    private final Map<String, HrHtrDataTravel.HTRTravelHeadRecord> travels = new LinkedHashMap<>();
    private final Map<String, List<HrHtrDataTravel.HTRTravelRouteRecord>> travelRoutes = new HashMap<>();
    private final Map<String, HrHtrDataTravel.HTRTravelAdvanceRecord> advances = new LinkedHashMap<>();
    private final Map<String, HrHtrDataTravel.HTRTravelAccRefRecord> accrefs = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelRouteItemRecord> routeRefunds = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelRouteHeadRecord> routes = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelAdvanceRecord> reportAdvances = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelFinTransRecord> finTrans = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelAccRefRecord> reportAccrefs = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelDocumentRecord> documents = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelExpenseRecord> expenses = new LinkedHashMap<>();
    private final Map<String, HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord> expenseAccrefs = new LinkedHashMap<>();
    private final Map<String, List<String>> payloads = new HashMap<>();
    private final JSONObject data;
    private final java.util.Collection<JSONObject> users;

    /**
     * Loads htr.json: the settings it serves and the reports and travels already on the server;
     * the users name the employees of the approvers' rows.
     */
    HRServerHTR(JSONObject data, java.util.Collection<JSONObject> users) throws JSONException {
        this.data = data;
        this.users = users;
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        JSONArray list = data.getJSONArray("reports");
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            LocalDate start = month.plusMonths(r.getInt("month"));
            HrHtrData.HTRReportIdent key = HrHtrData.HTRReportIdent.newBuilder().setCompanyId(r.getString("company_id"))
                    .setYear(start.getYear()).setReportNr(r.getInt("report_nr")).build();
            reports.put(reportKey(key), HrHtrDataExpense.HTRReportHeadRecord.newBuilder().setRowUid(r.getString("row_uid")).setCrc(crc(r.getString("row_uid")))
                    .setKey(key).setData(HrHtrDataExpense.HTRReportHeadData.newBuilder()
                            .setEmployeeId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(r.getString("company_id")).setEmployeeId(r.getString("employee_id")))
                            .setStatus(status(HrEnums.WorkflowRequestStatus.forNumber(r.getInt("status")), HrEnums.WorkflowRequestStatus.forNumber(r.getInt("status")).name().substring(21)))
                            .setData(HrHtrDataExpense.HTRReportHeadBlock.newBuilder().setMonth(start.getMonthValue()).setCurrencyId("EUR")
                                    .setStartDate(date(start)).setEndDate(date(start.plusMonths(1).minusDays(1)))
                                    .setSummary(HrHtrDataExpense.HTRReportSummaryBlock.newBuilder().setTravelCount(r.getJSONArray("travels").length())
                                            .setTotalAmount(r.optDouble("total_amount", 0)).setAdvancesAmount(r.optDouble("advances_amount", 0))
                                            .setRefundAmount(r.optDouble("refund_amount", 0)).setDmsId(r.optInt("dms_id")))))
                    .build());
            JSONArray travels = r.getJSONArray("travels");
            for (int t = 0; t < travels.length(); t++) {
                JSONObject travel = travels.getJSONObject(t);
                reportTravels.put(reportKey(key) + "/" + travel.getInt("travel_nr"), HrHtrDataExpense.HTRReportTravelHeadRecord.newBuilder()
                        .setRowUid(travel.getString("row_uid")).setCrc(crc(travel.getString("row_uid")))
                        .setKey(HrHtrDataExpense.HTRReportTravelIdent.newBuilder().setReportId(key).setTravelNr(travel.getInt("travel_nr")))
                        .setData(HrHtrDataExpense.HTRReportTravelHeadData.newBuilder().setNotes(travel.optString("notes"))
                                .setContractualTreatment(travel.has("contractual_treatment_id") ? HrHtrData.HTRContractualTreatmentIdent.newBuilder()
                                        .setCompanyId(key.getCompanyId()).setContractualTreatmentId(travel.getString("contractual_treatment_id")).build()
                                        : HrHtrData.HTRContractualTreatmentIdent.getDefaultInstance())).build());
                loadDocuments(HrHtrDataExpense.HTRReportTravelIdent.newBuilder().setReportId(key).setTravelNr(travel.getInt("travel_nr")).build(),
                        start, travel.optJSONArray("documents"));
                loadRoutes(HrHtrDataExpense.HTRReportTravelIdent.newBuilder().setReportId(key).setTravelNr(travel.getInt("travel_nr")).build(),
                        start, travel.optJSONArray("routes"));
            }
        }
        list = data.getJSONArray("travels");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            LocalDate start = month.plusMonths(t.getInt("month")).plusDays(9);
            HrHtrData.HTRTravelIdent key = HrHtrData.HTRTravelIdent.newBuilder()
                    .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(t.getString("company_id")).setEmployeeId(t.getString("employee_id")))
                    .setYear(start.getYear()).setTravelNr(t.getInt("travel_nr")).build();
            travels.put(travelKey(key), HrHtrDataTravel.HTRTravelHeadRecord.newBuilder().setRowUid(t.getString("row_uid")).setCrc(crc(t.getString("row_uid")))
                    .setKey(key).setData(HrHtrDataTravel.HTRTravelHeadData.newBuilder()
                            .setStatus(status(HrEnums.WorkflowRequestStatus.forNumber(t.getInt("status")), "Pending"))
                            .setData(HrHtrDataTravel.HTRTravelHeadBlock.newBuilder().setMonth(start.getMonthValue())
                                    .setStartDate(date(start)).setEndDate(date(start.plusDays(2))).setCountryId(t.getString("country_id"))
                                    .setCityId(t.getString("city_id")).setCurrencyId("EUR")
                                    .setSummary(HrHtrDataTravel.HTRTravelSummaryBlock.newBuilder().setHasHotel(t.optBoolean("has_hotel"))
                                            .setHasTrain(t.optBoolean("has_train")).setHasFlight(t.optBoolean("has_flight")))))
                    .build());
            String home = t.optString("depart_city_id");
            List<HrHtrDataTravel.HTRTravelRouteRecord> legs = new ArrayList<>();
            legs.add(travelLeg(t.getString("row_uid"), key, 1, start, home, start, t.getString("city_id")));
            legs.add(travelLeg(t.getString("row_uid"), key, 2, start.plusDays(2), t.getString("city_id"), start.plusDays(2), home));
            travelRoutes.put(travelKey(key), legs);
        }
    }

    /** A leg of a travel request's route, in Italy. */
    private static HrHtrDataTravel.HTRTravelRouteRecord travelLeg(String travelUid, HrHtrData.HTRTravelIdent travel, int nr, LocalDate departDay,
                                                                  String from, LocalDate arrivalDay, String to) {
        return HrHtrDataTravel.HTRTravelRouteRecord.newBuilder().setRowUid(travelUid + "-r" + nr).setCrc(crc(travelUid + "-r" + nr))
                .setKey(HrHtrDataTravel.HTRTravelRouteIdent.newBuilder().setTravelId(travel).setRouteNr(nr))
                .setData(HrHtrDataTravel.HTRTravelRouteData.newBuilder().setRoute(HrHtrData.HTRTravelRouteBlock.newBuilder()
                        .setDepartDate(date(departDay)).setDepartCountryId("IT").setDepartCityId(from)
                        .setArrivalDate(date(arrivalDay)).setArrivalCountryId("IT").setArrivalCityId(to).setOrderNr(nr))).build();
    }

    /** The route legs of a report travel in htr.json, each within one day of the report's month, in Italy. */
    private void loadRoutes(HrHtrDataExpense.HTRReportTravelIdent travel, LocalDate month, JSONArray list) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            CommonBlocks.Date day = date(month.plusDays(r.getInt("day") - 1));
            routes.put(r.getString("row_uid"), HrHtrDataExpense.HTRReportTravelRouteHeadRecord.newBuilder().setRowUid(r.getString("row_uid"))
                    .setCrc(crc(r.getString("row_uid"))).setKey(HrHtrDataExpense.HTRReportTravelRouteIdent.newBuilder().setTravelId(travel)
                            .setRouteNr(r.getInt("route_nr")))
                    .setData(HrHtrDataExpense.HTRReportTravelRouteHeadData.newBuilder().setRoute(HrHtrData.HTRTravelRouteBlock.newBuilder()
                            .setDepartDate(day).setDepartCountryId("IT").setDepartCityId(r.getString("depart_city_id"))
                            .setArrivalDate(day).setArrivalCountryId("IT").setArrivalCityId(r.getString("arrival_city_id"))
                            .setOrderNr(r.getInt("route_nr")).setReasonId(r.has("reason_id") ? HrHtrData.HTRReasonIdent.newBuilder()
                                    .setCompanyId(travel.getReportId().getCompanyId()).setSelectionTag("EXP").setModuleId("HTR")
                                    .setProcessId("T2").setReasonId(r.getString("reason_id")).build() : HrHtrData.HTRReasonIdent.getDefaultInstance()))).build());
        }
    }

    /** The documents of a report travel in htr.json, each with its expenses (guests and accounting references). */
    private void loadDocuments(HrHtrDataExpense.HTRReportTravelIdent travel, LocalDate month, JSONArray list) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            CommonBlocks.Date day = date(month.plusDays(d.getInt("day") - 1));
            String company = travel.getReportId().getCompanyId();
            documents.put(d.getString("row_uid"), HrHtrDataExpense.HTRReportTravelDocumentRecord.newBuilder().setRowUid(d.getString("row_uid"))
                    .setCrc(crc(d.getString("row_uid"))).setHtrKey(HrHtrDataExpense.HTRReportTravelDocumentIdent.newBuilder().setTravelId(travel)
                            .setRefDate(day).setDocNr(d.getInt("doc_nr")))
                    .setData(HrHtrDataExpense.HTRReportTravelDocumentData.newBuilder().setDocument(HrHtrData.HTRExpenseDocumentBlock.newBuilder()
                            .setPaymentTypeId(HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId(company).setTypeId(d.getString("payment_type_id")))
                            .setAmount(amount(d.getDouble("amount"))))).build());
            JSONArray rows = d.getJSONArray("expenses");
            for (int e = 0; e < rows.length(); e++) {
                JSONObject x = rows.getJSONObject(e);
                HrHtrData.HTRExpenseDataBlock.Builder block = HrHtrData.HTRExpenseDataBlock.newBuilder().setAmount(amount(x.getDouble("amount")))
                        .setExpenseTypeId(HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(company).setTypeId(x.getString("expense_type_id")));
                JSONObject guests = x.optJSONObject("guests");
                for (String type : guests == null ? new java.util.TreeSet<String>() : guests.keySet())
                    block.putGuestsNrMap(Integer.parseInt(type), guests.getInt(type));
                HrHtrDataExpense.HTRReportTravelExpenseIdent key = HrHtrDataExpense.HTRReportTravelExpenseIdent.newBuilder().setTravelId(travel)
                        .setRefDate(day).setRowNr(x.getInt("row_nr")).build();
                expenses.put(x.getString("row_uid"), HrHtrDataExpense.HTRReportTravelExpenseRecord.newBuilder().setRowUid(x.getString("row_uid"))
                        .setCrc(crc(x.getString("row_uid"))).setHtrKey(key)
                        .setData(HrHtrDataExpense.HTRReportTravelExpenseData.newBuilder().setDocRowUid(d.getString("row_uid")).setExpense(block)).build());
                JSONArray refs = x.getJSONArray("accrefs");
                for (int a = 0; a < refs.length(); a++) {
                    JSONObject r = refs.getJSONObject(a);
                    expenseAccrefs.put(r.getString("row_uid"), HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord.newBuilder()
                            .setRowUid(r.getString("row_uid")).setCrc(crc(r.getString("row_uid")))
                            .setHtrKey(HrHtrDataExpense.HTRReportTravelExpenseAccRefIdent.newBuilder().setExpenseId(key).setRowNr(r.getInt("row_nr")))
                            .setData(HrHtrDataExpense.HTRReportTravelExpenseAccRefData.newBuilder().setExpenseRowUid(x.getString("row_uid"))
                                    .setAccRef(HrHtrData.HTRTravelAccRefBlock.newBuilder().setPercentage(r.getDouble("percentage"))
                                            .addEntities(com.renvalor.hrprotobuf.gtl.HrEntitiesGtl.EntityIdent.newBuilder()
                                                    .setTypeIdValue(r.getInt("entity_type")).setValue(r.getString("entity")))))
                            .build());
                }
            }
        }
    }

    private static HrHtrData.HTRExpenseAmountBlock amount(double amount) {
        return HrHtrData.HTRExpenseAmountBlock.newBuilder().setAmount(HrHtrData.HTRAmountBlock.newBuilder()
                .setAmount(amount).setDomesticAmount(amount).setCurrencyId("EUR")).setExchangeRateAuto(1).build();
    }

    // ---------------------------------------------------------------------------------------------
    // downloads

    /**
     * The user's travel settings: his own row, his companies' settings (the months new reports
     * may be opened in computed from today), his and his managed employees' histories, the
     * companies' expense, payment and document types and reasons, the travel entities by type, the currencies, the employees' reasons and
     * the user's company card transactions.
     */
    JSONObject config(JSONObject user) throws Exception {
        HRServerGTL.checkModule(user, "TRAVEL", "EXPENSE", "PAYIMP");
        JSONObject out = new JSONObject();
        out.put("user_config", select("user_config", r -> r.getInt("user_id") == user.getInt("user_id")));
        JSONArray companies = select("company_config", r -> isOwnCompany(user, r.getString("company_id")));
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        for (int i = 0; i < companies.length(); i++) {
            JSONObject c = new JSONObject(companies.getJSONObject(i).toString());
            c.put("new_expense_report_start_date", month.minusMonths(c.optInt("new_report_months_back")).toString());
            c.put("new_expense_report_end_date", month.plusMonths(c.optInt("new_report_months_ahead") + 1).minusDays(1).toString());
            companies.put(i, c);
        }
        out.put("company_config", companies);
        out.put("employee_history", select("employee_history", r -> isOwnEmployee(user, ident(r)) || manages(user, ident(r))));
        for (String dictionary : new String[]{"expense_types", "payment_types", "document_types", "refund_types", "car_types", "car_models", "fin_trans_types", "contractual_treatments", "reasons", "expense_type_fixed_amounts", "vat_rates", "suppliers"})
            out.put(dictionary, select(dictionary, r -> isOwnCompany(user, r.getString("company_id"))));
        out.put("employee_reasons", select("employee_reasons", r -> isOwnEmployee(user, ident(r))));
        out.put("travel_assigned_cars", select("travel_assigned_cars", r -> isOwnEmployee(user, ident(r))));
        out.put("currencies", select("currencies", r -> true));
        for (int type : new int[]{1, 2})
            out.put("e_" + type, select("entities", r -> isOwnCompany(user, r.getString("idcompany")) && r.getInt("type") == type));
        out.put("reason_treatments", select("reason_treatments", r -> isOwnCompany(user, r.getString("company_id"))));
        JSONArray cards = select("credit_card_trans", r -> isOwnEmployee(user, ident(r)));
        for (int i = 0; i < cards.length(); i++)
            cards.put(i, new JSONObject(cards.getJSONObject(i).toString()).put("ref_date", month.plusMonths(cards.getJSONObject(i).getInt("month")).plusDays(cards.getJSONObject(i).getInt("day") - 1).toString()));
        out.put("credit_card_trans", cards);
        return out;
    }

    /** The distances between the cities of the user's companies. */
    JSONObject distances(JSONObject user) throws Exception {
        HRServerGTL.checkModule(user, "TRAVEL", "EXPENSE");
        return new JSONObject().put("distances", select("distances", r -> isOwnCompany(user, r.getString("company_id"))));
    }

    /**
     * The user's reports (with their travels) and travel requests overlapping the period, and the
     * workflow rows of the reports and travels of the employees he manages.
     */
    String startupData(JSONObject user, LocalDate from, LocalDate to) throws Exception {
        HRServerGTL.checkModule(user, "TRAVEL", "EXPENSE", "PAYIMP");
        HrWsHtrGetData.GetStartupDataResponse.Builder reply = HrWsHtrGetData.GetStartupDataResponse.newBuilder();
        for (HrHtrDataExpense.HTRReportHeadRecord r : reports.values()) {
            HrHtrDataExpense.HTRReportHeadBlock block = r.getData().getData();
            if (date(block.getEndDate()).isBefore(from) || date(block.getStartDate()).isAfter(to))
                continue;
            HrEmployee.HREmployeeIdent emp = r.getData().getEmployeeId();
            if (isOwnEmployee(user, emp)) {
                reply.addReportHeads(r);
                for (Map.Entry<String, HrHtrDataExpense.HTRReportTravelHeadRecord> t : reportTravels.entrySet())
                    if (t.getKey().startsWith(reportKey(r.getKey()) + "/"))
                        reply.addReportTravelHeads(t.getValue());
                for (HrHtrDataExpense.HTRReportTravelRouteHeadRecord leg : routes.values())
                    if (reportKey(leg.getKey().getTravelId().getReportId()).equals(reportKey(r.getKey())))
                        reply.addReportTravelRoutes(leg);
                for (HrHtrDataExpense.HTRReportTravelDocumentRecord d : documents.values())
                    if (reportKey(d.getHtrKey().getTravelId().getReportId()).equals(reportKey(r.getKey())))
                        reply.addReportTravelDocuments(d);
                for (HrHtrDataExpense.HTRReportTravelExpenseRecord e : expenses.values())
                    if (reportKey(e.getHtrKey().getTravelId().getReportId()).equals(reportKey(r.getKey())))
                        reply.addReportTravelExpenses(e);
                for (HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord a : expenseAccrefs.values())
                    if (reportKey(a.getHtrKey().getExpenseId().getTravelId().getReportId()).equals(reportKey(r.getKey())))
                        reply.addReportTravelExpenseAccrefs(a);
            } else if (manages(user, emp)) {
                boolean pending = r.getData().getStatus().getStatus() == HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending;
                reply.addReportWorkflows(HrHtrDataExpense.HTRWorkflowReportRecord.newBuilder().setRowUid(r.getRowUid() + "-wf-" + user.getInt("user_id"))
                        .setCrc(r.getCrc()).setKey(r.getKey()).setData(HrHtrDataExpense.HTRWorkflowReportData.newBuilder().setData(block)
                                .setEmployee(employeeBlock(emp)).setStatus(r.getData().getStatus())
                                .setCanApprove(pending).setCanReject(pending).setCanCancel(pending)));
            }
        }
        for (HrHtrDataTravel.HTRTravelHeadRecord t : travels.values()) {
            HrHtrDataTravel.HTRTravelHeadBlock block = t.getData().getData();
            if (date(block.getEndDate()).isBefore(from) || date(block.getStartDate()).isAfter(to))
                continue;
            HrEmployee.HREmployeeIdent emp = t.getKey().getEmployee();
            if (isOwnEmployee(user, emp) || manages(user, emp))
                reply.addAllTravelRoutes(travelRoutes.getOrDefault(travelKey(t.getKey()), new ArrayList<>()));
            if (isOwnEmployee(user, emp)) {
                reply.addTravelHeads(t);
            } else if (manages(user, emp)) {
                boolean pending = t.getData().getStatus().getStatus() == HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending;
                reply.addTravelWorkflows(HrHtrDataTravel.HTRWorkflowTravelRecord.newBuilder().setRowUid(t.getRowUid() + "-wf-" + user.getInt("user_id"))
                        .setCrc(t.getCrc()).setKey(t.getKey()).setData(HrHtrDataTravel.HTRWorkflowTravelData.newBuilder().setData(block)
                                .setEmployee(employeeBlock(emp)).setStatus(t.getData().getStatus())
                                .setCanApprove(pending).setCanReject(pending).setCanCancel(pending)));
            }
        }
        return proto(reply.build().toByteArray());
    }

    private interface Filter {
        boolean accept(JSONObject row) throws JSONException;
    }

    private JSONArray select(String name, Filter filter) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = data.getJSONArray(name);
        for (int i = 0; i < rows.length(); i++)
            if (filter.accept(rows.getJSONObject(i)))
                out.put(rows.getJSONObject(i));
        return out;
    }

    private static HrEmployee.HREmployeeIdent ident(JSONObject row) throws JSONException {
        return HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(row.getString("company_id")).setEmployeeId(row.getString("employee_id")).build();
    }

    private static boolean isOwnCompany(JSONObject user, String companyId) throws JSONException {
        JSONArray employees = user.getJSONArray("employees");
        for (int i = 0; i < employees.length(); i++)
            if (employees.getJSONObject(i).getString("company_id").equals(companyId))
                return true;
        return false;
    }

    /** The employee as a workflow row names him: his ident, and his subject and name from the user he is. */
    private com.renvalor.hrprotobuf.UserBlocks.UserBlock employeeBlock(HrEmployee.HREmployeeIdent emp) throws JSONException {
        com.renvalor.hrprotobuf.UserBlocks.EmployeeBlock.Builder block = com.renvalor.hrprotobuf.UserBlocks.EmployeeBlock.newBuilder().setId(emp);
        for (JSONObject user : users) {
            if (!isOwnEmployee(user, emp))
                continue;
            JSONObject subject = user.getJSONObject("subject");
            block.setSubject(com.renvalor.hrprotobuf.HrSubject.HRSubjectIdent.newBuilder().setCompanyId(subject.getString("company_id"))
                    .setSubjectId(subject.getString("subject_id"))).setName(subject.getString("name")).setSurname(subject.getString("surname"));
        }
        return com.renvalor.hrprotobuf.UserBlocks.UserBlock.newBuilder().setEmployee(block).build();
    }

    private static CommonBlocks.Date date(LocalDate d) {
        return CommonBlocks.Date.newBuilder().setYear(d.getYear()).setMonth(d.getMonthValue()).setDay(d.getDayOfMonth()).build();
    }

    // ---------------------------------------------------------------------------------------------
    // expense reports

    /**
     * Stores the reports, report travels (their route legs, advances, financial transactions and
     * accounting references), mileage refunds, documents and expenses sent; a refused record is
     * answered with its reason.
     */
    String sendExpense(JSONObject user, String payload) throws Exception {
        HRServerGTL.checkModule(user, "EXPENSE");
        HrWsHtrSend.SendDataExpenseRequest request = HrWsHtrSend.SendDataExpenseRequest.parseFrom(decode(payload));
        HrWsHtrSend.SendDataExpenseResponse.Builder reply = HrWsHtrSend.SendDataExpenseResponse.newBuilder();
        HrWsHtrSendDataTravel.ERMErrList.Builder headErrors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        Map<String, HrHtrData.HTRReportIdent> numbered = new HashMap<>();
        for (HrHtrDataExpense.HTRReportHeadRecord head : request.getReportHeadsList()) {
            String refusal = checkReport(user, head);
            headErrors.addErrors(answer(head.getRowUid(), refusal));
            if (refusal != null)
                continue;
            HrHtrData.HTRReportIdent key = head.getKey();
            if (key.getReportNr() <= 0)
                key = key.toBuilder().setCompanyId(key.getCompanyId().trim()).setReportNr(nextReportNr(key)).build();
            numbered.put(reportKey(head.getKey()), key);
            HrHtrDataExpense.HTRReportHeadRecord stored = head.toBuilder().setKey(key)
                    .setData(head.getData().toBuilder().setStatus(status(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, "Pending")))
                    .setCrc(crc(head.getRowUid())).build();
            reports.put(reportKey(key), stored);
            reply.addReportHeads(stored);
        }
        HrWsHtrSendDataTravel.ERMErrList.Builder travelErrors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        Map<String, Integer> travelNrs = new HashMap<>();
        for (HrHtrDataExpense.HTRReportTravelHeadRecord travel : request.getReportTravelHeadsList()) {
            HrHtrData.HTRReportIdent report = numbered.getOrDefault(reportKey(travel.getKey().getReportId()), travel.getKey().getReportId());
            String refusal = reports.containsKey(reportKey(report)) ? null : "the travel's expense report is unknown";
            travelErrors.addErrors(answer(travel.getRowUid(), refusal));
            if (refusal != null)
                continue;
            int nr = travel.getKey().getTravelNr();
            if (nr <= 0) {
                // a new travel: the next number in its report; its rows follow it (renumbered)
                int last = 0;
                for (HrHtrDataExpense.HTRReportTravelHeadRecord t : reportTravels.values())
                    if (reportKey(t.getKey().getReportId()).equals(reportKey(report)))
                        last = Math.max(last, t.getKey().getTravelNr());
                travelNrs.put(reportKey(report) + "/" + nr, nr = last + 1);
            }
            HrHtrDataExpense.HTRReportTravelHeadRecord stored = travel.toBuilder()
                    .setKey(travel.getKey().toBuilder().setReportId(report).setTravelNr(nr)).setCrc(crc(travel.getRowUid())).build();
            reportTravels.put(reportKey(report) + "/" + nr, stored);
            reply.addReportTravelHeads(stored);
        }
        HrWsHtrSendDataTravel.ERMErrList.Builder refundErrors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        for (HrHtrDataExpense.HTRReportTravelRouteItemRecord refund : request.getReportTravelRouteRefundsList()) {
            HrHtrData.HTRReportIdent report = numbered.getOrDefault(reportKey(refund.getKey().getTravelId().getReportId()), refund.getKey().getTravelId().getReportId());
            String refusal = !reports.containsKey(reportKey(report)) ? "the refund's expense report is unknown"
                    : refund.getData().getRefundTypeId().getTypeId() == 0 ? "the refund has no refund type" : null;
            refundErrors.addErrors(answer(refund.getRowUid(), refusal));
            if (refusal != null)
                continue;
            HrHtrDataExpense.HTRReportTravelRouteItemIdent.Builder key = refund.getKey().toBuilder()
                    .setTravelId(renumbered(refund.getKey().getTravelId(), report, travelNrs));
            String prefix = reportKey(report) + "/" + key.getTravelId().getTravelNr() + "/" + key.getRouteNr() + "/";
            if (key.getRowNr() <= 0) {
                int row = 1;
                while (routeRefunds.containsKey(prefix + row))
                    row++;
                key.setRowNr(row);
            }
            HrHtrDataExpense.HTRReportTravelRouteItemRecord stored = refund.toBuilder().setKey(key).setCrc(crc(refund.getRowUid())).build();
            routeRefunds.put(prefix + key.getRowNr(), stored);
            reply.addReportTravelRouteRefunds(stored);
        }
        reply.addErrorsRoutes(travelRows(request.getReportTravelRoutesList(), "route_nr", routes, numbered, travelNrs, reply::addReportTravelRoutes))
                .addErrorsAdvances(travelRows(request.getReportTravelAdvancesList(), "row_nr", reportAdvances, numbered, travelNrs, reply::addReportTravelAdvances))
                .addErrorsFinTrans(travelRows(request.getReportTravelFinTransList(), "row_nr", finTrans, numbered, travelNrs, reply::addReportTravelFinTrans))
                .addErrorsAccrefs(travelRows(request.getReportTravelAccrefsList(), "row_nr", reportAccrefs, numbered, travelNrs, reply::addReportTravelAccrefs));
        sendDocuments(request, numbered, travelNrs, reply);
        sendExpenseRows(request, numbered, travelNrs, reply);
        return proto(reply.addErrorsHeads(headErrors).addErrorsTravelHeads(travelErrors).addErrorsRouteRefunds(refundErrors).build().toByteArray());
    }

    /** A row's travel as stored: in its (numbered) report, under the number its new travel was given. */
    private static HrHtrDataExpense.HTRReportTravelIdent renumbered(HrHtrDataExpense.HTRReportTravelIdent sent, HrHtrData.HTRReportIdent report,
                                                                   Map<String, Integer> travelNrs) {
        return sent.toBuilder().setReportId(report).setTravelNr(travelNrs.getOrDefault(reportKey(report) + "/" + sent.getTravelNr(), sent.getTravelNr())).build();
    }

    /**
     * Stores rows of the reports' travels (route legs, advances, financial transactions, accounting
     * references) by their row uid: refused when their report is unknown; a new row (its number,
     * the key field named, 0 or below) numbered after the others of its travel with the same key.
     */
    @SuppressWarnings("unchecked")
    private <R extends Message> HrWsHtrSendDataTravel.ERMErrList travelRows(List<R> rows, String nrField, Map<String, R> store,
                                                                             Map<String, HrHtrData.HTRReportIdent> numbered, Map<String, Integer> travelNrs,
                                                                             java.util.function.Consumer<R> reply) {
        HrWsHtrSendDataTravel.ERMErrList.Builder errors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        for (R row : rows) {
            Descriptors.Descriptor type = row.getDescriptorForType();
            Message.Builder key = ((Message) row.getField(type.findFieldByName("key"))).toBuilder();
            Descriptors.FieldDescriptor travelField = key.getDescriptorForType().findFieldByName("travel_id");
            Descriptors.FieldDescriptor nr = key.getDescriptorForType().findFieldByName(nrField);
            HrHtrDataExpense.HTRReportTravelIdent travel = (HrHtrDataExpense.HTRReportTravelIdent) key.getField(travelField);
            HrHtrData.HTRReportIdent report = numbered.getOrDefault(reportKey(travel.getReportId()), travel.getReportId());
            String rowUid = (String) row.getField(type.findFieldByName("row_uid"));
            String refusal = reports.containsKey(reportKey(report)) ? null : "the row's expense report is unknown";
            errors.addErrors(answer(rowUid, refusal));
            if (refusal != null)
                continue;
            key.setField(travelField, renumbered(travel, report, travelNrs));
            if ((Integer) key.getField(nr) <= 0) {
                Message same = key.clone().clearField(nr).build();
                int last = 0;
                for (R other : store.values()) {
                    Message otherKey = (Message) other.getField(type.findFieldByName("key"));
                    if (otherKey.toBuilder().clearField(nr).build().equals(same))
                        last = Math.max(last, (Integer) otherKey.getField(nr));
                }
                key.setField(nr, last + 1);
            }
            R stored = (R) row.toBuilder().setField(type.findFieldByName("key"), key.build()).setField(type.findFieldByName("crc"), crc(rowUid)).build();
            store.put(rowUid, stored);
            reply.accept(stored);
        }
        return errors.build();
    }

    /**
     * Stores the travels' documents (refused without an amount, or of an unknown report), numbering
     * new ones within their travel's day.
     */
    private void sendDocuments(HrWsHtrSend.SendDataExpenseRequest request, Map<String, HrHtrData.HTRReportIdent> numbered,
                               Map<String, Integer> travelNrs, HrWsHtrSend.SendDataExpenseResponse.Builder reply) {
        HrWsHtrSendDataTravel.ERMErrList.Builder errors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        for (HrHtrDataExpense.HTRReportTravelDocumentRecord document : request.getReportTravelDocumentsList()) {
            HrHtrDataExpense.HTRReportTravelDocumentIdent.Builder key = document.getHtrKey().toBuilder();
            HrHtrData.HTRReportIdent report = numbered.getOrDefault(reportKey(key.getTravelId().getReportId()), key.getTravelId().getReportId());
            String refusal = !reports.containsKey(reportKey(report)) ? "the document's report is unknown"
                    : document.getData().getDocument().getAmount().getAmount().getAmount() <= 0 ? "the document has no amount" : null;
            errors.addErrors(answer(document.getRowUid(), refusal));
            if (refusal != null)
                continue;
            key.setTravelId(renumbered(key.getTravelId(), report, travelNrs));
            if (key.getDocNr() <= 0) {
                int nr = 0;
                for (HrHtrDataExpense.HTRReportTravelDocumentRecord d : documents.values())
                    if (d.getHtrKey().getTravelId().equals(key.getTravelId()) && d.getHtrKey().getRefDate().equals(key.getRefDate()))
                        nr = Math.max(nr, d.getHtrKey().getDocNr());
                key.setDocNr(nr + 1);
            }
            HrHtrDataExpense.HTRReportTravelDocumentRecord stored = document.toBuilder().setHtrKey(key).setCrc(crc(document.getRowUid())).build();
            documents.put(stored.getRowUid(), stored);
            reply.addReportTravelDocuments(stored);
        }
        reply.addErrorsDocuments(errors);
    }

    /**
     * Stores the expenses (refused without an expense type, or of an unknown report) and their
     * accounting references (refused for an unknown expense or a share outside 0-100), numbering
     * new rows within their travel's day and their expense.
     */
    private void sendExpenseRows(HrWsHtrSend.SendDataExpenseRequest request, Map<String, HrHtrData.HTRReportIdent> numbered,
                                 Map<String, Integer> travelNrs, HrWsHtrSend.SendDataExpenseResponse.Builder reply) {
        HrWsHtrSendDataTravel.ERMErrList.Builder errors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        for (HrHtrDataExpense.HTRReportTravelExpenseRecord expense : request.getReportTravelExpensesList()) {
            HrHtrDataExpense.HTRReportTravelExpenseIdent.Builder key = expense.getHtrKey().toBuilder();
            HrHtrData.HTRReportIdent report = numbered.getOrDefault(reportKey(key.getTravelId().getReportId()), key.getTravelId().getReportId());
            String refusal = !reports.containsKey(reportKey(report)) ? "the expense's report is unknown"
                    : expense.getData().getExpense().getExpenseTypeId().getTypeId().trim().isEmpty() ? "the expense has no expense type" : null;
            errors.addErrors(answer(expense.getRowUid(), refusal));
            if (refusal != null)
                continue;
            key.setTravelId(renumbered(key.getTravelId(), report, travelNrs));
            if (key.getRowNr() <= 0) {
                int row = 0;
                for (HrHtrDataExpense.HTRReportTravelExpenseRecord e : expenses.values())
                    if (e.getHtrKey().getTravelId().equals(key.getTravelId()) && e.getHtrKey().getRefDate().equals(key.getRefDate()))
                        row = Math.max(row, e.getHtrKey().getRowNr());
                key.setRowNr(row + 1);
            }
            HrHtrDataExpense.HTRReportTravelExpenseRecord stored = expense.toBuilder().setHtrKey(key).setCrc(crc(expense.getRowUid())).build();
            expenses.put(stored.getRowUid(), stored);
            reply.addReportTravelExpenses(stored);
        }
        HrWsHtrSendDataTravel.ERMErrList.Builder accrefErrors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        for (HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord accref : request.getReportTravelExpenseAccrefsList()) {
            HrHtrDataExpense.HTRReportTravelExpenseRecord expense = expenses.get(accref.getData().getExpenseRowUid().trim());
            double share = accref.getData().getAccRef().getPercentage();
            String refusal = expense == null ? "the accounting reference's expense is unknown"
                    : share < 0 || share > 100 ? "the share is not between 0 and 100" : null;
            accrefErrors.addErrors(answer(accref.getRowUid(), refusal));
            if (refusal != null)
                continue;
            int row = accref.getHtrKey().getRowNr();
            if (row <= 0) {
                row = 0;
                for (HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord a : expenseAccrefs.values())
                    if (a.getData().getExpenseRowUid().equals(expense.getRowUid()))
                        row = Math.max(row, a.getHtrKey().getRowNr());
                row++;
            }
            HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord stored = accref.toBuilder().setCrc(crc(accref.getRowUid()))
                    .setHtrKey(HrHtrDataExpense.HTRReportTravelExpenseAccRefIdent.newBuilder().setExpenseId(expense.getHtrKey()).setRowNr(row)).build();
            expenseAccrefs.put(stored.getRowUid(), stored);
            reply.addReportTravelExpenseAccrefs(stored);
        }
        reply.addErrorsExpenses(errors).addErrorsExpenseAccrefs(accrefErrors);
    }

    private String checkReport(JSONObject user, HrHtrDataExpense.HTRReportHeadRecord head) throws JSONException {
        HrEmployee.HREmployeeIdent emp = head.getData().getEmployeeId();
        if (!isOwnEmployee(user, emp))
            return "the report belongs to another employee";
        HrHtrDataExpense.HTRReportHeadBlock block = head.getData().getData();
        LocalDate start = date(block.getStartDate());
        LocalDate end = date(block.getEndDate());
        if (end.isBefore(start))
            return "the report ends before it starts";
        if (block.getMonth() != start.getMonthValue())
            return "the report's month is not the month it starts in";
        HrHtrDataExpense.HTRReportHeadRecord known = reports.get(reportKey(head.getKey()));
        if (known != null && known.getData().getStatus().getStatus() == HrEnums.WorkflowRequestStatus.WorkflowRequestStatusApproved)
            return "the report is already approved";
        return null;
    }

    private int nextReportNr(HrHtrData.HTRReportIdent key) {
        int last = 0;
        for (HrHtrDataExpense.HTRReportHeadRecord r : reports.values())
            if (r.getKey().getCompanyId().trim().equals(key.getCompanyId().trim()) && r.getKey().getYear() == key.getYear())
                last = Math.max(last, r.getKey().getReportNr());
        return last + 1;
    }

    // ---------------------------------------------------------------------------------------------
    // travel requests

    /**
     * Stores the travel requests, route legs, advances and accounting references sent, and drops
     * the requests and legs sent as deleted; a refused record is answered with its reason (an
     * advance without amount, a share outside 0-100, or a row of a travel the server does not hold).
     */
    String sendTravel(JSONObject user, String payload) throws Exception {
        HRServerGTL.checkModule(user, "TRAVEL");
        HrWsHtrSend.SendDataTravelRequest request = HrWsHtrSend.SendDataTravelRequest.parseFrom(decode(payload));
        HrWsHtrSendDataTravel.SendDataTravelResponse.Builder reply = HrWsHtrSendDataTravel.SendDataTravelResponse.newBuilder();
        HrWsHtrSendDataTravel.ERMErrList.Builder errors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        Map<String, HrHtrData.HTRTravelIdent> numbered = new HashMap<>();
        java.util.Set<String> deleted = new java.util.HashSet<>(request.getDeletedRowUidsList());
        for (HrHtrDataTravel.HTRTravelHeadRecord head : request.getTravelHeadsList()) {
            String refusal = checkTravel(user, head);
            errors.addErrors(answer(head.getRowUid(), refusal));
            if (refusal == null && deleted.contains(head.getRowUid())) {
                // a deleted request goes with its rows
                String key = travelKey(head.getKey());
                travels.remove(key);
                travelRoutes.remove(key);
                advances.keySet().removeIf(k -> k.startsWith(key + "/"));
                accrefs.keySet().removeIf(k -> k.startsWith(key + "/"));
            } else if (refusal == null) {
                HrHtrDataTravel.HTRTravelHeadRecord stored = storeTravel(head, head.getKey());
                numbered.put(travelKey(head.getKey()), stored.getKey());
                reply.addTravelHeads(stored);
            }
        }
        HrWsHtrSendDataTravel.ERMErrList.Builder routeErrors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        for (HrHtrDataTravel.HTRTravelRouteRecord leg : request.getTravelRoutesList()) {
            // a leg takes the place of the one of its number; a deleted one is dropped
            HrHtrData.HTRTravelIdent travel = numbered.getOrDefault(travelKey(leg.getKey().getTravelId()), leg.getKey().getTravelId());
            boolean drop = deleted.contains(leg.getRowUid());
            String refusal = !drop && !travels.containsKey(travelKey(travel)) ? "the leg's travel is unknown" : null;
            routeErrors.addErrors(answer(leg.getRowUid(), refusal));
            if (refusal != null)
                continue;
            List<HrHtrDataTravel.HTRTravelRouteRecord> legs = travelRoutes.computeIfAbsent(travelKey(travel), k -> new ArrayList<>());
            legs.removeIf(l -> l.getRowUid().equals(leg.getRowUid()) || l.getKey().getRouteNr() == leg.getKey().getRouteNr());
            if (drop)
                continue;
            HrHtrDataTravel.HTRTravelRouteRecord stored = leg.toBuilder().setCrc(crc(leg.getRowUid()))
                    .setKey(leg.getKey().toBuilder().setTravelId(travel)).build();
            legs.add(stored);
            reply.addTravelRoutes(stored);
        }
        HrWsHtrSendDataTravel.ERMErrList.Builder advanceErrors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        for (HrHtrDataTravel.HTRTravelAdvanceRecord advance : request.getTravelAdvancesList()) {
            HrHtrData.HTRTravelIdent travel = numbered.getOrDefault(travelKey(advance.getKey().getTravelId()), advance.getKey().getTravelId());
            String refusal = !travels.containsKey(travelKey(travel)) ? "the advance's travel is unknown"
                    : advance.getData().getAmount().getAmount() <= 0 ? "the advance has no amount" : null;
            advanceErrors.addErrors(answer(advance.getRowUid(), refusal));
            if (refusal != null)
                continue;
            int row = advance.getKey().getRowNr();
            if (row <= 0) {
                row = 1;
                while (advances.containsKey(travelKey(travel) + "/" + row))
                    row++;
            }
            HrHtrDataTravel.HTRTravelAdvanceRecord stored = advance.toBuilder().setCrc(crc(advance.getRowUid()))
                    .setKey(HrHtrDataTravel.HTRTravelAdvanceIdent.newBuilder().setTravelId(travel).setRowNr(row)).build();
            advances.put(travelKey(travel) + "/" + row, stored);
            reply.addTravelAdvances(stored);
        }
        HrWsHtrSendDataTravel.ERMErrList.Builder accrefErrors = HrWsHtrSendDataTravel.ERMErrList.newBuilder();
        for (HrHtrDataTravel.HTRTravelAccRefRecord accref : request.getTravelAccrefsList()) {
            HrHtrData.HTRTravelIdent travel = numbered.getOrDefault(travelKey(accref.getKey().getTravelId()), accref.getKey().getTravelId());
            double share = accref.getData().getAccRef().getPercentage();
            String refusal = !travels.containsKey(travelKey(travel)) ? "the accounting reference's travel is unknown"
                    : share < 0 || share > 100 ? "the share is not between 0 and 100" : null;
            accrefErrors.addErrors(answer(accref.getRowUid(), refusal));
            if (refusal != null)
                continue;
            int row = accref.getKey().getRowNr();
            if (row <= 0) {
                row = 1;
                while (accrefs.containsKey(travelKey(travel) + "/" + row))
                    row++;
            }
            HrHtrDataTravel.HTRTravelAccRefRecord stored = accref.toBuilder().setCrc(crc(accref.getRowUid()))
                    .setKey(HrHtrDataTravel.HTRTravelAccRefIdent.newBuilder().setTravelId(travel).setRowNr(row)).build();
            accrefs.put(travelKey(travel) + "/" + row, stored);
            reply.addTravelAccrefs(stored);
        }
        return proto(reply.addErrorsHeads(errors).addErrorsRoutes(routeErrors).addErrorsAdvances(advanceErrors).addErrorsAccrefs(accrefErrors).build().toByteArray());
    }

    /** A new travel request of the same employee with the route and data of the one named. */
    String sendCopyTravel(JSONObject user, String payload) throws Exception {
        HRServerGTL.checkModule(user, "TRAVEL");
        HrHtrData.HTRTravelIdent source = HrHtrData.HTRTravelIdent.parseFrom(decode(payload));
        HrHtrDataTravel.HTRTravelHeadRecord original = travels.get(travelKey(source));
        if (original == null || !isOwnEmployee(user, source.getEmployee()))
            throw new HRServer.Failure(HRServer.ERR_BAD_PARAMETER, "Logical", "unknown travel " + travelKey(source));
        HrHtrDataTravel.HTRTravelHeadRecord copy = original.toBuilder().setRowUid(java.util.UUID.randomUUID().toString()).build();
        HrWsHtrSendDataTravel.SendDataTravelResponse.Builder reply = HrWsHtrSendDataTravel.SendDataTravelResponse.newBuilder();
        reply.addTravelHeads(storeTravel(copy, source.toBuilder().setTravelNr(0).build()));
        return proto(reply.build().toByteArray());
    }

    private String checkTravel(JSONObject user, HrHtrDataTravel.HTRTravelHeadRecord head) throws JSONException {
        if (!isOwnEmployee(user, head.getKey().getEmployee()))
            return "the travel belongs to another employee";
        HrHtrDataTravel.HTRTravelHeadBlock block = head.getData().getData();
        if (date(block.getEndDate()).isBefore(date(block.getStartDate())))
            return "the travel ends before it starts";
        if (block.getCountryId().trim().isEmpty())
            return "the travel has no destination";
        return null;
    }

    private HrHtrDataTravel.HTRTravelHeadRecord storeTravel(HrHtrDataTravel.HTRTravelHeadRecord head, HrHtrData.HTRTravelIdent key) {
        if (key.getTravelNr() <= 0) {
            int last = 0;
            for (HrHtrDataTravel.HTRTravelHeadRecord t : travels.values())
                if (travelKey(t.getKey().toBuilder().setTravelNr(0).build()).equals(travelKey(key.toBuilder().setTravelNr(0).build())))
                    last = Math.max(last, t.getKey().getTravelNr());
            key = key.toBuilder().setTravelNr(last + 1).build();
        }
        HrHtrDataTravel.HTRTravelHeadRecord stored = head.toBuilder().setKey(key).setCrc(crc(head.getRowUid()))
                .setData(head.getData().toBuilder().setStatus(status(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending, "Pending")))
                .build();
        travels.put(travelKey(key), stored);
        return stored;
    }

    // ---------------------------------------------------------------------------------------------
    // approvers' actions

    /**
     * Applies an approver's actions: the request must be pending and the user must manage its
     * employee; an approved, rejected or canceled request takes the new status.
     */
    String advanceRequests(JSONObject user, String routine, String payload) throws Exception {
        HRServerGTL.checkModule(user, ADVANCE_EXPENSE.equals(routine) ? "EXPENSE" : "TRAVEL");
        HrWsHtrSend.AdvanceRequestsRequest request = HrWsHtrSend.AdvanceRequestsRequest.parseFrom(decode(payload));
        HrWsHtrSend.AdvanceRequestsResponse.Builder reply = HrWsHtrSend.AdvanceRequestsResponse.newBuilder();
        for (HrWsHtrSend.WorkflowAction action : request.getActionsList()) {
            String refusal;
            if (ADVANCE_EXPENSE.equals(routine)) {
                HrHtrDataExpense.HTRReportHeadRecord report = reports.get(reportKey(action.getReport()));
                refusal = checkAction(user, action, report == null ? null : report.getData().getEmployeeId(),
                        report == null ? null : report.getData().getStatus().getStatus());
                if (refusal == null)
                    reports.put(reportKey(action.getReport()), report.toBuilder().setData(report.getData().toBuilder()
                            .setStatus(statusAfter(action.getAction()))).build());
            } else {
                HrHtrDataTravel.HTRTravelHeadRecord travel = travels.get(travelKey(action.getTravel()));
                refusal = checkAction(user, action, travel == null ? null : travel.getKey().getEmployee(),
                        travel == null ? null : travel.getData().getStatus().getStatus());
                if (refusal == null)
                    travels.put(travelKey(action.getTravel()), travel.toBuilder().setData(travel.getData().toBuilder()
                            .setStatus(statusAfter(action.getAction()))).build());
            }
            reply.addErrors(answer(action.getRowUid(), refusal));
        }
        return proto(reply.build().toByteArray());
    }

    private static String checkAction(JSONObject user, HrWsHtrSend.WorkflowAction action, HrEmployee.HREmployeeIdent emp,
                                      HrEnums.WorkflowRequestStatus status) throws JSONException {
        if (emp == null)
            return "unknown request";
        if (!manages(user, emp))
            return "the request is not of an employee the user manages";
        if (status != HrEnums.WorkflowRequestStatus.WorkflowRequestStatusPending)
            return "the request is not pending";
        if (action.getAction() == ACTION_REJECT && action.getNotes().trim().isEmpty())
            return "a rejection needs notes";
        if (action.getAction() != ACTION_APPROVE && action.getAction() != ACTION_REJECT && action.getAction() != ACTION_CANCEL)
            return "unknown action " + action.getAction();
        return null;
    }

    private static HrHtrData.HTRRequestStatusBlock statusAfter(int action) {
        switch (action) {
            case ACTION_APPROVE:
                return status(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusApproved, "Approved");
            case ACTION_REJECT:
                return status(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusRejected, "Rejected").toBuilder().setWasRejected(true).build();
            default:
                return status(HrEnums.WorkflowRequestStatus.WorkflowRequestStatusCanceled, "Canceled");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // ZTravel items (generic items, draft rows, preferences)

    /** Keeps the payload the user sent under the routine; answers how many items it held. */
    JSONObject storeItems(JSONObject user, String routine, String payload) throws Exception {
        HRServerGTL.checkModule(user, "TRAVEL", "EXPENSE");
        payloads.computeIfAbsent(user.getString("user_name") + "/" + routine, k -> new ArrayList<>()).add(payload);
        JSONObject json = new JSONObject(payload);
        int count = 0;
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            Object value = json.get(it.next());
            if (value instanceof JSONArray)
                count += ((JSONArray) value).length();
        }
        return new JSONObject().put("stored", count);
    }

    /** The expense reports the server holds, for the tests' checks. */
    public synchronized List<HrHtrDataExpense.HTRReportHeadRecord> getReports() {
        return new ArrayList<>(reports.values());
    }

    /** The report travels and their route legs the server holds, for the tests' checks. */
    public synchronized List<HrHtrDataExpense.HTRReportTravelHeadRecord> getReportTravels() {
        return new ArrayList<>(reportTravels.values());
    }

    public synchronized List<HrHtrDataExpense.HTRReportTravelRouteHeadRecord> getReportTravelRoutes() {
        return new ArrayList<>(routes.values());
    }

    /** A row of a report travel (advance, financial transaction, accounting reference, expense) the server holds, by its row uid. */
    public synchronized Message getReportTravelRow(String rowUid) {
        for (Map<String, ? extends Message> rows : java.util.Arrays.asList(reportAdvances, finTrans, reportAccrefs, expenses))
            if (rows.containsKey(rowUid))
                return rows.get(rowUid);
        return null;
    }

    public synchronized List<HrHtrDataTravel.HTRTravelHeadRecord> getTravels() {
        return new ArrayList<>(travels.values());
    }

    /** The route legs of the travel requests the server holds, for the tests' checks. */
    public synchronized List<HrHtrDataTravel.HTRTravelRouteRecord> getTravelRoutes() {
        List<HrHtrDataTravel.HTRTravelRouteRecord> legs = new ArrayList<>();
        travelRoutes.values().forEach(legs::addAll);
        return legs;
    }

    public synchronized HrHtrDataExpense.HTRReportTravelDocumentRecord getDocument(String rowUid) {
        return documents.get(rowUid);
    }

    // ---------------------------------------------------------------------------------------------

    private static boolean isOwnEmployee(JSONObject user, HrEmployee.HREmployeeIdent emp) throws JSONException {
        JSONArray employees = user.getJSONArray("employees");
        for (int i = 0; i < employees.length(); i++) {
            JSONObject e = employees.getJSONObject(i);
            if (e.getString("company_id").equals(emp.getCompanyId().trim()) && e.getString("emp_id").equals(emp.getEmployeeId().trim()))
                return true;
        }
        return false;
    }

    private static boolean manages(JSONObject user, HrEmployee.HREmployeeIdent emp) throws JSONException {
        JSONArray managed = user.getJSONArray("managed_employees");
        for (int i = 0; i < managed.length(); i++)
            if (managed.getString(i).equals(emp.getCompanyId().trim() + "/" + emp.getEmployeeId().trim()))
                return true;
        return false;
    }

    private static WebServiceResponses.RecordErrorResponse answer(String rowUid, String refusal) {
        WebServiceResponses.RecordErrorResponse.Builder answer = WebServiceResponses.RecordErrorResponse.newBuilder()
                .setIdentifier(rowUid).setAccepted(refusal == null);
        if (refusal != null)
            answer.setLevel(CommonEnums.ErrorLevel.SeverityError).setErrorCode(HRServer.ERR_BAD_PARAMETER).setErrorText(refusal);
        return answer.build();
    }

    private static HrHtrData.HTRRequestStatusBlock status(HrEnums.WorkflowRequestStatus status, String description) {
        return HrHtrData.HTRRequestStatusBlock.newBuilder().setStatus(status).setStatusDescription(description).build();
    }

    private static String reportKey(HrHtrData.HTRReportIdent key) {
        return key.getCompanyId().trim() + "/" + key.getYear() + "/" + key.getReportNr();
    }

    private static String travelKey(HrHtrData.HTRTravelIdent key) {
        return key.getEmployee().getCompanyId().trim() + "/" + key.getEmployee().getEmployeeId().trim() + "/" + key.getYear() + "/" + key.getTravelNr();
    }

    private static LocalDate date(CommonBlocks.Date d) {
        return LocalDate.of(d.getYear(), Math.max(1, d.getMonth()), Math.max(1, d.getDay()));
    }

    private static String crc(String rowUid) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(rowUid.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }

    private static byte[] decode(String payload) throws HRServer.Failure {
        if (payload == null || !payload.startsWith("rpb:"))
            throw new HRServer.Failure(HRServer.ERR_BAD_PARAMETER, "Logical", "payload is not a protobuf message");
        return Base64.getDecoder().decode(payload.substring(4));
    }

    private static String proto(byte[] bytes) {
        return "rpb:" + Base64.getEncoder().encodeToString(bytes);
    }
}
