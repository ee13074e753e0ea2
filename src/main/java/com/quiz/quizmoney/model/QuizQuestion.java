package com.quiz.quizmoney.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question with its four options, the correct answer and the player's chosen answer, all held
 * as strings.
 */
public class QuizQuestion {

	
	public String question;
	public String hint;
	public String option1;
	public String option2;
	public String option3;
	public String option4;
	public String answer;
	public String selectedAnswer;
	public String timeTaken;
	public String questionTime;
	public QuizQuestion() {
		question =  "";
		hint =  "";
		option1  =  "";
		option2  =  "";
		option3  =  "";
		option4  =  "";
		answer	= "";
		selectedAnswer =  "";
		questionTime =  "";
		timeTaken =  "";
	}
	
	
	public String getHint() {
		return hint;
	}
	public void setHint(String temp_hint) {
		this.hint = temp_hint;
	}
	
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String temp_Question) {
		this.question = temp_Question;
	}
	public String getOption1() {
		return option1;
	}
	public void setOption1(String temp_Option1) {
		this.option1 = temp_Option1;
	}
	public String getOption2() {
		return option2;
	}
	public void setOption2(String temp_title) {
		this.option2 = temp_title;
	}
	public String getOption3() {
		return option3;
	}
	public void setOption3(String temp_Option3) {
		this.option3 = temp_Option3;
	}
	public String getOption4() {
		return option4;
	}
	public void setOption4(String temp_Option4) {
		this.option4 = temp_Option4;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String temp_Answer) {
		this.answer = temp_Answer;
	}

	public String getSelectedAnswer() {
		return selectedAnswer;
	}
	public void setSelectedAnswer(String temp_Selected) {
		this.selectedAnswer = temp_Selected;
	}
	
	/**
	 * Builds a new JSONObject on each call, using keys that differ from the field names; hint is
	 * not written. A field set to null leaves its key out, since org.json drops a mapping put with
	 * a null value.
	 */
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();

		try {
			obj.put("ques",question);
			obj.put("Option1",option1);
			obj.put("Option2",option2);
			obj.put("Option3",option3);
			obj.put("Option4",option4);
			obj.put("Answer",answer);
			obj.put("strSelectedAnswer",selectedAnswer);
			obj.put("question_time",questionTime);
			obj.put("question_timeTaken",timeTaken);
		} catch (JSONException e) {
			System.out.println("DefaultListItem.toString JSONException: "
					+ e.getMessage());
		}
		
		return obj;
	}


	public void setTimeTaken(String timeTaken2) {
		this.timeTaken = timeTaken2;
	}


	public void setQuestionTime(String questionTime2) {
		this.questionTime = questionTime2;
	}

	// The names the quiz and contest screens use for these fields.
	public void setImage(String value) { this.hint = value; }
	public void setOptionA(String value) { this.option1 = value; }
	public void setOptionB(String value) { this.option2 = value; }
	public void setOptionC(String value) { this.option3 = value; }
	public void setOptionD(String value) { this.option4 = value; }
	public void setCorrectAnswer(String value) { this.answer = value; }
	public void setUserAnswer(String value) { this.selectedAnswer = value; }
	public void setTimeLeft(String value) { this.timeTaken = value; }
	public String getImage() { return hint; }
	public String getOptionA() { return option1; }
	public String getOptionB() { return option2; }
	public String getOptionC() { return option3; }
	public String getOptionD() { return option4; }
	public String getCorrectAnswer() { return answer; }
	public String getUserAnswer() { return selectedAnswer; }
	public JSONObject getAnswerData() { return toJson(); }
}
