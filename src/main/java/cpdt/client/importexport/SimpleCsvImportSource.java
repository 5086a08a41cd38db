/*
 * Reads a delimited text file into import records and hands back only the rows that pass
 * template-driven validation. The reader is built in the constructor from the template's comment,
 * delimiter, quote and skip-line settings. The first call to size, iterator or either count method
 * reads every row into memory, lets subclasses reorder them, closes the reader and builds the
 * iterator. Validation is lazy: a row is checked only when the iterator looks ahead, so the error
 * count grows as iteration proceeds, and failing rows are appended to the error file with their
 * messages.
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
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;

public class SimpleCsvImportSource<E> extends FileBasedImportSource<E> {

	protected ImportTemplate importTemplate;
	
	private final ExtendedCsvReader csvReader;
	/**
	 * Built once by sizeImportSource; iterator() returns this same instance every time, so all
	 * callers share one pass over the rows.
	 */
	private Iterator<ImportableRecord<E>> entityIterator; 
	
	/**
	 * Set even when reading throws, so the file is read at most once per instance.
	 */
	private boolean parsed;

	/**
	 * Incremented only in handleError, which runs only while the iterator validates rows; before
	 * iteration it reads zero.
	 */
	private int readErrorRecordCount;

	/**
	 * Counts every row the reader returned, valid or not; size() reports this same number.
	 */
	private int readRecordCount;

	private class EntityIterator implements Iterator<ImportableRecord<E>> {
		
		/**
		 * Records whether hasNext() or next() was called last.
		 */
		private IteratorCall lastCall;
		/**
		 * A row that passed validation but has not yet been returned by next(); non-null lets
		 * hasNext() answer true without reading further.
		 */
		private ImportableCsvRecord<E> currentImportable;
		private final Iterator<ImportableCsvRecord<E>> recordIterator;

		EntityIterator(List<ImportableCsvRecord<E>> importableRecordList) {
			this.recordIterator = importableRecordList.iterator();
		};

		public boolean hasNext() {
			try {
				if (currentImportable != null) {
					return true;
				}
				ImportableCsvRecord<E> record = null;
				// Rows failing validation are skipped here; validateRow has already written them
				// to the error file, and since the pending row is cached, repeated hasNext() calls
				// never check a row twice.
				while (recordIterator.hasNext()) {
					record = recordIterator.next();
					
					if (SimpleCsvImportSource.this.validateRow(record)) {
						currentImportable = record;
						return true;
					}
				}
				return false;
				
			} finally {
				lastCall = IteratorCall.hasNext;
			}
		}

		public ImportableCsvRecord<E> next() {
			try {
				// Unless hasNext() already holds a pending record, this moves forward first.
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				ImportableCsvRecord<E> record = currentImportable;
				currentImportable = null;
				return record;
			} finally {
				lastCall = IteratorCall.next;
			}
		}

		public void remove() {}
	}
	
	/**
	 * @param importFile インポートファイル
	 * @param importTemplate インポートテンプレート
	 */
	public SimpleCsvImportSource(File importFile, ImportTemplate importTemplate) {
		super(importFile);
		// The file is opened here, so a missing file fails at construction with a file access
		// error rather than on first use.
		this.csvReader = getCsvReader(importFile, importTemplate);
		this.importTemplate = importTemplate;
	}

	public void close() {
		CsvImportHelper.close(csvReader);
	}

	public int getReadErrorRecordCount() {
		// Reading happens on the first call to any of the four public methods; this count, unlike
		// the others, reflects only rows the iterator has examined so far.
		sizeImportSource();
		return readErrorRecordCount;
	}

	public int getReadRecordCount() {
		sizeImportSource();
		return readRecordCount;
	}

	public Iterator<ImportableRecord<E>> iterator() {
		sizeImportSource();
		return entityIterator;
	}

	public int size() {
		sizeImportSource();
		return readRecordCount;
	}
	

	/**
	 * Delegates to the evaluator the factory chooses for this attribute, passing the whole fields
	 * array rather than a single column.
	 */
	protected String convertAttributeValue(ImportTemplate importTemplate, ImportAttribute attr, String[] fields) {
	    ImportAttributeEvaluatorFactory factory = ImportAttributeEvaluatorFactory.instance();
        ImportAttributeEvaluator<ImportAttribute> evaluator = factory
                .getImportAttributeEvaluator(attr);
		return evaluator.evaluate(importTemplate, attr, fields);
	}

	
	/**
	 * Uses the same evaluator lookup as convertAttributeValue but only validates; validateRow
	 * learns of a problem only if this throws.
	 */
	protected void validateAttributeValue(ImportTemplate importTemplate, ImportAttribute attr, String[] fields) {
		
        ImportAttributeEvaluatorFactory factory = ImportAttributeEvaluatorFactory.instance();
        ImportAttributeEvaluator<ImportAttribute> evaluator = factory
                .getImportAttributeEvaluator(attr);
        evaluator.validate(importTemplate, attr, fields);
		
	}

	/**
	 * 子クラスで使うときに使う。
	 */
	protected Document prepareInitXmlDocument(String[] values) throws Exception {
		return CsvImportHelper.newDocument();
	}
	
	/**
	 * ソートが必要な場合は、子クラスでソート処理を追加する。
	 * @param recordList ImportableRecord のリスト
	 */
	protected synchronized void sort(List<ImportableCsvRecord<E>> recordList){
		return;
	}
	
	/**
	 * 行を検証し、エラーがあればエラーファイルへ書き出す。
	 * @param importable 検証するレコード
	 * @return エラーが無ければ true
	 */
	private boolean validateRow(ImportableCsvRecord<E> importable) {
		
		List<String> vMsgList = new ArrayList<String>();
		
		try {
			String[] fields = importable.getFields();
			
			for (ImportAttribute attr : importTemplate.getExpectedAttributes()) {
				
				try {
					// A negative index or one past the end of the row means the column is absent;
					// for example index 5 in a 3-field row.
					int index = importTemplate.getMappedFieldIndex(attr);
					
					// 派生でも必須でもない Attribute は、対応するフィールドが無ければ評価しない。
					if (!attr.isDerivedAttribute()) {
					    if (!attr.isMandatory() && (index < 0 || index >= fields.length)) continue;
					}
					
					validateAttributeValue(importTemplate, attr, fields);
					String value = convertAttributeValue(importTemplate, attr, fields);
					
					// A mandatory attribute whose value comes out null or empty is reported with
					// its output column number, and checking continues with the next attribute.
					if (StringUtils.isEmpty(value) && attr.isMandatory()) {
						vMsgList.add(
								'#'+
								ImportMessageBundle.getMessage(ImportMessageId.CSV0007
										, new Object[]{ importTemplate.getMappedFieldIndexForFileOutput(attr) }));
					}
					
				} catch (ImportException ex) {
					logger.debug("validateRow(ImportableCsvRecord)", ex);
					vMsgList.add(ex.getMessage());
					// An evaluator exception stops checking the remaining attributes of this row,
					// so at most one such message is added per row.
					break;
				}
			}
		} catch(Exception ex) {
			// Any other failure rejects the row with whatever messages were collected before it.
			logger.debug("validateRow(ImportableCsvRecord)", ex);
			handleError(importable, vMsgList);
			return false;
		}

		if (vMsgList.isEmpty()) {
			return true;
		} else {
			handleError(importable, vMsgList);
			return false;
		}
		
	}

	private void handleError(ImportableRecord<E> importable, List<String> messages) {
		
		// Each rejected row counts once, however many messages it produced.
		readErrorRecordCount++;
		
		ArrayList<String> errorMessages = new ArrayList<String>(2);
		// Per rejected row the error file gets the original line, then a comment-marked header
		// naming the line index, then each collected message.
		errorMessages.add(importable.getRawData());
		
		Object[] params = new Object[]{ importable.getIndex() };
		errorMessages.add('#' + ImportMessageBundle.getMessage(ImportMessageId.CSV0001, params));
		errorMessages.addAll(messages);
		
		CsvImportHelper.appendMessagesToFile(getErrorFile(), errorMessages);
	}

	private synchronized void sizeImportSource() {
		if (parsed == false) {
			
			List<ImportableCsvRecord<E>> irList = new ArrayList<ImportableCsvRecord<E>>(); 
			
			try {
				String[] fields = null;
				ImportableCsvRecord<E> ir = null;
				while ((fields = csvReader.readNext()) != null) {
					++readRecordCount;
					
					int index = csvReader.getLineNumber();
					String rawData = csvReader.getLine();
					// The reader's line number and line text are stored with the parsed fields so
					// error output can echo the original row.
					ir = new ImportableCsvRecord<E>(index, rawData, fields);
					irList.add(ir);
				}
				sort(irList);
								
				entityIterator = new EntityIterator(irList); 
			} catch(IOException ex) {
				// An I/O failure keeps its cause; any other failure, including one thrown by an
				// overriding sort, is reported with a generic message and no cause.
				throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR,ex);
			} catch (Exception ex) {
				throw new ClientCommonException(ApplicationMessages.M7083);
			} finally {
				CsvImportHelper.close(csvReader);
				parsed = true;
			}
			
			// A file yielding no rows is rejected even though reading itself succeeded.
			if (readRecordCount == 0) {
				throw new ClientCommonException(ApplicationMessages.M7083);
			}
			
		}
	}

	private ExtendedCsvReader getCsvReader(File importFile, ImportTemplate importTemplate) {
		try {
			// The escape character is fixed as a backslash; every other parsing setting comes from
			// the template.
			char commentChar = importTemplate.getCommentChar();
			char delimiter = importTemplate.getDelimiter();
			char quoteChar = importTemplate.getQuoteChar();
			int skipLines = importTemplate.getSkipLines();

			return new ExtendedCsvReader(getReader(importFile)
					,delimiter
					,quoteChar
					,'\\'
					,commentChar
					,skipLines);
			
		} catch(FileNotFoundException ex) {
			throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR,ex);
		}
	}
		
	private Reader getReader(File importFile) throws FileNotFoundException {
		
		return new ANSIorUTF8InputStreamReader(new FileInputStream(importFile));
		
	}

	
}
