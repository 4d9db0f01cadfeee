package com.telmezo.data.locale;

import android.content.Context;

import java.util.Locale;

/**
 * Gives the culture the API answers in, taken from the device locale.
 */
public class LocaleService {

    private final Context _context;

    public LocaleService(Context context) {
        _context = context;
    }

    /**
     * Read on each call, so a locale change on the device shows in the next request. The form is
     * language and country, e.g. "en-US", or the language alone when the locale has no country.
     */
    @SuppressWarnings("deprecation")
    public String getCulture() {
        Locale locale = _context.getResources().getConfiguration().locale;

        if (locale == null || locale.getLanguage().isEmpty()) {
            return null;
        }

        if (locale.getCountry().isEmpty()) {
            return locale.getLanguage();
        }

        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
