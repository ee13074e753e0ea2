package com.quiz.quizmoney.model;

/**
 * User account fields, all starting as "". token can be set but has no getter.
 */
public class AccountInfo {
	
		public String userName;
		public String emailId;
		public String mobile;
		public String address;
		public String imageUrl;
		public String city;
		public String token;
		public String status;
		
		public AccountInfo() {
			
			userName=  "";
			emailId=  "";
			mobile=  "";
			address=  "";
			imageUrl=  "";
			city=  "";
			token=  "";
			status=  "";
			
		}
		
		public String getUserName() {
			return userName;
		}
		public void setUserName(String temp_name) {
			this.userName = temp_name;
		}
		
		public String getEmailId() {
			return emailId;
		}
		public void setEmailId(String temp_email) {
			this.emailId = temp_email;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setMobile(String temp_phone) {
			this.mobile = temp_phone;
		}
		
		public String getCity() {
			return city;
		}
		public void setAddress(String temp_address) {
			this.address = temp_address;
		}
		public String getStatus() {
			return status;
		}
		public void setImageUrl(String temp_city) {
			this.imageUrl = temp_city;
		}
		
		
		public void setCity(String temp_city) {
			this.city = temp_city;
		}
		public void setToken(String temp_token) {
			this.token = temp_token;
		}
		
		public void setStatus(String temp_token) {
			this.status = temp_token;
		}
		 @Override
		 public String toString()
		  {
			// The string form is the image URL. A null imageUrl makes this throw
			// NullPointerException.
			return imageUrl.toString();
			  
		  }
}
