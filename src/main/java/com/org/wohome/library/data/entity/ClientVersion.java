/*
 * Holds version-check data for the client: version identity, description, download URL and update
 * date, plus OS and channel identifiers, update-enforcement flags and the text, title, icon and
 * links used for sharing. Every field is a String with a plain getter and setter and no
 * validation, so flag-like values such as mandatoryFlag or sts are compared as text by callers,
 * and any field is null until its setter runs.
 */
package com.org.wohome.library.data.entity;

public class ClientVersion {

	/**
	 * Builds a single-line dump of the fields as name and value text inside braces; string
	 * concatenation prints an unset field as null instead of throwing.
	 */
	@Override
	public String toString() {
		return "ClientVersion{" +
				"versionId='" + versionId + '\'' +
				", versionInfo='" + versionInfo + '\'' +
				", versionDescription='" + versionDescription + '\'' +
				", versionUrl=" + versionUrl + '\'' +
				", versionInfo='" + versionInfo + '\'' +
				", versionUpdateDate='" + versionUpdateDate + '\'' +
				", sts='" + sts + '\'' +
				", osId='" + osId + '\'' +
				", channelCode='" + channelCode + '\'' +
				", mandatoryFlag='" + mandatoryFlag + '\'' +
				", mandatoryVersionInfo='" + mandatoryVersionInfo + '\'' +
				", versionMustModify='" + versionMustModify + '\'' +
				", proVersion='" + proVersion + '\'' +
				", shareContent='" + shareContent + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareIcon='" + shareIcon + '\'' +
				", shareUrl='" + shareUrl + '\'' +
				", shareAppUrl='" + shareAppUrl + '\'' +
				", shareType='" + shareType + '\'' +
				", wifitips='" + wifitips + '}';
	}

	/**
	 * versionId and versionInfo are separate strings that nothing here relates or compares, and
	 * versionUpdateDate is kept as unparsed text.
	 */
	private String versionId;
	private String versionInfo;
	private String versionDescription;
	private String versionUrl;
	private String versionUpdateDate;
	//状态
	private String sts;
	/**
	 * 源Id,操作系统标识
	 */
	private String osId;
	/**
	 * 渠道Code
	 */
	private String channelCode;
	/**
	 * 是否为强制更新
	 */
	private String mandatoryFlag;
	/**
	 * 版本信息说明
	 */
	private String mandatoryVersionInfo;
	/*版本是否必更*/
	private String versionMustModify;
    /*产品版本*/
    private String proVersion;
    /**
     * The share fields are unchecked text and link values; shareUrl and shareAppUrl are distinct
     * fields, and shareType is held as text, not as a number.
     */
    private String shareContent;
    private String shareTitle;
    private String shareIcon;
    private String shareUrl;
	private String shareAppUrl;
	private String shareType;
	/**
	 * wifitips is the last field in the toString output and, like the rest, is null until it is
	 * set.
	 */
	private String wifitips;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public String getVersionDescription() {
		return versionDescription;
	}

	public void setVersionDescription(String versionDescription) {
		this.versionDescription = versionDescription;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getVersionUpdateDate() {
		return versionUpdateDate;
	}

	public void setVersionUpdateDate(String versionUpdateDate) {
		this.versionUpdateDate = versionUpdateDate;
	}

	public String getOsId() {
		return osId;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	/**
	 * mandatoryFlag, versionMustModify and sts are independent strings with no link between them
	 * in this class, so each must be set and read on its own, and changing one never changes
	 * another.
	 */
	public String getMandatoryFlag() {
		return mandatoryFlag;
	}

	public void setMandatoryFlag(String mandatoryFlag) {
		this.mandatoryFlag = mandatoryFlag;
	}

	public String getMandatoryVersionInfo() {
		return mandatoryVersionInfo;
	}

	public void setMandatoryVersionInfo(String mandatoryVersionInfo) {
		this.mandatoryVersionInfo = mandatoryVersionInfo;
	}

    /**
     * versionMustModify is held as a String, so what its value means depends on how callers
     * interpret the text.
     */
    public String getVersionMustModify() {
        return versionMustModify;
    }

    public void setVersionMustModify(String versionMustModify) {
        this.versionMustModify = versionMustModify;
    }

    public String getProVersion() {
        return proVersion;
    }

    public void setProVersion(String proVersion) {
        this.proVersion = proVersion;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

	public String getShareAppUrl() {
		return shareAppUrl;
	}

	public void setShareAppUrl(String shareAppUrl) {
		this.shareAppUrl = shareAppUrl;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getWifitips() {
		return wifitips;
	}

	public void setWifitips(String wifitips) {
		this.wifitips = wifitips;
	}
}
