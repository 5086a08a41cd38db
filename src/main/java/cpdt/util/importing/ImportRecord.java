package cpdt.util.importing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One record of an import: its line (row) number in the file, the raw text, an optional sort value,
 * child records and the errors found so far.
 */
public class ImportRecord {

    private final int rowNo;
    private final String data;
    private final String sortValue;
    private final List<ImportRecord> childRecords = new ArrayList<ImportRecord>();
    private final List<String> errors = new ArrayList<String>();

    public ImportRecord(int rowNo, String data, String sortValue) {
        this.rowNo = rowNo;
        this.data = data;
        this.sortValue = sortValue;
    }

    public ImportRecord(int rowNo, String data) {
        this(rowNo, data, null);
    }

    public int getRowNo() {
        return rowNo;
    }

    public String getData() {
        return data;
    }

    public String getSortValue() {
        return sortValue;
    }

    public Iterator<ImportRecord> getChildRecords() {
        return childRecords.iterator();
    }

    public void addChild(ImportRecord child) {
        childRecords.add(child);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public Iterator<String> getErrors() {
        return errors.iterator();
    }

    public void addError(String error) {
        errors.add(error);
    }
}
