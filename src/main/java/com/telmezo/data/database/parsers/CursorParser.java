package com.telmezo.data.database.parsers;

import android.database.Cursor;

/**
 * Parses the row the cursor is on; it never moves the cursor.
 */
public interface CursorParser<T> {
    T parse(Cursor cursor) throws Exception;
}
