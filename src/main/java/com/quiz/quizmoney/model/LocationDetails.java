/*
 * Stores one entry's values as plain text, filled by setters and read through getDate,
 * getDescription, getAmount, getType or the public fields. Nothing parses amount or checks type,
 * so a value such as "20" must be converted by the caller before summing.
 */
package com.quiz.quizmoney.model;

/**
 * One wallet history row, in eight String fields. id, userId, contestId and contestName have
 * setters but no getters.
 */
public class LocationDetails {

	public String id;
	public String date;
	public String userId;
	public String contestId;
	public String contestName;
	public String description;
	public String amount;
	public String type;
	/**
	 * Every field starts as "", so the four getters return an empty string rather than null for
	 * anything never set.
	 */
	public LocationDetails() {
		id =  "";
		date =  "";
		userId  =  "";
		contestId  =  "";
		contestName  =  "";
		description  =  "";
		amount	= "";
		type =  "";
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
	public String getAmount() {
		return amount;
	}
	public void setUserId(String temp_userId) {
		this.userId = temp_userId;
	}
	public String getType() {
		return type;
	}
	public void setContestId(String temp_contestId) {
		this.contestId = temp_contestId;
	}
	
	public void setContestName(String temp_contestName) {
		this.contestName = temp_contestName;
	}
	public void setDescription(String temp_description) {
		this.description = temp_description;
	}
	public void setAmount(String temp_amount) {
		this.amount = temp_amount;
	}
	public void setType(String temp_type) {
		this.type = temp_type;
	}
	
}
