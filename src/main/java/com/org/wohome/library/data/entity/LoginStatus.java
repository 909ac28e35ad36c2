/*
 * Records one login status change as integer codes: an error code, parameter and sub-parameter, an
 * old and new status and a server type, plus a text error description. Every int defaults to 0 and
 * errDesc to null when not set.
 */
package com.org.wohome.library.data.entity;

public class LoginStatus {
	private int err;
	private String errDesc;
	private int errParam;
	private int newStatus;
	private int oldStatus;
	private int serverType;
	private int subErrPara;
	
	/**
	 * Produces text such as
	 * {'err=0','errDesc=null','errParam=0','newStatus=1','oldStatus=0','serverType=0','subErrPara=0'},
	 * joining the seven fields in declaration order through one StringBuilder.
	 */
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("{")
		.append("'err=").append(err)
		.append("','errDesc=").append(errDesc)
		.append("','errParam=").append(errParam)
		.append("','newStatus=").append(newStatus)
		.append("','oldStatus=").append(oldStatus)
		.append("','serverType=").append(serverType)
		.append("','subErrPara=").append(subErrPara).append("'}");
		return builder.toString();
	}
	
	public int getErr() {
		return err;
	}
	public void setErr(int err) {
		this.err = err;
	}
	public String getErrDesc() {
		return errDesc;
	}
	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}
	public int getErrParam() {
		return errParam;
	}
	public void setErrParam(int errParam) {
		this.errParam = errParam;
	}
	public int getNewStatus() {
		return newStatus;
	}
	public void setNewStatus(int newStatus) {
		this.newStatus = newStatus;
	}
	public int getOldStatus() {
		return oldStatus;
	}
	public void setOldStatus(int oldStatus) {
		this.oldStatus = oldStatus;
	}
	public int getServerType() {
		return serverType;
	}
	public void setServerType(int serverType) {
		this.serverType = serverType;
	}
	public int getSubErrPara() {
		return subErrPara;
	}
	public void setSubErrPara(int subErrPara) {
		this.subErrPara = subErrPara;
	}
	
}
