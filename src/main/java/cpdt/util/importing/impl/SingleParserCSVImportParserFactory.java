package cpdt.util.importing.impl;

import cpdt.util.importing.ImportParser;

/**
 * Picks the parser for a line of a CSV file that has a single format.
 */
public class SingleParserCSVImportParserFactory {

    private final ImportParser<?> parser;

    public SingleParserCSVImportParserFactory(ImportParser<?> parser) {
        this.parser = parser;
    }

    /**
     * The parser when it accepts the line, otherwise null.
     */
    public ImportParser<?> getParser(String line) {
        return parser.parsesLine(line) ? parser : null;
    }
}
