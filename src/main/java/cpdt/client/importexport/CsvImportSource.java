/*
 * Reads a whole CSV file into records on first use and converts each one to an entity only as it
 * is iterated. The first call to size, iterator or either count method parses every line, keeps
 * its line number and raw text, lets subclasses reorder the list, and closes the reader.
 * EntityIterator then evaluates the template's expected attributes for each row, builds an XML
 * document from the values and unmarshals it into the entity. Rows that fail are counted, written
 * to the error file and skipped, and an empty file is an error.
 */
package cpdt.client.importexport;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.importexport.evaluator.ImportAttributeEvaluatorFactory;
import cpdt.client.importexport.util.CsvImportHelper;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.csv.ExtendedCsvReader;
import cpdt.util.fileread.ANSIorUTF8InputStreamReader;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.transform.dom.DOMSource;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Import source based on a CSV file.
 */
public class CsvImportSource<E> extends FileBasedImportSource<E> {
    
    /**
     * Conversion happens inside hasNext, and the underlying list iterator is never reset, so the
     * records can be walked only once.
     */
    private class EntityIterator implements Iterator<ImportableRecord<E>> {

        /**
         * Lets repeated hasNext calls return the cached answer, and lets next advance only when
         * hasNext has not already done so.
         */
        private FileBasedImportSource.IteratorCall lastCall;

        private ImportableCsvRecord<E> currentImportable;
        
        private final Iterator<ImportableCsvRecord<E>> recordIterator;
        
        EntityIterator(List<ImportableCsvRecord<E>> importableRecordList) {
            this.recordIterator = importableRecordList.iterator();
        }
        
        @Override
        public boolean hasNext() {
            try {
                if (FileBasedImportSource.IteratorCall.hasNext.equals(lastCall)) {
                    return currentImportable != null;
                }
                // Loops past rows that convert to null, which are already reported as errors.
                // Example: rows 1 and 2 bad and row 3 good give two error entries, then true with
                // row 3 current.
                for (;;) {
                    if (!recordIterator.hasNext()) {
                        currentImportable = null;
                        return false;
                    }
                    final ImportableCsvRecord<E> record = recordIterator
                            .next();
                    currentImportable = convert(record);
                    if (currentImportable != null) {
                        return true;
                    }
                }
            }
            finally {
                lastCall = FileBasedImportSource.IteratorCall.hasNext;
            }
        }

        @Override
        public ImportableCsvRecord<E> next() {
            try {
                // Two calls to next with no hasNext between them each advance, because lastCall
                // becomes next after every call.
                if (!FileBasedImportSource.IteratorCall.hasNext.equals(lastCall)) {

                    // Quietly invoke hasNext to properly set current record.
                    // If there are rejected records they will be skipped over.
                    // Callers should normally use hasNext() before calling next.
                    hasNext();
                }
                if (currentImportable == null) {
                    throw new NoSuchElementException();
                }
                return currentImportable;
            }
            finally {
                lastCall = FileBasedImportSource.IteratorCall.next;
            }
        }

        /**
         * remove does nothing; records can't be removed through this iterator.
         */
        @Override
        public void remove() {
            // ignore
        }
    }

    protected ImportTemplate importTemplate;

    /**
     * Opened in the constructor and closed after the single full read in sizeImportSource; close
     * closes it as well.
     */
    private final ExtendedCsvReader csvReader;

    private Iterator<ImportableRecord<E>> entityIterator;

    /**
     * Stops sizeImportSource from reading the file twice; it is set in finally, so a failed read
     * is not retried either.
     */
    private boolean parsed;

    // number of rows that could not be converted to entity
    private int readErrorRecordCount;

    // total number of rows read from the file
    private int readRecordCount;
    
    /**
     * Creates CsvImportSource
     * @param importFile - a File
     * @param importTemplate - ImportTemplate
     */
    public CsvImportSource(File importFile, ImportTemplate importTemplate) {
        super(importFile);

        // The reader opens at once, so a missing file fails here with FILE_ACCESS_ERROR.
        this.csvReader = getCsvReader(importFile, importTemplate);
        this.importTemplate = importTemplate;
    }
    
