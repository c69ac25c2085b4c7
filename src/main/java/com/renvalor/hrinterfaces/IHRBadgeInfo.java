/*
 * Parcelable badge data: a tag id, its token type and a system id.
 */
package com.renvalor.hrinterfaces;

import android.os.Parcelable;

public interface IHRBadgeInfo extends Parcelable {
    String getTagId();
    IHRIdTag.TokenType getTagType();
    String getSystemId();
}
