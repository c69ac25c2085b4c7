/*
 * Builds the three choices of the receipts text-recognition setting and converts between a stored
 * mode number and the text identity the adapter matches items on. getIdentity turns a mode into
 * identity text and getIdentityValue turns a chosen item back into a mode, so the two stay inverse
 * for every listed mode.
 */
package com.renvalor.hruilib.preferences.adapters;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commonobjects.adapers.IdentityItem;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;
import com.renvalor.zinterfaces.app.IZPrefsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipts text-recognition modes offered in the settings: off, run automatically, ask every
 * time. The identity of an item is its mode number as text.
 */
public class ReceiptsTextRecognitionModeIdentityArrayAdapter extends IdentityArrayAdapter {

    public ReceiptsTextRecognitionModeIdentityArrayAdapter(Context context) {
        super(context, items(context));
    }

    /**
     * List order is the order the choices appear in; each identity comes from getIdentity, so a
     * stored mode finds its item by the same text.
     */
    private static List<IIdentityItem> items(Context context) {
        List<IIdentityItem> items = new ArrayList<>();
        items.add(new IdentityItem(getIdentity(IZPrefsContext.RECEIPTS_TEXT_RECOGNITION_MODE_DISABLED), context.getString(R.string.receipts_text_recognition_disabled)));
        items.add(new IdentityItem(getIdentity(IZPrefsContext.RECEIPTS_TEXT_RECOGNITION_MODE_YES_RUN_AUTOMATICALLY), context.getString(R.string.receipts_text_recognition_automatic)));
        items.add(new IdentityItem(getIdentity(IZPrefsContext.RECEIPTS_TEXT_RECOGNITION_MODE_YES_ASK_EVERY_TIME), context.getString(R.string.receipts_text_recognition_ask)));
        return items;
    }

    /** A mode never chosen shows as off. */
    public static String getIdentity(int mode) {
        return String.valueOf(mode == IZPrefsContext.RECEIPTS_TEXT_RECOGNITION_MODE_UNDEFINED ? IZPrefsContext.RECEIPTS_TEXT_RECOGNITION_MODE_DISABLED : mode);
    }

    /**
     * Reverses getIdentity by parsing the identity text; a null item or text that is not an
     * integer gives defaultValue instead of throwing.
     */
    public static int getIdentityValue(IIdentityItem item, int defaultValue) {
        if (item == null)
            return defaultValue;
        try {
            return Integer.parseInt(item.getItemIdentity());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
