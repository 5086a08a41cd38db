package cpdt.util.importing.impl;

import cpdt.util.MessageIdentifier;
import cpdt.util.importing.ImportRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Field splitting and clean-up shared by the CSV parsers.
 */
public abstract class AbstractBaseCSVParser {

    private final char separator;
    private final char quote;

    protected AbstractBaseCSVParser(char separator, char quote) {
        this.separator = separator;
        this.quote = quote;
    }

    /**
     * Splits a line at the separator. Separators between quotes belong to the field, the quotes
     * themselves are dropped and a doubled quote inside quotes stands for one quote; e.g.
     * {@code 1,"Smith, J","say ""hi"""} gives {@code 1}, {@code Smith, J} and {@code say "hi"}.
     * Fields are not trimmed. A null line gives null.
     */
    protected String[] splitLine(String line) {
        if (line == null) {
            return null;
        }
        final List<String> fields = new ArrayList<String>();
        final StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < line.length(); i++) {
            final char ch = line.charAt(i);
            if (ch == quote) {
                if (inQuotes && i + 1 < line.length() && line.charAt(i + 1) == quote) {
                    field.append(quote);
                    i++;
                } else {
                    inQuotes = !inQuotes;
                }
            } else if (ch == separator && !inQuotes) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(ch);
            }
        }
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }

    /**
     * The record type held by a field (e.g. " 1" gives 1), or -1 when it is not a number.
     */
    protected int getRecordType(String field) {
        if (field == null) {
            return -1;
        }
        try {
            return Integer.parseInt(field.trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * The value without surrounding blanks, cut to maxLength (and trimmed again); null when nothing
     * is left.
     */
    protected String trim(String value, int maxLength) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.length() > maxLength) {
            trimmed = trimmed.substring(0, maxLength).trim();
        }
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Adds "Column n: id" to the record, n being the 1-based field number.
     */
    protected void addError(ImportRecord importRecord, int fieldNo, MessageIdentifier messageId) {
        importRecord.addError("Column " + fieldNo + ": " + messageId.getMessageId());
    }
}
