/*
 * Exposes the integer document-management id of a linked entry.
 */
package com.renvalor.zinterfaces.dms;

public interface IZDmsLink
{
    int getDmsId();
}
