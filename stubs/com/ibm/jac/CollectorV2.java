/*
 * Stand-in for the collector host's collector base class, which no registry serves. It holds
 * only the members that this project's collectors and logger use.
 */
package com.ibm.jac;

import java.util.Vector;

/**
 * The base class of a collector that the host loads and runs.
 */
public abstract class CollectorV2
{
	/**
	 * Returns the operating systems the collector runs on.
	 * 
	 * @return The names of the operating systems.
	 */
	public abstract String[] getCompatibleOS();

	/**
	 * Returns the release number of the collector.
	 * 
	 * @return The release number.
	 */
	public abstract int getReleaseNumber();

	/**
	 * Returns a description of the collector.
	 * 
	 * @return The description.
	 */
	public abstract String getDescription();

	/**
	 * Returns the names of the parameters the collector takes.
	 * 
	 * @return A Vector of parameter names.
	 */
	public abstract Vector getParameters();

	/**
	 * Returns the tables the collector fills.
	 * 
	 * @return The tables.
	 */
	public abstract CollectorTable[] getTables();

	/**
	 * Runs the collector.
	 * 
	 * @return The messages holding the collected tables, or error messages.
	 */
	public abstract Message[] executeV2();

	/**
	 * Returns the values the host was given for a parameter. This stand-in host is given no
	 * parameter values, so the list is always empty.
	 * 
	 * @param name The name of the parameter.
	 * @return A Vector of the parameter's values.
	 */
	public Vector getParameterValues( String name )
	{
		return new Vector();
	}

	/**
	 * A table that a collector fills: a name and its columns.
	 */
	public static class CollectorTable
	{
		/**
		 * The name of the table
		 */
		private String name;

		/**
		 * The columns of the table, in order
		 */
		private Vector columns = new Vector();

		/**
		 * Creates a table with no columns.
		 * 
		 * @param name The name of the table.
		 */
		public CollectorTable( String name )
		{
			this.name = name;
		}

		/**
		 * Returns the name of the table.
		 * 
		 * @return The name of the table.
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Appends a column to the table.
		 * 
		 * @param column The column to append.
		 */
		public void addColumn( Column column )
		{
			columns.addElement( column );
		}

		/**
		 * Returns the columns of the table.
		 * 
		 * @return A Vector of <code>Column</code> objects, in order.
		 */
		public Vector getColumns()
		{
			return columns;
		}

		/**
		 * A column of a table.
		 */
		public static class Column
		{
			/**
			 * The name of the column
			 */
			private String name;

			/**
			 * Creates a column. This stand-in keeps only the name, the one member the project reads.
			 * 
			 * @param name The name of the column.
			 * @param type The type of the column.
			 * @param length The length of the column.
			 */
			public Column( String name, int type, int length )
			{
				this.name = name;
			}

			/**
			 * Returns the name of the column.
			 * 
			 * @return The name of the column.
			 */
			public String getName()
			{
				return name;
			}
		}
	}
}
