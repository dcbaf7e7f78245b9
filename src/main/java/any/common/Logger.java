package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.ibm.jac.utils.JL;
import com.ibm.log.Level;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class add logging support when running inside the Health Check Monitor (HCV) environment.
 * It also support writing log outside HCV. The requirement here is that some extra log
 * messages, beyond the normal collector communication, be written to the process standard output.
 */
public class Logger
{
	/**
	 * A separator used to delimit columns from the output data
	 */
	private static final String COLUMN_SEPARATOR = " | ";
	
	/**
	 * Contains the instance of the collector invoking this logger
	 */
	private CollectorV2 collector;
	
	/**
	 * Marks if log messages will be written to system standard output
	 */
	private boolean appendToStdOut;
	
	/**
	 * Used to obtain a nicely formatted timestamp 
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Holds an instance of this class, in charge for all logging
	 */
	private static Logger staticLoggerInstance;
	
	/**
	 * <code>Boolean</code> holding true iff the code that enables logging to HCV is available
	 */
	private static Boolean log2HCV;
	
	// static intializer - will determine if writing to HCV is supported
	static
	{
		log2HCV = null;
		
		// This checks by reflection whether JL.text(Level, Object, String, String, Object[])
		// exists. If the class or the method is missing, the lookup throws an exception or a
		// NoClassDefFoundError, which sets log2HCV to false instead of failing the logging calls later.
		try
		{
			JL.class.getMethod( "text",
					new Class[] { Level.class, Object.class, String.class, String.class, Object[].class } );
			log2HCV = Boolean.valueOf("true");
			
			// the JL.text method is available
			
		}
		catch ( Throwable e )
		{
			log2HCV = Boolean.valueOf("false");
			
			// the JL.text method is not available
		}
	}
	
	/**
	 * Creates an instance of this class passing the <code>CollectorV2</code> reference 
	 * of the collector invoking this logger.
	 *  
	 * @param collector The instance of the collector invoking this logger.
	 */
	public Logger( CollectorV2 collector )
	{
		this.collector = collector;
		this.appendToStdOut = false;
		
		// The first Logger built by any collector becomes the shared instance that getInstance
		// returns. Later instances do not replace it.
		if ( staticLoggerInstance == null )
			staticLoggerInstance = this;
			
		// Initialize the date format to be used on all log statements.
		dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss,S" );
	}
	
	/**
	 * Create a Logger instance that has no reference to a CollectorV2 instance.
	 * 
	 * The method <code>getInstance()</code> will create an instance of this Logger class
	 * related to no CollectorV2 instances in case <code>staticLoggerInstance</code> is null
	 */
	private Logger()
	{
		// This instance has no collector. printLog then passes null as the class to JL.text.
		this.appendToStdOut = false;
		dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss,S" );
	}
	
	/**
	 * Returns the shared <code>Logger</code> instance, creating one unrelated to a
	 * specific collector instance if none exists yet. 
	 * 
	 * @return The shared <code>Logger</code> instance.
	 */
	public static Logger getInstance()
	{
		if ( staticLoggerInstance == null )
			staticLoggerInstance = new Logger();
		return staticLoggerInstance;
	}
	
	/**
	 * Writes the debug message at level <code>Level.DEBUG_MAX</code>.
	 * 
	 * @param o The object to be written.
	 */
	public void debug( Object o )
	{
		this.printLog( Level.DEBUG_MAX, o );
	}

	/**
	 * Writes the info message at level <code>Level.INFO</code>.
	 * 
	 * @param o The object to be written.
	 */
	public void info( Object o )
	{
		printLog( Level.INFO, o );
	}
	
	/**
	 * Writes the warning message at level <code>Level.WARN</code>.
	 * 
	 * @param o The object to be written.
	 */
	public void warn( Object o )
	{
		printLog( Level.WARN, o );
	}
	
	/**
	 * Writes the error message at level <code>Level.ERROR</code>.
	 * 
	 * @param o The object to be written.
	 */
	public void error( Object o )
	{
		printLog( Level.ERROR, o );
	}

	/**
	 * Writes the error message at level <code>Level.FATAL</code>.
	 * 
	 * @param o The object to be written.
	 */
	public void fatal( Object o )
	{
		printLog( Level.FATAL, o );
	}
	
