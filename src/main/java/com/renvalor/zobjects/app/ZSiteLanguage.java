package com.renvalor.zobjects.app;

/**
 * A language the company site offers: its code, its name, and whether the site has translated
 * field captions for it.
 */
public class ZSiteLanguage
{
    private final String code;
    private final String name;
    private final boolean translationFieldsAvailable;

    public ZSiteLanguage(String code, String name, boolean translationFieldsAvailable)
    {
        this.code = code;
        this.name = name;
        this.translationFieldsAvailable = translationFieldsAvailable;
    }

    public String getCode() { return code; }

    public String getName() { return name; }

    public boolean isTranslationFieldsAvailable() { return translationFieldsAvailable; }
}
