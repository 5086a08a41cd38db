/*
 * Streams XML import records out of a file, split on a record element name, and turns each into an
 * entity through parsing, an optional shake-off transform and schema check, an optional convert
 * transform, unmarshalling and entity validation. Counting and iteration are separate passes: the
 * first call to size, iterator or a count method reads the whole file once just to count records,
 * while iterator() opens a second stream, over a sorted temporary copy when a sorter is set.
 * Records are converted lazily as the iterator looks ahead; failures go to the error file as XML
 * comments, are skipped, and raise the error count. The record tag must be set before the first of
 * those calls, since both counting and splitting use it.
 */
package cpdt.client.importexport;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.importexport.util.ImportUtil;
import cpdt.client.importexport.util.impl.XmlStreamIteratorImpl;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;
import cpdt.util.xml.XmlTransformer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XMLからの正に「ImportSource」。
 * 
 * @param <E> Entity
 */
public class XmlImportSource<E> extends FileBasedImportSource<E> {

	private class EntityIterator implements Iterator<ImportableRecord<E>> {
		
		private IteratorCall lastCall;
		private ImportableXmlRecord<E> currentEntity;
		/**
		 * Running record number starting at 1, incremented for every record read whether rejected
		 * or not, so error messages name each record's position in the stream being read.
		 */
		private int index;
		
		EntityIterator() {
		};

		public boolean hasNext() {
			try {
				// A look-ahead entity is reused only when the previous call was also hasNext;
				// otherwise it is cleared and the stream advances.
				if (IteratorCall.hasNext.equals(lastCall) && currentEntity != null) {
					return true;
				}
				currentEntity = null;
				while (xmlIterator.hasNext()) {
					ImportableXmlRecord<E> importable = new ImportableXmlRecord<E>(
							++index, xmlIterator.next(), null);
					// convert returns null for a rejected record, already written to the error
					// file, so the loop moves on to the next one.
					currentEntity = convert(importable);
					logger.debug("hasNext(): rawData={}", importable.getRawData());
					if (currentEntity != null) {
						return true;
					}
				}
				return false;
			} finally {
				lastCall = IteratorCall.hasNext;
			}
		}

		public ImportableRecord<E> next() {
			try {
				// When next() is not preceded by hasNext(), this empty-bodied if exists only to
				// call hasNext() for its side effect of loading the next entity.
				if (!IteratorCall.hasNext.equals(lastCall) && hasNext()) {}
				if (currentEntity == null) {
					throw new NoSuchElementException();
				}
				ImportableXmlRecord<E> result = currentEntity;
				currentEntity = null;
				return result;
			} finally {
				lastCall = IteratorCall.next;
			}
		}

		public void remove() {
		}
	}
	
	// Iterator 前段のチェックエラー
	private volatile int readErrorRecordCount = 0; 
	
	// 対象データ件数
	private volatile int readRecordCount = 0;

	// この値を元に split を行う。
	private String recordTag;
	
	/**
	 * ソートして欲しいXMLテンプレートをセットしてください。
	 * ソートは、XmlTransformer の transform を使って行います。
	 */
	private XmlTransformer sorter;

	/**
	 * 各レコードの余計な属性情報などを取り除き、スキーマ検証の対象にします。
	 */
	private XmlTransformer shakeoffXmlTransformer;

	/**
	 * 余計な属性やノードの無いXmlレコードをEntity化する際に、変換テンプレートを使って変換します。
	 */
	private XmlTransformer convertXmlTransformer;

	/**
	 * スキーマを与えると、各レコードのXMLに対してバリデーションします。
	 */
	private Schema importableRecordSchema;

	/**
	 * すでにサイジングしたか否か
	 */
	private boolean sized;
	
	/**
	 * Opened by iterator() over the sorted or original file; close() closes it only if it exists.
	 */
	private XmlStreamIteratorImpl xmlIterator;
	/**
	 * Created on the first iterator() call; later calls return the same, possibly half-consumed,
	 * instance.
	 */
	private Iterator<ImportableRecord<E>> entityIterator; 

	/**
	 * @param importFile インポートファイル
	 */
	public XmlImportSource(File importFile) {
		super(importFile);
	}

	/**
	 * Collects warnings, errors and fatal errors as text instead of throwing, so a single record
	 * can report more than one schema problem.
	 */
	private static class XmlSchemaErrorHandler implements ErrorHandler {
		
		public void error(SAXParseException exception) throws SAXException {
			addErrorMessage("error", exception);
		}

		public void fatalError(SAXParseException exception) throws SAXException {
			addErrorMessage("fatalError", exception);
		}

		public List<String> getMessages() {
			return vMsgList;
		}

		public void warning(SAXParseException exception) throws SAXException {
			addErrorMessage("warning", exception);
		}

