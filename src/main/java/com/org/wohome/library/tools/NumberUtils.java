/*
 * Normalizes and compares phone number strings. The helpers strip or add international prefixes
 * such as "00", "0086", a leading "0" and countryCode, check that what remains is digits, and
 * match two numbers by their last 11 or 8 characters. They are independent static methods with no
 * required call order. The only state they share is the m_PhoneSets cache, which checkNumseg
 * fills.
 */
package com.org.wohome.library.tools;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {
	
	
	public static final HashSet<String> m_AppSets = new HashSet<String>();
	/**
	 * Holds numbers that checkNumseg has accepted. It is looked up first, so a repeated number
	 * skips the segment scan, and it is public, static and never cleared in this class.
	 */
	public static final HashSet<String> m_PhoneSets = new HashSet<String>();
	private static final String countryCode = "";
	/**
	 * Suffix length used by addProfixInPhoneHead and compareLastElelvenNumber.
	 */
	private static final int PHONE_NUMBER_LENGTH = 11;
	
	/**
	 * 判断是否是电话号码（目前始终返回true）
	 * @param number
	 * @return
	 */
	public static boolean isPhoneNumber(String number) {
		return true;
	}

	/**
	 * 判断是否是手机号码（目前始终返回true）
	 * @param number
	 * @return
	 */
	public static boolean isMobileNumber(String number) {
    	return true;
    }
	
	/**
	 * 返回发短信时候的号码,用于切合国际短信的判断
	 * @param number
	 * @return
	 */
	public static String sendMessageNumber(String number){
		String messageNumber = "";
		
		if(StringUtils.isEmpty(number)){
			return messageNumber;
		}
		messageNumber = number;
		
		// The matcher is evaluated only in the third branch, after the "00" and "0" prefixes have
		// been ruled out.
		Pattern p = Pattern.compile("[1-9]*");
		Matcher m = p.matcher(number);
		// "00" is tested before "0" so that an international prefix turns into "+": "008612345"
		// becomes "+8612345" instead of losing just one zero.
		if(number.startsWith("00")){
			messageNumber = "+"+number.substring(2);
		}else if(number.startsWith("0")){
			messageNumber = countryCode+number.substring(1);
		}else if(!m.matches()){
			
		}else if(!number.startsWith(countryCode)){
			// Reached only when every character is 1-9 and the number does not already begin with
			// countryCode. A number containing a 0 or any non-digit is left unchanged by the empty
			// branch above.
			messageNumber = countryCode+number;
		}
		return messageNumber;
	}

	
	
	/**
	 * Returns true when both arrays have the same length and every element of each appears in the
	 * other. Only membership is checked, so ["1","1","2"] and ["1","2","2"] count as equal. A null
	 * or "" element fails the lookup and gives false, two empty arrays give true, and a null array
	 * throws at .length.
	 */
	public static boolean compareNumbers(String[] a, String[] b) {
		int a_length = a.length;
		int b_length = b.length;
		boolean isContains = false;
		if (a_length == b_length) {
				HashMap<String,String> map1 = new HashMap<String,String>();
				for(String s1: a){
					map1.put(s1, s1);
				}
				for(String s:b){
					String ss = map1.get(s);
					if(ss==null||ss.isEmpty()){
						return false;
					}
				}
				HashMap<String,String> map2 = new HashMap<String,String>();
				for(String s2: b){
					map2.put(s2, s2);
				}
				for(String s1:a){
					String ss = map2.get(s1);
					if(ss==null||ss.isEmpty()){
						return false;
					}
				}
				isContains = true;
			
		}
		return isContains;
	}
	
	/**
	 * 判断电话号码是否正确
	 * @参数	电话号码
	 * @return 是否合法
	 * */
	public static boolean checkNumberFormat(String number){
		if(TextUtils.isEmpty(number)){
			return false;
		}
		
		// Prefixes are removed first. Because [0-9]* also matches an empty string, a number that
		// filterContycode reduces to "" still passes, unlike isAllNumber, whose pattern needs at
		// least one digit.
		number = filterContycode(number);
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(number);
		return m.matches();
	}
	
	/**
	 * 判断号码是否属于已知号段，号段列表目前为空
	 * @param number
	 * @return
	 */
	private static boolean checkNumseg(String number) {
		if (m_PhoneSets.contains(number)) {
			return true;
		}
		String numsegs = "";
		if (TextUtils.isEmpty(numsegs)) {
			return false;
		}
		// A number is accepted when it starts with any of the comma-separated segments, and it is
		// then cached in m_PhoneSets.
		String[] segs = numsegs.split(",");
		for (String seg : segs) {
			if (number.startsWith(seg)) {
				m_PhoneSets.add(number);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 返回对应的绑定好的电话号码
	 * @param number
	 * @return
	 */
	public static String getBindNumber(String number){
		String bind = "";
		if(StringUtils.isEmpty(number)){
			return bind;
		}
		bind = number;
		Pattern p = Pattern.compile("[1-9]*");
		Matcher m = p.matcher(number);
		// Prefixes are tried in the order countryCode (only if non-empty), "0086", "00", "0".
		// Testing "0086" before "00" makes "008613812345678" give "13812345678" rather than
		// "8613812345678". Other numbers are returned unchanged.
		if(!countryCode.isEmpty() && number.startsWith(countryCode)){
			bind = number.substring(countryCode.length());
		}
		else if(number.startsWith("0086")){
			bind = number.substring(4);
		}
		else if(number.startsWith("00")){
			bind = number.substring(2);
		}
		else if(number.startsWith("0")){
			bind = number.substring(1);
		}
		else if(m.matches()){

		}
		return bind;
	}
	
	/**
	 * 判断去掉国际电话码后是否全为数字
	 * @param number
	 * @return
	 */
	public static boolean isAllNumber(String number){
		if(StringUtils.isEmpty(number)){
			return false;
		}
		
		// Works like checkNumberFormat, but [\\d]+ needs at least one digit, so a remainder of ""
		// fails.
		number = filterContycode(number);
		Pattern p = Pattern.compile("[\\d]+");
		Matcher m = p.matcher(number);
		return m.matches();
	}
	
	/**
	 * 去掉国际电话码
	 * @param number
	 * @return
	 */
	private static String filterContycode(String number) {
		String inputNumber = "";
		if(StringUtils.isEmpty(number)){
			return inputNumber;
		}
		
		if(number.startsWith(countryCode)){
			number = number.substring(countryCode.length());
		}
		// From here on, "0086" drops four characters and "00" drops two. A single leading "0"
		// keeps the number whole, and anything else loses its first character whatever it is, so a
		// value reaching this point as "+861" becomes "861".
		if(number.startsWith("0086")){
			inputNumber = number.substring(4);
		}
		else if(number.startsWith("00")){
			inputNumber = number.substring(2);
		}else if (number.startsWith("0")){
			inputNumber = number;
		}else{
			inputNumber = number.substring(1);
		}
		
		return inputNumber;
	}
	
	/**
	 * 将国家码和前缀加到号码最后11位的前方
	 * @param phoneNumber	通信录中的电话号码
	 * @param phoneProfix	手机判断国家所得到的电话号码
	 * @return
	 */
	public static String addProfixInPhoneHead(String phoneNumber,String phoneProfix){
		String phone = "";
		// phoneNumber must have at least 11 characters, or substring gets a negative start and
		// throws. The result is countryCode, then phoneProfix, then the last 11 characters: prefix
		// "+86" with "008613812345678" gives countryCode + "+8613812345678".
		phone = countryCode + phoneProfix;
		phone+=phoneNumber.substring(phoneNumber.length()-PHONE_NUMBER_LENGTH, phoneNumber.length());
		return phone;
		
	}
	
	
	
	/**
	 *	比较最后11位数字 
	 * @param leftNumberNumber
	 * @param rightNumber
	 * @return
	 */
	public static boolean compareLastElelvenNumber(String leftNumberNumber, String rightNumber) {
		if(TextUtils.isEmpty(leftNumberNumber)||TextUtils.isEmpty(rightNumber)){
			return false;
		}
		// Suffixes are compared only when both numbers have at least 11 characters; otherwise the
		// whole strings must be equal. So "+8613812345678" and "13812345678" match, while "12345"
		// and "012345" do not.
		if(leftNumberNumber.length()>=PHONE_NUMBER_LENGTH&&rightNumber.length()>=PHONE_NUMBER_LENGTH){
			leftNumberNumber = leftNumberNumber.substring(leftNumberNumber.length()-PHONE_NUMBER_LENGTH,leftNumberNumber.length());
			rightNumber = rightNumber.substring(rightNumber.length()-PHONE_NUMBER_LENGTH,rightNumber.length());
			return leftNumberNumber.equals(rightNumber);
		}else{
			return leftNumberNumber.equals(rightNumber);
		}
	}
	/**
	 * 比较号码最后8位数字
	 * @param leftNumberNumber
	 * @param rightNumber
	 * @return
	 */
	public static boolean compareLastEightNumber(String leftNumberNumber, String rightNumber) {
		if(TextUtils.isEmpty(leftNumberNumber)||TextUtils.isEmpty(rightNumber)){
			return false;
		}
		// Same rule with 8 characters: "02112345678" and "12345678" match, while "1234567" and
		// "01234567" do not.
		if(leftNumberNumber.length()>=8&&rightNumber.length()>=8){
			leftNumberNumber = leftNumberNumber.substring(leftNumberNumber.length()-8, leftNumberNumber.length());
			rightNumber = rightNumber.substring(rightNumber.length()-8, rightNumber.length());
			return leftNumberNumber.equals(rightNumber);
		}else{
			return leftNumberNumber.equals(rightNumber);
		}
	}
	/**
	 * 规范电话号码（目前原样返回）
	 * @param inuptNumber
	 * @return
	 */
	public static String numberFormat(String inuptNumber) {
		
        return inuptNumber;
	}

}
