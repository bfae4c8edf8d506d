package com.zaltalin.zaltalin.models.pojo;

/**
 * One question of a feedback form: its number, text and the answer given, sent back as "no",
 * "question" and "answer".
 */
public class Question {

	private int no;
	private String question;
	private String answer;

	public Question() {
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
