package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.text.MessageFormat;

/**
 * An error met by a collector, identified by a message ID. A collector returns the error
 * messages built from it in place of its table messages.
 */
public class CollectorException extends Exception
{
	/**
	 * The ID of the message describing this error
	 */
	private String messageId;

	/**
	 * Creates an exception for the given message.
	 * 
	 * @param messageId The ID of the message.
	 * @param defaultText The text of the message, with {0}, {1}... standing for the arguments.
	 * @param args The values filled into the text.
	 */
	public CollectorException( String messageId, String defaultText, String[] args )
	{
		this( messageId, defaultText, args, null );
	}

	/**
	 * Creates an exception for the given message, caused by another exception.
	 * 
	 * @param messageId The ID of the message.
	 * @param defaultText The text of the message, with {0}, {1}... standing for the arguments.
	 * @param args The values filled into the text.
	 * @param cause The exception that caused this one.
	 */
	public CollectorException( String messageId, String defaultText, String[] args, Throwable cause )
	{
		// The cast spreads the array as the arguments instead of passing it as one argument, so
		// "Bad {0}" with {"x"} gives "Bad x". With null args the placeholders stay as written. A
		// single quote in defaultText is a MessageFormat quote and is dropped.
		super( MessageFormat.format( defaultText, (Object[]) args ), cause );
		this.messageId = messageId;
	}

	/**
	 * Returns the message ID and the default text with {0}, {1}... filled from the arguments.
	 * 
	 * @return The message of this exception.
	 */
	public String getMessage()
	{
		// The ID comes first here, as in "HCVHC0018E text", for logs and stack traces.
		return messageId + " " + super.getMessage();
	}

	/**
	 * Returns one error message for each table of the collector, carrying this exception's
	 * message ID and text.
	 * 
	 * @param collector The collector that met the error.
	 * @return The error messages, in the order of the collector's tables.
	 */
	public Message[] getErrorMessages( CollectorV2 collector )
	{
		// This uses super.getMessage() so the text does not repeat the ID, which the message
		// already carries apart.
		return createErrorMessages( collector, messageId, super.getMessage() );
	}

	/**
	 * Returns one error message for each table of the collector, carrying the class name of the
	 * exception as the message ID and the exception's own text.
	 * 
	 * @param collector The collector that met the error.
	 * @param e The exception met.
	 * @return The error messages, in the order of the collector's tables.
	 */
	public static Message[] createErrorMessagesFromException( CollectorV2 collector, Exception e )
	{
		// The text is null where the exception was made without a message.
		return createErrorMessages( collector, e.getClass().getName(), e.getMessage() );
	}

	/**
	 * Builds one error message for each table of the collector.
	 * 
	 * @param collector The collector that met the error.
	 * @param messageId The ID of the message.
	 * @param text The text of the message.
	 * @return The error messages, in the order of the collector's tables.
	 */
	private static Message[] createErrorMessages( CollectorV2 collector, String messageId, String text )
	{
		// This gives one message per table, so a collector with no tables gets an empty array and
		// the error reaches nobody.
		CollectorV2.CollectorTable tables[] = collector.getTables();
		Message messages[] = new Message[ tables.length ];
		for ( int i = 0; i < tables.length; i++ )
			messages[ i ] = new Message( tables[ i ].getName(), messageId, text );
		return messages;
	}
}
