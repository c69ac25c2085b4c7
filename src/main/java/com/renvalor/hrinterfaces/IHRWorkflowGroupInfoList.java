package com.renvalor.hrinterfaces;

import org.json.JSONException;

import java.util.List;

/**
 * A list of workflow groups, sent to the web services as JSON text.
 */
public interface IHRWorkflowGroupInfoList {
    void add( IHRWorkflowGroupInfo groupInfo );
    int size( );
    List<IHRWorkflowGroupIdent> getIdents( );
    String serializeToWebService( ) throws JSONException;
}
