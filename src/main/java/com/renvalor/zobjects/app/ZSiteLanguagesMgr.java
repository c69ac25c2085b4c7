package com.renvalor.zobjects.app;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages a company site offers, in the order the site lists them.
 */
public class ZSiteLanguagesMgr
{
    private final List<ZSiteLanguage> languages = new ArrayList<>();

    public void add(ZSiteLanguage language)
    {
        languages.add(language);
    }

    public List<ZSiteLanguage> getLanguages()
    {
        return languages;
    }
}
