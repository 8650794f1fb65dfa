/*
 * Persisted time string tagged with a user id. The one-argument constructor takes the uid from
 * AppContext; the no-argument one leaves both fields null.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

@Table(name = "redtime")
public class TimeModel extends Model {
	@Column(name = "uid")
	public String uid;
	@Column(name = "time")
	public String time;
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * ActiveAndroid builds loaded rows through this no-argument constructor.
	 */
	public TimeModel() {
	}
	
	public TimeModel(String time) {
		this.time=time;
		uid = AppContext.getUid();
	}
}
