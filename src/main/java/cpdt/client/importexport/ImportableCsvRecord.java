/*
 * An import record holding the parsed column values of one CSV row beside the index and raw line
 * kept by its base class; its error message starts with the CSV comment character.
 */
package cpdt.client.importexport;

import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

public class ImportableCsvRecord<E> extends ImportableRecord<E> {

	private String[] fields;
	
	/**
	 * Copies by reference, so the new record shares the same fields array as the original.
	 */
	public ImportableCsvRecord(ImportableCsvRecord<E> importable) {
		this(importable.getIndex(), importable.getRawData(), importable.getFields());
	}
	
	public ImportableCsvRecord(int index, String rawData, String[] fields) {
		super(index, rawData);
		this.fields = fields;
	}
	
	public String[] getFields() {
		return fields;
	}
	
	/**
	 * コメントマーカー「#」を付けたメッセージを返す。
	 * @return メッセージ
	 */
	@Override
	public String getCommunicationErrorMessage() {
		return "#" + ImportMessageBundle.getMessage(ImportMessageId.CSV0002, new Object[]{ getIndex() });
	}
	

}
