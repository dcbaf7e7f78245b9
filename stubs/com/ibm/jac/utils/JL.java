/*
 * Stand-in for the collector host's log, which no registry serves. Each call is written as one
 * line to standard error, which stands for the host's log.
 */
package com.ibm.jac.utils;

import com.ibm.log.Level;

/**
 * Writes log lines to the host's log.
 */
public class JL
{
	/**
	 * Writes one text line to the host's log.
	 * 
	 * @param level The level of the line.
	 * @param source The class that logs the line, or null.
	 * @param method The method that logs the line.
	 * @param text The text of the line.
	 * @param args Values for the text; this project passes none, and they are not used.
	 */
	public static void text( Level level, Object source, String method, String text, Object[] args )
	{
		String source_name = source instanceof Class ? ((Class) source).getName() : String.valueOf( source );
		System.err.println( level.getName() + "\t" + source_name + " " + method + " - " + text );
	}
}
