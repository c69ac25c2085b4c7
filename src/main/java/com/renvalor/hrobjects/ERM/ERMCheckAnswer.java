/*
 * Maps one health-check answer record between a local database table, a protobuf record used for
 * sync, and in-app use. Answers are kept as encrypted text in one column and decoded lazily into a
 * CheckAnswers message, which is cached in answers_proto. Records come in through fromProto or
 * getDbValues, are scored by calculateValues into answered, total_weight and status, and go out
 * through the bind methods and toProto. Static helpers list a logged user's records for a date
 * range, mark which days are filled, and delete rows older than a sync level; getQrText needs
 * person_info, which only doLoadData sets.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;
import android.util.Base64;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.cryptography.AESCryptoManager;
import com.renvalor.commonobjects.cryptography.PrivateDataCryptoMgr;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.R;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.webservices.ProtobufUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row uid is the primary key; the other columns are bound and read in the fixed order of
 * getSelectStringSTATIC, so the bind, read and SQL methods must change together.
 */
public class ERMCheckAnswer extends HRBidirectionalQueuableDaoUID implements IERMCheckAnswer {

    protected String form_id;
    protected IHRDateTime datetime;
    protected int user_id;
    protected String company_id;
    protected String emp_id;
    /**
     * Holds the score that is shown and synced: -1 for a rejected form, 1 to 3 from
     * calculateValues, or the score the server sent in setDataFromProto; getStatusColor maps these
     * values.
     */
    protected int status;
    /**
     * emptyValues sets UNRECOGNIZED, and getDbValues can leave it null, because forNumber returns
     * null for a number with no constant.
     */
    protected CheckFormData.CheckAnswerStatus form_status;
    /**
     * Encrypted form of a CheckAnswers message, kept as text; buildAnswersProto reads it as Base64
     * before decrypting it, and an empty string means no answers.
     */
    protected String answers;
    protected int answered;
    protected int total_weight;

    /**
     * Decoded copy of answers; buildAnswersProto builds it on first use and then reuses it while
     * it is not null.
     */
    protected CheckFormData.CheckAnswers answers_proto;

    /**
     * Set only by doLoadData; getQrText reads it.
     */
    protected IHRPersonInfo person_info;
    protected HRDbBidirectionalSE error;

    /////////////////////////////////////////////////////////////////////////

    public final static String HEALTH_CHECK_ITEM_FORM_ID_TAG = "item_form_id";
    public final static String HEALTH_CHECK_ITEM_DATE_TAG = "item_date";

    /////////////////////////////////////////////////////////////////////////

    // These methods overwrite the same methods from the class extended from
    public int getFieldCount() { return ERMCheckAnswer.getFieldCountSTATIC(); }
    public String getTableName() { return ERMCheckAnswer.getTableNameSTATIC(); }
    public String getSelectString() { return ERMCheckAnswer.getSelectStringSTATIC(); }

    /////////////////////////////////////////////////////////////////////////

    public String getFormId() {
        return form_id;
    }

    public void setFormId(String formId) {
        this.form_id = formId;
    }

    public IHRDateTime getDatetime() {
        return datetime;
    }

