package com.renvalor.hrobjects;

/**
 * Identifies a differential download task: what is downloaded, and for which user.
 */
public class HRDownloadQueueTaskIdent
{
    private final String task_name;
    private final String user_name;

    public HRDownloadQueueTaskIdent(String task_name, String user_name)
    {
        this.task_name = task_name;
        this.user_name = user_name;
    }

    public String getTaskName()
    {
        return task_name;
    }

    public String getUserName()
    {
        return user_name;
    }
}
