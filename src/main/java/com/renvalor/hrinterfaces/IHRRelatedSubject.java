/*
 * Related subject that can be selected by identity and filtered, with a protobuf ident, first and
 * last names and a national identifier.
 */
package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.hrprotobuf.HrSubject;

/* IHRRelatedSubject.java */
public interface IHRRelatedSubject extends IIdentitySelectableItem, IFilterableItem
{
    HrSubject.HRRelatedSubjectIdent getIdent();

    String getFirstName();
    String getLastName();
    String getNationalIdentifier();
}
