package com.org.wohome.library.data.entity;

/**
 * Reply of the recommendation request, filled by Gson: "result" is the code, "resultDes" the text.
 */
public class RecommendResult {
	private String result;
	private String resultDes;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResultDes() {
		return resultDes;
	}
	public void setResultDes(String resultDes) {
		this.resultDes = resultDes;
	}
}
