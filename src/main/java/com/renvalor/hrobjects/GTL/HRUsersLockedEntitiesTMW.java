package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHREntityList;
import com.renvalor.hrinterfaces.GTL.IHRFillingModeTMW;
import com.renvalor.hrobjects.HRAppBasket;

import java.util.Collections;

import org.json.JSONException;

// DbSyncableDao class for 'users_locked_entities_gtl_tmw'
public class HRUsersLockedEntitiesTMW extends DbSyncableDao
{
	// Company ID
	protected String company_id;
	
	// Entity type code
	protected IHREntity.EntityType entity_type_id;
	
	// Either subjection <company code>:<subjection id> or employee ID 
	protected String entity_value;
	
	// Filling mode
	protected IHRFillingModeTMW.Mode filling_mode;
	
	// User ID
	protected int user_id;
	
	// Is Entity Locked
	protected boolean is_locked;
	
	// JSON Field
	private static final String JSON_user_id = "user_id";
	/**
	 * JSON keys are the web-service names and differ from the column names.
	 */
	private static final String JSON_company_id = "idcompany";
	private static final String JSON_entity_value = "identity";
	private static final String JSON_filling_mode = "program_type";
	private static final String JSON_is_locked = "is_locked";
	
	// Getters/Setters
	
	@Override
	public String getTableName()
	{
		return getTableNameSTATIC();
	};
	
	public String getSelectString()
	{
		return getSelectStringSTATIC();
	};
	
	// Company ID
	public String getCompanyId()
	{
		return company_id;
	};
	public void setCompanyId(String new_company_id)
	{
		company_id = new_company_id;
	}
	
	// Entity type code
	public IHREntity.EntityType getEntityTypeId()
	{
		return entity_type_id;
	};
	public void setEntityTypeId(IHREntity.EntityType new_entity_type_id)
	{
		entity_type_id = new_entity_type_id;
	}
	
	// Either subjection <company code>:<subjection id> or employee ID 
	public String getEntityValue()
	{
		return entity_value;
	};
	public void setEntityValue(String new_entity_value)
	{
		entity_value = new_entity_value;
	}
	
	// Filling mode
	public IHRFillingModeTMW.Mode getFllingMode()
	{
		return filling_mode;
	};
	public void setFillingMode(IHRFillingModeTMW.Mode new_filling_mode)
	{
		filling_mode = new_filling_mode;
	}
	
	// User ID
	public int getUserId()
	{
		return user_id;
	};
	public void setUserId(int new_user_id)
	{
		user_id = new_user_id;
	}
	
	// Is Entity Locked
	public boolean getIsLocked()
	{
		return is_locked;
	};
	public void setIsLocked(boolean new_is_locked)
	{
		is_locked = new_is_locked;
	}
	
	// Bindings
	@Override 
	protected boolean bindAllColumns(DbStatement statement, errorInfo error)
	{
		statement.bind(company_id, 1,error);
		// Both enum fields are stored as codes. entity_type_id and filling_mode must be non-null
		// before any bind, or getHRcode and getAppCode fail.
		statement.bind(entity_type_id.getHRcode(), 2,error);
		statement.bind(entity_value, 3,error);
		statement.bind(filling_mode.getAppCode(), 4,error);
		statement.bind(user_id, 5,error);
		statement.bind(is_locked, 6,error);
		statement.bind(sync_stamp, 7,error);
		return true;
	}
	
