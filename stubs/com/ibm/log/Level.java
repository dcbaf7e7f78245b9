/*
 * Stand-in for the collector host's log level class, which no registry serves. It holds only
 * the levels and the member that this project uses.
 */
package com.ibm.log;

/**
 * A named log level.
 */
public class Level
{
	/**
	 * The most detailed debug level
	 */
	public static final Level DEBUG_MAX = new Level( "DEBUG_MAX" );

	/**
	 * The least detailed debug level
	 */
	public static final Level DEBUG_MIN = new Level( "DEBUG_MIN" );

	/**
	 * The information level
	 */
	public static final Level INFO = new Level( "INFO" );

	/**
	 * The warning level
	 */
	public static final Level WARN = new Level( "WARN" );

	/**
	 * The error level
	 */
	public static final Level ERROR = new Level( "ERROR" );

	/**
	 * The fatal error level
	 */
	public static final Level FATAL = new Level( "FATAL" );

	/**
	 * The name of this level
	 */
	private String name;

	/**
	 * Creates a level with the given name.
	 * 
	 * @param name The name of the level.
	 */
	private Level( String name )
	{
		this.name = name;
	}

	/**
	 * Returns the name of this level.
	 * 
	 * @return The name of this level.
	 */
	public String getName()
	{
		return name;
	}
}
