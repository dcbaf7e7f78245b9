/*
 * Stand-in for the collector host's message class, which no registry serves. A message holds
 * the rows of one table, or an error reported for that table in place of its rows.
 */
package com.ibm.jac;

import java.util.Vector;

/**
 * The data or the error that a collector returns for one table.
 */
public class Message
{
	/**
	 * The name of the table this message belongs to
	 */
	private String table;

	/**
	 * The rows of the table: the header row of column names, then the data rows
	 */
	private Vector data = new Vector();

	/**
	 * The message ID of an error message, null for a data message
	 */
	private String messageId;

	/**
	 * The text of an error message, null for a data message
	 */
	private String text;

	/**
	 * Creates a data message for the given table.
	 * 
	 * @param table The name of the table.
	 */
	public Message( String table )
	{
		this.table = table;
	}

	/**
	 * Creates an error message for the given table.
	 * 
	 * @param table The name of the table.
	 * @param messageId The ID of the error.
	 * @param text The text of the error.
	 */
	public Message( String table, String messageId, String text )
	{
		this.table = table;
		this.messageId = messageId;
		this.text = text;
	}

	/**
	 * Returns the name of the table this message belongs to.
	 * 
	 * @return The name of the table.
	 */
	public String getTable()
	{
		return table;
	}

	/**
	 * Returns the rows of this message.
	 * 
	 * @return The rows, each an array of values.
	 */
	public Vector getDataVector()
	{
		return data;
	}

	/**
	 * Returns the ID of an error message.
	 * 
	 * @return The message ID, or null for a data message.
	 */
	public String getMessageId()
	{
		return messageId;
	}

	/**
	 * Returns the text of an error message.
	 * 
	 * @return The text, or null for a data message.
	 */
	public String getText()
	{
		return text;
	}
}
