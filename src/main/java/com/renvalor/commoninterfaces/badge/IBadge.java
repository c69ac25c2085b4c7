package com.renvalor.commoninterfaces.badge;

/**
 * A badge read by the device: its code, the technology that read it and how the code is encoded.
 */
public interface IBadge
{
    String getBadgeCode();

    int getTechnology();

    int getCodify();
}
