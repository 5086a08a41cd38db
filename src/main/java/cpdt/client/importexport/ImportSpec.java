/*
 * Holds the settings for one import run as a mutable bean: the entity type fixed at construction,
 * plus a scope of caller-chosen type S, an import source of entity type E, the file, template, XML
 * flag, delimiter, save option and print-order settings, all set afterwards through setters. No
 * method checks or derives anything; each getter returns exactly what its setter last stored, or
 * null or false when it was never set.
 */
package cpdt.client.importexport;

import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.imp.ImportTemplate;

import java.io.File;
import java.util.Map;

public class ImportSpec<E, S> {

	/**
	 * Boxed so that null can mean no delimiter was chosen; this class applies no default.
	 */
	private Character delimiter;
	
	/**
	 * スコープです。
	 */
	private S scope;
	
	/**
	 * インポートソースです。
	 */
	private ImportSource<E> importSource;

	/**
	 * インポートする Entity タイプです。
	 */
	private ImportTemplate.ImportEntityType importEntityType;
	
	/**
	 * インポートするファイルです。
	 */
	private File importFile;
	
	/**
	 * インポートテンプレートです。
	 */
	private ImportTemplate importTemplate;
	
	/**
	 * インポートファイルが Xml か否かです。
	 */
	private boolean xmlSource;
	
	private BulkOperationSaveOption saveOption;
	
	private BulkOperationPrintOrder printOrder;
	/**
	 * Raw map with no key or value types, so callers must cast whatever they read from it.
	 */
	private Map printOrderToAttribute;
	
	private boolean custom;
	
	/**
	 * Only the entity type is required up front; every other field stays null or false until its
	 * setter runs.
	 */
	public ImportSpec(ImportTemplate.ImportEntityType importEntityType) {
		this.importEntityType = importEntityType;
	}
	
	public S getScope() {
		return scope;
	}
	
	public ImportSource<E> getImportSource() {
		return importSource;
	}
	public ImportTemplate.ImportEntityType getImportEntityType() {
		return importEntityType;
	}
	public File getImportFile() {
		return importFile;
	}
	public ImportTemplate getImportTemplate() {
		return importTemplate;
	}
	public boolean isXmlSource() {
		return xmlSource;
	}

	public void setScope(S scope) {
		this.scope = scope;
	}

	public void setImportSource(ImportSource<E> importSource) {
		this.importSource = importSource;
	}

	public void setImportFile(File importFile) {
		this.importFile = importFile;
	}
	

	public void setImportTemplate(ImportTemplate importTemplate) {
		this.importTemplate = importTemplate;
	}
	
	public void setXmlSource(boolean xmlSource) {
		this.xmlSource = xmlSource;
	}

	public BulkOperationSaveOption getSaveOption() {
		return saveOption;
	}

	public void setSaveOption(BulkOperationSaveOption saveOption) {
		this.saveOption = saveOption;
	}	
	
	public BulkOperationPrintOrder getPrintOrder() {
		return printOrder;
	}

	public void setPrintOrder(BulkOperationPrintOrder printOrder) {
		this.printOrder = printOrder;
	}

	public Map getPrintOrderToAttribute() {
		return printOrderToAttribute;
	}

	public void setPrintOrderToAttribute(Map printOderToAttribute) {
		printOrderToAttribute = printOderToAttribute;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public Character getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(Character delimiter) {
		this.delimiter = delimiter;
	}

}
