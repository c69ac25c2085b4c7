/*
 * Maps one row of the htr_travel_advance table, an advance recorded against a travel, to fields,
 * and moves it between the database, protobuf messages and a sync process. The DAO base class asks
 * this class for SQL strings and then calls the matching bind method, so each bind method's
 * positions must follow its string's placeholder order. fromProto and toProto convert the whole
 * record, key plus data, to and from HTRTravelAdvanceRecord. A sync run writes incoming records
 * with processProtoArray and removes rows with customSyncTable, and both work from the sync level
 * held by DbSyncContext. Rows are keyed by company, employee, year, travel number and row number,
 * and the first four of these are shared with the parent travel head.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRAdvanceDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelAdvanceMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRAdvanceSupplyModeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRAmountBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRTravelIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelAdvanceData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelAdvanceIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel.HTRTravelAdvanceRecord;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * Besides the columns declared below, each row carries row_uid, local_modified, server_crc and
 * sync_stamp, which come from the superclass chain and are bound and read here alongside them.
 */
public class HTRTravelAdvance extends HTRAdvanceDao {
    // table columns
    protected String company_id;

    protected String employee_id;

    protected int year;

    protected int travel_nr;

    /**
     * Last part of the five-column primary key and the only key column that SetKeyForParent does
     * not copy from a travel head.
     */
    protected int row_nr;


    /**
     * Together with advance_supply_mode_id, this identifies the supply mode of the advance; both
     * are read and written as one HTRAdvanceSupplyModeIdent.
     */
    protected String advance_supply_mode_company_id;

    protected String advance_supply_mode_id;

    protected double amount;

    protected String currency_id;

    /**
     * Travels in the HTRAmountBlock with amount and currency_id, while exchange_rate is carried
     * separately in the data message.
     */
    protected double domestic_amount;

    protected double exchange_rate;

    protected String notes;

    public HTRTravelAdvance(HTRTravelAdvanceMgr owner) {
        super(owner);
    }

    public int getFieldCount() {
        // The static form returns 16, the number of columns in the select, insert and replace
        // strings.
        return getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    // Column getters and setters
    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String value) {
        this.company_id = value;
    }

    public String getEmployeeId() {
        return employee_id;
    }

    public void setEmployeeId(String value) {
        this.employee_id = value;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int value) {
        this.year = value;
    }

    public int getTravelNr() {
        return travel_nr;
    }

    public void setTravelNr(int value) {
        this.travel_nr = value;
    }

    @Override
    public int getRowNr() {
        return row_nr;
    }

    public void setRowNr(int value) {
        this.row_nr = value;
    }

    public String getAdvanceSupplyModeCompanyId() {
        return advance_supply_mode_company_id;
    }

    public void setAdvanceSupplyModeCompanyId(String value) {
        this.advance_supply_mode_company_id = value;
    }

    public String getAdvanceSupplyModeId() {
        return advance_supply_mode_id;
    }

