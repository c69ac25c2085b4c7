package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;

/**
 * The entity levels (job order, cost center, entity 3..20, travel entities 100..103) a module
 * uses for a company, in level order, with their captions. They come from the company's
 * settings (table company_values): the key "&lt;tag&gt;_ent_&lt;n&gt;" holds the caption of entity
 * type n and switches it on; the key "&lt;tag&gt;_ent_&lt;n&gt;_qty" set to 1 or true enables
 * quantities on it.
 */
public class HREntitiesMgr {

    /**
     * Whether an entity must be filled in.
     */
    public enum EntityMandatoryBehaviour {
        ForceMandatory,
        ForceNotMandatory
    }

    public static EntityMandatoryBehaviour factoryEntityMandatoryBehaviour(boolean mandatory) {
        return mandatory ? EntityMandatoryBehaviour.ForceMandatory : EntityMandatoryBehaviour.ForceNotMandatory;
    }

    /**
     * Settings of one entity level.
     */
    public static class EntityConfig {
        private final boolean quantity_enabled;

        public EntityConfig(boolean quantity_enabled) {
            this.quantity_enabled = quantity_enabled;
        }

        public boolean isQuantityEnabled(IHRRequest.RequestSource source) {
            return quantity_enabled;
        }
    }

    /**
     * One entity level of the module.
     */
    public static class EntityItem {
        private final IHREntity.EntityType type;
        private final String caption;
        private final EntityConfig config;

        public EntityItem(IHREntity.EntityType type, String caption, EntityConfig config) {
            this.type = type;
            this.caption = caption;
            this.config = config;
        }

        public IHREntity.EntityType getType() {
            return type;
        }

        public String getCaption() {
            return caption;
        }

        public EntityConfig getConfig() {
            return config;
        }

        /**
         * The entity table the level's values are described in.
         */
        public HREntity getEntity() {
            return new HREntity();
        }

        @Override
        public String toString() {
            return caption;
        }
    }

    private final IModule module;
    private final String tag;
    private final ArrayList<EntityItem> entities = new ArrayList<>();

    public HREntitiesMgr(IModule module, String tag) {
        this.module = module;
        this.tag = tag;
    }

    public IModule getModule() {
        return module;
    }

    /**
     * Reads the company's entity levels; on error the list stays empty.
     */
    public void configure(String company_id, errorInfo err) {
        entities.clear();
        DbIteratorContainer cont = new DbIteratorContainer();
        cont.setQryString("select value_key, value_str from company_values where company_id = ? and value_key like ?");
        DbQuery qry = cont.getStmtIterate();
        qry.setParameter(company_id, 0).setParameter(tag + "_ent_%", 1);
        if (!qry.open(err))
            return;
        java.util.Map<String, String> values = new java.util.HashMap<>();
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready)
            values.put(qry.getValue(0, ""), qry.getValue(1, ""));
        qry.close(err);
        if (!err.isAllOk())
            return;
        for (IHREntity.EntityType type : IHREntity.EntityType.valuesHTR()) {
            String key = tag + "_ent_" + type.getHRcode();
            String caption = values.get(key);
            if (caption == null || caption.isEmpty())
                continue;
            String qty = values.get(key + "_qty");
            boolean qty_enabled = qty != null && (qty.equals("1") || qty.equalsIgnoreCase("true"));
            entities.add(new EntityItem(type, caption, new EntityConfig(qty_enabled)));
        }
    }

    public ArrayList<EntityItem> getEntities() {
        return entities;
    }

    public int getEntityCount() {
        return entities.size();
    }

    /**
     * The level of the given entity type, or -1 when the module does not use it.
     */
    public int getEntityIndexByType(IHREntity.EntityType type) {
        for (int i = 0; i < entities.size(); i++)
            if (entities.get(i).getType() == type)
                return i;
        return -1;
    }

    public String getEntityCaptionByIndex(int index) {
        return index >= 0 && index < entities.size() ? entities.get(index).getCaption() : "";
    }
}
