package com.tallelio.chat.bean;

/**
 * One emoji of the input panel. name is the code stored in message text as "[name]", value the
 * character its image is drawn from.
 */
public class Emojicon {

	private final String name;
	private final String value;

	public Emojicon(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
