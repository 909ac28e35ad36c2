/*
 * Builds XML ControlMsg documents, each with a MsgHead holding CmdType and Seq and a MsgBody
 * holding OpCode and Param elements, and parses such documents back into a BindResult. It also
 * reads asset files into a string and parses person lists from XML. Every builder writes to a
 * Writer the caller supplies, then flushes and closes it, so each Writer carries exactly one
 * message. The static seq counter is the only shared state, and only createXmlControlString
 * advances it. Both parsers run Android's pull parser over a UTF-8 input stream.
 */
package com.org.wohome.activity.TVbox;

import android.content.Context;
import android.util.Xml;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.data.entity.BindResult;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.data.entity.SynchronousGroup;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtils {
	/**
	 * Sequence counter shared across all calls in the process, used only by
	 * createXmlControlString. Post-increment there means the first control message carries Seq 0,
	 * the next 1, and so on.
	 */
	private static int seq = 0;

	/**
	 * 获取localxml文件内容
	 * 
	 * @Title: :getlocalXmltoString
	 * @return 文件内容
	 */
	public static String getlocalXmltoString(Context mContext, String file) {
		// Stays empty when the asset cannot be opened. If an IOException occurs partway through
		// reading, the lines read so far are returned.
		String result = "";
		InputStream is = null;
		BufferedReader in = null;
		try {
			is = mContext.getAssets().open(file);
			if (is != null) {
				in = new BufferedReader(new InputStreamReader(is));
				String line = "";
				while ((line = in.readLine()) != null) {
					// Each line gets a trailing newline back, so the result always ends with a
					// newline when the asset is not empty. For example, an asset holding "a\nb"
					// becomes "a\nb\n".
					result += line + "\n";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 获取自定义联系人
	public static List<Contactcontact> getPersons(InputStream inStream)
			throws Throwable {
		Contactcontact person = null;
		List<Contactcontact> persons = null;
		// The list is created on START_DOCUMENT, the parser's first event, so it exists before any
		// person can be added. A document with no person elements yields an empty list.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				persons = new ArrayList<Contactcontact>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// A new person element starts a fresh Contactcontact. A name or age tag that
				// appears outside any person is ignored, because person is null there.
				if ("person".equals(name)) {
					person = new Contactcontact();
				}
				if (person != null) {
					if ("name".equals(name)) {
						// nextText reads the element's text and leaves the parser on its END_TAG.
						// The following next() therefore moves on to the element after it.
						person.setName(parser.nextText());
					}
					if ("age".equals(name)) {
						// The text of an age element is stored through setPhone.
						person.setPhone(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// A person is added only when its closing tag is reached. Afterwards person is
				// reset to null so that stray tags outside a person are not attached to it.
				if ("person".equals(parser.getName())) {
					persons.add(person);
					person = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return persons;
	}

	/**
	 * 好友列表(0)
	 * 
	 * @param contactlist
	 * @param writer
	 * @throws Throwable
	 */
	public static void createFriendXmlString(List<SynchronousContact> contactlist, Writer writer) throws Throwable {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "ControlMsg");
			serializer.attribute(null, "Version", "1.0");
			serializer.startTag(null, "MsgHead");
			serializer.startTag(null, "CmdType");
			serializer.text("1");
			serializer.endTag(null, "CmdType");
			serializer.startTag(null, "Seq");
			serializer.text("");
			serializer.endTag(null, "Seq");
			serializer.endTag(null, "MsgHead");
			serializer.startTag(null, "MsgBody");
			serializer.startTag(null, "OpCode");
			serializer.text("0");
			serializer.endTag(null, "OpCode");
			// Names and phones are flattened into two parallel ';'-joined strings, Param1 and
			// Param2. Until Param1 passes Util.isVailable, each name replaces it; after that,
			// names are appended after ';'. For example, names " Ann" and "Bob" give "Ann;Bob".
			// Null entries and null fields are skipped independently, so a contact with a name but
			// no phone makes the two lists differ in length.
			String Param1 = "";
			String Param2 = "";
				for (SynchronousContact temp : contactlist) {
					if (temp != null && temp.getName()!=null) {
						if (Util.isVailable(Param1)){
							Param1 += ";"+temp.getName().trim();
						}else{
							Param1 = temp.getName().trim();
						}
					}
					if (temp != null && temp.getPhone()!=null) {
						if (Util.isVailable(Param2)){
							Param2 += ";"+temp.getPhone().trim();
						}else{
							Param2 = temp.getPhone().trim();
						}
					}
				}
			// An empty contact list still produces the Param1 and Param2 elements, each with empty
			// text.
			serializer.startTag(null, "Param1");
			serializer.text(Param1);
			serializer.endTag(null, "Param1");
			serializer.startTag(null, "Param2");
			serializer.text(Param2);
			serializer.endTag(null, "Param2");
			serializer.endTag(null, "MsgBody");
			serializer.endTag(null, "ControlMsg");
			serializer.endDocument();
			// Closing here means the caller must not write to or reuse the writer after this call.
			writer.flush();
			writer.close();
	}
	

	/**
	 * 群聊列表
	 * 
	 * @param grouplist
	 * @param writer
	 * @throws Throwable
	 */
	public static void createGroupXmlString(List<SynchronousGroup> grouplist, Writer writer) throws Throwable {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "ControlMsg");
			serializer.attribute(null, "Version", "1.0");
			serializer.startTag(null, "MsgHead");
			serializer.startTag(null, "CmdType");
			serializer.text("1");
			serializer.endTag(null, "CmdType");
			serializer.startTag(null, "Seq");
			serializer.text("6");
			serializer.endTag(null, "Seq");
			serializer.endTag(null, "MsgHead");
			serializer.startTag(null, "MsgBody");
			serializer.startTag(null, "OpCode");
			serializer.text("0");
			serializer.endTag(null, "OpCode");
			String Param4 = "";
			String Param5 = "";
				for (SynchronousGroup temp : grouplist) {
					// Group titles come from the GroupConversation looked up by group id, not from
					// SynchronousGroup itself. A null entry, or one with no id, has no
					// conversation.
					GroupConversation conversationByGroupId = null;
					if (temp != null && temp.getGroupId()!=null) {
						conversationByGroupId = GroupConversation.getConversationByGroupId(temp.getGroupId());
					}
					String topic = conversationByGroupId != null ? conversationByGroupId.getServerTopic() : null;
					// A group with no conversation, or one whose server topic is empty, is sent
					// with the label "未命名" rather than an empty name.
					if(StringUtils.isEmpty(topic)){
						topic= "未命名";
					}
					// Every list entry adds a title to Param4, including null entries, which get
					// "未命名". So Param4 has one ';'-separated item per list entry, for example
					// "Family;未命名".
					if (Util.isVailable(Param4)){
						Param4 += ";"+topic;
					}else{
						Param4 = topic;
					}
					// Members of all groups are merged into one '、'-separated Param5 string. Group
					// boundaries are not kept, so Param5 cannot be split back per group.
					if (conversationByGroupId != null && conversationByGroupId.getMembers()!=null) {
						List<String> members = conversationByGroupId.getMembers();
						for(String temp2 :members){
							if (Util.isVailable(Param5)){
								Param5 += "、"+temp2.trim();
							}else{
								Param5 = temp2.trim();
							}
						}
					}
					
				}
				// Only Param4 and Param5 are written in this message, and unlike the friend list
				// the head's Seq is fixed at "6".
				serializer.startTag(null, "Param4");
				serializer.text(Param4);
				serializer.endTag(null, "Param4");
				serializer.startTag(null, "Param5");
				serializer.text(Param5);
				serializer.endTag(null, "Param5");
	
			serializer.endTag(null, "MsgBody");
			serializer.endTag(null, "ControlMsg");
			serializer.endDocument();
			writer.flush();
			writer.close();
	}
	/**
	 * 绑定(0)
	 * 	
	 * @param writer
	 * @throws Throwable
	 */
	public static void createXmlBindString(Writer writer) throws Throwable {
			// Fixed message with no inputs. It always produces the same document, with CmdType 0,
			// OpCode 0 and Param1 to Param8 present but empty.
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "ControlMsg");
			serializer.attribute(null, "Version", "1.0");
			serializer.startTag(null, "MsgHead");
			serializer.startTag(null, "CmdType");
			serializer.text("0");
			serializer.endTag(null, "CmdType");
			serializer.startTag(null, "Seq");
			serializer.text("");
			serializer.endTag(null, "Seq");
			serializer.endTag(null, "MsgHead");
			serializer.startTag(null, "MsgBody");
			serializer.startTag(null, "OpCode");
			serializer.text("0");
			serializer.endTag(null, "OpCode");

			serializer.startTag(null, "Param1");
			serializer.text("");
			serializer.endTag(null, "Param1");
			serializer.startTag(null, "Param2");
			serializer.text("");
			serializer.endTag(null, "Param2");
			serializer.startTag(null, "Param3");
			serializer.text("");
			serializer.endTag(null, "Param3");
			serializer.startTag(null, "Param4");
			serializer.text("");
			serializer.endTag(null, "Param4");
			serializer.startTag(null, "Param5");
			serializer.text("");
			serializer.endTag(null, "Param5");
			serializer.startTag(null, "Param6");
			serializer.text("");
			serializer.endTag(null, "Param6");
			serializer.startTag(null, "Param7");
			serializer.text("");
			serializer.endTag(null, "Param7");
			serializer.startTag(null, "Param8");
			serializer.text("");
			serializer.endTag(null, "Param8");

			serializer.endTag(null, "MsgBody");
			serializer.endTag(null, "ControlMsg");
			serializer.endDocument();
			writer.flush();
			writer.close();
	}
	/**
	 * 解除绑定(1)
	 * 	
	 * @param writer
	 * @throws Throwable
	 */
	public static void createXmlUnbindString(Writer writer) throws Throwable {
		// Same shape as createXmlBindString; the only difference is OpCode 1 instead of 0.
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "ControlMsg");
		serializer.attribute(null, "Version", "1.0");
		serializer.startTag(null, "MsgHead");
		serializer.startTag(null, "CmdType");
		serializer.text("0");
		serializer.endTag(null, "CmdType");
		serializer.startTag(null, "Seq");
		serializer.text("");
		serializer.endTag(null, "Seq");
		serializer.endTag(null, "MsgHead");
		serializer.startTag(null, "MsgBody");
		serializer.startTag(null, "OpCode");
		serializer.text("1");
		serializer.endTag(null, "OpCode");
		
		serializer.startTag(null, "Param1");
		serializer.text("");
		serializer.endTag(null, "Param1");
		serializer.startTag(null, "Param2");
		serializer.text("");
		serializer.endTag(null, "Param2");
		serializer.startTag(null, "Param3");
		serializer.text("");
		serializer.endTag(null, "Param3");
		serializer.startTag(null, "Param4");
		serializer.text("");
		serializer.endTag(null, "Param4");
		serializer.startTag(null, "Param5");
		serializer.text("");
		serializer.endTag(null, "Param5");
		serializer.startTag(null, "Param6");
		serializer.text("");
		serializer.endTag(null, "Param6");
		serializer.startTag(null, "Param7");
		serializer.text("");
		serializer.endTag(null, "Param7");
		serializer.startTag(null, "Param8");
		serializer.text("");
		serializer.endTag(null, "Param8");
		
		serializer.endTag(null, "MsgBody");
		serializer.endTag(null, "ControlMsg");
		serializer.endDocument();
		writer.flush();
		writer.close();
	}

	/**
	 * 控制链路(30)
	 * 	
	 * @param writer
	 * @param phonenum
	 * @param callnum
	 * @throws Throwable
	 */
	public static void createXmlControlString(Writer writer,String phonenum,String callnum) throws Throwable {
			// Control message with CmdType 3 and OpCode 30. Only Param2, which holds phonenum, and
			// Param4, which holds callnum, carry data; the other Params are written empty so that
			// all eight are present.
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "ControlMsg");
			serializer.attribute(null, "Version", "1.0");
			serializer.startTag(null, "MsgHead");
			
				serializer.startTag(null, "CmdType");
				serializer.text("3");
				serializer.endTag(null, "CmdType");
				serializer.startTag(null, "Seq");
				// Reads and bumps the shared counter in one step. Concurrent callers have no
				// synchronization around this, and the int value wraps to negative after
				// Integer.MAX_VALUE.
				serializer.text(""+seq++);
				serializer.endTag(null, "Seq");
				serializer.endTag(null, "MsgHead");
				serializer.startTag(null, "MsgBody");
				serializer.startTag(null, "OpCode");

				serializer.text("30");

				serializer.endTag(null, "OpCode");
				serializer.startTag(null, "Param1");
				serializer.text("");
				serializer.endTag(null, "Param1");
				serializer.startTag(null, "Param2");
				serializer.text(phonenum);
				serializer.endTag(null, "Param2");
				serializer.startTag(null, "Param3");
				serializer.text("");
				serializer.endTag(null, "Param3");
				serializer.startTag(null, "Param4");
				serializer.text(callnum);
				serializer.endTag(null, "Param4");
				serializer.startTag(null, "Param5");
				serializer.text("");
				serializer.endTag(null, "Param5");
				serializer.startTag(null, "Param6");
				serializer.text("");
				serializer.endTag(null, "Param6");
				serializer.startTag(null, "Param7");
				serializer.text("");
				serializer.endTag(null, "Param7");
				serializer.startTag(null, "Param8");
				serializer.text("");
				serializer.endTag(null, "Param8");
				serializer.endTag(null, "MsgBody");
				serializer.endTag(null, "ControlMsg");
				serializer.endDocument();
				writer.flush();
				writer.close();
	}
	
	public static BindResult getBindResult(InputStream inStream)
			throws Throwable {
		// Created on START_DOCUMENT, so the result is non-null whenever parsing completes. It
		// stays null only if an exception escapes first.
		BindResult result = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) 
		{
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				result = new BindResult();
				break;
			case XmlPullParser.START_TAG:
				if("ControlMsg".equals(parser.getName())){
				}
				// Tags are matched by name wherever they appear, regardless of nesting under
				// MsgHead or MsgBody. If the same tag occurs twice, the later text overwrites the
				// earlier one. Tags not listed here are passed over without error.
				if(result != null){
					String name = parser.getName();
					if ("CmdType".equals(name)) {
						// nextText moves the parser to this element's END_TAG, so the next() at
						// the bottom of the loop continues after it. Missing elements leave the
						// matching BindResult field at whatever value BindResult starts with.
						result.setCmdType(parser.nextText());
					}
					if ("Seq".equals(name)) {
						result.setSeq(parser.nextText());
					}
					if ("OpCode".equals(name)) {
						result.setOpCode(parser.nextText());
					}
					if ("Param1".equals(name)) {
						result.setParam1(parser.nextText());
					}
					if ("Param2".equals(name)) {
						result.setParam2(parser.nextText());
					}
					if ("Param3".equals(name)) {
						result.setParam3(parser.nextText());
					}
					if ("Param4".equals(name)) {
						result.setParam4(parser.nextText());
					}
					if ("Param5".equals(name)) {
						result.setParam5(parser.nextText());
					}
					if ("Param6".equals(name)) {
						result.setParam6(parser.nextText());
					}
					if ("Param7".equals(name)) {
						result.setParam7(parser.nextText());
					}
					if ("Param8".equals(name)) {
						result.setParam8(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if("ControlMsg".equals(parser.getName())){
				}
				break;
			}
			// The loop ends at END_DOCUMENT. Malformed XML makes next() throw, which propagates to
			// the caller through the throws Throwable clause.
			eventType = parser.next();
		}
	return result;
	}
}
