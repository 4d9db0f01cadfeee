/*
 * Base for tables that each wrap a shared SQLiteDatabase under a fixed name, leaving create and
 * upgrade to subclasses. Whether the table exists is checked against sqlite_master once and then
 * cached in a Boolean. exists and drop read that cache under the instance lock.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database abstract table.
 */
public abstract class DatabaseTable {

    protected final SQLiteDatabase _db;
    private final String _name;
    /**
     * Null means not yet checked. After the first lookup it holds the cached answer, and only drop
     * changes it again.
     */
    private Boolean _exists;

    public DatabaseTable(SQLiteDatabase db, String name) {
        this._db = db;
        this._name = name;
        this._exists = null;
    }

    public String getName() {
        return _name;
    }
    
    public boolean exists() {
        synchronized (this) {
            return _isTableExisting();
        }
    }
    
    public void drop() {
        synchronized(this) {
            if(!_isTableExisting()) {
                return;
            }
            
            _db.execSQL("DROP TABLE IF EXISTS " + _name);
            _exists = false;
        }
    }
    
    /**
     * exists and drop call this while holding the instance lock. Any query error is swallowed and
     * cached as false, so later calls do not retry the lookup.
     */
    protected boolean _isTableExisting() {
        if(this._exists != null) {
            return this._exists;
        }
        
        Cursor c = null;
        
        try {
            c = _db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE " +
                    "type = ? AND name = ?",
                new String[] { "table", getName() }
            );
            
            if(c.getCount() == 0) {
                this._exists = false;
            }
            else {
                c.moveToFirst();
                this._exists = c.getLong(0) <= 0 ? false : true;
            }
            
            return this._exists;
        }
        catch(Exception ignore) {
            // Do nothing
        }
        finally {
            if(c != null) {
                c.close();
            }
        }
        
        this._exists = false;
        return this._exists;
    }

    /**
     * Create the table.
     */
    public abstract void create();
    
    /**
     * Upgrade table from version X to version Y.
     * 
     * @param oldVersion
     * @param newVersion
     */
    public abstract boolean upgrade(int oldVersion, int newVersion);
}
