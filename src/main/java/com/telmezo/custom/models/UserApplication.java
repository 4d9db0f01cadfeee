/*
 * Holds the store's description of one custom app as a serializable value. It is filled through
 * setters that each return the object itself, so calls chain as the parser does, and read back
 * through getters. The application id alone decides equality and the hash; name, colours and the
 * other fields play no part in them.
 */
package com.telmezo.custom.models;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;

/**
 * The custom app as the store describes it: its name, whether its subscription has expired, its
 * colours (ARGB) and the optional help email and analytics tracking id.
 */
public class UserApplication implements Serializable {
    /**
     * The object's only identity: equals and hashCode read this field and nothing else. It has a
     * setter but no getter.
     */
    private String _applicationId;
    private String _name;
    /**
     * Defaults to false, so an object built without setExpired counts as active.
     */
    private boolean _expired;
    /**
     * Packed ARGB ints; a colour that is never set stays 0, which is fully transparent.
     */
    private int _primaryColor;
    private int _highlightColor;
    private int _linksColor;
    private String _helpEmail;
    private String _gaTrackingId;

    public UserApplication setApplicationId(String applicationId) {
        _applicationId = applicationId;
        return this;
    }

    public String getName() {
        return _name;
    }

    public UserApplication setName(String name) {
        _name = name;
        return this;
    }

    public boolean isExpired() {
        return _expired;
    }

    public UserApplication setExpired(boolean expired) {
        _expired = expired;
        return this;
    }

    public int getPrimaryColor() {
        return _primaryColor;
    }

    public UserApplication setPrimaryColor(int primaryColor) {
        _primaryColor = primaryColor;
        return this;
    }

    public int getHighlightColor() {
        return _highlightColor;
    }

    public UserApplication setHighlightColor(int highlightColor) {
        _highlightColor = highlightColor;
        return this;
    }

    public int getLinksColor() {
        return _linksColor;
    }

    public UserApplication setLinksColor(int linksColor) {
        _linksColor = linksColor;
        return this;
    }

    /**
     * Null when the owner configured none; the help action is hidden then.
     */
    public String getHelpEmail() {
        return _helpEmail;
    }

    public UserApplication setHelpEmail(String helpEmail) {
        _helpEmail = helpEmail;
        return this;
    }

    public String getGaTrackingId() {
        return _gaTrackingId;
    }

    public UserApplication setGaTrackingId(String gaTrackingId) {
        _gaTrackingId = gaTrackingId;
        return this;
    }

    /**
     * Two descriptions of the same app with different names or colours are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserApplication)) {
            return false;
        }

        return ObjectUtil.safeEquals(_applicationId, ((UserApplication) o)._applicationId);
    }

    @Override
    public int hashCode() {
        // A missing id hashes to 0, so the hash stays defined before setApplicationId is called.
        return _applicationId != null ? _applicationId.hashCode() : 0;
    }
}
