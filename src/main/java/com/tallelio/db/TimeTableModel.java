/*
 * Plain in-memory cell made of two display strings and a selection flag, not persisted. The getter
 * and setter spelled TopStirng read and write topString.
 */
package com.tallelio.db;

public class TimeTableModel {
	
	private String topString;
	private String downString;
	/** 是否是所选时间 */
	private boolean isShow;
	
	public String getTopStirng() {
		return topString;
	}
	public void setTopStirng(String topStirng) {
		this.topString = topStirng;
	}
	public String getDownString() {
		return downString;
	}
	public void setDownString(String downString) {
		this.downString = downString;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
	/**
	 * 
	 * @param topStirng 上面的时间
	 * @param downString 下面的日期
	 */
	public TimeTableModel(String topStirng,
			String downString,boolean isSow) {
		super();
		this.topString = topStirng;
		this.downString = downString;
		// The isSow argument becomes the selection flag returned by isShow().
		this.isShow = isSow;
	}
	
	
	
	

}
