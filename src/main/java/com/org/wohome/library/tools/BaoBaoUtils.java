/*
 * Adds, strips and detects the fixed PREFIX on numbers and group server topics. Empty input gives
 * "".
 */
package com.org.wohome.library.tools;

import com.huawei.rcs.message.GroupConversation;

public class BaoBaoUtils {
	// 宝宝号码前缀
	public static final String PREFIX = "10010babywjsx";

	public static String setAddBaoBaoName(String number) {
		if (StringUtils.isEmpty(number)) {
			return "";
		}
		number = PREFIX + number;
		return number;
	}

	public static String setRidBaoBaoName(String number) {
		if (StringUtils.isEmpty(number)) {
			return "";
		}

		// replace removes every occurrence of the prefix, not just a leading one;
		// "10010babywjsx123" becomes "123".
		if (number.indexOf(PREFIX) != -1) {
			number = number.replace(PREFIX, "");
		}

		return number;
	}
	/**
	 * 判断是否是宝宝群
	 * @param groupConversation
	 * @return
	 */
	public static Boolean isBaoBao(GroupConversation groupConversation) {
		// The topic is used without a null check. The prefix may appear anywhere in it for the
		// group to count.
		String conversationNumber = groupConversation.getServerTopic();
		if (conversationNumber.indexOf(PREFIX) != -1) {
			return true;
		}
		return false;
	}
}
