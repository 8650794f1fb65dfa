/*
 * Plain holder of four strings, set through the constructor and read back through getters; the
 * fields are public, so callers can also change them directly.
 */
package com.tallelio.db;

public class RenameModel {
	public String lastTime;
	public String courses;
	public String levelString;
	public String vocabulary;
	public String getLastTime() {
		return lastTime;
	}
	public String getCourses() {
		return courses;
	}
	
	public String getLevelString() {
		return levelString;
	}
	public String getVocabulary() {
		return vocabulary;
	}
	
	/**
	 * Argument order is lastTime, levelString, courses, vocabulary, which differs from the field
	 * order above.
	 */
	public RenameModel( String lastTime,String  levelString,String courses,  String vocabulary) {
		this.lastTime=lastTime;
		this.levelString=levelString;
		this.courses=courses;
		this.vocabulary=vocabulary;
		
	}
}
