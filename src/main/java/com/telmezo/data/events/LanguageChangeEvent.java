package com.telmezo.data.events;

/**
 * The contents language changed.
 */
public class LanguageChangeEvent {
    private final String _language;

    private LanguageChangeEvent(String language) {
        _language = language;
    }

    public String getLanguage() {
        return _language;
    }

    public static LanguageChangeEvent create(String language) {
        return new LanguageChangeEvent(language);
    }
}
