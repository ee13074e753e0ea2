/*
 * Holds one question with four options, the correct answer, the chosen answer and two timing
 * values, all as Strings, and turns them into a JSONObject. Fields are set one by one after
 * construction, and toJson reads them all when it is called. Every setter that matters must
 * therefore run before toJson, and a later change does not show up in an object already built.
 */
package com.quiz.quizmoney.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizQuestion {

	
	public String question;
	public String image;
	public String optionA;
	public String optionB;
	public String optionC;
	public String optionD;
	public String correctAnswer;
	public String selectedAnswer;
	public String timeLeft;
	public String questionTime;
	/**
	 * Every field starts as "", so toJson writes an empty-string value for anything never set
	 * instead of leaving the key out.
	 */
	public QuizQuestion() {
		question =  "";
		image =  "";
		optionA  =  "";
		optionB  =  "";
		optionC  =  "";
		optionD  =  "";
		correctAnswer	= "";
		selectedAnswer =  "";
		questionTime =  "";
		timeLeft =  "";
	}
	
	
	public String getImage() {
		return image;
	}
	public void setImage(String temp_image) {
		this.image = temp_image;
	}
	
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String temp_question) {
		this.question = temp_question;
	}
	public String getOptionA() {
		return optionA;
	}
	public void setOptionA(String temp_optionA) {
		this.optionA = temp_optionA;
	}
	public String getOptionB() {
		return optionB;
	}
	public void setOptionB(String temp_optionB) {
		this.optionB = temp_optionB;
	}
	public String getOptionC() {
		return optionC;
	}
	public void setOptionC(String temp_optionC) {
		this.optionC = temp_optionC;
	}
	public String getOptionD() {
		return optionD;
	}
	public void setOptionD(String temp_optionD) {
		this.optionD = temp_optionD;
	}
	public String getCorrectAnswer() {
		return correctAnswer;
	}
	public void setCorrectAnswer(String temp_correctAnswer) {
		this.correctAnswer = temp_correctAnswer;
	}

	public String getSelectedAnswer() {
		return selectedAnswer;
	}
	public void setSelectedAnswer(String temp_selectedAnswer) {
		this.selectedAnswer = temp_selectedAnswer;
	}
	
	/**
	 * Builds a new JSONObject on each call, using keys that differ from the field names; image is
	 * not written. A field set to null leaves its key out, since org.json drops a mapping put with
	 * a null value.
	 */
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();

		try {
			obj.put("ques",question);
			obj.put("Option1",optionA);
			obj.put("Option2",optionB);
			obj.put("Option3",optionC);
			obj.put("Option4",optionD);
			obj.put("Answer",correctAnswer);
			obj.put("strSelectedAnswer",selectedAnswer);
			obj.put("question_time",questionTime);
			// question_timeTaken is filled from timeLeft, so the value under that key is whatever
			// setTimeLeft stored.
			obj.put("question_timeTaken",timeLeft);
		} catch (JSONException e) {
			// The exception is printed and swallowed, so the caller gets back the object as filled
			// up to the failing put and never sees the exception.
			System.out.println("QuizQuestion.toJson JSONException: "
					+ e.getMessage());
		}
		
		return obj;
	}


	public void setTimeLeft(String temp_timeLeft) {
		this.timeLeft = temp_timeLeft;
	}


	public void setQuestionTime(String temp_questionTime) {
		this.questionTime = temp_questionTime;
	}
}
