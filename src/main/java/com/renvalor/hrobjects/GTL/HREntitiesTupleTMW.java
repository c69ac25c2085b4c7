package com.renvalor.hrobjects.GTL;

import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HREntitiesTupleAbs;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A combination of entity values (one per entity level of the company's teamwork) that hours,
 * quantities or budgets are booked on, with the kind of hours it holds.
 */
public class HREntitiesTupleTMW extends HREntitiesTupleAbs {

    private IHRTimesheetItemData.ItemKind item_kind = IHRTimesheetItemData.ItemKind.Ordinary;
    private String tuple_description = "";

    public HREntitiesTupleTMW() {
        super(AppConfiguration.getModel().getModule("TMWAPP"));
    }

    @Override
    protected HREntitiesMgr getEntitiesMgr() {
        return module != null && module.getModuleConfig() instanceof HRModuleConfigGTL_TMW ?
                ((HRModuleConfigGTL_TMW) module.getModuleConfig()).getEntitiesManager(company_id) : null;
    }

    private static List<HREntitiesMgr.EntityItem> getEntityLevels(String company_id, IModule module) {
        if (module == null || !(module.getModuleConfig() instanceof HRModuleConfigGTL_TMW))
            return new ArrayList<>();
        return ((HRModuleConfigGTL_TMW) module.getModuleConfig()).getEntitiesManager(company_id).getEntities();
    }

    private static String columnName(String alias, int code) {
        return alias + "_ent_" + code;
    }

    /**
     * The select list of the entity columns of the company's levels; the columns of the other
     * entity types are null, so that getTupleFromQuery leaves them out.
     */
    private static StringBuilder entityColumns(String company_id, String alias, IModule module, boolean quantities_only) {
        List<Integer> used = new ArrayList<>();
        for (HREntitiesMgr.EntityItem item : getEntityLevels(company_id, module))
            if (!quantities_only || item.getConfig().isQuantityEnabled(null))
                used.add(item.getType().getHRcode());
        StringBuilder sb = new StringBuilder();
        IHREntity.EntityType[] types = IHREntity.EntityType.valuesGTL();
        for (int i = 0; i < types.length; i++) {
            int code = types[i].getHRcode();
            if (i > 0)
                sb.append(", ");
            if (used.contains(code))
                sb.append("coalesce(").append(alias).append(".ent_").append(code).append(", '')");
            else
                sb.append("null");
            sb.append(" as ").append(columnName(alias, code));
        }
        return sb;
    }

    private static StringBuilder selectEntities(String company_id, String alias, IModule module, boolean quantities_only) {
        return new StringBuilder("\nselect distinct ").append(entityColumns(company_id, alias, module, quantities_only));
    }

    /**
     * The tuple columns to add to a select list of the table's rows, and the table itself: the
     * caller writes "select alias.*," before it and its where clause after it.
     */
    public static String addQueryJoinDescription(String company_id, String table, String alias, IModule module, boolean with_item_kind, boolean quantities_only) {
        StringBuilder sb = entityColumns(company_id, alias, module, quantities_only);
        if (with_item_kind)
            sb.append(", ").append(alias).append(".worked_type_id as worked_type_id");
        return sb.append("\nfrom ").append(table).append(" ").append(alias).toString();
    }

    /**
     * "select distinct" of the tuples of a table (alias.ent_n columns), with the kind of hours
     * (worked_type_id) when asked; the caller appends joins and the where clause.
     */
    public static StringBuilder getQueryString(String company_id, String table, String alias, IModule module, boolean with_item_kind) {
        StringBuilder sb = selectEntities(company_id, alias, module, false);
        if (with_item_kind)
            sb.append(", ").append(alias).append(".worked_type_id as worked_type_id");
        return sb.append("\nfrom ").append(table).append(" ").append(alias);
    }

    /**
     * As getQueryString, limited to the entity levels that quantities are booked on.
     */
    public static StringBuilder getQueryStringForDiaryQuantities(String company_id, String table, String alias, IModule module) {
        return selectEntities(company_id, alias, module, true).append("\nfrom ").append(table).append(" ").append(alias);
    }

    /**
     * Reads the tuple of the current row of a query built by getQueryString.
     */
    public static HREntitiesTupleTMW getTupleFromQuery(String alias, DbBaseQuery query) {
        HREntitiesTupleTMW tuple = new HREntitiesTupleTMW();
        for (IHREntity.EntityType type : IHREntity.EntityType.valuesGTL()) {
            String value = query.getValue(columnName(alias, type.getHRcode()), (String) null);
            if (value != null)
                tuple.idents.put(type.getHRcode(), new HREntityIdent(value.trim(), "", "TMWAPP"));
        }
        return tuple;
    }

    /**
     * Reads the tuple of the current row of a query built by getQueryString (its entity columns
     * come first, in entity type order), in the company of the request and with the request's
     * value for its main entity, which the row may leave empty.
     */
    public static HREntitiesTupleTMW getTupleFromQueryAndRequest(String alias, DbBaseQuery query, IHRRequestTMW request) {
        HREntitiesTupleTMW tuple = new HREntitiesTupleTMW();
        IHREntity.EntityType[] types = IHREntity.EntityType.valuesGTL();
        for (int i = 0; i < types.length; i++) {
            String value = query.getValue(i, (String) null);
            if (value != null)
                tuple.idents.put(types[i].getHRcode(), new HREntityIdent(value.trim(), "", "TMWAPP"));
        }
        tuple.idents.put(request.getEntityTypeId().getHRcode(), new HREntityIdent(request.getEntityValue(), "", "TMWAPP"));
        tuple.company_id = request.getCompanyId();
        return tuple;
    }

    public IHRTimesheetItemData.ItemKind getItemKind() {
        return item_kind;
    }

    public void setItemKind(IHRTimesheetItemData.ItemKind item_kind) {
        this.item_kind = item_kind;
    }

    /**
     * Unproductive hours and events are absences.
     */
    public boolean isAbsence() {
        return item_kind == IHRTimesheetItemData.ItemKind.Unproductive || item_kind == IHRTimesheetItemData.ItemKind.Event;
    }

    public String getTupleDescription() {
        return tuple_description;
    }

    /**
     * Describes the tuple by the descriptions of its entities other than the main one, each
     * looked up in the tuple's company and then in the shared company '000000'.
     */
    public void buildTupleDescription(IHREntity.EntityType main_type) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Integer, IHREntityIdent> entry : idents.entrySet()) {
            String code = entry.getValue().getCode();
            if ((main_type != null && entry.getKey() == main_type.getHRcode()) || code.isEmpty())
                continue;
            String description = describe(company_id, entry.getKey(), code);
            entry.setValue(new HREntityIdent(code, description, "TMWAPP"));
            parts.add(description);
        }
        tuple_description = String.join(" / ", parts);
    }
}
