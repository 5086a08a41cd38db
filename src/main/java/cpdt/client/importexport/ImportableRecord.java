package cpdt.client.importexport;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of an import file: its position, its raw text and, once converted, its entity.
 */
public abstract class ImportableRecord<E> {

    private final int index;
    private final String rawData;
    private E entity;
    private final List<String> messages = new ArrayList<String>();

    public ImportableRecord(int index, String rawData) {
        this.index = index;
        this.rawData = rawData;
    }

    public int getIndex() {
        return index;
    }

    public String getRawData() {
        return rawData;
    }

    public E getEntity() {
        return entity;
    }

    public void setEntity(E entity) {
        this.entity = entity;
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * @return the line written to the error file when the record could not be sent, in the
     *         comment form of the file's format
     */
    public abstract String getCommunicationErrorMessage();
}
