package com.org.wohome.library.core.base;

public interface IActivity {

	/**
	 * 推荐好友
	 * 
	 * @param phoneNum
	 *            好友的电话号码
	 * @param tuijianNum
	 *            推荐人的电话号码
	 * @return 推荐结果
	 */
	public String SubmitRecommend(String phoneNum, String tuijianNum);

	public String BuyCamera();

	/**
	 * 获取最新活动信息
	 * 
	 * @return
	 */
	public String NewActivity();
}
