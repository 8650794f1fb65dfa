package com.tallelio.chat;

/**
 * The reply keyboard's listener: a reply goes out as a voice clip (path and whole seconds) or as
 * text, with "" for the part it lacks.
 */
public interface OnSendReplyListener extends OnOperationListener {

	void send(String soundPath, int soundTime, String content);
}
