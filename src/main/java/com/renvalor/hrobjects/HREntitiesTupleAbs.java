package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A combination of entity values (one per entity level that a module configures for a company),
 * kept by entity type code, so that in code order they follow the levels of the module's entities
 * manager.
 */
public abstract class HREntitiesTupleAbs implements IHREntitiesTuple {

    private static final String DEFAULT_COMPANY = "000000";

    protected String company_id = "";
    protected IModule module;
    protected final TreeMap<Integer, IHREntityIdent> idents = new TreeMap<>();

    protected HREntitiesTupleAbs(IModule module) {
        this.module = module;
    }

    /**
     * The entity levels of the tuple's module and company.
     */
    protected abstract HREntitiesMgr getEntitiesMgr();

    /**
     * The description of an entity value, looked up in the company and then in the shared
     * company '000000'; the value itself when neither has it.
     */
    protected static String describe(String company_id, int entity_type, String code) {
        String description = code;
        errorInfo err = new errorInfo();
        DbIteratorContainer cont = new DbIteratorContainer();
        cont.setQryString("select entity_description from " + HREntity.getTableNameSTATIC()
                + " where entity_type_id = ? and entity_value = ? and company_id in (?, ?) order by company_id = ? desc limit 1");
        DbQuery qry = cont.getStmtIterate();
        qry.setParameter(entity_type, 0).setParameter(code, 1).setParameter(company_id, 2)
                .setParameter(DEFAULT_COMPANY, 3).setParameter(company_id, 4);
        if (qry.open(err)) {
            if (qry.ReadNext(err) == DbQuery.QueryStatus.Ready)
                description = qry.getValue(0, code);
            qry.close(err);
        }
        return description;
    }

    @Override
    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    @Override
    public IModule getModule() {
        return module;
    }

    /**
     * The entity values by entity type code.
     */
    @Override
    public Map<Integer, IHREntityIdent> getIdentsMap() {
        return idents;
    }

    @Override
    public List<IHREntityIdent> getIdents() {
        return getSortedIdents();
    }

    /**
     * The entity values in level order.
     */
    @Override
    public List<IHREntityIdent> getSortedIdents() {
        return new ArrayList<>(idents.values());
    }

    @Override
    public IHREntityIdent getEntityIdentByIndex(int index) {
        return getSortedIdents().get(index);
    }

    /**
     * Every entity level of the module's company has a value in the tuple.
     */
    @Override
    public boolean areAllMandatorySet() {
        HREntitiesMgr mgr = getEntitiesMgr();
        for (HREntitiesMgr.EntityItem item : mgr != null ? mgr.getEntities() : new ArrayList<HREntitiesMgr.EntityItem>()) {
            IHREntityIdent ident = idents.get(item.getType().getHRcode());
            if (ident == null || StringUtilities.isEmpty(ident.getCode()))
                return false;
        }
        return true;
    }

    /**
     * Tuples of the same kind are equal when they hold the same entity values.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        HREntitiesTupleAbs other = (HREntitiesTupleAbs) o;
        if (!idents.keySet().equals(other.idents.keySet()))
            return false;
        for (Map.Entry<Integer, IHREntityIdent> entry : idents.entrySet())
            if (!Objects.equals(entry.getValue().getCode(), other.idents.get(entry.getKey()).getCode()))
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, IHREntityIdent> entry : idents.entrySet())
            sb.append(entry.getKey()).append('=').append(entry.getValue().getCode()).append(';');
        return sb.toString().hashCode();
    }
}
