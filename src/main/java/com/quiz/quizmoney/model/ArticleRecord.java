package com.quiz.quizmoney.model;

/**
 * Plain holder for one article. Every field is public and starts as an empty string, so an unset
 * field reads "" rather than null.
 */
public class ArticleRecord {

	public String title;
	public String subtitle;
	public String body;
	public String author;
	public String source;
	public String category;
	public String label;
	public String tag;
	
	public ArticleRecord() {
	
	this.title =  "";
	this.subtitle = "";
	this.body =  "";
	this.author = "";
	this.source = "";
	this.category = "";
	this.label = "";
	this.tag =  "";
	
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	public void setTitle(String temp_title) {
		this.title = temp_title;
	}
	public String getLabel() {
		return label;
	}
	public void setSubtitle(String temp_title) {
		this.subtitle = temp_title;
	}
	public String getTag() {
		return tag;
	}
	
	public void setBody(String temp_title) {
		this.body = temp_title;
	}
	public void setAuthor(String temp_title) {
		this.author = temp_title;
	}
	public void setSource(String temp_title) {
		this.source = temp_title;
	}
	
	public void setCategory(String temp_title) {
		this.category = temp_title;
	}
	public void setLabel(String temp_title) {
		this.label = temp_title;
	}
	public void setTag(String temp_title) {
		this.tag = temp_title;
	}

	/**
	 * Only the label is used as the display text. This returns null if setLabel(null) was called.
	 */
	@Override
	public String toString() {
		return label;
	}
	
}
