package com.org.wohome.library.data.entity;

/**
 * What a share shows: title, text, the link it opens and the icon URL.
 */
public class ShareInfos {
	private String title;
	private String content;
	private String link;
	private String imgUrl;

	public ShareInfos(String title, String content, String link, String imgUrl) {
		this.title = title;
		this.content = content;
		this.link = link;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getLink() {
		return link;
	}
	public String getImgUrl() {
		return imgUrl;
	}
}
