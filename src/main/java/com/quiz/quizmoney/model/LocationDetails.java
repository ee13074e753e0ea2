package com.quiz.quizmoney.model;

/**
 * Place record with eight String fields. name, phone, email and website have setters but no
 * getters.
 */
public class LocationDetails {

	public String name;
	public String address;
	public String phone;
	public String email;
	public String website;
	public String city;
	public String country;
	public String zipCode;
	/**
	 * Each field stays "" until its setter runs. A null passed to a setter is stored unchanged.
	 */
	public LocationDetails() {
		name =  "";
		address =  "";
		phone  =  "";
		email  =  "";
		website  =  "";
		city  =  "";
		country	= "";
		zipCode =  "";
	}
	
	
	public String getAddress() {
		return address;
	}
	public void setName(String temp_name) {
		this.name = temp_name;
	}
	public String getCity() {
		return city;
	}
	public void setAddress(String temp_Address) {
		this.address = temp_Address;
	}
	public String getCountry() {
		return country;
	}
	public void setPhone(String temp_title) {
		this.phone = temp_title;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setEmail(String temp_zipCode) {
		this.email = temp_zipCode;
	}
	
	public void setWebsite(String temp_Website) {
		this.website = temp_Website;
	}
	public void setCity(String temp_City) {
		this.city = temp_City;
	}
	public void setCountry(String temp_Country) {
		this.country = temp_Country;
	}
	public void setZipCode(String temp_ZipCode) {
		this.zipCode = temp_ZipCode;
	}
	
}
