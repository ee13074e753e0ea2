package com.quiz.quizmoney.model;

/**
 * List item made of five strings. toString returns value, not name.
 */
public class ListEntry {

      public String name;
      public String description;
      public String icon;
      public String color;
      public String value;

      public ListEntry() {
	  
    	  name =  "";
    	  description =  "";
    	  icon  =  "";
    	  color  =  "";
    	  value = "";
    	  
	
      }

      public String getName() {
	  return name;
      }

      public void setName(String name) {
	  this.name = name;
      }
      

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	  @Override
	  public String toString()
	  {
		// value must not be null here, or calling toString on it throws NullPointerException.
		return value.toString();
		  
	  }
      
}
