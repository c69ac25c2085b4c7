package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;

import java.util.ArrayList;
import java.util.List;

// DbSyncableDao class for 'user_managed_employees_gtl'
public class HRUserManagedEmployeesGTL extends DbSyncableDao
{
	// User ID
	protected int user_id;
	
	// Company ID
	protected String company_id;
	
	// Employee ID
	protected String emp_id;
	
	// While editing for GTL, the employee was included in a '1st member schedule'
	protected boolean is_GTL;
	
	// While editing for TSH, the employee was included in a 'Worked hours and anomalies' filter that has the 'Non-worked absences from Holiday scheduler' filter enabled
	protected boolean is_TSH;
	
	// While editing for TMW, the employee was included in a 'TMW Schedule task' filter
	protected boolean is_TMW;
	
	// Getters/Setters
	public int getFieldCount()
	{
		return getFieldCountSTATIC();
	};
	
	@Override
	public String getTableName()
	{
		return getTableNameSTATIC();
	};
	
	public String getSelectString()
	{
		return getSelectStringSTATIC();
	};
	
	// User ID
	public int getUserId()
	{
		return user_id;
	};
	public void setUserId(int new_user_id)
	{
		user_id = new_user_id;
	}
	
	// Company ID
	public String getCompanyId()
	{
		return company_id;
	};
	public void setCompanyId(String new_company_id)
	{
		company_id = new_company_id;
	}
	
	// Employee ID
	public String getEmpId()
	{
		return emp_id;
	};
	public void setEmpId(String new_emp_id)
	{
		emp_id = new_emp_id;
	}
	
	// While editing for GTL, the employee was included in a '1st member schedule'
	public boolean getIsGTL()
	{
		return is_GTL;
	};
	public void setIsGTL(boolean new_is_GTL)
	{
		is_GTL = new_is_GTL;
	}
	
	// While editing for TSH, the employee was included in a 'Worked hours and anomalies' filter that has the 'Non-worked absences from Holiday scheduler' filter enabled
	public boolean getIsTSH()
	{
		return is_TSH;
	};
	public void setIsTSH(boolean new_is_TSH)
	{
		is_TSH = new_is_TSH;
	}
	
	// While editing for TMW, the employee was included in a 'TMW Schedule task' filter
	public boolean getIsTMW()
	{
		return is_TMW;
	};
	public void setIsTMW(boolean new_is_TMW)
	{
		is_TMW = new_is_TMW;
	}
	
	// Bindings
	@Override 
	protected boolean bindAllColumns(DbStatement statement, errorInfo error)
	{
		// Binding order must match the column list of getInsertString and getReplaceString:
		// user_id, company_id, emp_id, the three flags, then sync_stamp. Statement positions start
		// at 1.
		statement.bind(user_id, 1,error);
		statement.bind(company_id, 2,error);
		statement.bind(emp_id, 3,error);
		statement.bind(is_GTL, 4,error);
		statement.bind(is_TSH, 5,error);
		statement.bind(is_TMW, 6,error);
		statement.bind(sync_stamp, 7,error);
		return true;
	}
	
