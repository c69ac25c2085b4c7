package com.renvalor.hrinterfaces;

import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.List;
import java.util.Map;

/**
 * The entities (job order, cost center...) an item is booked on, by their index in the module's
 * entity configuration.
 */
public interface IHREntitiesTuple {
    IModule getModule( );
    String getCompanyId( );
    Map<Integer, IHREntityIdent> getIdentsMap( );
    List<IHREntityIdent> getIdents( );
    List<IHREntityIdent> getSortedIdents( );
    IHREntityIdent getEntityIdentByIndex( int index );
    boolean areAllMandatorySet( );
}