    public void setDatetime(IHRDateTime datetime) {
        this.datetime = datetime;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int userId) {
        this.user_id = userId;
    }

    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String companyId) {
        this.company_id = companyId;
    }

    public String getEmpId() {
        return emp_id;
    }

    public void setEmpId(String empId) {
        this.emp_id = empId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CheckFormData.CheckAnswerStatus getFormStatus() {
        return form_status;
    }

    public void setFormStatus(CheckFormData.CheckAnswerStatus formStatus) {
        this.form_status = formStatus;
    }

    public int getAnswered() {
        return answered;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public int getTotalWeight() {
        return total_weight;
    }

    public void setTotalWeight(int totalWeight) {
        this.total_weight = totalWeight;
    }

    /**
     * Decodes the answers on the first call only, and throws if the stored text cannot be
     * decrypted or parsed.
     */
    public CheckFormData.CheckAnswers getAnswersProto() throws Exception {
        buildAnswersProto();
        return answers_proto;
    }

    /**
     * Keeps both forms in step: the cache takes the message and the column takes its encrypted
     * bytes. A null message gives an empty string, which buildAnswersProto later reads as an empty
     * message.
     */
    public void setAnswersFromProto(CheckFormData.CheckAnswers answersProto) {
        answers_proto = answersProto;
        answers = (answersProto != null ? PrivateDataCryptoMgr.encrypt(answersProto.toByteArray(), "") : "");
    }

    /////////////////////////////////////////////////////////////////////////

    protected boolean bindAllColumns(DbStatement stmt, errorInfo error)
    {
        // Positions 1 to 14 follow the column list of getInsertString and getReplaceString.
        // form_status must hold a real enum value here, because protobuf getNumber throws on
        // UNRECOGNIZED.
        stmt.bind(row_uid, 1, error)
                .bind(form_id, 2, error)
                .bind(datetime, 3, error)
                .bind(user_id, 4, error)
                .bind(company_id, 5, error)
                .bind(emp_id, 6, error)
                .bind(status, 7, error)
                .bind(form_status.getNumber(), 8, error)
                .bind(answers, 9, error)
                .bind(answered, 10, error)
                .bind(total_weight, 11, error)
                .bind(local_modified, 12, error)
                .bind(server_crc, 13, error)
                .bind(sync_stamp, 14, error);

        // Bind failures are collected in error; this method returns true in every case.
        return true;
    }

    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error)
    {
        stmt.bind(row_uid, 1, error);

        return true;
    }

    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error)
    {
        // Binds the same values as bindAllColumns, shifted down by one, with row_uid moved to
        // position 14 to fill the where clause of getUpdateString.
        stmt.bind(form_id, 1, error)
                .bind(datetime, 2, error)
                .bind(user_id, 3, error)
                .bind(company_id, 4, error)
                .bind(emp_id, 5, error)
                .bind(status, 6, error)
                .bind(form_status.getNumber(), 7, error)
                .bind(answers, 8, error)
                .bind(answered, 9, error)
                .bind(total_weight, 10, error)
                .bind(local_modified, 11, error)
                .bind(server_crc, 12, error)
                .bind(sync_stamp, 13, error)
                .bind(row_uid, 14, error);

        return true;
    }

    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo error)
    {
        // Query parameters start at 0 here, while statement binds start at 1.
        qry.setParameter(row_uid, 0);
        return true;
    }

    protected void getDbValues(DbBaseQuery qry)
    {
        // Column indexes 0 to 13 follow getSelectStringSTATIC; the text key columns are trimmed,
        // and answers is kept exactly as read.
        row_uid = qry.getValue(0, row_uid).trim();
        form_id = qry.getValue(1, form_id).trim();
        datetime = qry.getValue(2, datetime);
        user_id = qry.getValue(3, user_id);
        company_id = qry.getValue(4, company_id).trim();
        emp_id = qry.getValue(5, emp_id).trim();
        status = qry.getValue(6, status);
        form_status = CheckFormData.CheckAnswerStatus.forNumber(qry.getValue(7, 0));
        answers = qry.getValue(8, answers);
        answered = qry.getValue(9, answered);
        total_weight = qry.getValue(10, total_weight);
        local_modified = qry.getValue(11, local_modified);
        server_crc = qry.getValue(12, server_crc);
        sync_stamp = qry.getValue(13, sync_stamp);
    }

    public void emptyValues()
    {
        super.emptyValues();

        form_id = "";
        // Resets every field to a blank value; form_status must be replaced before any bind call,
        // because getNumber throws on UNRECOGNIZED.
        datetime = HRDateTime.zero();
        user_id = 0;
        company_id = "";
        emp_id = "";
        status = 0;
        form_status = CheckFormData.CheckAnswerStatus.UNRECOGNIZED;
        answers = "";
        answered = 0;
        total_weight = 0;
    }

    public DbDao factoryNew() {
        return new ERMCheckAnswer();
    }

    private IHREmpIdent getEmpIdent() {
        // Builds a new identity from the two key fields on each call; doLoadData uses it to look
        // up person info.
        return new HREmpIdent(company_id, emp_id);

    }

    public void setEmpIdent(IHREmpIdent ident) {
        company_id = ident.getCompanyId();
        emp_id = ident.getEmpId();
    }

    public void cloneValues(DbBidirectionalDao sourceDAO)
    {
        // Copying from another DAO is not supported here: every call throws.
        IllegalConditionException.throwNew();
    }

    // QueueableDao methods

    @Override
    public void fromProto(GeneratedMessageV3 pb_object) {
        // The cast requires pb_object to be a CheckAnswerRecord, or a ClassCastException is
        // thrown. The CRC arrives as hex text and is trimmed before it is parsed into server_crc.
        super.fromProto(pb_object);

        CheckFormData.CheckAnswerRecord record = (CheckFormData.CheckAnswerRecord)pb_object;

        this.row_uid = record.getRowUid();
        this.server_crc = ProtobufConverters.parseCrcHex(record.getCrc().trim());

        setKeyFromProto(record.getKey());
        setDataFromProto(record.getData());
    }

    private void setKeyFromProto(CheckFormData.CheckAnswerIdent key) {
        form_id = key.getFormId();
        user_id = key.getUserId();
        datetime = ProtobufConverters.parse(key.getDatetime());
    }

    private void setDataFromProto(CheckFormData.CheckAnswerData data) {

        // Only the answers list of the incoming data is kept; it is wrapped in a CheckAnswers
        // message and stored in encrypted form.
        company_id  = data.getEmployeeId().getCompanyId();
        emp_id      = data.getEmployeeId().getEmployeeId();

        CheckFormData.CheckAnswers allAnswers = CheckFormData.CheckAnswers.newBuilder().addAllAnswers(data.getAnswersList()).build();
        answers = PrivateDataCryptoMgr.encrypt(allAnswers.toByteArray(), "");

        form_status     = data.getStatus();
        answered        = data.getAnswered();
        total_weight    = data.getTotalWeight();

        // SET APPROPRIATE STATUS CODE DEPENDING ON FORM STATUS
        switch (form_status) {
            // A rejected form always gets -1, the same value calculateValues sets; any other
            // status takes the server score unchanged.
            case CheckAnswerStatusRejected : status = -1; break;
            default : status = data.getScore(); break;
        }
    }

    /**
     * Recomputes answered, total_weight and status from a form definition and an answer set; the
     * answers parameter shadows the field and is not stored. A rejected form gives status -1 with
     * the other two at 0. A null answer set on a form that is not rejected gives status 0 and
     * zeroes.
     */
    public void calculateValues(CheckFormData.CheckForm formDefinition, CheckFormData.CheckAnswers answers) {

        int answered = 0;
        int totalWeight = 0;
        int newStatus = 0;

        if (form_status == CheckFormData.CheckAnswerStatus.CheckAnswerStatusRejected) {
            newStatus = -1; // AUTOMATICALLY REJECTED
        } else if (answers != null) {
            // Counts each pair of question and answer with equal question ids, so two answers to
            // one question both count; a true answer adds that question's weight.
            for (CheckFormData.CheckQuestion question : formDefinition.getQuestionsList()) {
                for (CheckFormData.CheckAnswerItem answer : answers.getAnswersList()) {
                    if (answer.getQuestionId() == question.getQuestionId()) {

                        answered++;
                        if (answer.getValueBool()) totalWeight += question.getWeight();
                    }
                }
            }

            // Mean weight per matched answer, or 0.0 when nothing matched, so there is no division
            // by zero. Example: two matched answers, one true with weight 6, give a mean of 3.0;
            // log(6)/log(3) is about 1.631, times 10 rounds to 16, so status is 2. No matches
            // gives log(3)/log(3) = 1, so 10 and status 3. A mean of 7 gives about 20.96, which
            // rounds to 21 and gives status 1.
            double avgWeight = (answered > 0 ? ((double)totalWeight / (double)answered) : 0.0);

            // CALCULATE FINAL WEIGHT
            totalWeight = (int)Math.round((Math.log(3.0 + avgWeight) / Math.log(3.0)) * 10.0);

            // SET APPROPRIATE STATUS DEPENDING ON FINAL VALUE CALCULATED
            if (totalWeight >= 21) {
                // A scaled value of 21 or more gives status 1, 13 to 20 gives 2, and anything
                // lower gives 3. For a mean that is not negative the value is at least 10; it
                // reaches 13 at a mean of about 0.95 and 21 at about 6.51.
                newStatus = 1;
            } else if (totalWeight >= 13) {
                newStatus = 2;
            } else {
                newStatus = 3;
            }
        }

        // The fields are written only at the end, after every value is computed.
        this.answered = answered;
        this.total_weight = totalWeight;
        this.status = newStatus;
    }


    /**
     * Reverses fromProto: it writes the row uid, the CRC as hex, the key and the data. Building
     * the data decodes the answers if they are not yet cached.
     */
    public CheckFormData.CheckAnswerRecord toProto()
    {
        CheckFormData.CheckAnswerRecord.Builder builder = CheckFormData.CheckAnswerRecord.newBuilder();

        builder.setRowUid(this.row_uid);
        builder.setCrc(ProtobufConverters.buildCrcHex(this.server_crc));

        builder.setKey(getERMCheckAnswersKey());
        builder.setData(getERMCheckAnswersData());

        return builder.build();
    }

    /**
     * Does nothing when the cache is set. Otherwise an empty column gives an empty message, and
     * any other text is Base64-decoded, decrypted and parsed, with failures thrown to the caller.
     */
    private void buildAnswersProto() throws Exception {
        if (answers_proto == null) {
            if (StringUtilities.isEmpty(answers)) {
                answers_proto = CheckFormData.CheckAnswers.newBuilder().build();
            } else {
                byte[] source = PrivateDataCryptoMgr.decryptToByes(Base64.decode(answers, Base64.DEFAULT));
                answers_proto = CheckFormData.CheckAnswers.parseFrom(source);
            }
        }
    }

    /**
     * Form id, datetime and user id form the key, the same three fields that setKeyFromProto
     * reads.
     */
    private CheckFormData.CheckAnswerIdent getERMCheckAnswersKey() {
        CheckFormData.CheckAnswerIdent.Builder builder = CheckFormData.CheckAnswerIdent.newBuilder();

        builder.setFormId(this.form_id);
        builder.setDatetime(ProtobufConverters.parse(this.datetime));
        builder.setUserId(this.user_id);

        return builder.build();
    }

    private CheckFormData.CheckAnswerData getERMCheckAnswersData() {
        CheckFormData.CheckAnswerData.Builder builder = CheckFormData.CheckAnswerData.newBuilder();

        // MANDATORY FIELDS
        builder.setEmployeeId(getEmployeeToProto());
        builder.setStatus(this.form_status);
        builder.setScore(this.status);
        builder.setTotalWeight(this.total_weight);
        builder.setAnswered(this.answered);

        List<CheckFormData.CheckAnswerItem> filteredAnswers = null;

        // If the answers cannot be decoded, no error is reported; the record is still built, with
        // an empty answers list.
        try {
            filteredAnswers = this.getAnswersProto().getAnswersList();
        }
        catch (Exception ex) {
            filteredAnswers = new ArrayList<CheckFormData.CheckAnswerItem>();
        }

        // WITH HEALTH CHECK 2 ONLY THE ANSWERS TO QUESTIONS 1 AND 2 ARE SENT
        boolean healthCheck2Enabled = AppConfiguration.getModel().getFeature("ermHealthCheck2").isEnabled();
        // When the ermHealthCheck2 feature is enabled, only answers with question id 1 or 2 are
        // sent; otherwise every stored answer is sent. The score, weight and answered count are
        // sent as stored and are not recomputed from the filtered list.
        if (!healthCheck2Enabled) {
            builder.addAllAnswers(filteredAnswers);
        } else {
            for (CheckFormData.CheckAnswerItem answer : filteredAnswers) {

                switch (answer.getQuestionId()) {

                    case 1 :
                    case 2 : builder.addAnswers(answer); break;

                    default :
                        // NOT NEEDED FOR HEALTH CHECK VERSION 2
                        break;
                }
            }
        }

        return builder.build();
    }

    private HrEmployee.HREmployeeIdent getEmployeeToProto() {
        HrEmployee.HREmployeeIdent.Builder builder = HrEmployee.HREmployeeIdent.newBuilder();

        builder.setCompanyId(this.company_id);
        builder.setEmployeeId(this.emp_id);

        return builder.build();
    }

    /**
     * Maps status to a color resource: -1, 1, 2 and 3 each have one, and any other value, such as
     * 0, returns 0.
     */
    public int getStatusColor(Context context) {

        int bgcolor = 0;

        switch (status) {

            case -1: bgcolor = context.getResources().getColor(R.color.check_answer_status_rejected); break;
            case  1: bgcolor = context.getResources().getColor(R.color.check_answer_status_alert); break;
            case  2: bgcolor = context.getResources().getColor(R.color.check_answer_status_warning); break;
            case  3: bgcolor = context.getResources().getColor(R.color.check_answer_status_ok); break;
        }

        return bgcolor;
    }

    // *** IERMCheckAnswer ***

    @Override
    public IHRPersonInfo getPersonInfo() {
        return person_info;
    }

    @Override
    public IHRDateTime getSendDateTime() {
        return datetime;
    }

    @Override
    public IHRDate getRefDate() {
        return datetime.getDate();
    }

    @Override
    public boolean canChange() {
        // The record can be edited only when local_modified is 1 and no service call is queued for
        // it.
        return (local_modified == 1) && !isServiceQueued();
    }

    /**
     * Fills error, answers_proto and person_info in that order, stopping at the first failure
     * recorded in error; list calls it for each fetched row.
     */
    private void doLoadData(errorInfo error) {

        this.error = this.getErrorDao(error);
        if (error.isAllOk()) {

            try {
                this.answers_proto = getAnswersProto();
            } catch (Exception e) {
                error.addError(e);
                return;
            }

            this.person_info = HRPersonInfo.createByEmployee(getEmpIdent(), error);
            if (error.isAllOk()) {

            }
        }
    }

    /**
     * Looks up the module config by its id and casts it; if there is no config, or an error
     * occurs, an empty list is returned.
     */
    public static List<ERMCheckAnswer> getMyHealthChecks(IHRDateRange range, errorInfo error) {

        List<ERMCheckAnswer> result = new ArrayList<ERMCheckAnswer>();

        HRModuleConfigERM_HealthCheck moduleConfig = (HRModuleConfigERM_HealthCheck)AppConfiguration.getModel().getModule("AP030").getModuleConfig();
        if (moduleConfig != null) {

            List<ERMCheckAnswer> answers = getMyHealthChecks(moduleConfig, range, error);
            if (error.isAllOk()) {
                result = answers;
            }
        }

        return result;
    }

    /**
     * Returns the logged user's records in the range, newest first, and records for each day
     * whether any answer exists.
     */
    public static List<ERMCheckAnswer> getMyHealthChecks(
            HRModuleConfigERM_HealthCheck moduleConfig,
            IHRDateRange range,
            errorInfo error
    ) {
        List<ERMCheckAnswer> result = new ArrayList<ERMCheckAnswer>();

        // SELECT ANSWERS FROM DATABASE
        List<ERMCheckAnswer> answers = list(
                range,
                moduleConfig.getLoggedPersonInfo().getEmpInfo().getEmpIdent(),
                moduleConfig.getLoggedUser().getUserId(),
                error
        );

        if (error.isAllOk()) {

            // PREPARE FLAGS WITH FILLED DATES
            for (IHRDate date : range.getDayList()) {
                // Every day is first reset to false, so days with no answers in this call read as
                // unfilled. Each answer's date is then set to true; several answers on one day
                // simply set it again.
                moduleConfig.markFilledForDate(date, false);
            }
            for (ERMCheckAnswer answer : answers) {
                moduleConfig.markFilledForDate(answer.getDatetime().getDate(), true);
            }

            result = answers;
        }

        return result;
    }

    /**
     * Selects the rows for one employee and user whose datetime falls in the range, leaving out
     * rows with local_modified 3 or -8.
     */
    private static List<ERMCheckAnswer> list(
            IHRDateRange rangePeriod,
            IHREmpIdent empId,
            int loggedUserId,
            errorInfo error
    ) {

        List<ERMCheckAnswer> result = new ArrayList<ERMCheckAnswer>();
        DbIteratorContainer container = new DbIteratorContainer();

        StringBuilder qry = new StringBuilder();
        qry.append(ERMCheckAnswer.getSelectStringSTATIC())
                .append("\nwhere datetime between ? and ? ")
                .append("\nand company_id = ? and emp_id = ? ")
                .append("\nand user_id = ? ")
                .append("\nand not local_modified in (3,-8)")
                .append("\norder by datetime desc");

        container.setQryString(qry.toString());
        DbQuery fetchRecs = container.getStmtIterate();
        fetchRecs.setParameter(rangePeriod.getStartDate().toDateTime(), 0);
        // The end bound is the start of the next day minus one millisecond, so the whole last day
        // is included: a range ending on the 3rd covers up to 23:59:59.999 of the 3rd.
        fetchRecs.setParameter(rangePeriod.getEndDate().addDays(1).toDateTime().addMilliseconds(-1), 1);
        fetchRecs.setParameter(empId.getCompanyId(), 2);
        fetchRecs.setParameter(empId.getEmpId(), 3);
        fetchRecs.setParameter(loggedUserId, 4);
        fetchRecs.open(error);

        if (error.isAllOk()) {

            // iterateOnNew returns a new object for each row and null after the last row, which
            // ends the loop; each row is loaded through doLoadData before it is added.
            for (ERMCheckAnswer item = new ERMCheckAnswer(); (item != null); ) {

                item = (ERMCheckAnswer)item.iterateOnNew(container, error);
                if ((item == null) || !error.isAllOk())
                    break;

                item.doLoadData(error);
                if (!error.isAllOk()) {
                    break;
                }

                result.add(item);
            }
        }

        // On any error the partial list is dropped, so the caller gets either every row or none.
        if (!error.isAllOk()) {
            result.clear();
        }

        return result;
    }

    /**
     * Deletes the logged user's rows in the range whose sync_stamp is below the context's sync
     * level, with the same whole-day end bound as list, and returns what executeUpdateDelete
     * returns.
     */
    public static int customSyncTables(
            int loggedUserId,
            IHRDateRange range,
            DbSyncContext ctx,
            errorInfo error)
    {
        DbStatement stmt = DbSelector.get().createStatement();

        StringBuilder qry = new StringBuilder();
        qry.append(" delete from ").append(ERMCheckAnswer.getTableNameSTATIC())
                .append("\nwhere user_id = ? ")
                .append("\nand datetime between ? and ? ")
                .append("\nand sync_stamp < ?");

        stmt.setSqlString(qry.toString());
        stmt.bind(loggedUserId, 1, error)
                .bind(range.getStartDate().toDateTime(), 2, error)
                .bind(range.getEndDate().addDays(1).toDateTime().addMilliseconds(-1), 3, error)
                .bind(ctx.getSyncLevel(error), 4, error);

        return stmt.executeUpdateDelete(error);
    }

    /// QR code special text
    @Override
    public String getQrText(errorInfo error) {

        // Builds KEY=value pairs joined by semicolons from person_info, the score and the date,
        // then encrypts the text. TIMESTAMP is the current time, so two calls give different
        // output. Any exception, including a null person_info when doLoadData was not run, is
        // added to error and gives an empty string.
        String result = "";

        try {

            List<String> components = new ArrayList<String>();
            components.add(StringUtilities.join("=", Arrays.asList("IDCOMPANY", person_info.getEmpInfo().getEmpIdent().getCompanyId())));
            components.add(StringUtilities.join("=", Arrays.asList("IDEMPLOY", person_info.getEmpInfo().getEmpIdent().getEmpId())));
            components.add(StringUtilities.join("=", Arrays.asList("IDSUBCOMP", person_info.getSbjInfo().getSbjIdent().getCompanyId())));
            components.add(StringUtilities.join("=", Arrays.asList("IDSUBJECT", person_info.getSbjInfo().getSbjIdent().getSubjectId())));
            components.add(StringUtilities.join("=", Arrays.asList("SCORE", String.valueOf(status))));
            components.add(StringUtilities.join("=", Arrays.asList("DATE", datetime.getDate().toISO8601())));
            components.add(StringUtilities.join("=", Arrays.asList("TIMESTAMP", HRDateTime.now().toISO8601_Z())));
            components.add(StringUtilities.join("=", Arrays.asList("NAME", person_info.getSbjInfo().getName())));
            components.add(StringUtilities.join("=", Arrays.asList("SURNAME", person_info.getSbjInfo().getSurname())));
            components.add(StringUtilities.join("=", Arrays.asList("COMPANY", person_info.getCompanyInfo().getDescription())));
            result = StringUtilities.join(";", components);

            // The joined text is replaced by its encrypted form, and only that form is returned.
            result = AESCryptoManager.encrypt(
                    result,
                    StringUtilities.hexStringToByteArray("2d89029e6a8d0523ce9cd2858fcc5113")
            );

        } catch (Exception ex) {
            error.addError(ex);
            result = "";
        }

        return result;
    }

    /**
     * Must equal the number of columns in the select and insert lists and in bindAllColumns.
     */
    public static final int getFieldCountSTATIC() {return 14; }
    public static final String getSelectStringSTATIC() {
        return "select row_uid, form_id, datetime, user_id, company_id, emp_id, status, form_status, answers, answered, total_weight, local_modified, server_crc, sync_stamp from erm_check_answer ";
    }
    public static final String getTableNameSTATIC() {return "erm_check_answer"; }

    /**
     * No parameters are needed, because the full iterator query has no where clause.
     */
    protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo error) { return true; }
    protected String getDeleteString() {
        return "delete from erm_check_answer where row_uid = ? ";
    }
    protected String getExistenceQueryString() {
        return "select exists(select 1 from erm_check_answer where row_uid = ?  limit 1)";
    }
    protected String getFullIteratorString() {
        return "select row_uid, form_id, datetime, user_id, company_id, emp_id, status, form_status, answers, answered, total_weight, local_modified, server_crc, sync_stamp from erm_check_answer";
    }
    protected String getInsertString() {
        return "insert into erm_check_answer(row_uid, form_id, datetime, user_id, company_id, emp_id, status, form_status, answers, answered, total_weight, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    /**
     * Inserts the row, or overwrites the one with the same primary key, with parameters in the
     * order of bindAllColumns.
     */
    protected String getReplaceString() {
        return "replace into erm_check_answer(row_uid, form_id, datetime, user_id, company_id, emp_id, status, form_status, answers, answered, total_weight, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, form_id, datetime, user_id, company_id, emp_id, status, form_status, answers, answered, total_weight, local_modified, server_crc, sync_stamp from erm_check_answer where row_uid = ? ";
    }
    /**
     * Parameter order matches bindForFullUpdate, with row_uid last for the where clause.
     */
    protected String getUpdateString() {
        return "update erm_check_answer set " +
                "form_id = ?, " +
                " datetime = ?, " +
                " user_id = ?, " +
                " company_id = ?, " +
                " emp_id = ?, " +
                " status = ?, " +
                " form_status = ?, " +
                " answers = ?, " +
                " answered = ?, " +
                " total_weight = ?, " +
                " local_modified = ?, " +
                " server_crc = ?, " +
                " sync_stamp = ? where row_uid = ? ";
    }
}
