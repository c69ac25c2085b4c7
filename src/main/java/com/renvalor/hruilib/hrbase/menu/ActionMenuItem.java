/*
 * Describes one action button through a fluent builder whose setters all return this, so an item
 * is configured by chaining calls. The title, icon, color and text color can each come from a
 * direct value or a resource id. The getters resolve them against a Context when called, and a
 * direct value always wins. An id of 0 marks an item as empty, which is what the default
 * constructor and the shared Empty instance produce. createFromMenuItem converts a platform
 * MenuItem into a secondary-style item.
 */
package com.renvalor.hruilib.hrbase.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.renvalor.hruilib.R;

public class ActionMenuItem {

    /**
     * Shared placeholder with id 0, so isEmpty() is true for it unless setId is called on this
     * shared object.
     */
    public static ActionMenuItem Empty = new ActionMenuItem();
    /**
     * Zero also means "no resource" for titleId, iconId, colorId and textColorId, because the
     * getters skip an id equal to this value.
     */
    private static final int EMPTY_ID = 0;

    private int id;
    private int  titleId;
    private int  iconId;
    private int  colorId;
    private int  textColorId;

    private String title;
    private Drawable icon;
    private ColorStateList color;
    private ColorStateList textColor;
    private boolean visible;
    private boolean enabled;
    private boolean checked;
    private boolean mainActionStyle;

    public final boolean isEmpty() {
        return this.id == EMPTY_ID;
    }

    /**
     * A new item is empty, visible, enabled, unchecked and main-action styled. It uses the
     * secondary button colors unless setColor/setTextColor or other color ids are given.
     */
    public ActionMenuItem() {
        this.id = EMPTY_ID;
        this.colorId = R.color.hrapp_button_action_background_color_secondary;
        this.textColorId = R.color.hrapp_button_action_text_color_secondary;
        this.visible = true;
        this.enabled = true;
        this.checked = false;
        this.mainActionStyle = true;
    }

    public ActionMenuItem setId(int id) {
        this.id = id;
        return this;
    }

    public ActionMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionMenuItem setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public ActionMenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public ActionMenuItem setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public ActionMenuItem setColor(ColorStateList color) {
        this.color = color;
        return this;
    }

    public ActionMenuItem setColorId(int colorId) {
        this.colorId = colorId;
        return this;
    }

    public ActionMenuItem setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
        return this;
    }

    public ActionMenuItem setTextColorId(int textColorId) {
        this.textColorId = textColorId;
        return this;
    }

    public ActionMenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ActionMenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ActionMenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public ActionMenuItem setMainActionStyle(boolean mainActionStyle) {
        this.mainActionStyle = mainActionStyle;
        return this;
    }

    public int getId() {
        return this.id;
    }

    /**
     * A direct title wins over titleId. The result is null when neither is set, as for a new item
     * with no title. The same precedence and null result apply to the icon and both colors below.
     */
    public String getTitle(Context context) {
        String localTitle = null;
        if (title != null) {
            localTitle = title;
        } else if (titleId != EMPTY_ID) {
            localTitle = context.getString(titleId);
        }
        return localTitle;
    }

    public Drawable getIcon(Context context) {
        Drawable localIcon = null;
        if (icon != null) {
            localIcon = icon;
        } else if (iconId != EMPTY_ID) {
            localIcon = context.getDrawable(iconId);
        }
        return localIcon;
    }

    public ColorStateList getColor(Context context) {
        ColorStateList localColor = null;
        if (color != null) {
            localColor = color;
        } else if (colorId != EMPTY_ID) {
            // Resolved through ContextCompat, so state-based colors follow the given context's
            // theme.
            localColor = ContextCompat.getColorStateList(context, colorId);
        }
        return localColor;
    }

    public ColorStateList getTextColor(Context context) {
        ColorStateList localTextColor = null;
        if (textColor != null) {
            localTextColor = textColor;
        } else if (textColorId != EMPTY_ID) {
            localTextColor = ContextCompat.getColorStateList(context, textColorId);
        }
        return localTextColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isMainActionStyle() {
        return mainActionStyle;
    }

    /**
     * Returns null for a MenuItem whose title is null or empty, so an icon-only item yields no
     * action and callers must check for null. Only the id, title, icon and the visible, enabled
     * and checked flags are copied. The result uses the secondary style and keeps the default
     * color ids.
     */
    public static ActionMenuItem createFromMenuItem(MenuItem menuItem) {
        ActionMenuItem localActionMenuItem = null;
        if (menuItem.getTitle() != null && menuItem.getTitle().length() > 0) {
            localActionMenuItem = new ActionMenuItem()
                    .setId(menuItem.getItemId())
                    .setTitle(menuItem.getTitle().toString())
                    .setIcon(menuItem.getIcon())
                    .setVisible(menuItem.isVisible())
                    .setEnabled(menuItem.isEnabled())
                    .setChecked(menuItem.isChecked())
                    .setMainActionStyle(false);
        }
        return localActionMenuItem;
    }
}
