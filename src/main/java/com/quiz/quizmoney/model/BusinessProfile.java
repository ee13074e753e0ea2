package com.quiz.quizmoney.model;

/**
 * Record with seventeen public String fields. Only name and company have getters; the other fields
 * are read directly.
 */
public class BusinessProfile {
	
	public String name;
	public String company;
	public String department;
	public String title;
	public String phone;
	public String mobile;
	public String fax;
	public String email;
	public String street;
	public String suburb;
	public String district;
	public String postcode;
	public String region;
	public String nation;
	public String language;
	public String timezone;
	public String website;

	/**
	 * Every field starts as "", so a field that no setter touched reads as an empty string, not
	 * null.
	 */
	public BusinessProfile() {
		name  =  "";
		company =  "";
		department  =  "";
		title =  "";
		phone  =  "";
		mobile  =  "";
		fax	= "";
		email =  "";
		street = "";
		suburb  =  "";
		district  =  "";
		postcode = "";
		region  =  "";
		nation  =  "";
		language = "";
		timezone = "";
		website =  "";
		
	}
	
	public String getName() {
		return name;
	}
	public void setName(String temp_name) {
		this.name = temp_name;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String temp_company) {
		this.company = temp_company;
	}
	public void setDepartment(String temp_department) {
		this.department = temp_department;
	}
	public void setTitle(String temp_title) {
		this.title = temp_title;
	}
	
	public void setPhone(String temp_phone) {
		this.phone = temp_phone;
	}
	public void setMobile(String temp_mobile) {
		this.mobile = temp_mobile;
	}
	public void setFax(String temp_fax) {
		this.fax = temp_fax;
	}
	public void setEmail(String temp_Email) {
		this.email = temp_Email;
	}
	public void setStreet(String temp_street) {
		this.street = temp_street;
	}
	public void setSuburb(String temp_suburb) {
		this.suburb = temp_suburb;
	}
	public void setDistrict(String temp_district) {
		this.district = temp_district;
	}
	public void setPostcode(String temp_postcode) {
		this.postcode = temp_postcode;
	}
	public void setRegion(String temp_region) {
		this.region = temp_region;
	}
	public void setNation(String temp_nation) {
		this.nation = temp_nation;
	}
	public void setLanguage(String temp_language) {
		this.language = temp_language;
	}
	public void setTimezone(String temp_timezone) {
		this.timezone = temp_timezone;
	}
	public void setWebsite(String temp_website) {
		this.website = temp_website;
	}

	// The quiz record as QuizConfirmation fills it: id in company, then the fields in order.
	public void setId(String value) { this.company = value; }
	public void setDescription(String value) { this.department = value; }
	public void setInstructions(String value) { this.title = value; }
	public void setNoOfQuestions(String value) { this.phone = value; }
	public void setTime(String value) { this.mobile = value; }
	public void setSubjectId(String value) { this.fax = value; }
	public void setNoOfAttempts(String value) { this.email = value; }
	public void setNoOfPass(String value) { this.street = value; }
	public void setNoOfFailed(String value) { this.suburb = value; }
	public void setNoOfLeftMiddle(String value) { this.district = value; }
	public void setNoOfReferrals(String value) { this.postcode = value; }
	public void setStatus(String value) { this.region = value; }
	public void setDateAdded(String value) { this.nation = value; }
	public void setImage(String value) { this.language = value; }
	public void setIsAlreadyPlay(String value) { this.timezone = value; }
	public void setDailyPlay(String value) { this.website = value; }
	public String getId() { return company; }
}