	/**
	 * Set a flag to determine if HCV log messages will be appended to the Java 
	 * process standard output. The flag <code>append</code> will be evaluated iff the 
	 * Java property "collector.debug" is true, granting the condition of enabling 
	 * these type of log messages.
	 * 
	 * @param append mark whether to activate appending log messages to the Java process standard output 
	 */
	public void setAppendToStdout( boolean append )
	{
		// Output to standard out is enabled only when the system property collector.debug is
		// "true" and the caller also passes true. Either one alone keeps it off.
		appendToStdOut = Boolean.getBoolean( "collector.debug" ) && append ; 
	}
	
	/**
	 * Takes a <code>Throwable</code> object, performs a Stack Trace operation to 
	 * obtain the caller of the method that invoked this method.  
	 *
	 * @param depth an integer representing the caller's depth from the stack
	 * @return a string representing the caller of the logger
	 */
	private String getLogCallerTrace(int depth)
	{		
		// A new Throwable records the current call stack, so the calling method can be read from
		// its printed trace without being passed in.
		Throwable throwable = new Throwable();
		CharArrayWriter charArrayWriter = new CharArrayWriter();
		throwable.printStackTrace(new PrintWriter(charArrayWriter));
		String errorStackString = new String (charArrayWriter.toCharArray() );
		
		String stack[] = splitString( errorStackString, System.getProperty( "line.separator" ));
		// skip the Throwable header line of the stack trace
		String errorCaller = stack[depth + 1];
		// a stack line looks like "at package.Class.method(File.java:123)";
		// keep only the part after "at"
		String callerTokens[] = splitString( errorCaller, " ");
		// A stack line is tokenized on spaces as "\tat" followed by the frame text, so token 1 is
		// the frame text. If no space is present, the whole line is kept.
		if (callerTokens.length > 1)
			errorCaller = callerTokens[1];

		return errorCaller;				
	}

	/**
	 * Splits a <code>String</code> into smaller pieces, using as delimiters the string specified.
	 * 
	 * @param text The string to be split.
	 * @param delim The delimiters to be used.
	 * @return A <code>String[]</code> having all the pieces of the original string.
	 */
	private static String[] splitString( String text, String delim )
	{
		// StringTokenizer treats every character in delim as a separator and drops empty tokens.
		// Splitting on a line separator such as "\r\n" therefore never yields blank lines.
		StringTokenizer st = new StringTokenizer( text, delim );
		ArrayList al = new ArrayList();
		while (st.hasMoreTokens())
			al.add(st.nextToken() );
		
		String[] result = new String[ al.size() ];
		for ( int i = 0; i < result.length; i++)
			result[i] = (String) al.get( i );
		
		return result;
	}
	
	/**
	 * Write collector state information (collector, parameters, table names) to the log stream and optionally
	 * to HCV if present. It is expected that this method be invoked at the collector <code>execute()</code>
	 * method entry point.
	 */
	public void logCollectorEntryInformation()
	{
		printLog( Level.DEBUG_MIN, "<<<### ----- Collector entry information BEGINS ----- ###>>>");
		printLog( Level.DEBUG_MIN, "General runtime information: ");
		printLog( Level.DEBUG_MIN, "Timestamp: "  + dateFormat.format( new Date()) );
		printLog( Level.DEBUG_MIN, "	Java vendor: " + System.getProperty( "java.vendor" ) );
		printLog( Level.DEBUG_MIN, "	Java version: " + System.getProperty( "java.version" ));
		printLog( Level.DEBUG_MIN, "	Class version: " + System.getProperty( "java.class.version" ));
		printLog( Level.DEBUG_MIN, "	OS name: " + System.getProperty( "os.name" ));
		printLog( Level.DEBUG_MIN, "	OS arch: " + System.getProperty( "os.arch" ));
		printLog( Level.DEBUG_MIN, "	OS vers: " + System.getProperty( "os.version" ));
		printLog( Level.DEBUG_MIN, "	User name: " + System.getProperty( "user.name" ));
		
		// The Version class is looked up by name, so runtimes that lack it still log entry
		// information. Any reflective failure logs one fallback line and continues.
		try 
		{
			// print the client Version build information
			Class klass = Class.forName( "com.ibm.jac.Version" );
			Object o = klass.newInstance();
			Object ret;
			ret = klass.getMethod( "getBuildInfo", null ).invoke( o, null );
			printLog( Level.DEBUG_MIN, "	V. build info: " + ret.toString() );
		
			ret = klass.getMethod( "getCMVCInfo", null ).invoke( o, null );
			printLog( Level.DEBUG_MIN, "	V. CMVC info : " + ret.toString() );
			
			ret = klass.getMethod( "getFix", null ).invoke( o, null );
			printLog( Level.DEBUG_MIN, "	V. fix       : " + ret.toString() );
		} 
		catch (Exception e)
		{
			// class not available in runtime
			printLog( Level.DEBUG_MIN, "client Version class not available in runtime");
		}
		
		// Collector details are logged only for loggers built with a collector. A logger from
		// getInstance() prints the runtime section only, without the ENDS marker.
		if ( collector != null)
		{
			printLog( Level.DEBUG_MIN, "Collector Name: " + collector.getClass().getName() );							
			
			printLog( Level.DEBUG_MIN, "Collector parameter status: ");
			Vector vParams = collector.getParameters();
			for ( Enumeration eParams = vParams.elements(); eParams.hasMoreElements(); )
			{
				String name = (String) eParams.nextElement();
				printLog( Level.DEBUG_MIN, "	name: " + name );
				Vector vValues = collector.getParameterValues( name );
				for ( Enumeration eValues = vValues.elements(); eValues.hasMoreElements(); )
				{
					String value = (String) eValues.nextElement();
					printLog( Level.DEBUG_MIN, "	value: " + value );
				}
			
				// no values provided for the parameter
				if ( collector.getParameterValues( name ).size() == 0 )
					printLog( Level.DEBUG_MIN, "	value: #NO_VALUES_PROVIDED#" );				
			}
			
			printLog( Level.DEBUG_MIN, "Supported OSes: ");
			String oss[] = collector.getCompatibleOS();
			for ( int i=0; i < oss.length; i++)
				printLog( Level.DEBUG_MIN, "	platform: " + oss[ i ] );
			
			printLog( Level.DEBUG_MIN, "Collector release number: " + collector.getReleaseNumber() );														
			
			printLog( Level.DEBUG_MIN, "<<<### ----- Collector entry information ENDS ----- ###>>>");
		}			
	}
	
