package any.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aix.any.AuditQueryV1;

import com.ibm.jac.Message;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the logger as a collector uses it and reads what it writes to standard output. The
 * build runs each test class in a JVM of its own, so the shared logger taken here is the one
 * made with no collector.
 */
public class LoggerTest
{
	/**
	 * The shared logger, taken before any collector builds a Logger
	 */
	private static Logger sharedLogger;

	/**
	 * Collects what is written to standard output during a test
	 */
	private ByteArrayOutputStream stdout = new ByteArrayOutputStream();

	/**
	 * The standard output of the JVM, restored after each test
	 */
	private PrintStream originalStdout = System.out;

	/**
	 * Takes the shared logger while no collector has built a Logger.
	 */
	@BeforeClass
	public static void takeSharedLogger()
	{
		// JUnit runs this before any test, so no test has built a Logger with a collector yet.
		sharedLogger = Logger.getInstance();
	}

	/**
	 * Turns collector.debug on and collects standard output.
	 */
	@Before
	public void collectStdout()
	{
		// The tests expect the logger to read this property at each call, since the first test
		// changes it partway through.
		System.setProperty( "collector.debug", "true" );
		System.setOut( new PrintStream( stdout, true ) );
	}

	/**
	 * Restores standard output and clears collector.debug.
	 */
	@After
	public void restoreStdout()
	{
		// Standard output and the property are restored after every test, so the next test sets
		// its own state.
		System.setOut( originalStdout );
		System.clearProperty( "collector.debug" );
	}

	/**
	 * Lines reach standard output only when collector.debug is true and appending was asked for.
	 */
	@Test
	public void writesToStandardOutputOnlyWhenDebugAndAppendAreOn()
	{
		Logger log = new Logger( new AuditQueryV1() );
		// Appending starts off, so this line must not appear.
		log.info( "before append" );
		log.setAppendToStdout( false );
		log.info( "append off" );
		System.setProperty( "collector.debug", "false" );
		log.setAppendToStdout( true );
		log.info( "debug off" );
		// None of the three calls may print: the first and second have appending off and the third
		// has debug off.
		assertEquals( "", stdout.toString() );

		System.setProperty( "collector.debug", "true" );
		log.setAppendToStdout( true );
		log.info( "both on" );
		// A line is the level, a tab and a space, then the caller, then " - " and the text.
		assertTrue( stdout.toString().startsWith( "INFO\t " ) );
		assertTrue( stdout.toString().trim().endsWith( " - both on" ) );
	}

	/**
	 * Each line names the method that called the logger.
	 */
	@Test
	public void namesTheCallingMethod()
	{
		Logger log = new Logger( new AuditQueryV1() );
		log.setAppendToStdout( true );
		log.warn( "here" );
		// The line names the test method, not a method of the logger, so the logger looks past its
		// own frames.
		assertTrue( stdout.toString().indexOf( "any.common.LoggerTest.namesTheCallingMethod(" ) > -1 );
	}

	/**
	 * logResultMessages prints each table's headers and rows joined by " | ".
	 */
	@Test
	public void logsTheResultTable()
	{
		Message message = new Message( "AIX_AUDIT_QUERY_V1" );
		// The header row is a String array and the data row holds Integers, which print through
		// toString as "1 | 0".
		message.getDataVector().addElement( new String[] { "AUDITING_ACTIVE", "BIN_MANAGER_ACTIVE" } );
		message.getDataVector().addElement( new Object[] { new Integer( 1 ), new Integer( 0 ) } );
		Logger log = new Logger( new AuditQueryV1() );
		log.setAppendToStdout( true );
		log.logResultMessages( new Message[] { message } );
		String out = stdout.toString();
		assertTrue( out.indexOf( "Table: AIX_AUDIT_QUERY_V1" ) > -1 );
		assertTrue( out.indexOf( "Table headers: AUDITING_ACTIVE | BIN_MANAGER_ACTIVE" ) > -1 );
		assertTrue( out.indexOf( "Table row: 1 | 0" ) > -1 );
	}

	/**
	 * The shared logger made with no collector prints the runtime section and no collector section.
	 */
	@Test
	public void sharedLoggerWithoutCollectorPrintsTheRuntimeSection()
	{
		// The shared logger is static, so this setting stays on for any later test that uses it.
		sharedLogger.setAppendToStdout( true );
		sharedLogger.logCollectorEntryInformation();
		sharedLogger.info( "no collector" );
		String out = stdout.toString();
		assertTrue( out.indexOf( "Timestamp: " ) > -1 );
		assertTrue( out.indexOf( "Java version: " ) > -1 );
		assertTrue( out.indexOf( "OS name: " ) > -1 );
		assertTrue( out.indexOf( " - no collector" ) > -1 );
		// The logger was taken with no collector, so the collector section must be missing.
		assertTrue( out.indexOf( "Collector Name: " ) < 0 );
	}

	/**
	 * Where the host's logging class is missing, the logger still loads and writes to standard
	 * output.
	 * 
	 * @throws Exception If the logger cannot be loaded or called.
	 */
	@Test
	public void loadsWithoutTheHostLoggingClass() throws Exception
	{
		URL classes = Logger.class.getProtectionDomain().getCodeSource().getLocation();
		// Every class outside any.common comes from the parent, which is Logger's own loader.
		ClassLoader loader = new URLClassLoader( new URL[] { classes }, Logger.class.getClassLoader() )
		{
			protected Class loadClass( String name, boolean resolve ) throws ClassNotFoundException
			{
				// This hides the host's logging class, as on a host that lacks it.
				if ( name.equals( "com.ibm.jac.utils.JL" ) )
					throw new ClassNotFoundException( name );
				// The any.common classes are defined again here instead of by the parent, since
				// the parent's Logger is already linked to JL. findLoadedClass keeps a class from
				// being defined twice, which throws LinkageError.
				if ( !name.startsWith( "any.common." ) )
					return super.loadClass( name, resolve );
				Class klass = findLoadedClass( name );
				return klass != null ? klass : findClass( name );
			}
		};
		// Passing true runs the static initializer in this loader, where JL cannot be found.
		Class klass = Class.forName( "any.common.Logger", true, loader );
		// This Logger is a different class from the one imported here, so a cast would throw
		// ClassCastException. It is called by reflection, where null stands for no parameters.
		Object log = klass.getMethod( "getInstance", null ).invoke( null, null );
		klass.getMethod( "setAppendToStdout", new Class[] { boolean.class } ).invoke( log, new Object[] { Boolean.TRUE } );
		klass.getMethod( "info", new Class[] { Object.class } ).invoke( log, new Object[] { "no host log" } );
		assertTrue( stdout.toString().indexOf( " - no host log" ) > -1 );
	}
}
