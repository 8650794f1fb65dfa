package com.tallelio.chat;

import com.tallelio.chat.bean.Emojicon;
import com.tallelio.chat.bean.Faceicon;

/**
 * What the chat keyboard reports: a send, a picked face, emoji or function, and the panel's
 * delete key.
 */
public interface OnOperationListener {

	void send(String content);

	void selectedFace(Faceicon content);

	void selectedEmoji(Emojicon emoji);

	void selectedBackSpace(Emojicon back);

	void selectedFunction(int index);
}
