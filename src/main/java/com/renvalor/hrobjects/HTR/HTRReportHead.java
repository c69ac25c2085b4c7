/*
 * Converts expense report heads between protobuf records and the fields of HTRReportHeadDAO,
 * building each record from a key, a status block, an employee ident and a data block, in both
 * directions. Incoming records are stored by processProtoArray, which stamps each with the current
 * sync level and replaces it; customSyncTable then deletes listed heads whose stamp is older, or
 * hands the sync to an employee and date-range helper when no idents are given. Static queries
 * find the head linked to a travel and list the year and month pairs of an employee's reports.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.dao.HTRReportHeadDAO;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HTRReportHead extends HTRReportHeadDAO
{
    @Override
    public DbDao factoryNew() {
        // Lets the base class create new instances of this subclass rather than of the DAO.
        return new HTRReportHead();
    }

    // @formatter:off   Enums
    //
    public IHRRequest.RequestStatus getStatus()                                                       { return IHRRequest.RequestStatus.fromAppCode(status_value); }
    /**
     * status must not be null. The stored value is the app code, not the protobuf number.
     */
    public                              void                        setStatus(IHRRequest.RequestStatus status)    { status_value = status.getAppCode(); }
    //
    public HrHtrEnums.HTRDistanceUnit getMileageMeasurementUnit()                                           { return HrHtrEnums.HTRDistanceUnit.forNumber( mileage_measurement_unit_value ); }
    /**
     * v must not be null, since getNumber is called on it.
     */
    public                              void                                     setMileageMeasurementUnit(HrHtrEnums.HTRDistanceUnit v)   { mileage_measurement_unit_value = v.getNumber(); }
    //
    // @formatter:on


    @Override protected void setNextLocalDraftNumber( errorInfo ErrorInfo ) {
        // Runs the base numbering first and stops if it reported an error.
        super.setNextLocalDraftNumber( ErrorInfo );
        if (! ErrorInfo.isAllOk()) return;

        // Limits the next number to rows of the same company_id and year, so numbering restarts
        // per company and year.
        String cond = "company_id = " + StringUtilities.quoteSimple(company_id) + " and year =" + year;
        report_nr = getNextLocalDraftNumber( getTableNameSTATIC(),"report_nr", cond, ErrorInfo );
    }

    public void SetKeyFromProto( HrHtrData.HTRReportIdent msg ) {
        // Company id is trimmed; year and report number are copied as they are.
        company_id = msg.getCompanyId().trim();
        year = msg.getYear();
        report_nr = msg.getReportNr();
    }

    private void SetEmployeeIdentFromProto(HrEmployee.HREmployeeIdent msg) {
        emp_company_id =    msg.getCompanyId().trim();
        employee_id =    msg.getEmployeeId().trim();
    }

    private void SetStatusBlockFromProto(HrHtrData.HTRRequestStatusBlock msg) {
        // Converts the protobuf status and stores it through setStatus, so status_value ends up as
        // an app code.
        setStatus( HRProtobufConverters.parse(msg.getStatus()) );
        status_description =    msg.getStatusDescription().trim();
        was_rejected =    msg.getWasRejected();
    }

    private void SetDataBlockFromProto( HrHtrDataExpense.HTRReportHeadBlock msg ) {
        month = msg.getMonth();
        start_date = ProtobufConverters.parse( msg.getStartDate() );
        end_date =   ProtobufConverters.parse( msg.getEndDate() );
        currency_id =    msg.getCurrencyId().trim();
        setMileageMeasurementUnit( msg.getMileageMeasurementUnit() );

        // Totals and dms_id come from the nested summary message.
        travel_count = msg.getSummary().getTravelCount();
        total_amount =    msg.getSummary().getTotalAmount();
        expense_amount =    msg.getSummary().getExpenseAmount();
        mileage_amount =    msg.getSummary().getMileageAmount();
        mileage_value =    msg.getSummary().getMileageValue();
        allowance_amount =    msg.getSummary().getAllowanceAmount();
        advances_amount =    msg.getSummary().getAdvancesAmount();
        refund_amount =    msg.getSummary().getRefundAmount();
        dms_id =   msg.getSummary().getDmsId();

        settlement_date = ProtobufConverters.parse( msg.getSettlementDate() );
    }

    private void SetDataFromProto( HrHtrDataExpense.HTRWorkflowReportData msg ) {
        SetStatusBlockFromProto( msg.getStatus() );
        // In workflow records the employee ident sits two levels deep, under employee.employee.id.
        SetEmployeeIdentFromProto( msg.getEmployee().getEmployee().getId() );
        SetDataBlockFromProto( msg.getData() );
    }

    /**
     * Unlike the other fromProto, this overload sets no row uid or CRC.
     */
    public void fromProto( HrHtrDataExpense.HTRWorkflowReportRecord msg ) {
        super.fromProto( msg );

        last_modify = ProtobufConverters.parse( msg.getLastModify() );
        SetKeyFromProto( msg.getKey() );
        SetDataFromProto( msg.getData() );
    }

    private void SetDataFromProto( HrHtrDataExpense.HTRReportHeadData msg ) {
        SetStatusBlockFromProto( msg.getStatus() );
        // Here the employee ident is a direct field of the head data message.
        SetEmployeeIdentFromProto( msg.getEmployeeId() );
        SetDataBlockFromProto( msg.getData() );
    }

    @Override
    public void fromProto( GeneratedMessageV3 msg_any ) {
        super.fromProto( msg_any );

        // Any message other than an HTRReportHeadRecord fails this cast.
        HrHtrDataExpense.HTRReportHeadRecord msg = (HrHtrDataExpense.HTRReportHeadRecord) msg_any;

        row_uid = msg.getRowUid().trim();
        // The CRC travels as a hex string and is trimmed before parsing.
        server_crc = ProtobufConverters.parseCrcHex( msg.getCrc().trim() );
        last_modify = ProtobufConverters.parse( msg.getLastModify() );
        SetKeyFromProto( msg.getKey() );
        SetDataFromProto( msg.getData() );
    }

    @Override
    public HrHtrDataExpense.HTRReportHeadRecord toProto() {
        HrHtrDataExpense.HTRReportHeadRecord.Builder builder = HrHtrDataExpense.HTRReportHeadRecord.newBuilder();
        // Writes the same parts fromProto reads: row uid, CRC as hex, key, data and last modify.
        builder.setRowUid( row_uid )
                .setCrc( ProtobufConverters.buildCrcHex( server_crc ) )
                .setKey( getHTRReportIdent() )
                .setData( getHTRReportHeadData() )
                .setLastModify( ProtobufConverters.parse(last_modify) );

        return builder.build();
    }

    public HrHtrData.HTRReportIdent getHTRReportIdent() {
        HrHtrData.HTRReportIdent.Builder builder = HrHtrData.HTRReportIdent.newBuilder();
        builder.setCompanyId( company_id )
                .setYear( year )
                .setReportNr( report_nr );
        return builder.build();
    }

    public HrHtrData.HTRRequestStatusBlock getHTRRequestStatusBlock() {
        HrHtrData.HTRRequestStatusBlock.Builder builder = HrHtrData.HTRRequestStatusBlock.newBuilder();
        builder.setStatus( HrEnums.WorkflowRequestStatus.forNumber(status_value) );
        builder.setStatusDescription( status_description );
        builder.setWasRejected( was_rejected );
        return builder.build();
    }

    public HrEmployee.HREmployeeIdent getHREmployeeIdent() {
        return HrEmployee.HREmployeeIdent.newBuilder()
                .setCompanyId( emp_company_id )
                .setEmployeeId( employee_id )
                .build();
    }

    /**
     * Writes only month, start and end date, currency and mileage unit; summary totals and
     * settlement date are not put into the block.
     */
    public HrHtrDataExpense.HTRReportHeadBlock getHTRReportHeadBlock() {
        HrHtrDataExpense.HTRReportHeadBlock.Builder builder = HrHtrDataExpense.HTRReportHeadBlock.newBuilder();
        builder.setMonth( month );
        builder.setStartDate( ProtobufConverters.parse(start_date) );
        builder.setEndDate( ProtobufConverters.parse(end_date) );
        builder.setCurrencyId( currency_id );
        builder.setMileageMeasurementUnit( getMileageMeasurementUnit() );

        return builder.build();
    }

    /**
     * Combines the status, employee and data blocks into the head data message.
     */
    public HrHtrDataExpense.HTRReportHeadData getHTRReportHeadData() {
        HrHtrDataExpense.HTRReportHeadData.Builder builder = HrHtrDataExpense.HTRReportHeadData.newBuilder();
        builder.setStatus( getHTRRequestStatusBlock() )
                .setEmployeeId( getHREmployeeIdent() )
                .setData( getHTRReportHeadBlock() );
        return builder.build();
    }

    public IHREmpIdent getEmpIdent() {
        return new HREmpIdent( emp_company_id, employee_id );
    }

    /**
     * Custom sync for expense report heads: when remote report idents are given,
     * only those reports are synced, otherwise the sync goes by employee and date range.
     *
     * @param user_id  user id
     * @param date_range  date range to sync
     * @param remote_idents  remote expense report idents, may be null or empty
     * @param sync_context  sync context
     * @param ErrorInfo  error info
     */
    public static void customSyncTable(int user_id, IHRDateRange date_range, HTRReportIdentList remote_idents, DbSyncContext sync_context, errorInfo ErrorInfo)
    {
        // Null or empty idents choose the employee and date-range sync; otherwise only the listed
        // reports are handled.
        if (remote_idents != null && !remote_idents.isEmpty()) {
            customSyncTable( remote_idents, sync_context, ErrorInfo );
        } else {
            HRSyncHelperHTREmployee sync_helper = new HRSyncHelperHTREmployee(sync_context, user_id, date_range);
            // Registers this table with emp_company_id and employee_id as the employee columns
            // before running the sync.
            sync_helper.addSyncTable(getTableNameSTATIC(), "emp_company_id", "employee_id", true);
            sync_helper.doSync(ErrorInfo);
        }
    }

    /**
     * Returns the report head the given travel belongs to, or null if none is found.
     */
    public static HTRReportHead getReportHeadByTravel(HrHtrData.HTRTravelIdent travel_uid, errorInfo ErrorInfo )
    {
        // Joins report travel heads on report company, year and number, keeps rows with has_travel
        // = 1 matching the four travel key parts, and limit 1 returns at most one head.
        StringBuilder sb = new StringBuilder();
        sb.append("select ").append(getTableNameSTATIC()).append(".*");
        sb.append("\nfrom ").append(getTableNameSTATIC());
        sb.append("\njoin ").append(HTRReportTravelHead.getTableNameSTATIC());
        sb.append("\non ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_company_id = ").append(getTableNameSTATIC()).append(".company_id");
        sb.append("\nand ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_year = ").append(getTableNameSTATIC()).append(".year");
        sb.append("\nand ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_nr = ").append(getTableNameSTATIC()).append(".report_nr");
        sb.append("\nwhere ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".has_travel = 1");
        sb.append("\nand ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".travel_employee_company_id = ?");
        sb.append("\nand ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".travel_employee_id = ?");
        sb.append("\nand ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".travel_year = ?");
        sb.append("\nand ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".travel_travel_nr = ?");
        sb.append("\nlimit 1 ");

        HTRReportHead ret_val = null;

        DbSelect stmt_by_travel = DbSelector.get().createSelect();
        stmt_by_travel.setSqlString( sb.toString() );
        // Parameters 0 to 3 fill the four placeholders in order: employee company, employee id,
        // travel year, travel number.
        stmt_by_travel.setParameter( travel_uid.getEmployee().getCompanyId(), 0 );
        stmt_by_travel.setParameter( travel_uid.getEmployee().getEmployeeId(), 1 );
        stmt_by_travel.setParameter( travel_uid.getYear(), 2 );
        stmt_by_travel.setParameter( travel_uid.getTravelNr(), 3 );

        boolean got_record = stmt_by_travel.select(ErrorInfo);
        if (got_record && ErrorInfo.isAllOk()) {
            ret_val = new HTRReportHead();
            // Fields are cleared first, then filled from the selected row of this table's columns.
            ret_val.emptyValues();
            ret_val.getDbValues( stmt_by_travel );
        }

        // The select is closed whether or not a row was found; an error at any point makes the
        // result null.
        stmt_by_travel.close(ErrorInfo);

        return (ErrorInfo.isAllOk() ? ret_val : null );
    }


    /**
     * Deletes the given report heads whose sync stamp is older than the current sync level.
     *
     * Statement is "delete from tablename where sync_stamp < ? and ((company_id = ? and year = ? and report_nr = ?) or ...)"
     *
     * @return number of deleted rows
     */
    public static int customSyncTable(HTRReportIdentList idents, DbSyncContext sync_context, errorInfo ErrorInfo)
    {
        // Builds one "(company_id = ? and year = ? and report_nr = ?)" group per ident, joined
        // with "or"; for two idents the sync level takes position 1, the first ident 2 to 4 and
        // the second 5 to 7. The overload above calls this only with a non-empty list.
        DbStatement stmt = DbSelector.get().createStatement();

        StringBuilder sb = new StringBuilder();
        sb.append(" delete from ").append(getTableNameSTATIC());
        sb.append("\nwhere sync_stamp < ?");
        sb.append("\nand (");
        sb.append(StringUtilities.join(" or ", Collections.nCopies( idents.getProtoArray().size(), "(company_id = ? and year = ? and report_nr = ?)" )));
        sb.append("\n)");

        stmt.setSqlString( sb.toString() );

        int param_idx = 1;
        // The sync level goes first because "sync_stamp < ?" comes before the ident groups.
        stmt.bind( sync_context.getSyncLevel(ErrorInfo), param_idx++, ErrorInfo );

        for (HrHtrData.HTRReportIdent one_ident : idents.getProtoArray()) {
            // Company id is trimmed, matching the trimmed ids that SetKeyFromProto stores.
            String company_id = one_ident.getCompanyId().trim();
            stmt.bind( company_id, param_idx++, ErrorInfo );
            stmt.bind( one_ident.getYear(), param_idx++, ErrorInfo );
            stmt.bind( one_ident.getReportNr(), param_idx++, ErrorInfo );
        }

        return stmt.executeUpdateDelete( ErrorInfo );
    }


    /**
     * Stores the received report heads and registers their summary documents in the DMS.
     */
    // @formatter:off   ProcessProto
    //
    public void processProtoArray( List<HrHtrDataExpense.HTRReportHeadRecord> list_proto, String dmsSource, DbSyncContext context, Context android_context, errorInfo ErrorInfo )
    {
        // Reuses this object for each record, clearing fields first so none carry over from the
        // previous one. The sync stamp is set before the replace, so rows written here escape the
        // "sync_stamp < ?" delete in customSyncTable. Processing stops at the first error, leaving
        // earlier records stored.
        for ( HrHtrDataExpense.HTRReportHeadRecord one_proto: list_proto ) {
            emptyValues();
            fromProto( one_proto );
            context.setSyncStamp( this );
            doReplace(ErrorInfo);
            if (!ErrorInfo.isAllOk()) {
                break;
            }

            // Without an Android context no title is looked up and null is passed.
            String dmsDocTitle = android_context != null ? android_context.getString(R.string.htr_report_summary_dms_doc_title) : null;
            // Registers the summary document under the dms_id read from the record's summary.
            ZDms.factoryKnownDmsEntry(getDmsId(), dmsDocTitle, dmsSource, ErrorInfo);

            if (!ErrorInfo.isAllOk()) {
                break;
            }
        }
    }
    //
    // @formatter:on

    public IHRYearMonth getYearMonth()
    {
        return new HRYearMonth(year, month);
    }

    /**
     * list of year+month for all valid expense reports of the employee
     *
     * order depends how query goes
     */
    public static List<IHRYearMonth> getValidYearMonthList( IHREmpIdent emp, errorInfo ErrorInfo ) {
        // Collects each distinct year and month of the employee's heads, skipping rows whose
        // local_modified is 3 or -8 and rows with a zero year or month. Returns null on any error,
        // including a failure to open the query.
        List<IHRYearMonth> ret_val = new ArrayList<IHRYearMonth>();

        DbIteratorContainer iterator_container = new DbIteratorContainer();

        StringBuilder sb = new StringBuilder();
        sb.append("select distinct year, month").append("\n");
        sb.append("from ").append(getTableNameSTATIC()).append("\n");
        sb.append("where ").append("emp_company_id = ? and employee_id = ?").append("\n");
        sb.append("and not local_modified in (3,-8)").append("\n");
        sb.append("and year > 0 and month > 0");

        iterator_container.setQryString(sb.toString());

        {
            DbQuery query_iterate = iterator_container.getStmtIterate();
            query_iterate.setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1);
            query_iterate.open(ErrorInfo);
            if (!ErrorInfo.isAllOk()) return null;
            // Reading ends at the first status other than Ready or at the first error.
            while (query_iterate.ReadNext(ErrorInfo) == DbQuery.QueryStatus.Ready && ErrorInfo.isAllOk()) {
                // Both columns are read with a default of 0.
                int year = query_iterate.getValue(0, 0);
                int month = query_iterate.getValue(1, 0);
                ret_val.add( new HRYearMonth(year, month) );
            }
        }

        return (ErrorInfo.isAllOk() ? ret_val : null);
    }

}
