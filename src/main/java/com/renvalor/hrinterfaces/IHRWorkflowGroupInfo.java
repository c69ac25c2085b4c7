package com.renvalor.hrinterfaces;

/**
 * A workflow group with its description.
 */
public interface IHRWorkflowGroupInfo {
    IHRWorkflowGroupIdent getIdent( );
    String getDescription( );
}
