/*
 * HREntity holds an entity record (company, type code, value, description, validity dates and one
 * flag per module) and moves it between web-service JSON, protobuf messages, a local database
 * table and Android Parcels. After a table sync, the customSyncTable* entry points first clear the
 * chosen module flags on rows the current sync did not touch. They then delete rows left with no
 * module flag set. The static queries read that table to list Teamwork (TMW) entities and to check
 * whether a user manages a workflow group linked to an entity on a given day.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.dao.HREntityDAO;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HREntity extends HREntityDAO implements IHREntity {

    // Json Constants
    public static final String JSON_entity_description = "descr";
    public static final String JSON_start_date = "dtstartvl";
    public static final String JSON_end_date = "dtendvl";
    public static final String JSON_ENTITIES_ = "e_";
    public static final String JSON_is_GTL = "okGTL";
    public static final String JSON_is_TSH = "okTSH";
    public static final String JSON_company_id = "idcompany";
    public static final String JSON_entity_value = "code";

    /**
     * Rebuilds an entity through the Parcel constructor, which must read fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<HREntity> CREATOR = new Parcelable.Creator<HREntity>() {
        public HREntity createFromParcel(Parcel in) {
            return new HREntity(in);
        }

        public HREntity[] newArray(int size) {
            return new HREntity[size];
        }
    };

    /**
     * Starts as an empty string rather than null and travels with the entity in its Parcel.
     */
    protected String workflow_group_description = "";

    public HREntity() {
    }

    public String getWorkflowGroupDescription() {
        return workflow_group_description;
    }

    public void setWorkflowGroupDescription(String workflow_group_description) {
        this.workflow_group_description = workflow_group_description;
    }

    /**
     * Returns a new HREntity, so objects made through this factory carry this subclass's fields
     * and parcel code.
     */
    protected DbDao factoryNew() {
        return new HREntity();
    }

    /**
     * Read values from Json object
     *
     * @param jsonResponse the Json object to read from
     */
    private void fromWebServiceValues(JSONObjectExt jsonResponse) throws JSONException {
        // Only description and dates are read here; company, type, value and module flags keep
        // their current values, and any JSONException goes to the caller.
        entity_description = jsonResponse.getString(JSON_entity_description);
        start_date = jsonResponse.getHRDate(JSON_start_date);
        end_date = jsonResponse.getHRDate(JSON_end_date);
    }

    /**
     * Read values from Json object
     *
     * @param jsonResponse      the Json object to read from
     * @param protocolGTLVersion the protocolVersion
     */
    public void fromWebServiceValuesGTL(JSONObjectExt jsonResponse, int protocolGTLVersion) throws JSONException {
        fromWebServiceValues(jsonResponse);    // read base values

        // Payloads from protocol version 0 carry no module flags, so the entity is enabled for
        // both GTL and TSH; from version 1 the okGTL and okTSH keys are read.
        if (protocolGTLVersion >= 1) {
            is_GTL = jsonResponse.getBoolean(JSON_is_GTL);
            is_TSH = jsonResponse.getBoolean(JSON_is_TSH);
        } else {
            is_GTL = true;
            is_TSH = true;
        }
    }

    /**
     * Reads the TMW entity from the JSON object received from the Web Service.
     * The company_id and the entity_value are not read.
     *
     * @param jsonResponse the Json object to read from
     */
    public void fromWebServiceValuesTMW(JSONObjectExt jsonResponse) throws JSONException {
        fromWebServiceValues(jsonResponse);    // read base values
        // Only the TMW flag is set; the other module flags are left as they were.
        is_TMW = true;
    }

    public void fromWebServiceValuesHTR(JSONObjectExt jsonResponse) throws JSONException {
        fromWebServiceValues(jsonResponse);    // read base values
        is_HTR = true;
    }

    public void SetKeyFromProto(HrCommonData.CostCenterIdent proto) {
        // Key parts are trimmed, and the entity type is always CostCenter whatever the message
        // holds.
        this.company_id = proto.getCompanyId().trim();
        this.entity_type_id = IHREntity.EntityType.CostCenter.getHRcode();
        this.entity_value = proto.getCostCenterId().trim();
    }

    public void SetDataFromProto(HrCommonData.CostCenterData proto) {
        this.entity_description = proto.getDescription().trim();
        // Parsed dates pass through filterStartDate and filterEndDate before being stored.
        this.start_date = HRvalues.DateTime.filterStartDate(ProtobufConverters.parse(proto.getStartDate()));
        this.end_date = HRvalues.DateTime.filterEndDate(ProtobufConverters.parse(proto.getEndDate()));
    }

    public void SetKeyFromProto(HrCommonData.JobOrderIdent proto) {
        this.company_id = proto.getCompanyId().trim();
        this.entity_type_id = IHREntity.EntityType.JobOrder.getHRcode();
        this.entity_value = proto.getJoborderId().trim();
    }

    public void SetDataFromProto(HrCommonData.JobOrderData proto) {
        this.entity_description = proto.getDescription().trim();
        this.start_date = HRvalues.DateTime.filterStartDate(ProtobufConverters.parse(proto.getStartDate()));
        this.end_date = HRvalues.DateTime.filterEndDate(ProtobufConverters.parse(proto.getEndDate()));
    }

    public void SetKeyFromProto(HrEntitiesGtl.EntityData proto) {
        this.company_id = proto.getCompanyId().trim();
        // The protobuf type id is converted through HRProtobufConverters to the HR code stored in
        // entity_type_id.
        this.entity_type_id = HRProtobufConverters.parse(proto.getId().getTypeId()).getHRcode();
        this.entity_value = proto.getId().getValue().trim();
    }

    public void SetDataFromProto(HrEntitiesGtl.EntityData proto) {
        this.entity_description = proto.getDescription().trim();
        this.start_date = HRvalues.DateTime.filterStartDate(ProtobufConverters.parse(proto.getStartDate()));
        this.end_date = HRvalues.DateTime.filterEndDate(ProtobufConverters.parse(proto.getEndDate()));
        // Only the generic EntityData message carries an additional description; the cost-center
        // and job-order setters leave additional_description unchanged.
        this.additional_description = proto.getAdditionalDescription().trim();
    }

    @Deprecated
    public HREntityIdent getHREntityIdent(IModule module) {
        // Resolves the module code from the module object, then builds the same ident as the
        // String overload.
        return new HREntityIdent(entity_value, entity_description, module.getModuleCode());
    }

    public HREntityIdent getHREntityIdent(String moduleCode) {
        return new HREntityIdent(entity_value, entity_description, moduleCode);
    }


    /**
     * Perform specific actions after the table sync (all incremental updates have been already done)
     *
     * @param dateRange   Specifies the range of dates on which the update is executed
     * @param syncContext The sync context
     * @param errorInfo   The error data structure
     */
    public static void customSyncTableHAU(IHRDateRange dateRange, DbSyncContext syncContext, errorInfo errorInfo) {
        // Clears only the HAU flag.
        customSynTable(false, false, false, false, true, dateRange, syncContext, errorInfo);
    }

    public static void customSyncTableGTLandTSH(IHRDateRange dateRange, DbSyncContext syncContext, errorInfo errorInfo) {
        // GTL and TSH are cleared together in one update.
        customSynTable(true, false, true, false, false, dateRange, syncContext, errorInfo);
    }

    public static void customSyncTableTMW(IHRDateRange dateRange, DbSyncContext syncContext, errorInfo errorInfo) {
        customSynTable(false, true, false, false, false, dateRange, syncContext, errorInfo);
    }

    public static void customSyncTableHTR(IHRDateRange dateRange, DbSyncContext syncContext, errorInfo errorInfo) {
        customSynTable(false, false, false, true, false, dateRange, syncContext, errorInfo);
    }

    /**
     * Disable the given modules on the entities not updated during the sync, then delete the entities that do not belong to any module
     */
    private static void customSynTable(boolean is_GTL2_or_GTL, boolean is_TMW, boolean is_TSH, boolean is_HTR, boolean is_HAU,
                                       IHRDateRange dateRange, DbSyncContext syncContext, errorInfo errorInfo) {
        // Disabling comes first so that rows whose last flag is cleared in this pass are removed
        // by the delete in the same call. The delete is skipped if the update reported an error.
        disableOldEntities(is_GTL2_or_GTL, is_TMW, is_TSH, is_HTR, is_HAU, dateRange, syncContext, errorInfo);
        if (errorInfo.isAllOk())
            deleteUnusedEntities(dateRange, errorInfo);
    }

    /**
     * Delete all entities not belonging to any module (GTL2/GTL, TSH, TMW, HTR, HAU)
     */
    private static void deleteUnusedEntities(IHRDateRange dateRange, errorInfo errorInfo) {
        // Only rows overlapping the range are deleted: end_date >= range start and start_date <=
        // range end. With range days 10–20, a row valid 5–12 qualifies and one valid 21–30 does
        // not.
        DbStatement stmt = DbSelector.get().createStatement();
        StringBuilder qry = new StringBuilder();

        qry.append("delete from ").append(getTableNameSTATIC()).append("\n");
        qry.append("where end_date >= ? and start_date <= ?").append("\n");      // filter by date range
        qry.append("and is_GTL = 0 and is_TSH = 0 and is_TMW = 0").append("\n");
        qry.append("and is_HTR = 0").append("\n");
        qry.append("and is_HAU = 0");

        stmt.setSqlString(qry.toString());
        // DbStatement.bind uses 1-based positions, unlike DbQuery.setParameter further down, which
        // is 0-based.
        stmt.bind(dateRange.getStartDate(), 1, errorInfo);
        stmt.bind(dateRange.getEndDate(), 2, errorInfo);
        stmt.executeUpdateDelete(errorInfo);
    }

    /**
     * For each given module (GTL2/GTL, TSH, TMW, HTR, HAU) disable all entities that have not been updated during the synchro process.
     */
    private static void disableOldEntities(boolean is_GTL2_or_GTL, boolean is_TMW, boolean is_TSH, boolean is_HTR, boolean is_HAU,
                                           IHRDateRange dateRange, DbSyncContext syncContext, errorInfo errorInfo) {
        // Holds one SET clause for each module selected by the caller.
        List<String> fields = new ArrayList<String>();
        DbStatement stmt;
        StringBuilder qry;

        // build list of fields to disable
        if (is_HTR)
            fields.add("is_HTR = 0");
        if (is_HAU)
            fields.add("is_HAU = 0");
        if (is_GTL2_or_GTL)
            fields.add("is_GTL = 0");
        if (is_TSH)
            fields.add("is_TSH = 0");
        if (is_TMW)
            fields.add("is_TMW = 0");

        // With no module selected, no statement is built or run.
        if (fields.size() > 0) {
            stmt = DbSelector.get().createStatement();
            qry = new StringBuilder();

            qry.append("update ").append(getTableNameSTATIC()).append("\n");
            // Clauses are joined with commas. Selecting GTL and TSH, for example, gives "set
            // is_GTL = 0,is_TSH = 0".
            qry.append("set ").append(StringUtilities.join(",", fields)).append("\n");
            qry.append("where end_date >= ? and start_date <= ?").append("\n");      // filter by date range
            // Rows written during this sync carry the current sync level as their stamp, so they
            // keep their flags; only older rows are disabled.
            qry.append("and sync_stamp < ?");                                      // set as disabled only the entities not updated during current sync
            stmt.setSqlString(qry.toString());
            // The third parameter is the sync level read from the context, compared against
            // sync_stamp.
            stmt.bind(dateRange.getStartDate(),1, errorInfo).bind(dateRange.getEndDate(),2, errorInfo).bind(syncContext.getSyncLevel(errorInfo),3, errorInfo);
            stmt.executeUpdateDelete(errorInfo);
        }
    }

    /***
     * Builds the list of TMW entities of the given type
     *
     * @return the list, or null on error
     */
    public static ArrayList<IHREntityIdent> getEntitiesListByIndexTMW(EntityType entityType, IHRDateRange dateRange, errorInfo errorInfo) {
        // Returns null, not a partial list, when any step reports an error.
        StringBuilder sqlString = new StringBuilder();
        ArrayList<IHREntityIdent> entitiesList = new ArrayList<IHREntityIdent>();

        // build query
        sqlString.append(HREntityDAO.getSelectStringSTATIC())
                .append(" where entity_type_id = ?")
                .append(" and start_date <= ? and end_date >= ?")
                .append(" and is_TMW = 1");


        DbIteratorContainer qryIterator = new DbIteratorContainer();
        qryIterator.setQryString(sqlString.toString());
        DbQuery qry = qryIterator.getStmtIterate();

        // set parameters
        qry
                .setParameter(entityType.getHRcode(), 0)
                .setParameter(dateRange.getEndDate(), 1)
                .setParameter(dateRange.getStartDate(), 2);

        // open query
        qry.open(errorInfo);
        if (errorInfo.isAllOk()) {
            // A seed object; iterateOnNew yields a new object for each row and null at the end.
            // The loop also stops as soon as errorInfo reports a failure.
            HREntity obj = new HREntity();

            // iterate
            while ((obj = (HREntity) obj.iterateOnNew(qryIterator, errorInfo)) != null && errorInfo.isAllOk()) {
                // The TMWAPP module is looked up from the app model for each row to build the
                // ident.
                entitiesList.add(obj.getHREntityIdent(AppConfiguration.getModel().getModule("TMWAPP")));
            }
        }

        if (!errorInfo.isAllOk()) {
            return null;
        }
        else {
            return entitiesList;
        }
    }

    /**
     * Lists entities linked to the Teamwork workflow module in the entity/workflow-group table,
     * ordered by description without regard to case. No date or is_TMW filter is applied.
     */
    public static List<IHREntity> getAllMainEntitiesTMW(errorInfo errorInfo) {
        StringBuilder sqlString = new StringBuilder();
        List<IHREntity> entityList = new ArrayList<>();

        // build query
        sqlString
                .append("select a.* ").append("\n")
                .append("from ").append(getTableNameSTATIC()).append(" a").append("\n")
                .append("join ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" b on a.company_id = b.company_id and a.entity_type_id = b.entity_type_id and a.entity_value = b.entity_value and b.wf_module_id = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode())).append("\n")
                .append("order by a.entity_description collate nocase");

        DbIteratorContainer qryIterator = new DbIteratorContainer();
        qryIterator.setQryString(sqlString.toString());
        DbQuery qry = qryIterator.getStmtIterate();

        // open query
        qry.open(errorInfo);
        if (errorInfo.isAllOk()) {
            HREntity obj = new HREntity();

            // iterate
            while ((obj = (HREntity) obj.iterateOnNew(qryIterator, errorInfo)) != null) {
                entityList.add(obj);
            }
        }

        return (!errorInfo.isAllOk()) ? null : entityList;
    }

    /**
     * True only if the request's entity is flagged TMW, linked to a Teamwork workflow group that
     * the user manages, and both the entity and the user's group assignment are valid on
     * calendarDay. False is also returned when the query fails.
     */
    public static boolean checkWfGroups(final IHRRequestTMW request, final IHRDate calendarDay, final int userId, errorInfo errorInfo) {
        boolean isOk = false;
        DbQuery qry = DbSelector.get().createQuery();
        StringBuilder sqlString = new StringBuilder();
        boolean qryDataFlag;

        // EXISTS makes the query return a single row whose only column is true or false.
        sqlString
                .append("select exists (").append("\n")
                .append("  select 1 from ").append(getTableNameSTATIC()).append(" a ").append("\n")
                .append("  join ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" b on b.company_id = a.company_id and b.entity_type_id = a.entity_type_id and b.entity_value = a.entity_value and b.wf_module_id = ?").append("\n")
                .append("  join ").append(HRWorkflowGroups.getTableNameSTATIC()).append(" c on c.process_id = b.process_id and c.group_id = b.group_id and c.wf_module_id = b.wf_module_id").append("\n")
                .append("  join ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" d on d.process_id = c.process_id and d.group_id = c.group_id and d.wf_module_id = c.wf_module_id and d.user_id = ?").append("\n")
                .append("  where a.company_id = ? and a.entity_type_id = ? and a.entity_value = ? and a.is_TMW = 1 and ? between d.start_date and d.end_date and ? between a.start_date and a.end_date").append("\n")
                .append("  limit 1").append("\n")
                .append(")")
        ;

        qry.setSqlString(sqlString.toString());
        // Parameters are 0-based and follow placeholder order: module, user, company, type code,
        // entity value, then the day twice, for the two BETWEEN checks.
        qry
                .setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), 0)
                .setParameter(userId, 1)
                .setParameter(request.getCompanyId(), 2)
                .setParameter(request.getEntityTypeId().getHRcode(), 3)
                .setParameter(request.getEntityValue(), 4)
                .setParameter(calendarDay, 5)
                .setParameter(calendarDay, 6)
                ;

        qry.open(errorInfo);
        // A row is read only if the query opened without error; otherwise isOk stays false.
        qryDataFlag = (errorInfo.isAllOk() && qry.ReadNext(errorInfo) == DbQuery.QueryStatus.Ready);

        if (qryDataFlag) {
            // Reads the first column as a boolean, with false as the second argument.
            isOk = qry.getValue(0, false);
        }

        // Closed whether or not opening and reading succeeded.
        qry.close(errorInfo);

        return isOk;
    }


    public EntityType getEntityType() {
        // Maps the stored integer code back to the enum.
        return EntityType.fromHRcode(this.entity_type_id);
    }

    public void setEntityType(EntityType entityType) {
        this.entity_type_id = entityType.getHRcode();
    }

    public String getFilterTarget() {
        // Joins value and description with no separator, so value "A1" and description "Office"
        // give "A1Office".
        return entity_value + entity_description;
    }

    protected HREntity(Parcel in) {
        // Each read mirrors a write in writeToParcel, in the same order and with the same type;
        // changing one side without the other misreads every later field.
        company_id = in.readString();
        entity_type_id = in.readInt();
        entity_value = in.readString();
        entity_description = in.readString();
        start_date  = in.readParcelable(IHRDate.class.getClassLoader());
        end_date  = in.readParcelable(IHRDate.class.getClassLoader());
        type = in.readInt();
        // Booleans are stored as one byte each; any non-zero byte reads as true.
        is_overtime = (in.readByte() != 0);
        is_GTL = (in.readByte() != 0);
        is_TSH = (in.readByte() != 0);
        is_TMW = (in.readByte() != 0);
        is_HTR = (in.readByte() != 0);
        is_HAU = (in.readByte() != 0);
        workflow_group_description = in.readString();
        additional_description = in.readString();
    }

    @Override
    public int describeContents() {
        // The Parcel holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(company_id);
        dest.writeInt(entity_type_id);
        dest.writeString(entity_value);
        dest.writeString(entity_description);
        // Dates go in as nested Parcelables and are read back with the IHRDate class loader.
        dest.writeParcelable(start_date, flags);
        dest.writeParcelable(end_date, flags);
        dest.writeInt(type);
        // Writes 1 or 0 per flag, in the same order the constructor reads them back.
        dest.writeByte((byte) (is_overtime ? 1 : 0));
        dest.writeByte((byte) (is_GTL ? 1 : 0));
        dest.writeByte((byte) (is_TSH ? 1 : 0));
        dest.writeByte((byte) (is_TMW ? 1 : 0));
        dest.writeByte((byte) (is_HTR ? 1 : 0));
        dest.writeByte((byte) (is_HAU ? 1 : 0));
        dest.writeString(workflow_group_description);
        dest.writeString(additional_description);
    }

    public String getItemViewTitle(Context context) {
        // The list item shows only the description as its title, with no subtitle or description
        // line.
        return entity_description;
    }

    public String getItemViewSubtitle(Context context) {
        return null;
    }

    public String getItemViewDescription(Context context) {
        return null;
    }

    public boolean hasItemViewDescription() {
        return false;
    }

    public boolean hasItemViewSubtitle() {
        return false;
    }
}
