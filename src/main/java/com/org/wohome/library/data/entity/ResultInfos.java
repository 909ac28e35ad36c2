/*
 * Holds the five text parts of a returned result: a title, content, a validity flag, a
 * supplementary prompt and a popup message. All are plain strings with matching getters and
 * setters and no defaults, so each is null until set. validFlag is text that callers must compare
 * as a string, not a boolean.
 */
package com.org.wohome.library.data.entity;

public class ResultInfos {
	/*标签中文描述*/
	private String returnInfoTitle;
	/*用户信息*/
	private String returnInfoContent;
	/*是否有效*/
	private String validFlag;
	/*补充提示*/
	private String returnInfoContentPrompt;
	/*弹窗内容*/
	private String returnInfoMessage;

	public String getReturnInfoTitle() {
		return returnInfoTitle;
	}

	public void setReturnInfoTitle(String returnInfoTitle) {
		this.returnInfoTitle = returnInfoTitle;
	}

	public String getReturnInfoContent() {
		return returnInfoContent;
	}

	public void setReturnInfoContent(String returnInfoContent) {
		this.returnInfoContent = returnInfoContent;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getReturnInfoContentPrompt() {
		return returnInfoContentPrompt;
	}

	public void setReturnInfoContentPrompt(String returnInfoContentPrompt) {
		this.returnInfoContentPrompt = returnInfoContentPrompt;
	}

	public String getReturnInfoMessage() {
		return returnInfoMessage;
	}

	public void setReturnInfoMessage(String returnInfoMessage) {
		this.returnInfoMessage = returnInfoMessage;
	}
}
