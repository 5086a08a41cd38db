package cpdt.util.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV reader that skips the first lines, comment lines and blank lines, and keeps the line number
 * and raw text of the record last read.
 * <p>
 * A quoted field may hold delimiters and line breaks; a doubled quote inside quotes is one quote.
 * The escape character makes a following quote or escape character literal and is otherwise kept
 * as it is. A '\0' quote or comment character turns that feature off.
 */
public class ExtendedCsvReader implements Closeable {

    private static final char NONE = '\0';

    private final BufferedReader reader;
    private final char delimiter;
    private final char quote;
    private final char escape;
    private final char comment;
    private int linesToSkip;
    private int lineNumber;
    private String line;

    public ExtendedCsvReader(Reader reader, char delimiter, char quote, char escape, char comment, int skipLines) {
        this.reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        this.delimiter = delimiter;
        this.quote = quote;
        this.escape = escape;
        this.comment = comment;
        this.linesToSkip = skipLines;
    }

    /**
     * @return the fields of the next record, or null at the end of the input
     */
    public String[] readNext() throws IOException {
        for (; linesToSkip > 0; linesToSkip--) {
            if (nextLine() == null) {
                return null;
            }
        }
        String text;
        do {
            text = nextLine();
            if (text == null) {
                return null;
            }
        } while (text.isEmpty() || (comment != NONE && text.charAt(0) == comment));

        StringBuilder raw = new StringBuilder(text);
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        int i = 0;
        while (true) {
            if (i >= text.length()) {
                String next = inQuotes ? nextLine() : null;
                if (next == null) {
                    break;
                }
                // a line break inside quotes belongs to the field
                field.append('\n');
                raw.append('\n').append(next);
                text = next;
                i = 0;
                continue;
            }
            char c = text.charAt(i);
            char following = i + 1 < text.length() ? text.charAt(i + 1) : NONE;
            if (c == escape && following != NONE && (following == quote || following == escape)) {
                field.append(following);
                i += 2;
            } else if (quote != NONE && c == quote) {
                if (inQuotes && following == quote) {
                    field.append(quote);
                    i += 2;
                } else {
                    inQuotes = !inQuotes;
                    i++;
                }
            } else if (c == delimiter && !inQuotes) {
                fields.add(field.toString());
                field.setLength(0);
                i++;
            } else {
                field.append(c);
                i++;
            }
        }
        fields.add(field.toString());
        line = raw.toString();
        return fields.toArray(new String[fields.size()]);
    }

    /**
     * @return the number of physical lines read so far
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * @return the raw text of the record last read (its lines joined by '\n')
     */
    public String getLine() {
        return line;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    private String nextLine() throws IOException {
        String next = reader.readLine();
        if (next != null) {
            lineNumber++;
        }
        return next;
    }
}
