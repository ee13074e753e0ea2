/*
 * Carries one record's values as text: every count, time, status and date is a String, so nothing
 * here does arithmetic or parsing, and a reader must convert a value such as noOfQuestions before
 * using it as a number. The setters only assign, and no method reads one field to change another,
 * so the order of setter calls does not matter.
 */
package com.quiz.quizmoney.model;

/**
 * A quiz, in seventeen public String fields. Only name and id have getters; the other fields are
 * read directly.
 */
public class BusinessProfile {
	
	public String name;
	public String id;
	public String description;
	public String instructions;
	public String noOfQuestions;
	public String time;
	public String subjectId;
	public String noOfAttempts;
	public String noOfPass;
	public String noOfFailed;
	public String noOfLeftMiddle;
	public String noOfReferrals;
	public String status;
	public String dateAdded;
	public String image;
	public String isAlreadyPlay;
	public String dailyPlay;

	/**
	 * Starting every field at "" lets callers concatenate or compare any field, such as time or
	 * status, without a null check, until a setter stores null.
	 */
	public BusinessProfile() {
		name  =  "";
		id =  "";
		description  =  "";
		instructions =  "";
		noOfQuestions  =  "";
		time  =  "";
		subjectId	= "";
		noOfAttempts =  "";
		noOfPass = "";
		noOfFailed  =  "";
		noOfLeftMiddle  =  "";
		noOfReferrals = "";
		status  =  "";
		dateAdded  =  "";
		image = "";
		isAlreadyPlay = "";
		dailyPlay =  "";
		
	}
	
	public String getName() {
		return name;
	}
	public void setName(String temp_name) {
		this.name = temp_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String temp_id) {
		this.id = temp_id;
	}
	public void setDescription(String temp_description) {
		this.description = temp_description;
	}
	public void setInstructions(String temp_instructions) {
		this.instructions = temp_instructions;
	}
	
	public void setNoOfQuestions(String temp_noOfQuestions) {
		this.noOfQuestions = temp_noOfQuestions;
	}
	public void setTime(String temp_time) {
		this.time = temp_time;
	}
	public void setSubjectId(String temp_subjectId) {
		this.subjectId = temp_subjectId;
	}
	public void setNoOfAttempts(String temp_noOfAttempts) {
		this.noOfAttempts = temp_noOfAttempts;
	}
	public void setNoOfPass(String temp_noOfPass) {
		this.noOfPass = temp_noOfPass;
	}
	public void setNoOfFailed(String temp_noOfFailed) {
		this.noOfFailed = temp_noOfFailed;
	}
	public void setNoOfLeftMiddle(String temp_noOfLeftMiddle) {
		this.noOfLeftMiddle = temp_noOfLeftMiddle;
	}
	public void setNoOfReferrals(String temp_noOfReferrals) {
		this.noOfReferrals = temp_noOfReferrals;
	}
	public void setStatus(String temp_status) {
		this.status = temp_status;
	}
	public void setDateAdded(String temp_dateAdded) {
		this.dateAdded = temp_dateAdded;
	}
	public void setImage(String temp_image) {
		this.image = temp_image;
	}
	/**
	 * Accepts any string, including null, which replaces the "" default; later direct reads of
	 * isAlreadyPlay then return null.
	 */
	public void setIsAlreadyPlay(String temp_isAlreadyPlay) {
		this.isAlreadyPlay = temp_isAlreadyPlay;
	}
	public void setDailyPlay(String temp_dailyPlay) {
		this.dailyPlay = temp_dailyPlay;
	}
}
