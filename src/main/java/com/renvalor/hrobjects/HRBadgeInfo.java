/*
 * Holds a badge's reading system id, tag id and tag type, and passes it between Android components
 * as a Parcelable. writeToParcel writes the two strings and then the type's app code as an int,
 * and CREATOR reads them back in that same order, mapping the code through fromAppCode, so the two
 * orders must stay aligned.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;

import com.renvalor.hrinterfaces.IHRBadgeInfo;
import com.renvalor.hrinterfaces.IHRIdTag;

/**
 * The badge a person stamps with: reading system, tag id and tag type.
 */
public class HRBadgeInfo implements IHRBadgeInfo
{
    protected String system_id;
    protected String tag_id;
    protected IHRIdTag.TokenType tag_type;

    public HRBadgeInfo(String system_id, String tag_id, IHRIdTag.TokenType tag_type)
    {
        this.system_id = system_id;
        this.tag_id = tag_id;
        this.tag_type = tag_type;
    }

    @Override
    public String getTagId()
    {
        return tag_id;
    }

    @Override
    public IHRIdTag.TokenType getTagType()
    {
        return tag_type;
    }

    @Override
    public String getSystemId()
    {
        return system_id;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(system_id);
        dest.writeString(tag_id);
        // tag_type must be non-null here; it travels as its app code rather than as the enum
        // itself.
        dest.writeInt(tag_type.getAppCode());
    }

    public static final Creator<HRBadgeInfo> CREATOR = new Creator<HRBadgeInfo>()
    {
        @Override
        public HRBadgeInfo createFromParcel(Parcel in)
        {
            return new HRBadgeInfo(in.readString(), in.readString(), IHRIdTag.TokenType.fromAppCode(in.readInt()));
        }

        @Override
        public HRBadgeInfo[] newArray(int size)
        {
            return new HRBadgeInfo[size];
        }
    };
}
