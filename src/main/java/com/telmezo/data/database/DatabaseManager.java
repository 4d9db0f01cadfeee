package com.telmezo.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.tables.DatabaseTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the database during construction and records which tables were created or upgraded, so
 * hasChanged is valid once the constructor returns.
 */
public abstract class DatabaseManager extends SQLiteOpenHelper {

	private final Logger LOGGER = LoggerFactory.getLogger(DatabaseManager.class);
	
	/**
	 * Bus
	 */
	private final EventBus _bus;

	/**
	 * Tables configured in this database
	 */
	private Map<Class, DatabaseTable> _tables;

	/**
	 * List of tables changed
	 */
	private List<String> _changedTables;

	/**
	 * Constructor.
	 * @param context 
	 * @param name 
	 * @param version 
	 * @param bus 
	 */
	protected DatabaseManager(Context context, EventBus bus, String name, int version) {
		super(context, name, null, version);
		_bus = bus;
		// Must exist before getWritableDatabase below, because onCreate and onUpgrade add to it
		// during that call.
		_changedTables = new ArrayList<>();
		
		// Opening the database lets SQLiteOpenHelper call onCreate / onUpgrade when needed
		SQLiteDatabase database = getWritableDatabase();
		
		// Always configure, so we have tables config available.
		if(_tables == null) {
			// SQLiteOpenHelper normally calls onConfigure while opening; this only covers the case
			// where it did not.
			onConfigure(database);
		}
	}

	/**
	 * Get a table by its class
	 * 
	 * @param type 
	 * @return Table with type passed to generic type
	 */
	public <T extends DatabaseTable> T getTable(Class<T> type) {
		// Unchecked cast; returns null for a class not registered in _onConfigureTables.
		return (T)_tables.get(type);
	}

	/**
	 * This method will be called by DatabaseManager.onConfigure method
	 * @param database 
	 * @param tables 
	 */
	protected abstract void _onConfigureTables(SQLiteDatabase database, Map<Class, DatabaseTable> tables);

	/**
	 * Configure tables
	 * @param database 
	 */
	@Override
	public void onConfigure(SQLiteDatabase database) {
		LOGGER.info("Configuring database");
		// A new map on each configure, so tables bind to the database being opened. LinkedHashMap
		// keeps registration order, which is the create and upgrade order.
		_tables = new LinkedHashMap<>();
		_onConfigureTables(database, _tables);
	}

	/**
	 * Create database
	 * @param database 
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Configure db tables
		if(_tables == null) {
			onConfigure(database);
		}
		
		LOGGER.info("Creating database");
		for(DatabaseTable table : _tables.values()) {
			LOGGER.info("Creating table " + table.getName());
			table.create();
			// After a fresh create, hasChanged is true for every configured table.
			_changedTables.add(table.getName());
		}
	}

	/**
	 * Upgrade database
	 * @param database 
	 * @param oldVersion 
	 * @param newVersion 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Configure db tables
		if(_tables == null) {
			onConfigure(database);
		}
		
		LOGGER.info("Upgrading database from version " + oldVersion + " to " + newVersion);
		
		// Try to upgrade all tables. If table upgrade returns true, it
		// means that it has been upgraded.
		for(DatabaseTable table : _tables.values()) {
			LOGGER.info("Upgrading table " + table.getName());
			// Every table is called whatever the versions; only tables returning true count as
			// changed.
			if(table.upgrade(oldVersion, newVersion)) {
				_changedTables.add(table.getName());
			}
		}
	}

	/**
	 * Check if a table has been created or upgraded.
	 * 
	 * @param tableName 
	 * @return boolean 
	 */
	public boolean hasChanged(String tableName) {

		// Check if table name is in changes table list
		if(_changedTables.contains(tableName)) {
			// The list only grows and is never cleared for the life of this object.
			return true;
		}
		return false;
	}
}
