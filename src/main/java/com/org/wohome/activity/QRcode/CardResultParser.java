/*
 * Turns a scanned contact-card string in one of three text layouts (a MECARD: line, a BEGIN:VCARD
 * block, or a CARD: variant) into a list of label/value Items for display. Each public parser
 * returns null for unusable input, cuts the text into fields, and hands each field to its private
 * helper. The helper fills a fresh ScanResult held in the static CodeResultActivity.scanResult.
 * The public parser then reads that shared object back and appends one Item per non-null field in
 * a fixed order: name, phone, email, organisation, title, address, note, url. Because the result
 * lives in a static field, the most recent parse replaces it for every reader.
 */
package com.org.wohome.activity.QRcode;

import android.util.Log;

import com.org.wohome.library.data.entity.Item;
import com.org.wohome.library.data.entity.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 解析名片
public class CardResultParser {

	// 解析MECARD
	public static List<Item> MECardParser(String result) {
		// Null, empty, or text without the exact case-sensitive "MECARD:" prefix yields null
		// rather than an empty list, so callers must null-check the result.
		if (result == null || result.length() <= 0
				|| !result.startsWith("MECARD:")) {
			return null;
		}
		// replace removes every occurrence, not only the leading one. The body is then split on
		// ";", so "N:Li;TEL:123;;" gives ["N:Li","TEL:123"], because split drops trailing empty
		// pieces.
		String cards = result.replace("MECARD:", "");
		Log.i("TAG","内容："+cards);
		String[] array = cards.split(";");
		// A new ScanResult is installed before parsing so that fields from an earlier scan do not
		// carry over, since the helpers only fill fields that are still null.
		CodeResultActivity.scanResult = new ScanResult();
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				MeCard(array[i], CodeResultActivity.scanResult);
			}
		}
		// Only fields the helper set appear, in this fixed order. Birthday is parsed by MeCard but
		// never listed. If no key is recognised, the list is empty, not null.
		List<Item> list = new ArrayList<Item>();
		if (CodeResultActivity.scanResult.getNames() != null) {
			Item item = new Item();
			item.setKey("姓名：");
			item.setValue(CodeResultActivity.scanResult.getNames());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getPhoneNumbers() != null) {
			Item item = new Item();
			item.setKey("联系方式：");
			item.setValue(CodeResultActivity.scanResult.getPhoneNumbers());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getEmails() != null) {
			Item item = new Item();
			item.setKey("E-mail：");
			item.setValue(CodeResultActivity.scanResult.getEmails());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getOrg() != null) {
			Item item = new Item();
			item.setKey("公司名称：");
			item.setValue(CodeResultActivity.scanResult.getOrg());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getTitle() != null) {
			Item item = new Item();
			item.setKey("职务：");
			item.setValue(CodeResultActivity.scanResult.getTitle());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getAddresses() != null) {
			Item item = new Item();
			item.setKey("地址：");
			item.setValue(CodeResultActivity.scanResult.getAddresses());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getNote() != null) {
			Item item = new Item();
			item.setKey("备注：");
			item.setValue(CodeResultActivity.scanResult.getNote());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getUrl() != null) {
			Item item = new Item();
			item.setKey("网站地址：");
			item.setValue(CodeResultActivity.scanResult.getUrl());
			list.add(item);
		}
		return list;
	}

	/**
	 * Splits one "KEY:value" piece on ":" and matches the key case-insensitively after trimming. A
	 * piece with no value, such as "N:", splits to one element and is ignored. Each field keeps
	 * the first value seen, so a second TEL is dropped. Only URL and NOTE rebuild values that
	 * contained ":"; for other keys, anything after the second colon is lost.
	 */
	private static void MeCard(String result, ScanResult scanResult) {
		if (result != null) {
			String[] array = result.split(":");
			if (array.length >= 2) {
				if (array[0].trim().equalsIgnoreCase("N")) {
					if (scanResult.getNames() == null) {
						scanResult.setNames(array[1]);
					}
				} else if (array[0].trim().equalsIgnoreCase("TEL")) {
					if (scanResult.getPhoneNumbers() == null) {
						scanResult.setPhoneNumbers(array[1]);
					}
				} else if (array[0].trim().equalsIgnoreCase("EMAIL")) {
					if (scanResult.getEmails() == null) {
						scanResult.setEmails(array[1]);
					}
				} else if (array[0].trim().equalsIgnoreCase("ORG")) {
					if (scanResult.getOrg() == null) {
						scanResult.setOrg(array[1]);
					}
				} else if (array[0].trim().equalsIgnoreCase("TIL")) {
					if (scanResult.getTitle() == null) {
						scanResult.setTitle(array[1]);
					}
				} else if (array[0].trim().equalsIgnoreCase("ADR")) {
					if (scanResult.getAddresses() == null) {
						scanResult.setAddresses(array[1]);
					}
				} else if (array[0].trim().equalsIgnoreCase("URL")) {
					if (scanResult.getUrl() == null) {
						if (array.length >= 3) {
							// 值本身含有":"，重新拼接
							String temp = array[1];
							for (int j = 2; j < array.length; j++) {
								if (array[j] != null) {
									temp += ":" + array[j];
								}
							}
							scanResult.setUrl(temp);
						} else {
							scanResult.setUrl(array[1]);
						}
					}
				} else if (array[0].trim().equalsIgnoreCase("NOTE")) {
					if (scanResult.getNote() == null) {
						// Uses the same rejoin as URL, so a note such as "NOTE:at 10:30" keeps "at
						// 10:30".
						if (array.length >= 3) {
							String temp = array[1];
							for (int j = 2; j < array.length; j++) {
								temp += ":" + array[j];
							}
							scanResult.setNote(temp);
						} else {
							scanResult.setNote(array[1]);
						}
					}
				} else if (array[0].trim().equalsIgnoreCase("BDAY")) {
					if (scanResult.getBirthday() == null) {
						scanResult.setBirthday(array[1]);
					}
				}
			}
		}
	}

	// 解析VCARD
	public static List<Item> VCardParser(String result) {
		// Requires the text to start exactly with "BEGIN:VCARD", otherwise returns null. Lines are
		// split on "\n" and every line, including BEGIN and END, goes through VCard, which ignores
		// keys it does not know.
		if (result == null || result.length() <= 0
				|| !result.startsWith("BEGIN:VCARD")) {
			return null;
		}
		String[] array = result.split("\n");
		CodeResultActivity.scanResult = new ScanResult();
		for (int i = 0; i < array.length; i++) {
			VCard(array[i], CodeResultActivity.scanResult);
		}
		List<Item> list = new ArrayList<Item>();
		if (CodeResultActivity.scanResult.getNames() != null) {
			Item item = new Item();
			item.setKey("姓名：");
			item.setValue(CodeResultActivity.scanResult.getNames());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getPhoneNumbers() != null) {
			Item item = new Item();
			item.setKey("联系方式：");
			item.setValue(CodeResultActivity.scanResult.getPhoneNumbers());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getEmails() != null) {
			Item item = new Item();
			item.setKey("E-mail：");
			item.setValue(CodeResultActivity.scanResult.getEmails());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getOrg() != null) {
			Item item = new Item();
			item.setKey("公司名称：");
			item.setValue(CodeResultActivity.scanResult.getOrg());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getTitle() != null) {
			Item item = new Item();
			item.setKey("职务：");
			item.setValue(CodeResultActivity.scanResult.getTitle());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getAddresses() != null) {
			Item item = new Item();
			item.setKey("地址：");
			item.setValue(CodeResultActivity.scanResult.getAddresses());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getNote() != null) {
			Item item = new Item();
			item.setKey("备注：");
			item.setValue(CodeResultActivity.scanResult.getNote());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getUrl() != null) {
			Item item = new Item();
			item.setKey("网站地址：");
			item.setValue(CodeResultActivity.scanResult.getUrl());
			list.add(item);
		}
		return list;
	}

	/**
	 * Unlike MeCard, only the N key is compared whole. The other keys are tested with startsWith
	 * on the whole line, so a parameterised line like "TEL;TYPE=CELL:123" still counts as a phone.
	 * The checks run in this order and the first match wins. Text after a second ":" is kept only
	 * for URL and NOTE.
	 */
	private static void VCard(String result, ScanResult scanResult) {
		if (result != null) {
			String[] array = result.split(":");
			if (array.length >= 2) {
				if (array[0].trim().equalsIgnoreCase("N")) {
					if (scanResult.getNames() == null) {
						if (array[1] != null) {
							// Name parts are joined in reverse with no separator. "N:Zhang;San;;;"
							// splits to ["Zhang","San"], with the trailing empties dropped, and
							// becomes "SanZhang".
							String[] temp = array[1].split(";");
							if (temp.length > 1) {
								String tempStr = "";
								for (int i = 0; i < temp.length; i++) {
									if (temp[temp.length - 1 - i] != null) {
										tempStr = tempStr
												+ temp[temp.length - 1 - i];
									}
								}
								scanResult.setNames(tempStr);
							} else {
								// With a single part, for example "Zhang;;;" splitting to
								// ["Zhang"], any semicolons are stripped from the raw value,
								// giving "Zhang".
								scanResult.setNames(array[1].replaceAll(";",
										""));
							}
						}
					}
				} else if (result.startsWith("TEL")) {
					if (scanResult.getPhoneNumbers() == null) {
						scanResult.setPhoneNumbers(array[1]);
					}
				} else if (result.startsWith("EMAIL")) {
					if (scanResult.getEmails() == null) {
						scanResult.setEmails(array[1]);
					}
				} else if (result.startsWith("ORG")) {
					if (scanResult.getOrg() == null) {
						scanResult.setOrg(array[1]);
					}
				} else if (result.startsWith("TITLE")) {
					if (scanResult.getTitle() == null) {
						scanResult.setTitle(array[1]);
					}
				} else if (result.startsWith("ADR")) {
					if (scanResult.getAddresses() == null) {
						if (array[1] != null) {
							// Parts are walked from last to first and concatenated without
							// separators, with a six-digit number moved to the end. For example,
							// ";;Street;City;;100000;Country" becomes "CountryCityStreet100000".
							// If several parts are six digits, only the one nearest the front
							// survives and the others are dropped.
							String[] temp = array[1].split(";");
							String tempStr = "";
							String lastStr = "";
							if (temp.length > 1) {
								// 六位数字视为邮编，放在地址末尾
								for (int i = 0; i < temp.length; i++) {
									// Empty parts pass isNumeric but fail the length test, so they
									// fall into tempStr and add nothing.
									if (temp[temp.length - 1 - i].length() == 6
											&& isNumeric(temp[temp.length - 1
													- i])) {
										lastStr = temp[temp.length - 1 - i];
									} else {
										tempStr = tempStr
												+ temp[temp.length - 1 - i];
									}
								}
								scanResult.setAddresses(tempStr + lastStr);
							} else {
								scanResult.setAddresses(array[1]);
							}
						}
					}
				} else if (result.startsWith("URL")) {
					if (scanResult.getUrl() == null) {
						if (array.length >= 3) {
							String temp = array[1];
							for (int j = 2; j < array.length; j++) {
								temp += ":" + array[j];
							}
							scanResult.setUrl(temp);
						} else {
							scanResult.setUrl(array[1]);
						}
					}
				} else if (result.startsWith("NOTE")) {
					if (scanResult.getNote() == null) {
						if (array.length >= 3) {
							String temp = array[1];
							for (int j = 2; j < array.length; j++) {
								temp += ":" + array[j];
							}
							scanResult.setNote(temp);
						} else {
							scanResult.setNote(array[1]);
						}
					}
				}
			}
		}
	}

	// 解析CARD
	public static List<Item> CardParser(String result) {
		// Accepts any non-empty text with no prefix check. "CARD:" is removed wherever it occurs
		// and all newlines are deleted before splitting on ";", so no field value can contain ";"
		// or keep a line break.
		if (result == null || result.length() <= 0) {
			return null;
		}
		String cards = result.replace("CARD:", "").replace("\n", "");
		Log.i("TAG",cards);
		String[] array = cards.split(";");
		// Replaces the shared result, as the other parsers do, before Card fills it.
		CodeResultActivity.scanResult = new ScanResult();
		// 解析结果
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				Card(array[i], CodeResultActivity.scanResult);
			}
		}
		// Uses the same fixed order and empty-list behaviour as the other two parsers.
		List<Item> list = new ArrayList<Item>();
		if (CodeResultActivity.scanResult.getNames() != null) {
			Item item = new Item();
			item.setKey("姓名：");
			item.setValue(CodeResultActivity.scanResult.getNames());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getPhoneNumbers() != null) {
			Item item = new Item();
			item.setKey("联系方式：");
			item.setValue(CodeResultActivity.scanResult.getPhoneNumbers());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getEmails() != null) {
			Item item = new Item();
			item.setKey("E-mail：");
			item.setValue(CodeResultActivity.scanResult.getEmails());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getOrg() != null) {
			Item item = new Item();
			item.setKey("公司名称：");
			item.setValue(CodeResultActivity.scanResult.getOrg());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getTitle() != null) {
			Item item = new Item();
			item.setKey("职务：");
			item.setValue(CodeResultActivity.scanResult.getTitle());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getAddresses() != null) {
			Item item = new Item();
			item.setKey("地址：");
			item.setValue(CodeResultActivity.scanResult.getAddresses());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getNote() != null) {
			Item item = new Item();
			item.setKey("备注：");
			item.setValue(CodeResultActivity.scanResult.getNote());
			list.add(item);
		}
		if (CodeResultActivity.scanResult.getUrl() != null) {
			Item item = new Item();
			item.setKey("网站地址：");
			item.setValue(CodeResultActivity.scanResult.getUrl());
			list.add(item);
		}
		return list;
	}

	/**
	 * Keys are matched case-sensitively with equals after trim, and several short aliases are
	 * accepted: M for phone, EM or EMALL for email, COR or ORG for organisation, and TIL for
	 * title. The first value wins for each field. URL and NOTE rejoin colon-split values as in
	 * MeCard, and BDAY is not recognised here.
	 */
	private static void Card(String result, ScanResult scanResult) {
		if (result != null) {
			String[] array = result.split(":");
			if (array.length >= 2) {
				if (array[0].trim().equals("N")) {
					if (scanResult.getNames() == null) {
						scanResult.setNames(array[1]);
					}
				} else if (array[0].trim().equals("M")) {
					if (scanResult.getPhoneNumbers() == null) {
						scanResult.setPhoneNumbers(array[1]);
					}
				} else if (array[0].trim().equals("EM")
						|| array[0].trim().equals("EMALL")) {
					if (scanResult.getEmails() == null) {
						scanResult.setEmails(array[1]);
					}
				} else if (array[0].trim().equals("COR")
						|| array[0].trim().equals("ORG")) {
					if (scanResult.getOrg() == null) {
						scanResult.setOrg(array[1]);
					}
				} else if (array[0].trim().equals("TIL")) {
					if (scanResult.getTitle() == null) {
						scanResult.setTitle(array[1]);
					}
				} else if (array[0].trim().equals("ADR")) {
					if (scanResult.getAddresses() == null) {
						scanResult.setAddresses(array[1]);
					}
				} else if (array[0].trim().equals("URL")) {
					if (scanResult.getUrl() == null) {
						if (array.length >= 3) {
							String temp = array[1];
							for (int j = 2; j < array.length; j++) {
								if (array[j] != null) {
									temp += ":" + array[j];
								}
							}
							scanResult.setUrl(temp);
						} else {
							scanResult.setUrl(array[1]);
						}
					}
				} else if (array[0].trim().equals("NOTE")) {
					if (scanResult.getNote() == null) {
						if (array.length >= 3) {
							String temp = array[1];
							for (int j = 2; j < array.length; j++) {
								temp += ":" + array[j];
							}
							scanResult.setNote(temp);
						} else {
							scanResult.setNote(array[1]);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when str consists only of ASCII digits, and also for the empty string, since
	 * the pattern allows zero digits. The regex is compiled on every call.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}
}