	@Override 
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo error)
	{
		// filling_mode is part of the key but user_id isn't. There is one lock row per entity and
		// filling mode, whichever user holds it.
		statement.bind(company_id, 1,error);
		statement.bind(entity_type_id.getHRcode(), 2,error);
		statement.bind(entity_value, 3,error);
		statement.bind(filling_mode.getAppCode(), 4,error);
		return true;
	}
	
	@Override 
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo error)
	{
		// The SET part of getUpdateString comes first (user_id, is_locked, sync_stamp). The four
		// key fields follow at positions 4 to 7.
		statement.bind(user_id, 1,error);
		statement.bind(is_locked, 2,error);
		statement.bind(sync_stamp, 3,error);
		statement.bind(company_id, 4,error);
		statement.bind(entity_type_id.getHRcode(), 5,error);
		statement.bind(entity_value, 6,error);
		statement.bind(filling_mode.getAppCode(), 7,error);
		return true;
	}
	
	@Override 
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error)
	{
		query.setParameter(company_id, 0);
		query.setParameter(entity_type_id.getHRcode(), 1);
		query.setParameter(entity_value, 2);
		query.setParameter(filling_mode.getAppCode(), 3);
		return true;
	}
	
	@Override 
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo error)
	{
		// filling_mode isn't bound, so the iterator returns the entity's rows for every filling
		// mode.
		query.setParameter(company_id, 0);
		query.setParameter(entity_type_id.getHRcode(), 1);
		query.setParameter(entity_value, 2);
		return true;
	}
	@Override 
	protected void getDbValues(DbBaseQuery query)
	{
		company_id = query.getValue(0, company_id).trim();
		// Stored codes are mapped back to enums through the same code sets used when binding.
		entity_type_id = IHREntity.EntityType.fromHRcode(query.getValue(1, IHREntity.EntityType.getHRcodeTYPE()));
		entity_value = query.getValue(2, entity_value).trim();
		filling_mode = IHRFillingModeTMW.Mode.fromAppCode(query.getValue(3, IHRFillingModeTMW.Mode.getAppCodeTYPE()));
		user_id = query.getValue(4, user_id);
		is_locked = query.getValue(5, is_locked);
		sync_stamp = query.getValue(6, sync_stamp);
	}
	
	
	// BO Methods
	
	/**
	* Factory method gives a new instance of this dao
	* @return a new instance of this dao
	*/
	@Override
	public DbDao factoryNew()
	{
		return new HRUsersLockedEntitiesTMW();
	}
	
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		
		company_id = "";
		entity_value = "";
		// entity_type_id isn't reset here and keeps its previous value.
		filling_mode = IHRFillingModeTMW.Mode.Diary;
		user_id = 0;
		is_locked = false;
	}
	
	public void fromWebServiceValues(JSONObjectExt obj) throws JSONException
	{
		// entity_type_id and sync_stamp are not read from JSON and must be set separately. The
		// filling mode uses fromHRCode here, while database rows use fromAppCode.
		company_id = obj.getString(JSON_company_id);
		entity_value = obj.getString(JSON_entity_value);
		filling_mode = IHRFillingModeTMW.Mode.fromHRCode(obj.getString(JSON_filling_mode));
		user_id = obj.getInt(JSON_user_id);
		is_locked = obj.getBoolean(JSON_is_locked);
	}
	
	/**
	* Returns the IHREntity of this object instance
	* 
	* @return the IHREntity gotten from the object fields
	*/
	public IHREntity getHREntity()
	{
		// Only company, type and value are copied. Filling mode, user and lock state aren't part
		// of the entity.
		HREntity entity = new HREntity();
		entity.setCompanyId(company_id);
		entity.setEntityType(entity_type_id);
		entity.setEntityValue(entity_value);
		
		return entity;
	}
	
	/**
	* Returns true if the entity linked to this object is locked and this object concerns a user different from the user logged on the application.
	* 
	* @return true if the entity is locked by another user
	*/
	public boolean isLockedByAnotherUser()
	{
		// Unlocked rows never count, and neither does a lock held by the logged user.
		return is_locked && user_id != HRAppBasket.get().getLoggedUser().getUserId();
	}
	
	/**
	* Method to use in a sync deletion, to delete all entries in the table with the given filling mode whose sync_stamp is lower than the sync level of the context
	*  and, if a non-empty entity list is given, that match one of the listed entities
	*  
	* @param syncContext The DbSyncContext containing the sync stamp
	* @param fillingMode The FillingMode code of the rows we want to delete
	* @param entities List of the entities the deletion is restricted to
	* @param error The errorInfo object
	*
	* @return The number of entities we deleted
	*/
	public static int customSyncTable(DbSyncContext syncContext, IHRFillingModeTMW.Mode fillingMode, IHREntityList entities, errorInfo error)
	{
		StringBuilder deleteSql = new StringBuilder();
		// Only stale rows of the given filling mode are deleted, those whose sync_stamp is below
		// the context's sync level.
		deleteSql.append("delete from ").append(getTableNameSTATIC()).append(" where filling_mode = ?")
					.append(" and sync_stamp < ?");
		// This condition must match the one guarding the binds below, or the placeholder count and
		// the bound values diverge. A null or empty list removes every stale row of the mode.
		if (entities != null && entities.getEntities() != null && entities.getEntities().size() > 0)
		{
			// One OR group is added per entity. Example: 2 entities give "(...) or (...)" and 2 +
			// 3×2 = 8 placeholders in all.
			deleteSql.append(" and (").append(StringUtilities.join(" or ", Collections.nCopies(entities.getEntities().size(), "(company_id = ? and entity_type_id = ? and entity_value = ? )"))).append(" )");
		}
		
		DbStatement delSt = DbContext.get().createStatement();
		delSt.setSqlString(deleteSql.toString());
		delSt.bind(fillingMode.getAppCode(), 1, error);
		delSt.bind(syncContext.getSyncLevel(error), 2, error);
		if (entities != null && entities.getEntities() != null && entities.getEntities().size() > 0)
		{
			// Positions 1 and 2 hold the mode and sync level. Each entity then takes three
			// consecutive slots in list order.
			int pos = 3;
			for (IHREntity ent: entities.getEntities())
			{
				delSt.bind(ent.getCompanyId(), pos++, error);
				delSt.bind(ent.getEntityType().getHRcode(), pos++, error);
				delSt.bind(ent.getEntityValue(), pos++, error);
			}
		}
		
		// Returns the number of rows deleted.
		return delSt.executeUpdateDelete(error);
	}
	// Static Methods
	
	public static final String getSelectStringSTATIC()
	{
		return "select company_id, entity_type_id, entity_value, filling_mode, user_id, is_locked, sync_stamp from users_locked_entities_gtl_tmw ";
	};
	
	public static final String getTableNameSTATIC()
	{
		return "users_locked_entities_gtl_tmw";
	};
	
	// Other methods
	
	@Override
	protected String getDeleteString()
	{
		return "delete from users_locked_entities_gtl_tmw where company_id = ? AND  entity_type_id = ? AND  entity_value = ? AND  filling_mode = ? ";
	};
	
	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from users_locked_entities_gtl_tmw where company_id = ? AND  entity_type_id = ? AND  entity_value = ? AND  filling_mode = ?  limit 1)";
	};
	
	@Override
	protected String getFullIteratorString()
	{
		return "select company_id, entity_type_id, entity_value, filling_mode, user_id, is_locked, sync_stamp from users_locked_entities_gtl_tmw WHERE company_id = ? AND  entity_type_id = ? AND  entity_value = ? ";
	};
	
	@Override
	protected String getInsertString()
	{
		return "insert into users_locked_entities_gtl_tmw(company_id, entity_type_id, entity_value, filling_mode, user_id, is_locked, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	};
	
	@Override
	protected String getReplaceString()
	{
		return "replace into users_locked_entities_gtl_tmw(company_id, entity_type_id, entity_value, filling_mode, user_id, is_locked, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	};
	
	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select company_id, entity_type_id, entity_value, filling_mode, user_id, is_locked, sync_stamp from users_locked_entities_gtl_tmw where company_id = ? AND  entity_type_id = ? AND  entity_value = ? AND  filling_mode = ? ";
	};
	
	@Override
	protected String getUpdateString()
	{
		return "update users_locked_entities_gtl_tmw set user_id = ?,  is_locked = ?,  sync_stamp = ? where company_id = ? AND  entity_type_id = ? AND  entity_value = ? AND  filling_mode = ? ";
	};
	
}