    @Override
    public void close() {
        CsvImportHelper.close(csvReader);
    }

    @Override
    public int getReadErrorRecordCount() {
        // causes source to be read if not read yet
        sizeImportSource();
        // The count grows only while records are converted during iteration, so before iteration
        // it is zero.
        return readErrorRecordCount;
    }

    @Override
    public int getReadRecordCount() {
        // causes source to be read if not read yet
        sizeImportSource();
        return readRecordCount;
    }

    @Override
    public Iterator<ImportableRecord<E>> iterator() {
        sizeImportSource();
        return entityIterator;
    }
    
    @Override
    public int size() {
        sizeImportSource();
        // Counts CSV rows read, not the rows that will convert successfully.
        return readRecordCount;
    }
    
    /**
     * @param template - ImportTemplate
     * @param attribute - ImportAttribute
     * @param fields - array of Strings
     * @return string
     */
    protected String convertAttributeValue( ImportTemplate template, ImportAttribute attribute, String[] fields) {
        // The factory picks an evaluator for the attribute, and the evaluator pulls the
        // attribute's value out of the row's fields.
        ImportAttributeEvaluatorFactory factory = ImportAttributeEvaluatorFactory.instance();
        ImportAttributeEvaluator evaluator = factory.getImportAttributeEvaluator(attribute);
        return evaluator.evaluate(template, attribute, fields);
    }
    
    /**
     * @param template - ImportTemplate
     * @param attribute - ImportAttribute
     * @param fields - array of Strings
     */
    protected void validateAttributeValue( ImportTemplate template, ImportAttribute attribute, String[] fields) {
        ImportAttributeEvaluatorFactory factory = ImportAttributeEvaluatorFactory.instance();
        ImportAttributeEvaluator evaluator = factory.getImportAttributeEvaluator(attribute);
        evaluator.validate(template, attribute, fields);
    }
    
    /**
     * @param values - array of Strings
     * @return Document
     * @throws Exception
     */
    protected Document prepareInitXmlDocument(String[] values) throws Exception {
        // The base version ignores the values and returns a fresh empty document.
        return(CsvImportHelper.newDocument());
    }
    
    /**
     * Method can be overridden to implement custom sorting logic
     * @param recordList -  List
     */
    protected synchronized void sort(List<ImportableCsvRecord<E>> recordList){    	
    }
    
    /**
     * @param importable - ImportableCsvRecord
     * @return ImportableCsvRecord
     */
    private ImportableCsvRecord<E> convert(ImportableCsvRecord<E> importable) {
        
        final List<String> vMsgList = new ArrayList<String>();
        E entity = null;
        try {
        	
        	String[] fields = importable.getFields();
            final Map<String,Element> elementMap = new HashMap<String,Element>();
            final Document doc = prepareInitXmlDocument(fields);
            
            // An ImportException from one attribute is collected as a message and the loop moves
            // on, so a row reports all its attribute errors together.
            for (ImportAttribute attr : importTemplate.getExpectedAttributes()) {
            	
            	try {
            		int index = importTemplate.getMappedFieldIndex(attr);
            		
            		// Derived and mandatory attributes are always evaluated; optional ones only
            		// when their mapped column exists in this row. Example: an optional attribute
            		// mapped to index 5 is skipped on a row with 4 fields.
            		if ( attr.isDerivedAttribute() || attr.isMandatory() ||
            			 ( index >=0 && index < fields.length) ) {	            		
	            		// Attributes with no tag name are only validated and add nothing to the
	            		// document; the others set or update an element, skipped when the value is
	            		// empty.
	            		if(StringUtils.isBlank(attr.getTagName())) {
	            			validateAttributeValue(importTemplate, attr, fields);
	            		}else {
		            		String attrValue = convertAttributeValue(importTemplate, attr, fields);
		            		if(!StringUtils.isEmpty(attrValue))
		            			CsvImportHelper.setOrUpdateElementValue(doc, attr.getTagName(), attrValue, elementMap);
	            		}
            		}
            	}catch(ImportException ex) {
                    logger.debug("convert(ImportableCsvRecord)",ex);
                    vMsgList.add(ex.getMessage());
            	}
            }
            logger.debug("convert(String[]): {}", CsvImportHelper.toString(doc));

            // Unmarshalling the document root yields the entity; any other failure in this block
            // is logged and sends the row to the error file with the messages gathered so far.
            entity = (E)getJavaXmlMapper().unmarshal(new DOMSource(doc.getDocumentElement()));
        }
        catch (Exception ex) {
            logger.debug("convert(ImportableCsvRecord)",ex);
            handleConvertionError(importable, vMsgList);
            return null;
        }

        // A row is accepted only when no attribute produced an error; the result is a new record
        // built from the input, holding the normalized entity.
        if (vMsgList.isEmpty()) {
            normalizeEntity(entity);
            final ImportableCsvRecord<E> converted = new ImportableCsvRecord<E>(importable);
            converted.setEntity(entity);
            return converted;            
        }
        else {
            handleConvertionError(importable,vMsgList);
        }
        return null;
    }
    
