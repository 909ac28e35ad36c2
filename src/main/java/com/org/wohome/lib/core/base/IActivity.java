/*
 * Contract for activity, camera and recommendation requests returning response strings.
 */
package com.org.wohome.lib.core.base;

public interface IActivity {
	public String NewActivity();
	public String BuyCamera();
	public String SubmitRecommend(String phoneNum,String tuijianNum);
}
