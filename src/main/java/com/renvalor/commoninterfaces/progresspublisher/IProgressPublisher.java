package com.renvalor.commoninterfaces.progresspublisher;

/**
 * Shows the progress of a long job as a message taken from string resources.
 */
public interface IProgressPublisher
{
    void publishProgressInfo(int messageResId);
}
