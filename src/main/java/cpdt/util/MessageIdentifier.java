package cpdt.util;

/**
 * Identifies a message in the message repository by its id.
 */
public interface MessageIdentifier {

    String getMessageId();
}
