package com.quiz.quizmoney.model;

/**
 * One row of the coin history. Every field is public and starts as an empty string, so an unset
 * field reads "" rather than null.
 */
public class ArticleRecord {

	public String id;
	public String date;
	public String userId;
	public String catId;
	public String quizId;
	public String quizName;
	public String description;
	public String coin;
	
	public ArticleRecord() {
	
	this.id =  "";
	this.date = "";
	this.userId =  "";
	this.catId = "";
	this.quizId = "";
	this.quizName = "";
	this.description = "";
	this.coin =  "";
	
	}
	
	public String getDate() {
		return date;
	}
	public void setId(String temp_id) {
		this.id = temp_id;
	}
	public String getDescription() {
		return description;
	}
	public void setDate(String temp_date) {
		this.date = temp_date;
	}
	public String getCoin() {
		return coin;
	}
	
	public void setUserId(String temp_userId) {
		this.userId = temp_userId;
	}
	public void setCatId(String temp_catId) {
		this.catId = temp_catId;
	}
	public void setQuizId(String temp_quizId) {
		this.quizId = temp_quizId;
	}
	
	public void setQuizName(String temp_quizName) {
		this.quizName = temp_quizName;
	}
	public void setDescription(String temp_description) {
		this.description = temp_description;
	}
	public void setCoin(String temp_coin) {
		this.coin = temp_coin;
	}

	/**
	 * Only the description is used as the display text. This returns null if setDescription(null)
	 * was called.
	 */
	@Override
	public String toString() {
		return description;
	}
	
}
