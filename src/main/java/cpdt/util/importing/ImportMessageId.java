package cpdt.util.importing;

/**
 * Keys of the import messages in ImportMessages.properties.
 */
public enum ImportMessageId {
    CSV0001,
    CSV0002,
    CSV0003,
    CSV0004,
    CSV0005,
    CSV0006,
    CSV0007,
    XML0001,
    XML0002
}
