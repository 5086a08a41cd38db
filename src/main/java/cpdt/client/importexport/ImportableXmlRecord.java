/*
 * An import record carrying an extra XML string beside the index and raw data; its error message
 * is wrapped as an XML comment so it can be written into an XML error file.
 */
package cpdt.client.importexport;

import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

public class ImportableXmlRecord<E> extends ImportableRecord<E> {

	private String xstreamXml;

	public ImportableXmlRecord(int index, String rawData, String xstreamXml) {
		super(index, rawData);
		this.xstreamXml = xstreamXml;
	}
	
	/**
	 * Passes only index, raw data and the extra string on to the other constructor.
	 */
	public ImportableXmlRecord(ImportableXmlRecord<E> clone) {
		this(clone.getIndex(), clone.getRawData(), clone.getXstreamXml());
	}

	public String getXstreamXml() {
		return xstreamXml;
	}

	/**
	 * XML コメントで囲んだメッセージを返す。
	 * @return メッセージ
	 */
	@Override
	public String getCommunicationErrorMessage() {
		return "<!-- "+ImportMessageBundle.getMessage(ImportMessageId.XML0002, new Object[]{ getIndex() })+" -->";
	}
	

}
