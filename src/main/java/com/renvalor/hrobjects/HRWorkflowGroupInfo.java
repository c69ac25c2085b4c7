/*
 * Pairs a workflow group's ident with an approval level and a description, all fixed at
 * construction; the level is whatever the creator passes, such as 0 when built from web service
 * data and 1 for a group the user manages.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfo;

/**
 * A workflow group with the user's approval level on it and its description.
 */
public class HRWorkflowGroupInfo implements IHRWorkflowGroupInfo
{
    private final IHRWorkflowGroupIdent ident;
    private final int approv_level;
    private final String description;

    public HRWorkflowGroupInfo(IHRWorkflowGroupIdent ident, int approv_level, String description)
    {
        this.ident = ident;
        this.approv_level = approv_level;
        this.description = description;
    }

    @Override
    public IHRWorkflowGroupIdent getIdent()
    {
        return ident;
    }

    public int getApprovLevel()
    {
        return approv_level;
    }

    @Override
    public String getDescription()
    {
        return description;
    }
}
