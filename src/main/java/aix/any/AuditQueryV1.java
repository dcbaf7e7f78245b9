package aix.any;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

/**
 * This collector return system auditing status.
 * 
 * 	Sample command output: <br />
 *  <br />
<pre>
# audit query
auditing on
bin manager is process 20522
/usr/sbin/audit start
</pre>
 * where:
 * <ul>
 * 		<li><b>auditing on</b>: 			Auditing is on</li>
 * 		<li><b>auditing off</b>: 			Auditing is off.</li>
 *      <li><b>bin manager is process</b>: 	Auditing collection process is running</li>
 *      <li><b>/usr/sbin/audit start</b>: 	Auditing collection process is started</li>
 * </ul>
 * 
 * The collector exposes one table called AIX_AUDIT_QUERY_V1. The columns in this table are
 * 
 * <table border="1">
 *   <tr><td><b>Column</b></td> <td><b>Type</b></td> <td><b>Length</b></td> <td><b>Content</b></td></tr>
 *   <tr><td>AUDITING_ACTIVE</td>      <td>5</td> <td></td>  <td>1/0 Audit is running/not running</td></tr>
 *   <tr><td>BIN_MANAGER_ACTIVE</td>   <td>5</td> <td></td>  <td>1/0 Collection manager is running/not running</td></tr>
 * </table>
 */
public class AuditQueryV1 extends CollectorV2 
{
	/**
	 * The collector's release number 
	 */
	private static final int RELEASE = 2;

	/**
	 * The name of the table created by this collector
	 */
    private static final String TABLENAME[] = 
        { "AIX_AUDIT_QUERY_V1" }; 
   
    /**
     * A description about this collector
     */
   private static final String DESCRIPTION = "Description: Returns system auditing status.";

   /** 
    * defines the supported operating systems.  
    **/ 
   private static final String[] COMPATIBLE_OS = {"AIX"} ;

   /**
   	* Define a table with its columns
   */
    private static final CollectorTable.Column[][] TABLE_DEFINITION =
    {
        {   
            new CollectorTable.Column("AUDITING_ACTIVE", 5, 0),
            new CollectorTable.Column("BIN_MANAGER_ACTIVE", 5, 0),
        }
    };    

	/**
	 * The ID for the standard messages catalog file
	 */
	public final static String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

	/**
	 * No collector parameters for this collector
	 */
    private static final String[] PARAMETERS =
    { 
    };

    /**
     * The object used for the logging facility in the collector.
     */
    private Logger log = new Logger( this );

    /**
     * This method return a string array representing the compatible 
     * operating systems  
     *
     * @return a string array object
     *  
     */
    public String[] getCompatibleOS() 
    {
        return COMPATIBLE_OS;
    }
    
