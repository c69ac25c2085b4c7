package com.renvalor.hrinterfaces.HAU;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.enums.HRPriority;

import java.util.UUID;

/**
 * An item of the audit lists (an action or a safety reporting): the texts of its card and of its
 * detail screen, its priority and status, and the dynamic-form section that edits it.
 */
public interface IHRAuditClickableListItem {
    String getHeaderText(Context context);
    String getTitle(Context context);
    String getTypeDesc(Context context);
    String getDescription(Context context);
    String getDatesDescription(Context context);
    String getBodyText(Context context);
    String getFooterText(Context context);
    String getToolbarTitle(Context context);
    String getToolbarSubtitle(Context context);
    boolean hasPriorityValue();
    HRPriority getPriority();
    String getStatusDescription(Context context);
    int getStatusColor(Context context);
    boolean canModify();
    boolean canLongPressItem();
    UUID getLinkedSectionUUID();
    String getPrimaryKey();
    void doSave(JSONObjectExt values, errorInfo errInfo);
    boolean canItemDeleted();
    boolean canItemSent();
    void setItemDeleted(errorInfo errInfo);
    void setItemSent(errorInfo errInfo);
}
