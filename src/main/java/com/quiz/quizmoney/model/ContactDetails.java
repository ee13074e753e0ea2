package com.quiz.quizmoney.model;

/**
 * Mutable contact record with public fields. The setters only assign, with no trimming or checks.
 */
public class ContactDetails {
	
	public String name;
	public String phone;
	public String email;
	public String address;
	public String city;
	public String state;
	public String zip;
	public String country;
	public String website;
	public String notes;
	public String created;
	public String updated;
	
	/**
	 * Every field begins as "", so a fresh instance never yields null. A null passed to a setter
	 * is stored as is and comes back as null.
	 */
	public ContactDetails() {
		this.name =  "";
		this.phone = "";
		this.email =  "";
		this.address = "";
		this.city = "";
		this.state = "";
		this.zip =  "";
		this.country = "";
		this.website =  "";
		this.notes = "";
		this.created = "";
		this.updated = "";
	}
	
	public String getName() {
		return name;
	}
	public void setName(String temp_name) {
		this.name = temp_name;
	}
	public String getPhone() {
		return phone;
	}
	public void setEmail(String temp_email) {
		this.email = temp_email;
	}
	public String getAddress() {
		return address;
	}
	public void setPhone(String temp_phone) {
		this.phone = temp_phone;
	}
	public String getCity() {
		return city;
	}
	
	public void setAddress(String temp_address) {
		this.address = temp_address;
	}
	public String getZip() {
		return zip;
	}
	public void setCity(String temp_city) {
		this.city = temp_city;
	}
	public String getCountry() {
		return country;
	}
	public void setState(String temp_zip) {
		this.state = temp_zip;
	}
	
	public String getWebsite() {
		return website;
	}
	public void setZip(String temp_country) {
		this.zip = temp_country;
	}
	public String getNotes() {
		return notes;
	}
	public void setCountry(String temp_website) {
		this.country = temp_website;
	}
	public String getCreated() {
		return created;
	}
	public void setWebsite(String temp_Notes) {
		this.website = temp_Notes;
	}
	public String getUpdated() {
		return updated;
	}
	public void setNotes(String temp_created) {
		this.notes = temp_created;
	}
	public void setCreated(String temp_created) {
		this.created = temp_created;
	}
	public void setUpdated(String temp_updated) {
		this.updated = temp_updated;
	}

	// The contest as ContestDetail fills it, in the fields that ContestList uses.
	public void setId(String value) { this.name = value; }
	public void setDate(String value) { this.email = value; }
	public void setTotalPrice(String value) { this.phone = value; }
	public void setContestName(String value) { this.address = value; }
	public void setMaxParticipant(String value) { this.city = value; }
	public void setImage(String value) { this.state = value; }
	public void setFee(String value) { this.zip = value; }
	public void setPriceDistribution(String value) { this.country = value; }
	public void setStatus(String value) { this.website = value; }
	public String getContestName() { return address; }
	public String getTotalPrice() { return phone; }
	public String getFee() { return zip; }
	public String getStatus() { return website; }
	public String getMaxParticipant() { return city; }
	public String getPriceDistribution() { return country; }
}
