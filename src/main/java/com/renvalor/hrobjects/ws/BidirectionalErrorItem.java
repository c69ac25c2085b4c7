package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.enums.ErrorLevel;

/**
 * The server's answer about one record the app sent: accepted or refused, with the level and text
 * of its message.
 */
public abstract class BidirectionalErrorItem {

    public abstract boolean isAccepted();

    public abstract ErrorLevel getErrorLevel();

    public abstract String getErrorText();
}
