package com.renvalor.hruilib.preferences.adapters;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commonobjects.adapers.IdentityItem;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZSiteLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages offered in the settings: the device's language (empty identity), then the
 * languages of the company's site. The identity of an item is its language code.
 */
public class LanguageIdentityArrayAdapter extends IdentityArrayAdapter {

    public LanguageIdentityArrayAdapter(Context context) {
        super(context, items(context));
    }

    private static List<IIdentityItem> items(Context context) {
        List<IIdentityItem> items = new ArrayList<>();
        items.add(new IdentityItem("", context.getString(R.string.language_device)));
        if (ZPrefsContext.get().getSiteLanguages() != null) {
            for (ZSiteLanguage language : ZPrefsContext.get().getSiteLanguages().getLanguages())
                items.add(new IdentityItem(language.getCode(), language.getName()));
        }
        return items;
    }
}
