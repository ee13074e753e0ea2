/*
 * Holds one request as eight public String fields that callers may read directly or through the
 * accessors. The setters only assign, so nothing here checks a format, links status to
 * paymentDate, or parses amount as a number. No field is final, so an instance can be filled step
 * by step after construction and in any order.
 */
package com.quiz.quizmoney.model;

/**
 * A redeem request, all fields starting as "". paytmId can be set but has no getter.
 */
public class AccountInfo {
	
		public String id;
		public String requestDate;
		public String userId;
		public String mobile;
		public String amount;
		public String status;
		public String paytmId;
		public String paymentDate;
		
		public AccountInfo() {
			
			id=  "";
			requestDate=  "";
			userId=  "";
			mobile=  "";
			amount=  "";
			status=  "";
			paytmId=  "";
			paymentDate=  "";
			
		}
		
		public String getId() {
			return id;
		}
		public void setId(String temp_id) {
			this.id = temp_id;
		}
		
		public String getRequestDate() {
			return requestDate;
		}
		public void setRequestDate(String temp_requestDate) {
			this.requestDate = temp_requestDate;
		}
		public String getAmount() {
			return amount;
		}
		public void setUserId(String temp_userId) {
			this.userId = temp_userId;
		}
		
		public String getStatus() {
			return status;
		}
		public void setMobile(String temp_mobile) {
			this.mobile = temp_mobile;
		}
		public String getPaymentDate() {
			return paymentDate;
		}
		/**
		 * amount is kept as text, and toString returns this same string, so whatever was stored,
		 * such as "50", is exactly what toString gives back.
		 */
		public void setAmount(String temp_amount) {
			this.amount = temp_amount;
		}
		
		
		public void setStatus(String temp_status) {
			this.status = temp_status;
		}
		public void setPaytmId(String temp_paytmId) {
			this.paytmId = temp_paytmId;
		}
		
		public void setPaymentDate(String temp_paymentDate) {
			this.paymentDate = temp_paymentDate;
		}
		 @Override
		 public String toString()
		  {
			// The string form is the amount. A null amount makes this throw
			// NullPointerException.
			return amount.toString();
			  
		  }
}
