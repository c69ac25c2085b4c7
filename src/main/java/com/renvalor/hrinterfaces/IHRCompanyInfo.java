/*
 * Parcelable company data: an ident object, the company id, and short and full descriptions.
 */
package com.renvalor.hrinterfaces;

import android.os.Parcelable;

public interface IHRCompanyInfo extends Parcelable {

    IHRCompanyIdent getIdent( );

    String getCompanyId( );
    String getDescription( );
    String getFullDescription( );
}
