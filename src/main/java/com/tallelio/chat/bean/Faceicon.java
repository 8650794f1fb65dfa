package com.tallelio.chat.bean;

/**
 * One picture face of the input panel: an image file in one of the face folders given to the
 * keyboard.
 */
public class Faceicon {

	private final String path;

	public Faceicon(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