		private void addErrorMessage(String type, SAXParseException ex) {
			// For example a warning with text x becomes "[warning]: x".
			StringBuilder msg = new StringBuilder('[' + type + ']');
			msg.append(": ");
			msg.append(ex.getMessage());
			vMsgList.add(msg.toString());
		}

		/**
		 * A new handler is made for each record, so messages never carry over between records.
		 */
		List<String> vMsgList = new ArrayList<String>();
		
	}
	
	@Override
	public void close() {
		if (this.xmlIterator != null) {
			this.xmlIterator.close();
		}
		
	}

	@Override
	public int getReadErrorRecordCount() {
		sizeImportSource();
		return readErrorRecordCount;
	}

	@Override
	public int getReadRecordCount() {
		sizeImportSource();
		return readRecordCount;
	}

	@Override
	public Iterator<ImportableRecord<E>> iterator() {
		sizeImportSource();
		// Built on the first call only; when a sorter is set, the sort runs once and its temporary
		// file is reused afterwards.
		if (entityIterator == null) {
			FileInputStream fis = null;
			if (this.sorter != null) {
				if (this.sortedFile == null) sort();
				try {
					fis = new FileInputStream(this.sortedFile);
				} catch (FileNotFoundException ex) {
					throw new RuntimeException(ex);
				}			
			} else {
				try {
					fis = new FileInputStream(this.getImportFile());
				} catch (FileNotFoundException ex) {
					throw new RuntimeException(ex);
				}			
			}
			// Counting used its own stream, so this second stream starts at the first record.
			this.xmlIterator = new XmlStreamIteratorImpl(fis, recordTag);
			entityIterator = new EntityIterator();
		}
		return entityIterator;
	}

	public void setSorter(XmlTransformer sorter) {
		this.sorter = sorter;
	}

	public void setConvertXmlTransformer(XmlTransformer convertXmlTransformer) {
		this.convertXmlTransformer = convertXmlTransformer;
	}

	public void setShakeoffXmlTransformer(XmlTransformer shakeoffXmlTransformer) {
		this.shakeoffXmlTransformer = shakeoffXmlTransformer;
	}

	/**
	 * 例えば、XPathが「/plans/plan」の場合は、「plan」を摘出します。
	 * @param xpathToRecord XPath
	 */
	public void setXpathToRecord(String xpathToRecord) {
		// Keeps only the last path step; a value with no slash is kept whole, since lastIndexOf
		// returns -1 and substring starts at 0.
		this.recordTag = xpathToRecord.substring(xpathToRecord.lastIndexOf('/')+1);
	}
	
	@Override
	public int size() {
		sizeImportSource();
		return readRecordCount;
	}
	
