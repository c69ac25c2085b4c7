package com.renvalor.zinterfaces.dms;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A record that holds a set of DMS documents: it loads, saves and deletes their links.
 */
public interface IZDmsContainerProvider
{
    IZDmsEntryContainer getDmsContainer();
    void initContainer(errorInfo error);
    void saveContainerDocuments(errorInfo error);
    void deleteContainerDocuments(errorInfo error);
}
