/*
 * Static entry points into native libraries. initial loads the two libraries and runs the private
 * native init. After that the other native methods can be linked and called: login, TLS setup,
 * configuration get and set, and the various request calls. Results come back as int status
 * values, as a String from getCfgValue, or through caller-owned arrays that the native side can
 * fill.
 */
package com.huawei.sci;

public class SciIMB
{
	/**
	 * Both libraries load before init runs, because a native method cannot be linked until the
	 * library that defines it is loaded; init is private, so initial is the only way to reach it.
	 */
	public static int initial()
	{
		SciSys.loadLib("imap");
		SciSys.loadLib("sci_imb");

		return init();
	}

	public native static int getStatus();

	/**
	 * key and value are caller-owned arrays that native code can write into, since Java has no
	 * out-parameters; getListRspItem, getNextListRsp and getFlag take the same form.
	 */
	public native static int getSelectRsp(String[] key, String[] value);

	public native static int getListRspItem(
		String[] key,
		String[] value);

	public native static int getNextListRsp(
		int[] lastIndex);

	public native static int request(int requestId);

	private native static int init();

	public native static int destroy();

	public native static int getFlag(String[] value);

	public native static String getCfgValue(
		int cfgNo, 
		int index);

	public native static int selectRequest(
		int requestId,
		String folder);

	public native static int listRequest(
		int requestId,
		String targetUserId);

	public native static int login(
		int loginType,
		String compId, 
		String userId, 
		String password);

	public native static int setCfgValue(int cfgNo, int index, String value);

	public native static int startTlsRequest(
		int type,
		String host, 
		String port);

	public native static int cancelReuqest();

	public native static int setAppEndTotalNum(
		long totalNum);


	public native static int fetchRequest(
		int requestId,
		long startUid, 
		long endUid);

	public native static int deleteRequest(
		int requestId,
		String param);
	

	public native static int setFetchTotalNum(
		long totalNum);

	
	public native static int createRequest(
		int requestId,
		String userId);

	public native static int loginWithoutUserName();

	public native static int appEndRequest(String threadId, long timestamp, boolean orientation,String body
        , String telNumber, String contributionId, int  datetime, String contentType, String contentUrl
        , String fileName, String thumbnail,long fileSize,  int state,
         String ChatUrlName, String phoneNumber, int ChatType, long Subject,  SciIMBFileInfo pFile);

	public native static int storeRequest(int requestId, String folder, int flag);

}
