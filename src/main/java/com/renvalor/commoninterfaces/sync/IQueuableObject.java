package com.renvalor.commoninterfaces.sync;

/**
 * An object that can wait in the send queue, under its queue id.
 */
public interface IQueuableObject
{
    String getServiceQueueId();
}
