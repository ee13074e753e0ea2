/*
 * Holds five String values, each set through its own setter and each starting as "". toString
 * returns title, so an object of this class displays as its title text.
 */
package com.quiz.quizmoney.model;

public class NotificationContent {

     public String title ;
     public String message ;
     public String imageUrl ;
     public String link ;
     public String buttonText ;

      public NotificationContent() {
	  
    	  title =  "";
    	  message =  "";
    	  imageUrl  =  "";
    	  link  =  "";
    	  buttonText = "";
	
      }

      public void setTitle(String name) {
	  this.title = name;
      }

	public void setMessage(String description) {
		this.message = description;
	}

	public void setImageUrl(String icon) {
		this.imageUrl = icon;
	}

	public void setLink(String color) {
		this.link = color;
	}
	
	public void setButtonText(String color) {
		this.buttonText = color;
	}

	  /**
	   * Throws NullPointerException if setTitle(null) was called.
	   */
	  @Override
	  public String toString()
	  {
		return title.toString();
		  
	  }
      
}
