/*
 * Recording duration event; create() returns a new instance with time unset.
 */
package com.tallelio.event;

/**
 * 录音时长(mm:ss)
 */
public class RecordTimeEvent {
	public String time;

	public static RecordTimeEvent create() {
		return new RecordTimeEvent();
	}
}
