package com.renvalor.commoninterfaces.cache;

/**
 * An object whose content can be hashed to tell whether it changed.
 */
public interface IHashable
{
    byte[] getHashableBytes();
}
