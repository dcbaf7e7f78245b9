/**
 * Does the collector host's part for one collector: creates the collector class named on the
 * command line, runs it and prints the messages it returns.
 */
public class RunCollector
{
	/**
	 * Runs the collector named by the first argument and prints each returned message.
	 * 
	 * @param args The class name of the collector.
	 * @throws Exception If the collector class cannot be created.
	 */
	public static void main( String[] args ) throws Exception
	{
		// The first argument must name a CollectorV2 subclass with a public no-argument
		// constructor. With no argument this throws ArrayIndexOutOfBoundsException, and with
		// another class it throws ClassCastException.
		com.ibm.jac.CollectorV2 collector = (com.ibm.jac.CollectorV2) Class.forName( args[ 0 ] ).newInstance();
		com.ibm.jac.Message messages[] = collector.executeV2();
		for ( int i = 0; i < messages.length; i++ )
		{
			System.out.println( "Table: " + messages[ i ].getTable() );
			// An error message carries an ID and text in place of rows, so its data vector is not
			// printed.
			if ( messages[ i ].getMessageId() != null )
			{
				System.out.println( messages[ i ].getMessageId() + ": " + messages[ i ].getText() );
				continue;
			}
			java.util.Vector rows = messages[ i ].getDataVector();
			for ( int j = 0; j < rows.size(); j++ )
			{
				Object values[] = (Object[]) rows.elementAt( j );
				StringBuffer line = new StringBuffer();
				for ( int k = 0; k < values.length; k++ )
					line.append( k > 0 ? " | " : "" ).append( values[ k ] );
				System.out.println( line );
			}
		}
	}
}