	/**
	 * This method is called by JAC to retrieve the version of this collector.
	 * 
	 * @return the release number of this collector
	 * @see com.ibm.jac.CollectorV2#getReleaseNumber()
	 */
	public int getReleaseNumber()
	{
		return RELEASE;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jac.CollectorV2#getDescription()
	 */
	public String getDescription()
	{
		return DESCRIPTION;
	}

	/**
	* Get a vector of defined parameters for the collector   
	* 
	* @see com.ibm.jac.CollectorV2#getParameters()	
	* @return list of strings containing the parameters for the collector
	*/
	public Vector getParameters()
	{
		Vector v = new Vector();
		// PARAMETERS is empty, so this returns an empty Vector. The entry logger then lists no
		// parameter names.
		v.addAll( Arrays.asList( PARAMETERS ) );
		return v;
	}

    /**
     * Get the tables defined for this collector
     * @see com.ibm.jac.CollectorV2#getTables()
     */
    public CollectorV2.CollectorTable[] getTables()
    {
		CollectorV2.CollectorTable result[] = 
				new CollectorV2.CollectorTable[ TABLENAME.length ];
		
		// TABLENAME and TABLE_DEFINITION are indexed in parallel, so both must always have the
		// same length and the same order.
		for (int i = 0; i < TABLENAME.length; i++)
		{
    		result[ i ] = new CollectorV2.CollectorTable( TABLENAME[ i ] );
    		for ( int j = 0; j < TABLE_DEFINITION[ i ].length ; j++)
    			result[ i ].addColumn( TABLE_DEFINITION[ i ][ j ] );
		}
    	
        return result;
    }
   
    
	/**
	 * Generates a <code>CollectorException</code> specific to parsing
	 * unexpected command output.
	 * 
	 * @param command The command that produced the unexpected output.
	 * @param unexpectedOutput The string returned that was unexpected.  
	 * @return A new <code>CollectorException</code>.
	 */	
	private CollectorException getUnexpectedOutputException(String command, String unexpectedOutput)
	{
		 // Builds a CollectorException under message ID HCVHC0018E. {0} is filled with the command
		 // text and {1} with the rejected line, which may be null.
		 return new CollectorException("HCVHC0018E", "Unexpected output was returned by the {0}. The unexpected data was {1}", new String[] { command, unexpectedOutput });
	}
	
	/**
	 * Generates a <code>CollectorException</code> specific to parsing
	 * command error output.
	 * 
	 * @param command The command that reported an error.
	 * @param errorMessage The string that represents the error.  
	 * @return A new <code>CollectorException</code>.
	 */	
	private CollectorException getErrorMessageException(String command, String errorMessage)
	{
		 // Builds a CollectorException under message ID HCVHC0014E. {0} is filled with the command
		 // text and {1} with the joined error output.
		 return new CollectorException("HCVHC0014E", "The {0} executable file returned the following error message: {1}", new String[] { command, errorMessage });
	}
	
	/**
	 * Runs the audit query command and returns a CollectorV2-compatible array
	 * of Objects representing the table's row of data.
	 */
	private Object[] getAuditQueryResults() throws CollectorException
	{
		// The command string is split on whitespace by Runtime.exec, so the binary path and its
		// "query" argument are passed as separate tokens.
		String command = "/usr/sbin/audit query";
		// LC_ALL=C keeps the command output in the untranslated form that the fixed English
		// substrings below are matched against. Passing an environment array also means the child
		// process receives only this variable, not the parent's environment.
		String envVars[] = { 
					"LC_ALL=C" 
					};

        Runtime rt = Runtime.getRuntime();
        Process p = null;
        BufferedReader stdout = null;
        BufferedReader stderr = null;
        
        // set defaults
		int auditingActive = 0;	
		int binManagerActive = 0;
		
		try
		{
			log.info( "Running command: " + command);
			// Failure to start the process surfaces as an IOException and is wrapped by the
			// generic catch below.
			p = rt.exec( command, envVars );
			
			stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
			stderr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	
			// The first line must contain "auditing", otherwise the output is rejected. A null
			// line (no output at all) is rejected the same way and reported with null as the
			// unexpected data.
			String stdoutLine = stdout.readLine();
			if ( stdoutLine == null ||
				stdoutLine.indexOf("auditing") < 0	)
			{
				// unexpected output
				throw getUnexpectedOutputException(command, stdoutLine);
			}
			else
			{
				// Only "auditing on" sets the flag. "auditing off", or any other line containing
				// "auditing", leaves it at 0.
				if (stdoutLine.indexOf("auditing on") > -1)
				{
					// the auditing is active
					auditingActive = 1;
				}
					
				// The second line must contain "bin". Only the full phrase "bin manager is
				// process" marks the manager as running, so a line that contains "bin" without
				// that phrase still yields 0.
				stdoutLine = stdout.readLine();
				if (stdoutLine == null ||
					stdoutLine.indexOf("bin") < 0
					)
				{
					// unexpected output
					throw getUnexpectedOutputException( command, stdoutLine );
				}
				else
				{
					if (stdoutLine.indexOf("bin manager is process") > -1)
					{
						binManagerActive = 1;	 
					}
				}	

				// read remaining output 
				while ( (stdoutLine = stdout.readLine() ) != null) 
				{
					// nothing to be done.
				}
				
				// collect error messages
				StringBuffer errors = new StringBuffer();
				// Error lines are concatenated with no separator between them.
				while ( (stdoutLine = stderr.readLine()) != null)
				{
					errors.append( stdoutLine );
				}

				// check for error messages
				if (errors.length() > 0)
				{
					throw getErrorMessageException(command, errors.toString() );
				}
			}
		}
		catch ( CollectorException ce ) 
		{
			// let this go up to be dealt with
			log.error( ce );
			// Collector exceptions are rethrown as they are, so the generic catch below does not
			// wrap them a second time.
			throw ce;
		} 
		catch ( Exception e ) 
		{
			// Every other failure, such as an I/O error while starting or reading the process, is
			// wrapped under a single message ID that carries the command text.
			CollectorException ce = new CollectorException("HCVHC0012E", "An error occured attempting to run the {0} command", new String[] { command }, e );
			log.error( e );
			log.error( ce );
			throw ce;
		} 
		finally
		{
			// release the process and its pipes, whichever way the run ended
			if ( p != null )
				p.destroy();
		}
				        
        // return the results
		Object retval[] = { 
				new Integer( auditingActive ),
				new Integer( binManagerActive )  
				};
			    	
		return retval;
	}
	
	/**
	 * This method execute the collector functionality and returns all the messages
	 * which will compose the database
	 * 
	 * @see com.ibm.jac.CollectorV2#executeV2()
	 * @return Message[] messages to insert into the database
	 */
	public Message[] executeV2()
	{
		// enable logging to standard out based on the Java property "collector.debug"
		log.setAppendToStdout(true);

		// log collector invocation information
		log.logCollectorEntryInformation();
		
		// Each message starts with a header row of column names. logResultMessages relies on that
		// header being element 0.
		CollectorV2.CollectorTable tables[] = this.getTables();
		
		// Set the column names and create the message to insert them into the database.
		Vector table_columns[] = new Vector[ TABLENAME.length ]; 
		Message[] messages = new Message[ TABLENAME.length ];
		for (int i = 0; i < TABLENAME.length; i++)
		{
			messages[ i ] = new Message( TABLENAME[ i ]);
			
			table_columns[ i ] = tables[ i ].getColumns();
			
			String[] data = new String[ table_columns[ i ].size() ];
        
        	for (int j = 0; j < table_columns[ i ].size(); j++) 
            	data[j] = ((CollectorV2.CollectorTable.Column) table_columns[ i ].elementAt( j )).getName();

        	messages[ i ].getDataVector().addElement( data ); 
		}
		
        try
        {
	        // query the Audit Query and return the results
	        Object[] data = getAuditQueryResults();
			// The single data row goes into message 0, because this collector defines only one
			// table.
			messages[ 0 ].getDataVector().addElement( data );
        }
        catch(CollectorException ce)
        {
            // On failure, error messages are returned in place of the table messages, and the
            // result logging below is skipped.
            return ce.getErrorMessages(this);
        }
        catch(Exception e)
        {
        	return CollectorException.createErrorMessagesFromException( this, e );
        }

        // log collector exit information - LOGGING 
		log.logResultMessages( messages );
        
        return messages;
    }
}