	/**
	 * Xmlで構成された ImportableRecord を変換します。
	 * <p>
	 * <ol>
	 * <li>Parse: 文字列として構成された importable -> document.</li>
	 * <li>Shakeoff Transform: document -> document.</li>
	 * <li>Schema Validation: document.</li>
	 * <li>Convert Transform:  document -> document</li>
	 * <li>Unmarshal: document -> Entity</li>
	 * </ol>
	 * 
	 * @param importable 変換するレコード
	 * @return 変換後のレコード。エラーの場合は null
	 */
	@SuppressWarnings("unchecked")
	private ImportableXmlRecord<E> convert(ImportableXmlRecord<E> importable) {

		final String xmlStr = importable.getRawData();
		List<String> vMsgList = new ArrayList<String>();

		E entity  = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 外部エンティティを解決しない
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(xmlStr)));

			Node source = doc.getDocumentElement();
			Node schemaValidateTarget = source;
			// Shake-off and schema validation happen only when a schema is set; without one the
			// shake-off transformer is never used.
			if (importableRecordSchema != null) {
				if (shakeoffXmlTransformer != null) {
					DOMSource domSource = new DOMSource(source);
					DOMResult domResult = new DOMResult();
					shakeoffXmlTransformer.transform(domSource, domResult);
					schemaValidateTarget = domResult.getNode();
				}
				
				// ⇒スキーマでのバリデーション
				XmlSchemaErrorHandler errorHandler = new XmlSchemaErrorHandler();
				Validator schemaValidator = importableRecordSchema.newValidator();
				schemaValidator.setErrorHandler(errorHandler);
				try {
					DOMSource domSource = new DOMSource(schemaValidateTarget);
					DOMResult domResult = new DOMResult();
					schemaValidator.validate(domSource, domResult);
				} catch (SAXException ex) {
					// Exceptions from validate and messages gathered by the handler land in the
					// same list, so either one rejects the record.
					vMsgList.add(ex.getMessage());
				} catch (IOException ex) {
					vMsgList.add(ex.getMessage());
				} finally {
					vMsgList.addAll(errorHandler.getMessages());
				}
			}
			
			// Schema problems stop the record here, before the convert transform and unmarshalling
			// run.
			if (!vMsgList.isEmpty()) {
				handleConvertionError(importable, vMsgList);
				return null;
				
			} else {

				// The convert transform reads the originally parsed node, not the shake-off
				// result, so shake-off affects only what the schema sees.
				Node mapperTarget = source;
				if (convertXmlTransformer != null) {
					DOMSource domSource = new DOMSource(source);
					DOMResult domResult = new DOMResult();
					convertXmlTransformer.transform(domSource, domResult);
					mapperTarget = domResult.getNode();
				}
				
				// Entity へアンマーシャルする
				entity = (E)getJavaXmlMapper().unmarshal(new DOMSource(mapperTarget));

				if (getEntityValidator() != null) {
					// The validator's list replaces the current one, which is always empty at this
					// point.
					vMsgList = getEntityValidator().validate(entity);
				}
			}
			
		} catch (Exception ex) {
			// Any parse, transform or unmarshal failure becomes one message; a null localized
			// message is dropped later by handleConvertionError.
			vMsgList.add(ex.getLocalizedMessage());
		}


		// A null entity with no messages still counts as a rejected record.
		if (entity == null || !vMsgList.isEmpty()) {
			
			handleConvertionError(importable, vMsgList);
			return null;
			
		} else {

			// Only accepted entities are normalized, then attached to a copy of the record rather
			// than to the input record.
			normalizeEntity(entity);
			
			ImportableXmlRecord<E> converted = new ImportableXmlRecord<E>(importable);
			converted.setEntity(entity);
			return converted;
		}
		
	}
	
	private synchronized void sizeImportSource() {
		if (!this.sized) {
			// Reads the original file, never the sorted copy, so the count does not depend on
			// sorting.
			try (FileInputStream fis = new FileInputStream(getImportFile());
					BufferedInputStream in = new BufferedInputStream(fis);) {
				
				// 件数を数えるため、最後まで読み進める。
				XmlStreamIteratorImpl myXmlIterator = new XmlStreamIteratorImpl(in, this.recordTag);
				while (myXmlIterator.hasNext()) {
					myXmlIterator.next();
					readRecordCount++;
				}
				// Set only after a full pass; an exception leaves it false.
				sized = true;
			} catch (FileNotFoundException ex) {
				throw new ClientCommonException(
						ClientCommonExceptionId.FILE_ACCESS_ERROR,
						ex
				);
			} catch (Exception ex) {
				// Any other failure loses its cause and is reported with a generic message.
				throw new ClientCommonException(ApplicationMessages.M7083);
			}
			
			// A file with no element matching the record tag is rejected.
			if (readRecordCount == 0) {
				throw new ClientCommonException(ApplicationMessages.M7083);
			}
			
		}
	}

	/**
	 * Loads the schema as a resource relative to this class; a null path keeps any earlier schema,
	 * and with none set schema validation stays off.
	 */
	public void setImportableRecordSchema(String path) {
		try {
			if (path != null) {
				try (InputStream is = this.getClass().getResourceAsStream(path)) {
					SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
					importableRecordSchema = factory.newSchema(new StreamSource[] { new StreamSource(is) });
				}
			}
		} catch (SAXException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void handleConvertionError(ImportableRecord<E> importable, List<String> messages) {
		
		// Each rejected record counts once, however many messages it has.
		this.readErrorRecordCount++;
		
		ArrayList<String> errorMessages = new ArrayList<String>(2);
		errorMessages.add(importable.getRawData());
		
		Object[] params = new Object[]{ importable.getIndex() };
		// Per rejected record the error file gets the raw record, an XML-comment header naming the
		// record index, then each non-null message as its own XML comment.
		errorMessages.add("<!-- "+ImportMessageBundle.getMessage(ImportMessageId.XML0001, params)+" -->");
		for (String message : messages) {
			if (message != null) {
				errorMessages.add("<!-- " + message + " -->");
			}
		}

		ImportUtil.writeErrorMessagesToFile(getErrorFile(), errorMessages, true);
	}

	/**
	 * Set only when sort() completes; iterator() takes a non-null value as proof that sorting
	 * already happened.
	 */
	private File sortedFile;
	/**
	 * sorter でインポートファイルをソートし、一時ファイルに書き出します。
	 */
	public synchronized void sort() {

		// Within this class only iterator() calls this, and only when a sorter is set.
		File file = ImportUtil.createTempSortFile(getImportFile());
		try (FileInputStream in = new FileInputStream(getImportFile())) {
			StreamResult sortedResult = new StreamResult(file);
			sorter.transform(new StreamSource(in), sortedResult);
			sortedFile = file;			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}
