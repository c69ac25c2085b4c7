package com.renvalor.hrinterfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of persons.
 */
public interface IHRPersonInfoList {
    List<IHRPersonInfo> getList( );
    void add( IHRPersonInfo personInfo );

    /**
     * The employees of the persons, in list order; a person without an employee is left out.
     */
    default List<IHREmpIdent> getEmpIdents( ) {
        List<IHREmpIdent> idents = new ArrayList<>();
        for (IHRPersonInfo personInfo : getList())
            if (personInfo.getEmpInfo() != null && personInfo.getEmpInfo().getEmpIdent() != null)
                idents.add(personInfo.getEmpInfo().getEmpIdent());
        return idents;
    }
}
