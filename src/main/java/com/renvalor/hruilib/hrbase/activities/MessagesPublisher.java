package com.renvalor.hruilib.hrbase.activities;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the progress messages of named publishers (the download units an activity listens on) to
 * the target that shows them.
 */
public class MessagesPublisher {

    public interface IMessagesPublisherTarget {
        void onPublishMessage(String message);
    }

    private final Map<String, IMessagesPublisherTarget> targets = new HashMap<>();

    public void setTarget(String publisherName, IMessagesPublisherTarget target) {
        targets.put(publisherName, target);
    }

    public void publish(String publisherName, String message) {
        IMessagesPublisherTarget target = targets.get(publisherName);
        if (target != null)
            target.onPublishMessage(message);
    }
}
