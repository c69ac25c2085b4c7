package com.renvalor.commoninterfaces.nfc;

/**
 * A tag read through NFC.
 */
public interface INfcTag
{
}
