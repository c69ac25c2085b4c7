/*
 * Keeps the company and employee of the employees whose reasons must be rebuilt, in table
 * hrw_diff_employees. processEmployees stores each given ident under the sync's stamp and stops at
 * the first error. getAllModifiedEmployees walks every row of the table and turns each one back
 * into an employee ident.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees whose reasons the reasons SQL script builds again from what the reasons download
 * kept.
 */
public class HRWDiffEmployees extends HRWDiffRow
{
    public HRWDiffEmployees()
    {
        // Both columns form the key, so storing the same employee twice replaces one row.
        super("hrw_diff_employees", 2, "company_id", "emp_id");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWDiffEmployees();
    }

    public static void processEmployees(List<IHREmpIdent> list, DbSyncContext synccontext, errorInfo err)
    {
        new HRWDiffEmployees().storeAll(list, ident -> new Object[] { ident.getCompanyId(), ident.getEmpId() }, synccontext, err);
    }

    public static List<IHREmpIdent> getAllModifiedEmployees(errorInfo err)
    {
        List<IHREmpIdent> list = new ArrayList<>();
        HRWDiffEmployees row = new HRWDiffEmployees();
        DbIteratorContainer cont = new DbIteratorContainer();
        cont.setQryString(row.getSelectString());
        while (row.iterateOnSelf(cont, err))
            list.add(new HREmpIdent((String) row.values[0], (String) row.values[1]));
        return list;
    }
}
