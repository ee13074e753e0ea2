/*
 * Gathers the summary of one finished attempt (counts, times, result, and the question data as one
 * string) and turns it into a JSONObject through toJson. Values arrive through setters or direct
 * field writes after construction. toJson reads them when it is called, so it must come after the
 * setters. id is the only int and has no empty-string default.
 */
package com.quiz.quizmoney.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizResult {

	public int id;
	public String quizName;
	public String questionCount;
	public String date;
	public String timestamp;
	public String questionData;
	public String correctCount;
	public String incorrectCount;
	public String skipCount;
	public String quizTime;
	public String subjectId;
	public String timeTaken;
	public String result;
	public String categoryId;
	/**
	 * id is left at Java's default of 0 while every String starts as "", so an object never given
	 * an id serializes as "id":0.
	 */
	public QuizResult() {
		
		quizName =  "";
		questionCount =  "";
		date =  "";
		timestamp =  "";
		questionData =  "";
		correctCount =  "";
		incorrectCount  =  "";
		skipCount  =  "";
		quizTime  =  "";
		subjectId  =  "";
		timeTaken	= "";
		result =  "";
		categoryId =  "";
	
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int temp_id) {
		this.id = temp_id;
	}
	
	public void setQuizName(String temp_QuizName) {
		this.quizName = temp_QuizName;
	}
	public String getQuizName() {
		return this.quizName;
	}
	public void setQuestionCount(String temp_QuestionCount) {
		this.questionCount = temp_QuestionCount;
	}
	public String getQuestionData() {
		return questionData;
	}
	public void setQuestionData(String temp_QuestionData) {
		this.questionData = temp_QuestionData;
	}
	public String getQuizTime() {
		return quizTime;
	}
	public void setCorrectCount(String temp_CorrectCount) {
		this.correctCount = temp_CorrectCount;
	}
	public String getTimeTaken() {
		return timeTaken;
	}
	public void setIncorrectCount(String temp_IncorrectCount) {
		this.incorrectCount = temp_IncorrectCount;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	public void setSkipCount(String temp_SkipCount) {
		this.skipCount = temp_SkipCount;
	}
	
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();

		try {
			// id goes in as a number and the rest as strings, so a reader finds 0 rather than "0"
			// under this key. timestamp is not written at all.
			obj.put("id",id);
			obj.put("no_of_questions",questionCount);
			obj.put("QuizName",quizName);
			obj.put("date",date);
			obj.put("correct_cnt",correctCount);
			obj.put("incorrect_cnt",incorrectCount);
			obj.put("skip_cnt",skipCount);
			obj.put("time",quizTime);
			obj.put("subject_id",subjectId);
			// question_data goes in as one string, so if it holds JSON text it appears as an
			// escaped string inside this object, not as a nested array or object.
			obj.put("question_data",questionData);
			obj.put("time_taken",timeTaken);
			obj.put("result",result);
			obj.put("category_id",categoryId);
		} catch (JSONException e) {
			// The message is printed and the object filled so far is returned, so callers never
			// see the exception.
			System.out.println("QuizResult.toJson JSONException: "
					+ e.getMessage());
		}
		
		return obj;
	}


	public void setQuizTime(String temp_quizTime) {
		this.quizTime = temp_quizTime;
	}


	public void setTimeTaken(String temp_timeTaken) {
		this.timeTaken = temp_timeTaken;
	}


	public void setResult(String temp_result) {
		this.result = temp_result;
	}


	public void setCategoryId(String temp_categoryId) {
		this.categoryId = temp_categoryId;
	}
}