    /**
     * @param importable - ImportableRecord
     * @param messages - list of Strings
     */
    private void handleConvertionError(ImportableRecord<E> importable, List<String> messages) {
        // The error entry is the raw CSV line, then "#" with the CSV0001 message for the row's
        // line number, then each attribute message, all appended to the error file.
        readErrorRecordCount++;
        final ArrayList<String> errorMessages = new ArrayList<String>(2);
        errorMessages.add(importable.getRawData());
        Object[] params = new Object[] {importable.getIndex()};
        errorMessages.add('#' + ImportMessageBundle.getMessage(ImportMessageId.CSV0001,params));
        errorMessages.addAll(messages);
        CsvImportHelper.appendMessagesToFile(getErrorFile(), errorMessages);
    }
    
    private synchronized void sizeImportSource() {
        
        if (!parsed) {
            // avoid parsing the file more than once
            final ArrayList<ImportableCsvRecord<E>> irList = new ArrayList<ImportableCsvRecord<E>>();
            try {
                String[] fields = null;

                ImportableCsvRecord<E> ir = null;
                // Each row keeps the reader's line number after the read and the raw line text,
                // which are used later in error messages.
                while ((fields = csvReader.readNext()) != null) {
                    this.readRecordCount++;
                    int index = csvReader.getLineNumber();
                    String rawData = csvReader.getLine();
                    ir = new ImportableCsvRecord<E>(index,rawData,fields);
                    irList.add(ir);
                }
                sort(irList);
                entityIterator = new EntityIterator(irList);
            } catch (IOException ex) {
            	// An I/O failure becomes FILE_ACCESS_ERROR; any other failure while reading or
            	// sorting becomes M7083.
            	throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, ex);
            } catch( Exception ex) {
                throw new ClientCommonException(ApplicationMessages.M7083);
            } finally {
                CsvImportHelper.close(csvReader);
                parsed = true;
            }
            // A file that yields no rows after the skipped lines also fails with M7083.
            if(this.readRecordCount == 0) {
                throw new ClientCommonException(ApplicationMessages.M7083);
            }
        }
    }
    
    /**
     * @param importFile - a File
     * @param importTemplate - an ImportTemplate
     * @return ExtendedCsvReader
     */
    private ExtendedCsvReader getCsvReader(File importFile, ImportTemplate importTemplate) {
        
        try {
            
            final char c = importTemplate.getCommentChar();
            final char d = importTemplate.getDelimiter();
            final char q = importTemplate.getQuoteChar();
            final int skipLines = importTemplate.getSkipLines();
            
            // Backslash is always the escape character; the comment, delimiter and quote
            // characters and the skip count come from the template.
            return new ExtendedCsvReader(getReader(importFile), d, q, '\\', c, skipLines);
        }
        catch (FileNotFoundException ex) {
            throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, ex);
        }
    }
    
    /**
     * @param importFile - a File
     * @return Reader
     * @throws FileNotFoundException
     */
    private Reader getReader(File importFile) throws FileNotFoundException {
        
        // The file is opened here, so a missing file surfaces as FileNotFoundException to
        // getCsvReader.
        return new ANSIorUTF8InputStreamReader(new FileInputStream(importFile));
    }
}
