package aix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs the collector as the host does, against the stand-in for /usr/sbin/audit installed from
 * stubs/audit, with its output written in /tmp/audit.query and /tmp/audit.query.err.
 */
public class AuditQueryV1Test
{
	/**
	 * Installs the stand-in command and clears its output files.
	 */
	@Before
	public void installAudit() throws IOException
	{
		// This replaces whatever is at /usr/sbin/audit, so the tests need write access there.
		File audit = new File( "/usr/sbin/audit" );
		Files.copy( new File( "stubs/audit" ).toPath(), audit.toPath(), StandardCopyOption.REPLACE_EXISTING );
		// Passing false makes the file executable for every user, not only its owner.
		audit.setExecutable( true, false );
		new File( "/tmp/audit.query" ).delete();
		new File( "/tmp/audit.query.err" ).delete();
	}

	/**
	 * Writes the given text to a file.
	 * 
	 * @param path The file to write.
	 * @param text The text to write.
	 */
	private static void write( String path, String text ) throws IOException
	{
		FileWriter writer = new FileWriter( path );
		writer.write( text );
		writer.close();
	}

	/**
	 * Runs the collector and checks that it returned one error message with the given ID.
	 * 
	 * @param messageId The expected message ID.
	 * @return The text of the error message.
	 */
	private static String runForError( String messageId )
	{
		Message[] messages = new AuditQueryV1().executeV2();
		assertEquals( 1, messages.length );
		// An error replaces the data, so there is one error message in place of the table's one
		// data message.
		assertEquals( "AIX_AUDIT_QUERY_V1", messages[ 0 ].getTable() );
		assertEquals( messageId, messages[ 0 ].getMessageId() );
		return messages[ 0 ].getText();
	}

	/**
	 * Active auditing and bin manager give the header row and the row 1 | 1.
	 */
	@Test
	public void collectsTheAuditStatus() throws IOException
	{
		// The third line shows that lines after the two status lines are accepted and ignored.
		write( "/tmp/audit.query", "auditing on\nbin manager is process 4242\n/usr/sbin/audit start\n" );
		Message[] messages = new AuditQueryV1().executeV2();
		assertEquals( 1, messages.length );
		assertEquals( "AIX_AUDIT_QUERY_V1", messages[ 0 ].getTable() );
		assertEquals( 2, messages[ 0 ].getDataVector().size() );
		// Row 0 is the header of column names and row 1 is the values, with 1 for active.
		assertArrayEquals( new Object[] { "AUDITING_ACTIVE", "BIN_MANAGER_ACTIVE" }, (Object[]) messages[ 0 ].getDataVector().elementAt( 0 ) );
		assertArrayEquals( new Object[] { new Integer( 1 ), new Integer( 1 ) }, (Object[]) messages[ 0 ].getDataVector().elementAt( 1 ) );
	}

	/**
	 * Status lines without "auditing on" and "bin manager is process" give 0 | 0.
	 */
	@Test
	public void statusLinesWithoutTheActivePhrasesGiveZero() throws IOException
	{
		// These lines still hold "auditing" and "bin", so they pass the line checks and give 0
		// rather than an error.
		write( "/tmp/audit.query", "auditing off\nbin manager off\n" );
		Message[] messages = new AuditQueryV1().executeV2();
		assertArrayEquals( new Object[] { new Integer( 0 ), new Integer( 0 ) }, (Object[]) messages[ 0 ].getDataVector().elementAt( 1 ) );
	}

	/**
	 * A first line without "auditing" gives HCVHC0018E naming that line.
	 */
	@Test
	public void rejectsAFirstLineWithoutAuditing() throws IOException
	{
		write( "/tmp/audit.query", "audit is broken\nbin manager off\n" );
		// The offending line is expected at the very end of the text.
		assertTrue( runForError( "HCVHC0018E" ).endsWith( "The unexpected data was audit is broken" ) );
	}

	/**
	 * A second line without "bin" gives HCVHC0018E naming that line.
	 */
	@Test
	public void rejectsASecondLineWithoutBin() throws IOException
	{
		write( "/tmp/audit.query", "auditing on\nmanager gone\n" );
		assertTrue( runForError( "HCVHC0018E" ).endsWith( "The unexpected data was manager gone" ) );
	}

	/**
	 * Lines on standard error give HCVHC0014E carrying them.
	 */
	@Test
	public void reportsErrorOutput() throws IOException
	{
		write( "/tmp/audit.query", "auditing on\nbin manager is process 4242\n" );
		// Standard output is valid here, so the error comes from standard error alone.
		write( "/tmp/audit.query.err", "audit: not authorized\n" );
		assertTrue( runForError( "HCVHC0014E" ).endsWith( "error message: audit: not authorized" ) );
	}

	/**
	 * A command that cannot start gives HCVHC0012E naming the command.
	 */
	@Test
	public void reportsACommandThatCannotStart()
	{
		// Without the command the start fails. The @Before method installs it again for the next
		// test.
		new File( "/usr/sbin/audit" ).delete();
		assertTrue( runForError( "HCVHC0012E" ).indexOf( "/usr/sbin/audit query" ) > -1 );
	}
}
