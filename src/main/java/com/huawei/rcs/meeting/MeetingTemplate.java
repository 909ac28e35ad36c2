package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * 会议模板信息实体类
 */
public class MeetingTemplate implements Serializable {
	/**
	 * Changing this value makes previously serialized templates fail to deserialize.
	 */
	private static final long serialVersionUID = 6587242505681797403L;

	private int timeZone;

	private int size;

	private int mediaType;

	private int encryptMode;

	private long length;

	private boolean isCycleType;

	private int templateId;

	private String name;

	private String userId;

	private String subject;

	private String language;

	private String scheduleName;

	/**
	 * Serializing a template needs this list and its Attendee elements to be serializable.
	 */
	private List<Attendee> attendeeList;

	/**
	 * Leaves every field at its default: zeros, false and null references, including attendeeList.
	 */
	public MeetingTemplate() {

	}

	/**
	 * 构造会议模板信息
	 * 
	 * @param name
	 *            模板名称
	 * @param templateId
	 *            模板ID
	 * @param timeZone
	 *            会议时区
	 * @param length
	 *            会议时长
	 * @param size
	 *            会议规模
	 * @param subject
	 *            会议主题
	 * @param mediaType
	 *            会议介质类型
	 * @param encryptMode
	 *            加密模式
	 * @param language
	 *            语言
	 * @param attendeeList
	 *            与会人列表
	 */
	public MeetingTemplate(String name, int templateId, int timeZone,
			long length, int size, String subject, int mediaType,
			int encryptMode, String language, List<Attendee> attendeeList) {
		// isCycleType, userId and scheduleName are not set here and stay false, null and null.
		this.templateId = templateId;
		this.name = name;
		this.timeZone = timeZone;
		this.length = length;
		this.size = size;
		this.subject = subject;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.language = language;
		// The caller's list is kept by reference, so later changes to it show up in this template.
		this.attendeeList = attendeeList;
	}
	
	protected MeetingTemplate(int timeZone, int size, int mediaType,
			int encryptMode, long length, boolean isCycleType, int templateId,
			String name, String userId, String subject, String language,
			String scheduleName, List<Attendee> attendeeList) {
		this.timeZone = timeZone;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.length = length;
		this.isCycleType = isCycleType;
		this.templateId = templateId;
		this.name = name;
		this.userId = userId;
		this.subject = subject;
		this.language = language;
		this.scheduleName = scheduleName;
		this.attendeeList = attendeeList;
	}
	
	

	/**
	 * 获取会议时区
	 * 
	 * @return
	 */
	public int getTimeZone() {
		return timeZone;
	}

	/**
	 * 设置会议时区
	 * 
	 * @param timeZone
	 */
	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * 获取会议规模
	 * 
	 * @return
	 */
	public int getSize() {
		return size;
	}

	/**
	 * 设置会议规模
	 * 
	 * @param size
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * 获取媒体类型
	 * 
	 * @return
	 */
	public int getMediaType() {
		return mediaType;
	}

	/**
	 * 设置媒体类型
	 * 
	 * @param mediaType
	 */
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * 获取加密模式
	 * 
	 * @return
	 */
	public int getEncryptMode() {
		return encryptMode;
	}

	/**
	 * 设置加密模式
	 * 
	 * @param encryptMode
	 */
	protected void setEncryptMode(int encryptMode) {
		// This setter is protected, as are those for cycle type, template ID and user ID. Code in
		// other packages can change these fields only through subclasses.
		this.encryptMode = encryptMode;
	}

	/**
	 * 获取会议时长
	 * 
	 * @return
	 */
	public long getLength() {
		return length;
	}

	/**
	 * 设置会议时长
	 * 
	 * @param length
	 */
	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * 获取是否为周期会议
	 * 
	 * @return
	 */
	public boolean isCycleType() {
		return isCycleType;
	}

	/**
	 * 设置是否为周期会议
	 * 
	 * @param isCycleType
	 */
	protected void setCycleType(boolean isCycleType) {
		this.isCycleType = isCycleType;
	}

	/**
	 * 获取模板ID
	 * 
	 * @return
	 */
	public int getTemplateId() {
		return templateId;
	}

	/**
	 * 设置模板ID
	 * 
	 * @param templateId
	 */
	protected void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	/**
	 * 获取模板名
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置模板名
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置用户ID
	 * 
	 * @param userId
	 */
	protected void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取会议主题
	 * 
	 * @return
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 设置会议主题
	 * 
	 * @param subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * 获取语言
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * 设置语言
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * 获取会议名
	 * 
	 * @return
	 */
	public String getScheduleName() {
		// There is no setter. Only the protected constructor assigns scheduleName, so instances
		// built by the other constructors return null.
		return scheduleName;
	}

	/**
	 * 获取与会人
	 * 
	 * @return
	 */
	public List<Attendee> getAttendeeList() {
		// Returns the stored list itself, not a copy, so changes made through it alter this
		// template. It is null if never set.
		return attendeeList;
	}

	/**
	 * 设置与会人
	 * 
	 * @param attendeeList
	 */
	public void setAttendeeList(List<Attendee> attendeeList) {
		this.attendeeList = attendeeList;
	}

}