	/**
	 * Write the collector result information, represented by the tables and data
	 * returned by the collector, to the log stream and optionally to HCV if present. 
	 * It is expected that this method be invoked before the collector returns the
	 * messages.
	 * 
	 * @param messages The results returned by the collector
	 */
	public void logResultMessages( Message[] messages )
	{
		printLog( Level.DEBUG_MIN, "<<<%%% ----- Collector EXIT information BEGINS ----- %%%>>>");
		printLog( Level.DEBUG_MIN, "Timestamp: "  + dateFormat.format( new Date()) );

		// loop through the messages for a collector
		for ( int i = 0; i < messages.length; i++ )
		{
			Message m = messages[ i ];
			Vector v = m.getDataVector();
			printLog( Level.DEBUG_MIN, "Table: " + m.getTable() );
			
			// table headers
			String fieldNames[] = (String[]) v.elementAt( 0 );
			StringBuffer entry = new StringBuffer();
			for (int j =0; j < fieldNames.length; j++)
			{
				if (entry.length() > 0)
					entry.append( COLUMN_SEPARATOR );
				entry.append( fieldNames[ j ] );
			}					
			printLog( Level.DEBUG_MIN, "	Table headers: " + entry );
			
			// entries for each row
			for (int j = 1; j < v.size(); j++)
			{
				Object values[] = (Object[]) v.elementAt( j );
				entry = new StringBuffer();
				for (int k=0; k < values.length; k++)
				{
					if (entry.length() > 0)
						entry.append( COLUMN_SEPARATOR );
					// Values are appended through their string form, for example a row {1, 0}
					// prints as "1 | 0".
					entry.append( values[ k ] );
				}
				printLog( Level.DEBUG_MIN, "	    Table row: " + entry );
			}
		}
		printLog( Level.DEBUG_MIN, "<<<%%% ----- Collector EXIT information ENDS ----- %%%>>>");
	}
	
	/**
	 * Write a log message to HCV if present and optionally to the
	 * standard output of the collector Java process.
	 * 
	 * @param level <code>Level.XXX</code> representing the log level for this message.
	 * @param object The object to be logged.   
	 */
	private void printLog(Level level, Object object)
	{
		// The caller is computed on every call, including when neither output is active.
		String caller = getLogCallerTrace(3);
		
		// log2HCV is set by the static initializer, and the null check guards the case where that
		// probe did not complete.
		if ( log2HCV != null && log2HCV.booleanValue() )
		{
			// write a collector log message
    	    JL.text( level, collector != null ? collector.getClass() : null, caller, object.toString(), null);
		}

		// Write a log message to the Java process standard output.
		if ( appendToStdOut )
			System.out.println( level.getName() + "\t " + caller + " - " + object);
	}
}
