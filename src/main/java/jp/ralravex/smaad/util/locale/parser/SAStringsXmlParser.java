/*
 * Collects the string elements of a flat strings XML into a map from each element's name attribute
 * to its text.
 */
package jp.ralravex.smaad.util.locale.parser;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * string要素の仕様はstring.xmlに準拠し、1階層のみ
 */
public class SAStringsXmlParser extends SAAbstractXmlParser {
	
	private HashMap map = new HashMap();
	private String name= "";
	
	public HashMap getMap() {
		return map;
	}
	
	@Override
	protected void startElement(String tagName, Attributes attributes) {
		if ("string".equalsIgnoreCase(tagName)) {
			name = attributes.getValue("name");
		}
	}

	@Override
	protected void endElement(String tagName, String buffer) {
		if ("string".equalsIgnoreCase(tagName)) {
			// The key comes from the most recent string start, and a repeated name overwrites the
			// earlier entry.
			this.map.put(name, buffer);
		}
	}
}
