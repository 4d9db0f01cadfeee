package com.telmezo.data.events;

/**
 * A country changed; the queue it is posted on tells which one (contents or device).
 */
public class CountryChangeEvent {
    private final String _country;

    private CountryChangeEvent(String country) {
        _country = country;
    }

    public String getCountry() {
        return _country;
    }

    public static CountryChangeEvent create(String country) {
        return new CountryChangeEvent(country);
    }
}
