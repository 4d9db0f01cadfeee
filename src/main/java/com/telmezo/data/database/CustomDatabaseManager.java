package com.telmezo.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.tables.ChannelEpisodes;
import com.telmezo.data.database.tables.Channels;
import com.telmezo.data.database.tables.DatabaseTable;
import com.telmezo.data.database.tables.Episodes;
import com.telmezo.data.database.tables.EpisodesPlays;
import com.telmezo.data.database.tables.QueuedJobs;

import java.util.Map;

/**
 * App custom database.
 * 
 */
public class CustomDatabaseManager extends DatabaseManager {

	/**
	 * Constructor.
	 * 
	 * @param context 
	 * @param bus 
	 */
	public CustomDatabaseManager(Context context, EventBus bus) {
		// Schema version 31; raising it makes SQLiteOpenHelper run onUpgrade with the old and new
		// numbers.
		this(context, bus, 31);
	}

	/**
	 * Constructor.
	 * 
	 * @param context 
	 * @param bus 
	 * @param version
	 */
	public CustomDatabaseManager(Context context, EventBus bus, int version) {
		// "TelmezoCustom" is the database file name; a different name opens a separate, empty
		// database.
		super(context, bus, "TelmezoCustom", version);
	}

	/**
	 * Configure database's tables.
	 * 
	 * @param database
	 * @param tables
	 */
	@Override
	protected void _onConfigureTables(SQLiteDatabase database, Map<Class, DatabaseTable> tables) {
		// Tables are created and upgraded in the order they are put here.
		tables.put(QueuedJobs.class, new QueuedJobs(database));
		tables.put(Episodes.class, new Episodes(database, true, false, false, false));
		tables.put(EpisodesPlays.class, new EpisodesPlays(database));
		tables.put(Channels.class, new Channels(database));
		tables.put(ChannelEpisodes.class, new ChannelEpisodes(database));
	}
}