    public void setAdvanceSupplyModeId(String value) {
        this.advance_supply_mode_id = value;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public void setAmount(double value) {
        this.amount = value;
    }

    @Override
    public String getCurrencyId() {
        return currency_id;
    }

    @Override
    public void setCurrencyId(String value) {
        this.currency_id = value;
    }

    @Override
    public double getDomesticAmount() {
        return domestic_amount;
    }

    @Override
    public void setDomesticAmount(double value) {
        this.domestic_amount = value;
    }

    @Override
    public double getExchangeRate() {
        return exchange_rate;
    }

    @Override
    public void setExchangeRate(double value) {
        this.exchange_rate = value;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String value) {
        this.notes = value;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
      // Positions 1 to 16 follow the column list of getInsertString and getReplaceString, so a new
      // column must go into both strings and here at the same position. Errors from each bind go
      // into err, and the method returns true regardless, so callers must check err.
      stmt
      .bind(company_id, 1, err)
      .bind(employee_id, 2, err)
      .bind(year, 3, err)
      .bind(travel_nr, 4, err)
      .bind(row_nr, 5, err)
      .bind(row_uid, 6, err)
      .bind(advance_supply_mode_company_id, 7, err)
      .bind(advance_supply_mode_id, 8, err)
      .bind(amount, 9, err)
      .bind(currency_id, 10, err)
      .bind(domestic_amount, 11, err)
      .bind(exchange_rate, 12, err)
      .bind(notes, 13, err)
      .bind(local_modified, 14, err)
      .bind(server_crc, 15, err)
      .bind(sync_stamp, 16, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        // Five key positions in the order used by the WHERE clauses of getDeleteString and
        // getExistenceQueryString.
        stmt
                .bind(company_id, 1, err)
                .bind(employee_id, 2, err)
                .bind(year, 3, err)
                .bind(travel_nr, 4, err)
                .bind(row_nr, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // The update string lists its eleven SET columns first and the five key columns in its
        // WHERE clause last, so the key binds at 12 to 16 here, not at 1 to 5 as in
        // bindAllColumns.
        stmt
          .bind(row_uid, 1, err)
          .bind(advance_supply_mode_company_id, 2, err)
          .bind(advance_supply_mode_id, 3, err)
          .bind(amount, 4, err)
          .bind(currency_id, 5, err)
          .bind(domestic_amount, 6, err)
          .bind(exchange_rate, 7, err)
          .bind(notes, 8, err)
          .bind(local_modified, 9, err)
          .bind(server_crc, 10, err)
          .bind(sync_stamp, 11, err)
          .bind(company_id, 12, err)
          .bind(employee_id, 13, err)
          .bind(year, 14, err)
          .bind(travel_nr, 15, err)
          .bind(row_nr, 16, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        // Query parameters are numbered from 0, unlike statement binds, which start at 1; the
        // order matches the WHERE clause of getSelectByPrimaryKeyString.
        query.setParameter(company_id, 0);
        query.setParameter(employee_id, 1);
        query.setParameter(year, 2);
        query.setParameter(travel_nr, 3);
        query.setParameter(row_nr, 4);

        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        // Only the four travel columns are set, without row_nr, so the query from
        // getFullIteratorString returns every advance row of one travel.
        query.setParameter(company_id, 0);
        query.setParameter(employee_id, 1);
        query.setParameter(year, 2);
        query.setParameter(travel_nr, 3);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Indexes 0 to 15 follow the column order of getSelectStringSTATIC, which every select
        // string here shares. Passing the current field value selects the getValue overload for
        // the field's type. Strings are trimmed, matching the trimming done in fromProto.
        company_id = query.getValue(0,company_id).trim();
        employee_id = query.getValue(1,employee_id).trim();
        year = query.getValue(2,year);
        travel_nr = query.getValue(3,travel_nr);
        row_nr = query.getValue(4,row_nr);

        // Index 5 is row_uid, which sits between the key and the data columns in the select list,
        // so the data columns start at 6.
        row_uid = query.getValue(5,row_uid).trim();
        advance_supply_mode_company_id = query.getValue(6,advance_supply_mode_company_id).trim();
        advance_supply_mode_id = query.getValue(7,advance_supply_mode_id).trim();
        amount = query.getValue(8,amount);
        currency_id = query.getValue(9,currency_id).trim();
        domestic_amount = query.getValue(10,domestic_amount);
        exchange_rate = query.getValue(11,exchange_rate);
        notes = query.getValue(12,notes).trim();
        local_modified = query.getValue(13,local_modified);
        server_crc = query.getValue(14,server_crc);
        sync_stamp = query.getValue(15,sync_stamp);
    }


    @Override
    public DbDao factoryNew() {
        // The new instance is tied to the same manager as this one.
        return new HTRTravelAdvance((HTRTravelAdvanceMgr) this.owner);
    }

    @Override
    public void emptyValues()
    {
        // This override resets only the data columns and leaves the five key columns unchanged.
        super.emptyValues();

        // Set all the columns to default values
        advance_supply_mode_company_id = "";
        advance_supply_mode_id = "";
        amount = 0;
        currency_id = "";
        domestic_amount = 0;
        exchange_rate = 0;
        notes = "";
    }

    @Override
    public boolean SetKeyForParent(DbDao parent)
    {
        // Sets the key from the parent obj
        HTRTravelHead oTravelHead = (HTRTravelHead)parent;

        // The parent must be an HTRTravelHead, or the cast throws ClassCastException. Only the
        // four travel key columns are copied, and row_nr keeps whatever value it had.
        this.company_id = oTravelHead.company_id;
        this.employee_id = oTravelHead.employee_id;
        this.year = oTravelHead.year;
        this.travel_nr = oTravelHead.travel_nr;

        return true;
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRTravelAdvanceSE();
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer itContainer, errorInfo err) {
        // The query is built and opened only on the first call for a container; later calls go
        // straight to iterateOnSelf. The four key fields must already be set, for example by
        // SetKeyForParent, because they are bound here.
        if (!itContainer.isInitialized())
        {

            // Limits the rows to those of this travel whose local_modified value is above zero.
            StringBuilder where = new StringBuilder();
            where.append(getSelectString())
                .append(" where local_modified > 0")
                    .append(" and company_id = ?")
                    .append(" and employee_id = ?")
                    .append(" and year = ?")
                    .append(" and travel_nr = ?");

            itContainer.setQryString(where.toString());
            final DbQuery stmtIterate = itContainer.getStmtIterate();
            stmtIterate
                    .setParameter(this.company_id, 0)
                    .setParameter(this.employee_id, 1)
                    .setParameter(this.year, 2)
                    .setParameter(this.travel_nr, 3);

            stmtIterate.open(err);
        }
        // Unlike iterateOnTravelHead, this returns the boolean from iterateOnSelf rather than a
        // row object.
        return iterateOnSelf(itContainer, err);
    }

    @Override
    public void cloneValues(DbBidirectionalDao source) {
        throw new RuntimeException("NOT IMPLEMENTED !");
    }

    @Override
    protected void setNextLocalDraftNumber(errorInfo err)
    {
        super.setNextLocalDraftNumber(err);
    }

    private void SetKeyFromProto(HTRTravelAdvanceIdent proto)
    {
        // The travel part of the key is read from the nested travel ident. Strings are trimmed so
        // that they compare like the trimmed values read from the database.
        this.company_id = proto.getTravelId().getEmployee().getCompanyId().trim();
        this.employee_id = proto.getTravelId().getEmployee().getEmployeeId().trim();
        this.year = proto.getTravelId().getYear();
        this.travel_nr = proto.getTravelId().getTravelNr();
        this.row_nr = proto.getRowNr();
    }
    private void setDataFromProto(HTRTravelAdvanceData proto)
    {
        // The exchange rate is read from the data message itself, not from its amount block.
        setAdvanceSupplyModeIdent(proto.getAdvanceSupplyModeId());
        this.amount = proto.getAmount().getAmount();
        this.currency_id = proto.getAmount().getCurrencyId().trim();
        this.domestic_amount = proto.getAmount().getDomesticAmount();
        this.exchange_rate = proto.getExchangeRate();
        this.notes = proto.getNotes().trim();
    }

    @Override
    public void fromProto(GeneratedMessageV3 proto)
    {
        // The base class handles its share of the message first. The cast then throws
        // ClassCastException for any message that is not an HTRTravelAdvanceRecord.
        super.fromProto(proto);
        HTRTravelAdvanceRecord msgRecord = (HTRTravelAdvanceRecord)proto;

        // The CRC arrives as a hex string and is stored in server_crc after parsing; toProto turns
        // it back with buildCrcHex.
        this.server_crc = ProtobufConverters.parseCrcHex(msgRecord.getCrc().trim());
        this.row_uid = msgRecord.getRowUid().trim();

        this.SetKeyFromProto(msgRecord.getKey());
        this.setDataFromProto(msgRecord.getData());
    }

    @Override
    public HTRTravelAdvanceRecord toProto() {
        // Fills the same four parts that fromProto reads. Protobuf string setters reject null, so
        // the string fields must be non-null, as emptyValues and getDbValues leave them.
        return HTRTravelAdvanceRecord.newBuilder()
            .setRowUid(this.row_uid)
            .setCrc(ProtobufConverters.buildCrcHex(this.server_crc))
            .setKey(getHTRTravelAdvanceIdent())
            .setData(getHTRTravelAdvanceData())
            .build();
    }

    public HrEmployee.HREmployeeIdent getHREmployeeIdent()
    {
        // Innermost level of the key nesting: the employee sits inside the travel, which sits
        // inside the advance ident, the same layering that SetKeyFromProto unpacks.
        return HrEmployee.HREmployeeIdent.newBuilder()
            .setCompanyId(this.company_id)
            .setEmployeeId(this.employee_id)
            .build();
    }
    public HTRTravelIdent getHTRTravelIdent()
    {
        return HTRTravelIdent.newBuilder()
            .setEmployee(getHREmployeeIdent())
            .setYear(this.year)
            .setTravelNr(this.travel_nr)
            .build();
    }
    public HTRTravelAdvanceIdent getHTRTravelAdvanceIdent()
    {
        return HTRTravelAdvanceIdent.newBuilder()
            .setTravelId(getHTRTravelIdent())
            .setRowNr(this.row_nr)
            .build();
    }

    @Override
    public HTRAdvanceSupplyModeIdent getAdvanceSupplyModeIdent()
    {
        // Built from the two supply mode columns; setAdvanceSupplyModeIdent below is its inverse.
        return HTRAdvanceSupplyModeIdent.newBuilder()
            .setCompanyId(this.advance_supply_mode_company_id)
            .setAdvanceSupplyModeId(this.advance_supply_mode_id)
            .build();
    }

    @Override
    public void setAdvanceSupplyModeIdent(HTRAdvanceSupplyModeIdent asmIdent)
    {
        this.advance_supply_mode_company_id = asmIdent.getCompanyId().trim();
        this.advance_supply_mode_id = asmIdent.getAdvanceSupplyModeId().trim();
    }

    public HTRAmountBlock getHTRAmountBlock()
    {
        // Holds only amount, currency and domestic amount; getHTRTravelAdvanceData puts
        // exchange_rate beside this block in the data message.
        return HTRAmountBlock.newBuilder()
            .setAmount(this.amount)
            .setCurrencyId(this.currency_id)
            .setDomesticAmount(this.domestic_amount)
            .build();
    }
    public HTRTravelAdvanceData getHTRTravelAdvanceData()
    {
        return HTRTravelAdvanceData.newBuilder()
            .setAdvanceSupplyModeId(getAdvanceSupplyModeIdent())
            .setAmount(getHTRAmountBlock())
            .setExchangeRate(this.exchange_rate)
            .setNotes(this.notes)
            .build();
    }
    /**
     * Selects every advance of the travel given by the four key fields, with no local_modified
     * filter, and opens the query only on the first call for this container. Each call returns the
     * result of iterateOnNew cast to this class.
     */
    public HTRTravelAdvance iterateOnTravelHead(DbIteratorContainer iterator, errorInfo err) {
        if (!iterator.isInitialized()) {
            iterator.setQryString(getSelectString()
                + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ?");
            DbQuery query = iterator.getStmtIterate();
            query.setParameter(company_id, 0)
                .setParameter(employee_id, 1)
                .setParameter(year, 2)
                .setParameter(travel_nr, 3);
            query.open(err);
        }
        return (HTRTravelAdvance) iterateOnNew(iterator, err);
    }

    /**
     * Deletes advance rows in one of two modes, chosen by whether a travel list is given, and
     * returns the count from executeUpdateDelete.
     */
    @SuppressWarnings("unlikely-arg-type")
    public static int customSyncTable(int userId, IHRDateRange hrPeriod,
                               HTRTravelIdentList travelIdentList,
                               DbSyncContext ctx, errorInfo pErr) {
        DbStatement stmtDel = DbSelector.get().createStatement();
        StringBuilder sb = new StringBuilder();
        int index = 1;

        sb.append(" delete from ").append(getTableNameSTATIC());
        sb.append("\nwhere ");
        // With no travel list, two kinds of row are deleted. The first is rows whose travel head
        // no longer exists in the head table. The second is rows whose travel head overlaps the
        // period, with end_date on or after its start and start_date on or before its end, and
        // whose sync_stamp is below the sync level.
        if (travelIdentList == null || travelIdentList.isEmpty())
        {
            sb.append("\nnot exists (")
                .append("\n     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x ")
                .append("\n     where x.company_id = ").append(getTableNameSTATIC()).append(".company_id")
                .append("\n     and x.employee_id = ").append(getTableNameSTATIC()).append(".employee_id")
                .append("\n     and x.year = ").append(getTableNameSTATIC()).append(".year")
                .append("\n     and x.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
                .append("\n)")

            .append("\nor")

            .append("\n(exists (")
                .append("\n     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" y ")
                .append("\n     where y.company_id = ").append(getTableNameSTATIC()).append(".company_id")
                .append("\n     and y.employee_id = ").append(getTableNameSTATIC()).append(".employee_id")
                .append("\n     and y.year = ").append(getTableNameSTATIC()).append(".year")
                .append("\n     and y.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
                .append("\n     and y.end_date >= ? and y.start_date <= ?")
                .append("\n )")
                .append("\n and sync_stamp < ?")
            .append("\n)");
        }
        else
        {
            // With a list, only rows of the listed travels whose sync_stamp is below the sync
            // level are deleted. nCopies repeats the four-column condition once per travel, and
            // the copies are joined with or.
            sb.append("\nsync_stamp < ?");
            sb.append("\nand (").append(StringUtilities.join(" or ", Collections.nCopies(travelIdentList.getProtoArray().size(),
                    "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)"))).append(" ) ");
        }

        stmtDel.setSqlString(sb.toString());

        // Binding must mirror the branch chosen above: start date, end date and sync level for the
        // period branch, or the sync level followed by four values per travel. For example, two
        // travels give 9 placeholders, with the sync level at 1, the first travel at 2 to 5 and
        // the second at 6 to 9.
        if (travelIdentList == null || travelIdentList.isEmpty())
        {
            stmtDel.bind(hrPeriod.getStartDate(), index++, pErr)
                    .bind(hrPeriod.getEndDate(), index++, pErr)
                    .bind(ctx.getSyncLevel(pErr), index++, pErr);

        }
        else
        {
            stmtDel.bind(ctx.getSyncLevel(pErr), index++, pErr);

            for (HTRTravelIdent htrTravelIdent : travelIdentList.getProtoArray()) {
                // Values are trimmed the same way fromProto trims key strings, so they match the
                // stored key columns.
                stmtDel.bind(htrTravelIdent.getEmployee().getCompanyId().trim(), index++, pErr)
                        .bind(htrTravelIdent.getEmployee().getEmployeeId().trim(), index++, pErr)
                        .bind(htrTravelIdent.getYear(), index++, pErr)
                        .bind(htrTravelIdent.getTravelNr(), index++, pErr);


            }
        }
        int nCount = stmtDel.executeUpdateDelete(pErr);

        return nCount;
    }

    /**
     * Each record reuses this one object: it is reset, filled from the message, stamped from the
     * sync context, then written with doReplace. The replace string inserts the row or replaces
     * the one with the same key. The loop stops at the first error recorded in err.
     */
    public void processProtoArray(List<HTRTravelAdvanceRecord> listProto, DbSyncContext ctx, errorInfo err) {

        for (HTRTravelAdvanceRecord msgRecord : listProto) {
            this.emptyValues();
            this.fromProto(msgRecord);

            ctx.setSyncStamp(this);
            this.doReplace(err);
            if (!err.isAllOk())
                break;
        }

    }

    public static final int getFieldCountSTATIC() {
        // Counts the columns in the select, insert and replace lists, including the four
        // bookkeeping columns from the superclass chain.
        return 16;
    }

    public static final String getSelectStringSTATIC() {
        return "select company_id, employee_id, year, travel_nr, row_nr, row_uid, advance_supply_mode_company_id, advance_supply_mode_id, amount, currency_id, domestic_amount, exchange_rate, notes, local_modified, server_crc, sync_stamp from htr_travel_advance ";
    }

    public static final String getTableNameSTATIC() {
        return "htr_travel_advance";
    }

    @Override
    protected String getDeleteString() {
        // Matches all five key columns, bound by bindStatementByPrimaryKey, so it addresses a
        // single advance.
        return "delete from htr_travel_advance where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? ";
    }

    @Override
    protected String getExistenceQueryString() {
        // Yields whether a row with the full key exists; limit 1 stops the inner search at the
        // first match.
        return "select exists(select 1 from htr_travel_advance where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        // Same columns as the select string, filtered on the four travel columns that
        // bindFullIterator sets.
        return "select company_id, employee_id, year, travel_nr, row_nr, row_uid, advance_supply_mode_company_id, advance_supply_mode_id, amount, currency_id, domestic_amount, exchange_rate, notes, local_modified, server_crc, sync_stamp from htr_travel_advance WHERE company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? ";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_travel_advance(company_id, employee_id, year, travel_nr, row_nr, row_uid, advance_supply_mode_company_id, advance_supply_mode_id, amount, currency_id, domestic_amount, exchange_rate, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // Same column list and order as the insert string, so bindAllColumns serves both
        // statements.
        return "replace into htr_travel_advance(company_id, employee_id, year, travel_nr, row_nr, row_uid, advance_supply_mode_company_id, advance_supply_mode_id, amount, currency_id, domestic_amount, exchange_rate, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, employee_id, year, travel_nr, row_nr, row_uid, advance_supply_mode_company_id, advance_supply_mode_id, amount, currency_id, domestic_amount, exchange_rate, notes, local_modified, server_crc, sync_stamp from htr_travel_advance where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? ";
    }

    @Override
    protected String getUpdateString() {
        // No key column appears in the SET list, so an update never changes a row's key.
        return "update htr_travel_advance set row_uid = ?,  advance_supply_mode_company_id = ?,  advance_supply_mode_id = ?,  amount = ?,  currency_id = ?,  domestic_amount = ?,  exchange_rate = ?,  notes = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? ";
    }

    @Override
    public boolean hasAdvanceSupplyMode()
    {
        // Returns true for this row type, which stores its supply mode in two columns of its own.
        return true;
    }
}
