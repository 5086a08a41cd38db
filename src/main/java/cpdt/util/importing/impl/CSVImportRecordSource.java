package cpdt.util.importing.impl;

import cpdt.util.fileread.ANSIorUTF8InputStreamReader;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;
import cpdt.util.importing.ImportParser;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.ImportRecordSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads a CSV file (UTF-8 or ANSI) line by line. Each line a parser claims becomes a record, with
 * the lines that follow it as children while its parser takes them as child lines. A line no parser
 * claims is rejected at once: it is handed to the processor (when there is one) with a CSV0001
 * error, which routes it to the error handler. Blank lines are skipped; row numbers are the file's
 * line numbers, starting at 1.
 */
public class CSVImportRecordSource<T> implements ImportRecordSource<T> {

    private final File file;
    private final ImportRecordProcessor<T> processor;
    private final SingleParserCSVImportParserFactory parserFactory;

    private BufferedReader reader;
    private boolean finished;
    private int lineNo;
    /** A line read ahead while looking for child lines. */
    private String pendingLine;
    private int pendingLineNo;

    public CSVImportRecordSource(File file, ImportRecordProcessor<T> processor,
            SingleParserCSVImportParserFactory parserFactory) {
        this.file = file;
        this.processor = processor;
        this.parserFactory = parserFactory;
    }

    /**
     * The first non-blank line of the file, or null when there is none.
     */
    public String getFirstForStructureCheck() throws IOException {
        try (BufferedReader in = openReader()) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    return line;
                }
            }
            return null;
        }
    }

    @Override
    public ImportRecord getNext() {
        if (finished) {
            return null;
        }
        try {
            if (reader == null) {
                reader = openReader();
            }
            for (;;) {
                if (processor != null && processor.isUserQuitImportRequested()) {
                    finish();
                    return null;
                }
                final String line = nextLine();
                if (line == null) {
                    finish();
                    return null;
                }
                final int rowNo = pendingLineNo;
                pendingLine = null;

                final ImportParser<?> parser = parserFactory.getParser(line);
                if (parser == null) {
                    reject(new ImportRecord(rowNo, line));
                    continue;
                }
                final ImportRecord record = new ImportRecord(rowNo, line, parser.getSortValue(line));
                if (parser.allowsChildRecords()) {
                    String childLine;
                    while ((childLine = nextLine()) != null && parser.isChildRecordLine(childLine)) {
                        record.addChild(new ImportRecord(pendingLineNo, childLine));
                        pendingLine = null;
                    }
                }
                return record;
            }
        } catch (IOException ex) {
            finish();
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * The pending line if there is one, otherwise the next non-blank line of the file (which
     * becomes pending); null at the end.
     */
    private String nextLine() throws IOException {
        if (pendingLine == null) {
            String line;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                if (!line.trim().isEmpty()) {
                    pendingLine = line;
                    pendingLineNo = lineNo;
                    break;
                }
            }
        }
        return pendingLine;
    }

    private void reject(ImportRecord record) {
        record.addError(ImportMessageBundle.getMessage(ImportMessageId.CSV0001, record.getRowNo()));
        if (processor != null) {
            processor.process(record);
        }
    }

    private void finish() {
        finished = true;
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
                // nothing more is read
            }
            reader = null;
        }
    }

    private BufferedReader openReader() throws IOException {
        return new BufferedReader(new ANSIorUTF8InputStreamReader(new FileInputStream(file)));
    }
}