	@Override 
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo error)
	{
		// The primary key is user_id, company_id and emp_id, in the same order as the WHERE
		// clauses of the delete, select-by-key and existence strings.
		statement.bind(user_id, 1,error);
		statement.bind(company_id, 2,error);
		statement.bind(emp_id, 3,error);
		return true;
	}
	
	@Override 
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo error)
	{
		// getUpdateString puts the three flags and sync_stamp in SET first, so the key fields come
		// last at positions 5 to 7.
		statement.bind(is_GTL, 1,error);
		statement.bind(is_TSH, 2,error);
		statement.bind(is_TMW, 3,error);
		statement.bind(sync_stamp, 4,error);
		statement.bind(user_id, 5,error);
		statement.bind(company_id, 6,error);
		statement.bind(emp_id, 7,error);
		return true;
	}
	
	@Override 
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error)
	{
		// Query parameters start at 0, while DbStatement binds start at 1.
		query.setParameter(user_id, 0);
		query.setParameter(company_id, 1);
		query.setParameter(emp_id, 2);
		return true;
	}
	
	@Override 
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo error)
	{
		// Only user_id and company_id are bound, so the full iterator returns every employee of
		// this user within one company.
		query.setParameter(user_id, 0);
		query.setParameter(company_id, 1);
		return true;
	}
	@Override 
	protected void getDbValues(DbBaseQuery query)
	{
		// Column indexes follow the order of getSelectStringSTATIC. The string keys are trimmed so
		// surrounding spaces read from the database don't break comparisons with identifiers set
		// in code.
		user_id = query.getValue(0, user_id);
		company_id = query.getValue(1, company_id).trim();
		emp_id = query.getValue(2, emp_id).trim();
		is_GTL = query.getValue(3, is_GTL);
		is_TSH = query.getValue(4, is_TSH);
		is_TMW = query.getValue(5, is_TMW);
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
		return new HRUserManagedEmployeesGTL();
	}
	
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		
		// A reset row is included in none of the GTL, TSH or TMW lists.
		is_GTL = false;
		is_TSH = false;
		is_TMW = false;
	}
	
	/**
	* Returns the HREmpIdent identifying the managed employee of this object instance not the ID of the user managing the employee
	* @return the managed employee HREmpIdent
	*/
	public HREmpIdent getHREmpIdent()
	{
		// A new ident is built from the current fields on every call, so later changes to it don't
		// affect this row.
		return new HREmpIdent(company_id, emp_id);
	}
	
	public void setHREmpIdent(IHREmpIdent empIdent)
	{
		// This rewrites two of the three key fields but keeps user_id. Call it before any
		// key-based select, update or delete.
		company_id = empIdent.getCompanyId();
		emp_id = empIdent.getEmpId();
	}
	
	/**
	* Counts the GTL managed employees of the given user, excluding the employees belonging to the user's own subject
	*
	* @param userId The id of the user managing the employees
	* @param error The error object
	* @return The number of results, 0 if the query fails
	*/
	public static int countManagedEmployeesGTL(int userId, errorInfo error)
	{
		// Failure also yields 0, so callers can't tell a failed query from a user with no managed
		// employees.
		int numberOfElement = 0;
		
		StringBuilder sql = new StringBuilder();
		
		// NOT EXISTS drops rows whose employee belongs to a subject linked to the same user. A
		// user is never counted as managing themselves.
		sql.append("SELECT count(*) nr ")
		.append(" FROM ").append(getTableNameSTATIC()).append(" u")
		.append(" WHERE").append(" u.user_id = ?")
		.append(" and NOT exists (")
				.append("  select 1")
				.append("  from ").append(HRSubject.getTableNameSTATIC()).append(" s")
				.append("  join ").append(HREmployee.getTableNameSTATIC()).append(" e")
				.append("   on e.company_sbj_id = s.company_id and e.subject_id = s.subject_id ")
				.append("  where s.user_id=u.user_id and e.company_id=u.company_id and e.emp_id=u.emp_id")
				.append(" )")
		.append(" and u.is_GTL = 1");
		
		DbSelect select = DbContext.get().createSelect();
		select.setSqlString(sql.toString());
		select.setParameter(userId, 0);
		
		// The count is read only after a successful select. close runs in either case.
		if (select.select(error) && error.isAllOk())
		{
			numberOfElement = select.getValue(0, 0);
		}
		
		select.close(error);
		
		return numberOfElement;
		
	}
	
	/**
	* Returns the persons managed for GTL by the specified userId whose employment overlaps the date range
	* @param userId: The id assigned to the user who sets up the manager BOs
	* @param period: The range the employment (hire date to resign date) must overlap for an employee to be in the list.
	* @param error: The error object.
	* 
	* @return The list of HRPersonInfo to return
	*/
	public static List<HRPersonInfo> getManagedPersonsInfoGTL(int userId, IHRDateRange period, errorInfo error)
	{
		List<HRPersonInfo> result = new ArrayList<>();
		
		StringBuilder sql = new StringBuilder();
		// The overlap test is resign_date >= period start and hire_date <= period end. Example:
		// period day 10 to 20. Hired day 15 is included, resigned day 5 is excluded, and hired day
		// 25 is excluded.
		sql.append("SELECT e.company_id, e.emp_id, e.company_sbj_id, e.subject_id, s.name, s.surname, ce.description, e.hire_date, e.resign_date")
			.append(" FROM ").append(HREmployee.getTableNameSTATIC()).append(" e")
			.append(" INNER JOIN ").append(HRSubject.getTableNameSTATIC()).append(" s")
			.append("  on e.company_sbj_id=s.company_id and e.subject_id=s.subject_id")
			.append(" INNER JOIN ").append(getTableNameSTATIC()).append(" me")
			.append("  on e.company_id=me.company_id and e.emp_id=me.emp_id ")
			.append(" LEFT JOIN ").append(HRCompany.getTableNameSTATIC()).append(" ce")
			.append("  on e.company_id=ce.company_id ")
			.append(" WHERE me.user_id = ? ")
			.append("  and e.resign_date >= ? and e.hire_date <= ?")
			.append("  and me.is_GTL = 1");
		
		DbQuery query = DbContext.get().createQuery();
		query.setSqlString(sql.toString());
		query.setParameter(userId, 0).setParameter(period.getStartDate(), 1).setParameter(period.getEndDate(), 2);
		query.open(error);
		// The loop stops at the first error. Rows read before it stay in the returned list.
		while (error.isAllOk() && (query.ReadNext(error) == DbQuery.QueryStatus.Ready))
		{
			HREmpIdent empId = new HREmpIdent(query.getValue(0, ""), query.getValue(1, ""));
			// Columns 7 and 8 are hire and resign dates, with the minimum date as the read
			// default.
			HREmpInfo empInfo = new HREmpInfo(empId, query.getValue(7, HRvalues.DateTime.getMinDate()), query.getValue(8, HRvalues.DateTime.getMinDate()));
			
			HRCompanyInfo compInfo = new HRCompanyInfo(query.getValue(0, ""), query.getValue(6, ""));
			
			HRSbjIdent sbjId = new HRSbjIdent(query.getValue(2, ""), query.getValue(3, ""));
			HRSbjInfo sbjInfo = new HRSbjInfo(sbjId, query.getValue(4, ""), query.getValue(5, ""));
			
			result.add(new HRPersonInfo(empInfo, compInfo, sbjInfo, null));
		}
		// The query is closed even when reading stopped on an error.
		query.close(error);
		
		return result;
	}
	
	// Static Methods
	
	public static final int getFieldCountSTATIC()
	{
		// This must equal the seven columns in the select, insert and replace strings.
		return 7;
	};
	
	public static final String getSelectStringSTATIC()
	{
		return "select user_id, company_id, emp_id, is_GTL, is_TSH, is_TMW, sync_stamp from user_managed_employees_gtl ";
	};
	
	public static final String getTableNameSTATIC()
	{
		return "user_managed_employees_gtl";
	};
	
	// Other methods
	
	@Override
	protected String getDeleteString()
	{
		return "delete from user_managed_employees_gtl where user_id = ? AND  company_id = ? AND  emp_id = ? ";
	};
	
	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from user_managed_employees_gtl where user_id = ? AND  company_id = ? AND  emp_id = ?  limit 1)";
	};
	
	@Override
	protected String getFullIteratorString()
	{
		return "select user_id, company_id, emp_id, is_GTL, is_TSH, is_TMW, sync_stamp from user_managed_employees_gtl WHERE user_id = ? AND  company_id = ? ";
	};
	
	@Override
	protected String getInsertString()
	{
		return "insert into user_managed_employees_gtl(user_id, company_id, emp_id, is_GTL, is_TSH, is_TMW, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	};
	
	@Override
	protected String getReplaceString()
	{
		// REPLACE INTO overwrites any existing row with the same primary key instead of failing as
		// a duplicate.
		return "replace into user_managed_employees_gtl(user_id, company_id, emp_id, is_GTL, is_TSH, is_TMW, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	};
	
	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select user_id, company_id, emp_id, is_GTL, is_TSH, is_TMW, sync_stamp from user_managed_employees_gtl where user_id = ? AND  company_id = ? AND  emp_id = ? ";
	};
	
	@Override
	protected String getUpdateString()
	{
		return "update user_managed_employees_gtl set is_GTL = ?,  is_TSH = ?,  is_TMW = ?,  sync_stamp = ? where user_id = ? AND  company_id = ? AND  emp_id = ? ";
	};
	
}
