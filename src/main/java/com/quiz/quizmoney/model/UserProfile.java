/*
 * Keeps a user's account data as text, from identity and contact details to referral codes and
 * coin and wallet balances. The data is filled after construction and read through getters or the
 * fields. No method reads or checks another field, so the caller must parse values such as coins
 * or wallet, and setters may run in any order.
 */
package com.quiz.quizmoney.model;

/**
 * The signed-in user, in twenty-one public String fields. email, gender, address, dob,
 * maritalStatus, city, pincode, profilePic, nickname, referredFriends and password have setters
 * only and are read through the fields.
 */
public class UserProfile {

	public String userId;
	public String name;
	public String email;
	public String gender;
	public String address;
	public String dob;
	public String maritalStatus;
	public String city;
	public String pincode;
	public String profilePic;
	/**
	 * This is a String flag rather than a boolean, so callers compare its text; which values mean
	 * verified is not decided here.
	 */
	public String mobileVerified;
	public String nickname;
	public String referredFriends;
	public String mobile;
	/**
	 * getOtp returns exactly what setOtp last stored; nothing in this class compares it with other
	 * input.
	 */
	public String otp;
	public String referCode;
	public String referredBy;
	public String password;
	public String socialId;
	public String coins;
	public String wallet;
	
	/**
	 * Each of the twenty-one fields starts as "", so a getter such as getCoins returns "" for a
	 * profile never filled. Integer.parseInt on that "" throws NumberFormatException, so a caller
	 * parsing it must handle that case.
	 */
	public UserProfile() {
		
		userId=  "";
		name=  "";
		email=  "";
		gender=  "";
		address=  "";
		dob=  "";
		maritalStatus=  "";
		city=  "";
		pincode=  "";
		profilePic=  "";
		mobileVerified=  "";
		nickname=  "";
		referredFriends=  "";
		mobile=  "";
		otp=  "";
		referCode=  "";
		referredBy=  "";
		password=  "";
		socialId=  "";
		coins=  "";
		wallet=  "";
		
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String temp_userId) {
		this.userId = temp_userId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String temp_name) {
		this.name = temp_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setEmail(String temp_email) {
		this.email = temp_email;
	}
	
	public String getOtp() {
		return otp;
	}
	public void setGender(String temp_gender) {
		this.gender = temp_gender;
	}
	public String getReferredBy() {
		return referredBy;
	}
	public void setAddress(String temp_address) {
		this.address = temp_address;
	}
	
	public String getMobileVerified() {
		return mobileVerified;
	}
	public void setDob(String temp_dob) {
		this.dob = temp_dob;
	}
	public String getSocialId() {
		return socialId;
	}
	public void setMaritalStatus(String temp_maritalStatus) {
		this.maritalStatus = temp_maritalStatus;
	}
	
	
	public String getCoins() {
		return coins;
	}
	public void setCity(String temp_city) {
		this.city = temp_city;
	}
	public String getWallet() {
		return wallet;
	}
	public void setPincode(String temp_pincode) {
		this.pincode = temp_pincode;
	}
	
	public String getReferCode() {
		return referCode;
	}
	public void setProfilePic(String temp_profilePic) {
		this.profilePic = temp_profilePic;
	}
	
	public void setNickname(String temp_nickname) {
		this.nickname = temp_nickname;
	}
	public void setReferredFriends(String temp_referredFriends) {
		this.referredFriends = temp_referredFriends;
	}
	
	public void setMobile(String temp_mobile) {
		this.mobile = temp_mobile;
	}
	
	public void setOtp(String temp_otp) {
		this.otp = temp_otp;
	}
	
	
	public void setReferredBy(String temp_referredBy) {
		this.referredBy = temp_referredBy;
	}
	public void setPassword(String temp_password) {
		this.password = temp_password;
	}
	
	
	public void setMobileVerified(String temp_mobileVerified) {
		this.mobileVerified = temp_mobileVerified;
	}
	public void setSocialId(String temp_socialId) {
		this.socialId = temp_socialId;
	}
	
	
	public void setCoins(String temp_coins) {
		this.coins = temp_coins;
	}
	/**
	 * setWallet and setCoins replace the whole value, and there is no add or subtract. A caller
	 * changing a balance must read it, parse it, compute the new amount and set the new text
	 * itself.
	 */
	public void setWallet(String temp_wallet) {
		this.wallet = temp_wallet;
	}
	public void setReferCode(String temp_referCode) {
		this.referCode = temp_referCode;
	}
}
