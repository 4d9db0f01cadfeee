package com.telmezo.data.events;

/**
 * Outcome of an edit, shared by the edit events.
 */
public enum EditState {
    EDIT_SUCCESS,
    EDIT_FAILURE
}
