/*
 * SAX handler that fills one ResultInfos from a result XML document. startDocument creates a fresh
 * ResultInfos. startElement clears the text buffer and records the element name. characters
 * appends text and copies the buffer into the field that matches that name, and endElement clears
 * the name so text between elements is not stored. After parsing, getResult returns the filled
 * object; before startDocument it returns null. errorTitle and errorContent write the same fields
 * as returnInfoTitle and returnInfoContent, so whichever appears later in the document wins.
 */
package com.org.wohome.library.analysis.xml.sax;

import com.org.wohome.library.data.entity.ResultInfos;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxDoc_ResultInfos extends DefaultHandler {
	private ResultInfos userInfo = null;
	private String tagname;
	StringBuffer sb = new StringBuffer();


	@Override
	public void startDocument() throws SAXException {
		// 开始解析xml文档
		userInfo = new ResultInfos();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
		// 开始节点
		sb.delete(0, sb.length());// 清空
		tagname = localName;
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// 结束节点
		tagname = "";
		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		// 解析结束
		super.endDocument();
	}

	// 具体的标签
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagname != "") {
			if (tagname.equals("returnInfoTitle")) {
				// The parser may deliver one element's text in several chunks; the setter runs
				// after each chunk with the whole buffer so far, so the last call leaves the full
				// text.
				sb.append(ch, start, length);
				if (sb != null)
					userInfo.setReturnInfoTitle(sb.toString());
			} else if (tagname.equals("returnInfoContent")) {
				sb.append(ch, start, length);
				if (sb != null)
					userInfo.setReturnInfoContent(sb.toString());
			} else if (tagname.equals("returnInfoMessage")) {
				sb.append(ch, start, length);
				if (sb != null)
					userInfo.setReturnInfoMessage(sb.toString());
			} else if (tagname.equals("errorTitle")) {
				sb.append(ch, start, length);
				if (sb != null)
					userInfo.setReturnInfoTitle(sb.toString());
			} else if (tagname.equals("errorContent")) {
				sb.append(ch, start, length);
				if (sb != null)
					userInfo.setReturnInfoContent(sb.toString());
			} else if (tagname.equals("returnInfoContentPrompt")) {
				sb.append(ch, start, length);
				if (sb != null)
					userInfo.setReturnInfoContentPrompt(sb.toString());
			}
		}

		super.characters(ch, start, length);
	}

	public ResultInfos getResult() {
		return userInfo;
	}

}
