package com.renvalor.hrinterfaces;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

import org.json.JSONException;

import java.util.List;

/**
 * A list of employee identities, sent to the web services as JSON text.
 */
public interface IHREmpIdentList {
    void addEmpIdent( IHREmpIdent empIdent );
    List<IHREmpIdent> getEmpIdents( );
    String serializeToWebService( HRWebApplication webApplication ) throws JSONException;
}
