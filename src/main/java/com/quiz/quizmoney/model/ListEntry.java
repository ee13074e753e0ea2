package com.quiz.quizmoney.model;

/**
 * A leaderboard row made of five strings. toString returns name, not userId.
 */
public class ListEntry {

      public String userId;
      public String score;
      public String timeTaken;
      public String rank;
      public String name;

      public ListEntry() {
	  
    	  userId =  "";
    	  score =  "";
    	  timeTaken  =  "";
    	  rank  =  "";
    	  name = "";
    	  
	
      }

      public String getUserId() {
	  return userId;
      }

      public void setUserId(String userId) {
	  this.userId = userId;
      }
      

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	  @Override
	  public String toString()
	  {
		// name must not be null here, or calling toString on it throws NullPointerException.
		return name.toString();
		  
	  }
      
}
