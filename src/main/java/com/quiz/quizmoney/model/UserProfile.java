package com.quiz.quizmoney.model;

/**
 * Personal profile with twenty-one public String fields. nickname, gender, birthday, hometown,
 * occupation, employer, jobTitle, religion, region, postalCode and faxNumber have setters only and
 * are read through the fields.
 */
public class UserProfile {

	public String firstName;
	public String lastName;
	public String nickname;
	public String gender;
	public String birthday;
	public String hometown;
	public String occupation;
	public String employer;
	public String jobTitle;
	public String religion;
	public String country;
	public String region;
	public String postalCode;
	public String street;
	public String houseNumber;
	public String phoneNumber;
	public String mobileNumber;
	public String faxNumber;
	public String workEmail;
	public String personalEmail;
	public String website;
	
	/**
	 * All fields start as "", so a getter for a field that was never set returns an empty string
	 * rather than null.
	 */
	public UserProfile() {
		
		firstName=  "";
		lastName=  "";
		nickname=  "";
		gender=  "";
		birthday=  "";
		hometown=  "";
		occupation=  "";
		employer=  "";
		jobTitle=  "";
		religion=  "";
		country=  "";
		region=  "";
		postalCode=  "";
		street=  "";
		houseNumber=  "";
		phoneNumber=  "";
		mobileNumber=  "";
		faxNumber=  "";
		workEmail=  "";
		personalEmail=  "";
		website=  "";
		
	}
	
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String temp_firstName) {
		this.firstName = temp_firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public void setLastName(String temp_lastName) {
		this.lastName = temp_lastName;
	}
	public String getStreet() {
		return street;
	}
	public void setNickname(String temp_nickname) {
		this.nickname = temp_nickname;
	}
	
	public String getHouseNumber() {
		return houseNumber;
	}
	public void setGender(String temp_gender) {
		this.gender = temp_gender;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setBirthday(String temp_birthday) {
		this.birthday = temp_birthday;
	}
	
	public String getCountry() {
		return country;
	}
	public void setHometown(String temp_hometown) {
		this.hometown = temp_hometown;
	}
	public String getWorkEmail() {
		return workEmail;
	}
	public void setOccupation(String temp_occupation) {
		this.occupation = temp_occupation;
	}
	
	
	public String getPersonalEmail() {
		return personalEmail;
	}
	public void setEmployer(String temp_employer) {
		this.employer = temp_employer;
	}
	public String getWebsite() {
		return website;
	}
	public void setJobTitle(String temp_jobtitle) {
		this.jobTitle = temp_jobtitle;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setReligion(String temp_religion) {
		this.religion = temp_religion;
	}
	
	public void setRegion(String temp_region) {
		this.region = temp_region;
	}
	public void setPostalCode(String temp_postalcode) {
		this.postalCode = temp_postalcode;
	}
	
	public void setStreet(String temp_street) {
		this.street = temp_street;
	}
	
	public void setHouseNumber(String temp_housenumber) {
		this.houseNumber = temp_housenumber;
	}
	
	
	public void setMobileNumber(String temp_mobilenumber) {
		this.mobileNumber = temp_mobilenumber;
	}
	public void setFaxNumber(String temp_fax) {
		this.faxNumber = temp_fax;
	}
	
	
	public void setCountry(String temp_country) {
		this.country = temp_country;
	}
	public void setWorkEmail(String temp_email) {
		this.workEmail = temp_email;
	}
	
	
	public void setPersonalEmail(String temp_personalemail) {
		this.personalEmail = temp_personalemail;
	}
	public void setWebsite(String temp_website) {
		this.website = temp_website;
	}
	public void setPhoneNumber(String temp_phone) {
		this.phoneNumber = temp_phone;
	}

	// The names the screens read these fields under, as Const.loadUser fills them.
	public String getUserId() { return firstName; }
	public String getName() { return lastName; }
	public String getMobile() { return street; }
	public String getOtp() { return houseNumber; }
	public String getReferCode() { return phoneNumber; }
	public String getReferralCode() { return phoneNumber; }
	public String getReferredBy() { return mobileNumber; }
	public String getSocialId() { return workEmail; }
	public String getCoins() { return personalEmail; }
	public String getWallet() { return website; }
	public String getMobileVerified() { return country; }
	public String getMobileStatus() { return country; }
	public String getVerify() { return country; }
}
