package com.zaltalin.zaltalin.models.pojo;

import java.util.ArrayList;

/**
 * The feedback form for a skit together with the user's current points. The question list is
 * null until a form with a "questions" array has been parsed.
 */
public class Feedback {

	private String id;
	private String userId;
	private String skitId;
	private int currentUserPoints;
	private ArrayList<Question> questionList;

	public Feedback() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSkitId(String skitId) {
		this.skitId = skitId;
	}

	public void setCurrentUserPoints(int currentUserPoints) {
		this.currentUserPoints = currentUserPoints;
	}

	public ArrayList<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(ArrayList<Question> questionList) {
		this.questionList = questionList;
	}
}
