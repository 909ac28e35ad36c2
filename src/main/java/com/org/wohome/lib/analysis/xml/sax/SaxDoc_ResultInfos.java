/*
 * Fills one ResultInfos from a SAX parse; getResult returns it afterwards. Start tags record the
 * tag name and clear the buffer, text is appended and copied into the matching field, and end tags
 * clear the tag. errorTitle and errorContent fill the same fields as returnInfoTitle and
 * returnInfoContent, so the later element wins.
 */
package com.org.wohome.lib.analysis.xml.sax;

import com.org.wohome.lib.data.entity.ResultInfos;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxDoc_ResultInfos extends DefaultHandler {
	private ResultInfos userInfo = null;
	private String tagname;
	StringBuffer sb = new StringBuffer();

	/**
	 * A fresh ResultInfos per parse keeps fields from an earlier parse out; getResult is null
	 * until a parse starts.
	 */
	@Override
	public void startDocument() throws SAXException {
		// 当读到文档开始时，这个方法被调用
		userInfo = new ResultInfos();
		super.startDocument();
	}

	/**
	 * Clearing the buffer here keeps one element's text out of the next field.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// 当读到一个开始标记的时候，返回该方法
		// 开始标签的名称
		sb.delete(0, sb.length());
		this.tagname = localName;
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// 当到了结束标记的时候，返回此方法
		this.tagname = "";
		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(tagname =="")
		{
			super.characters(ch, start, length);
			return;
		}
		// A parser may split text across several calls, so each chunk is appended and the field is
		// reset to the whole buffer, so chunks "Ok" and "ay" give "Okay".
		if (tagname.equals("returnInfoTitle")) {
			sb.append(ch, start, length);
			if (sb != null) {
				userInfo.setReturnInfoTitle(sb.toString());
			}
		} else if (tagname.equals("returnInfoContent")) {
			sb.append(ch, start, length);
			if (sb != null) {
				userInfo.setReturnInfoContent(sb.toString());
			}
		}else if (tagname.equals("returnInfoMessage")) {
			sb.append(ch, start, length);
			if (sb != null) {
				userInfo.setReturnInfoMessage(sb.toString());
			}
		} else if(tagname.equals("errorTitle")){
			sb.append(ch, start, length);
			if (sb != null) {
				userInfo.setReturnInfoTitle(sb.toString());
			}
		} else if(tagname.equals("errorContent")){
			sb.append(ch, start, length);
			if (sb != null) {
				userInfo.setReturnInfoContent(sb.toString());
			}
		} else if(tagname.equals("returnInfoContentPrompt")){
			sb.append(ch, start, length);
			if (sb != null) {
				userInfo.setReturnInfoContentPrompt(sb.toString());
			}
		} 
		super.characters(ch, start, length);
	}

	/**
	 * 获取解析结果
	 */
	public ResultInfos getResult() {
		return userInfo;
	}
}
