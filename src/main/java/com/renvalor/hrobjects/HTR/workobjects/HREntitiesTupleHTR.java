package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HREntityIdent;
import com.renvalor.hrobjects.HREntitiesTupleAbs;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The entities of an accounting reference (a reference row, an expense, a mileage refund): one
 * value for each entity level of its section in the employee's company, read from and written to
 * the row that holds them.
 */
public class HREntitiesTupleHTR extends HREntitiesTupleAbs {
    private final IHTRAccountingReferenceContainer container;
    private final HRModuleConfigHTR config;

    public HREntitiesTupleHTR(IHTRAccountingReferenceContainer container, HRModuleConfigHTR config) {
        super(config != null ? AppConfiguration.getModel().getModule(config.getModuleCode()) : null);
        this.container = container;
        this.config = config;
    }

    public IHTRAccountingReferenceContainer getTupleContainer() {
        return container;
    }

    @Override
    protected HREntitiesMgr getEntitiesMgr() {
        return config != null && container.getEmpIdent() != null ?
                config.getEntitiesMgr(container.getEmpIdent().getCompanyId(), container.getEntitiesManagerSection()) : null;
    }

    /**
     * Reads the row's value of each entity level, with its description.
     */
    public void doLoadEntities(errorInfo error) {
        idents.clear();
        company_id = container.getEmpIdent() != null ? container.getEmpIdent().getCompanyId() : "";
        HREntitiesMgr mgr = getEntitiesMgr();
        for (HREntitiesMgr.EntityItem item : mgr != null ? mgr.getEntities() : new ArrayList<HREntitiesMgr.EntityItem>()) {
            int type = item.getType().getHRcode();
            String code = container.onEntityGet(item.getType());
            code = code != null ? code.trim() : "";
            idents.put(type, new HREntityIdent(code, code.isEmpty() ? "" : describe(company_id, type, code), config.getModuleCode()));
        }
    }

    /**
     * Writes the values of a tuple into the row and reads them back.
     */
    public void setTuple(IHREntitiesTuple tuple) {
        for (Map.Entry<Integer, IHREntityIdent> entry : tuple.getIdentsMap().entrySet())
            container.onEntitySet(IHREntity.EntityType.fromHRcode(entry.getKey()), entry.getValue() != null ? entry.getValue().getCode() : "");
        doLoadEntities(new errorInfo());
    }

    /**
     * The travel entities of a type of the tuple's company, valid on the row's reference date.
     */
    public List<HREntityIdent> listEntities(IHREntity.EntityType type, errorInfo error) {
        List<HREntityIdent> list = new ArrayList<>();
        DbIteratorContainer cont = new DbIteratorContainer();
        cont.setQryString("select entity_value, entity_description from " + HREntity.getTableNameSTATIC()
                + " where company_id = ? and entity_type_id = ? and start_date <= ? and end_date >= ? and is_HTR = 1 order by entity_value");
        DbQuery qry = cont.getStmtIterate();
        qry.setParameter(company_id, 0).setParameter(type.getHRcode(), 1)
                .setParameter(container.getReferenceDate(), 2).setParameter(container.getReferenceDate(), 3);
        if (qry.open(error)) {
            while (error.isAllOk() && qry.ReadNext(error) == DbQuery.QueryStatus.Ready)
                list.add(new HREntityIdent(qry.getValue(0, ""), qry.getValue(1, ""), config.getModuleCode()));
            qry.close(error);
        }
        return list;
    }
}
