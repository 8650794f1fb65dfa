/*
 * Order row persisted with its creation time and content, plus an in-memory countdown of max_time
 * seconds measured from delete_time. delete_time and max_time have no @Column, so ActiveAndroid
 * does not store them.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "OrderModel")
public class OrderModel extends Model {
	@Column(name = "create_time")
	public long create_time;
	@Column(name = "content")
	public String content;
	
	public OrderModel() {
		delete_time = System.currentTimeMillis();
	}
	
	long delete_time = 0;
	
	int max_time = 100;
	
	public void startDeleteTime(){
		delete_time = System.currentTimeMillis();
	}
	
	public boolean isDelete(){
		return delete_time>0;
	}
	
	public int getDownTime(){
		// Elapsed milliseconds become whole seconds, are subtracted from max_time and are floored
		// at 0; e.g. 25,400 ms elapsed gives 100 - 25 = 75.
		return Math.max(max_time - (int)(System.currentTimeMillis()-delete_time)/1000, 0);
	}
	
	public boolean isDeleteFinish(){
		// Strictly greater, so at exactly 100 seconds getDownTime already shows 0 while this still
		// returns false.
		return ((int)(System.currentTimeMillis()-delete_time)/1000)>max_time;
	}
	
	@Override
	public String toString() {
		return content+"=="+getDownTime();
	}
}
