/*
 * Wraps an identity string and one description as a parcelable list item. Every description getter
 * and the filter text return that same description. Equality and hashing rest on the identity
 * alone, so items with the same identity but different text match each other.
 */
package com.renvalor.commonobjects.adapers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;

/**
 * A plain list item: an identity and one description shown everywhere.
 */
public class IdentityItem implements IIdentityItem {

    private final String identity;
    private final String description;

    public IdentityItem(String identity, String description) {
        this.identity = identity;
        this.description = description;
    }

    /**
     * Reads the identity and then the description, the order writeToParcel writes them; changing
     * one order without the other swaps the two fields.
     */
    protected IdentityItem(Parcel in) {
        identity = in.readString();
        description = in.readString();
    }

    /**
     * Lets Android rebuild items from a parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<IdentityItem> CREATOR = new Parcelable.Creator<IdentityItem>() {
        @Override
        public IdentityItem createFromParcel(Parcel in) {
            return new IdentityItem(in);
        }

        @Override
        public IdentityItem[] newArray(int size) {
            return new IdentityItem[size];
        }
    };

    @Override
    public String getItemIdentity() {
        return identity;
    }

    @Override
    public String getItemDescription(Context context) {
        return description;
    }

    @Override
    public String getItemShortDescription(Context context) {
        return description;
    }

    @Override
    public String getItemSelectedDescription(Context context) {
        return description;
    }

    @Override
    public String getFilterTarget() {
        return description;
    }

    /**
     * Equal to any identity item with the same identity, so that a probe item finds its match in
     * a list.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof IIdentityItem && TextUtils.equals(identity, ((IIdentityItem) o).getItemIdentity());
    }

    @Override
    public int hashCode() {
        // Hashes the identity only, to agree with equals; a null identity hashes to 0, and
        // TextUtils.equals treats two null identities as equal.
        return identity == null ? 0 : identity.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identity);
        dest.writeString(description);
    }
}
