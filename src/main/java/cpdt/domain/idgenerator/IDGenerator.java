package cpdt.domain.idgenerator;

/**
 * Hands out new unique ids, prefixed with the system id.
 */
public interface IDGenerator {

    String getNewId();

    void setSystemId(String systemId);
}
