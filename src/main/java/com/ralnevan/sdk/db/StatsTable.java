package com.ralnevan.sdk.db;

/**
 * Class that defines the table descriptor for the local 
 * database's stats table.
 */
public final class StatsTable {

	/**
	 * The name of this table
	 */
	public static final String TABLE_NAME = "stats";

    /**
     * The column definitions for this table
     */
    public static final String COL_ID              = "_id";           
    /**
     * Not null, so a metric inserted without an action is rejected and Provider throws
     * SQLException.
     */
    public static final String COL_ACTION          = "action";
    public static final String COL_VALUE           = "value"; 
    /**
     * Stored as text. StatsStore parses it with DateUtils.parseDate and leaves unparseable values
     * unset.
     */
    public static final String COL_TIMESTAMP       = "timestamp"; 

    /**
     * The script used to create this table
     */
    public static final String DDL_CREATE =
    		"create table if not exists " + TABLE_NAME + " (" + COL_ID + " integer primary key autoincrement, "
            + COL_ACTION + " text not null, " + COL_VALUE + " text, " + COL_TIMESTAMP + " text);";
            
	/*-------------------------------------
	 * 	PUBLIC CONSTRUCTOR(S)
	 *------------------------------------*/
	
	/**
	 * A default constructor to create an empty instance
	 */
	public StatsTable() {
        // Empty body
	}
}
