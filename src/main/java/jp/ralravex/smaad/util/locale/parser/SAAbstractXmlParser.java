/*
 * Adapts SAX callbacks so subclasses get each element's name and attributes when it opens and its
 * collected text when it closes. A stack saves the enclosing element's buffer while a child is
 * open, then restores it.
 */
package jp.ralravex.smaad.util.locale.parser;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAXを使った抽象パーサ
 */
public abstract class SAAbstractXmlParser extends DefaultHandler {
	
	protected abstract void startElement(String qname, Attributes attributes);
	protected abstract void endElement(String qname, String text);
	
	// 親テキストスタック
	private Stack textStack = new Stack();
	// テキストバッファ
	private StringBuffer buffer = null;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// テキストを退避
		textStack.push(buffer);
		buffer = new StringBuffer();
		
		startElement(qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// テキストはバッファリング
		buffer.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// The text passed here holds only characters seen directly inside this element, not text
		// inside its children.
		endElement(qName, buffer.toString());
		
		buffer = (StringBuffer)textStack.pop();
	}
}
