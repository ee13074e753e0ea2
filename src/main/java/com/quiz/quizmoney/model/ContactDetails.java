/*
 * Holds one record of twelve String fields, filled after construction through setters or direct
 * field access and read back through getters or the fields. Money, counts and times such as
 * totalPrice, fee, maxParticipant and endTime are all text, so comparing "10" with "9" as strings
 * puts "10" first, since '1' sorts before '9'; callers must parse these values before comparing
 * them as numbers or doing arithmetic. No field depends on another.
 */
package com.quiz.quizmoney.model;

/**
 * A contest, in public fields. The setters only assign, with no trimming or checks.
 */
public class ContactDetails {
	
	public String id;
	public String totalPrice;
	public String date;
	public String contestName;
	public String maxParticipant;
	public String image;
	public String fee;
	public String priceDistribution;
	public String status;
	public String playedStatus;
	public String totalParticipant;
	public String endTime;
	
	/**
	 * Each field begins as "", so a getter called before its setter returns the empty string, not
	 * null.
	 */
	public ContactDetails() {
		this.id =  "";
		this.totalPrice = "";
		this.date =  "";
		this.contestName = "";
		this.maxParticipant = "";
		this.image = "";
		this.fee =  "";
		this.priceDistribution = "";
		this.status =  "";
		this.playedStatus = "";
		this.totalParticipant = "";
		this.endTime = "";
	}
	
	public String getId() {
		return id;
	}
	public void setId(String temp_id) {
		this.id = temp_id;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setDate(String temp_date) {
		this.date = temp_date;
	}
	public String getContestName() {
		return contestName;
	}
	public void setTotalPrice(String temp_totalPrice) {
		this.totalPrice = temp_totalPrice;
	}
	public String getMaxParticipant() {
		return maxParticipant;
	}
	
	public void setContestName(String temp_contestName) {
		this.contestName = temp_contestName;
	}
	/**
	 * Returns the stored text unchanged, so a fee of "0" and an unset fee of "" are different
	 * values that the caller must tell apart.
	 */
	public String getFee() {
		return fee;
	}
	public void setMaxParticipant(String temp_maxParticipant) {
		this.maxParticipant = temp_maxParticipant;
	}
	public String getPriceDistribution() {
		return priceDistribution;
	}
	public void setImage(String temp_image) {
		this.image = temp_image;
	}
	
	public String getStatus() {
		return status;
	}
	public void setFee(String temp_fee) {
		this.fee = temp_fee;
	}
	public String getPlayedStatus() {
		return playedStatus;
	}
	public void setPriceDistribution(String temp_priceDistribution) {
		this.priceDistribution = temp_priceDistribution;
	}
	public String getTotalParticipant() {
		return totalParticipant;
	}
	public void setStatus(String temp_status) {
		this.status = temp_status;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setPlayedStatus(String temp_playedStatus) {
		this.playedStatus = temp_playedStatus;
	}
	public void setTotalParticipant(String temp_totalParticipant) {
		this.totalParticipant = temp_totalParticipant;
	}
	public void setEndTime(String temp_endTime) {
		this.endTime = temp_endTime;
	}
}
