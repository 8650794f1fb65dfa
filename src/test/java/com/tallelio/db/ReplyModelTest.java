/*
 * Checks ReplyModel.toRequestParams. A text-only reply yields topic_id and comment parameters with
 * no voice fields. Once soundPath and soundTime are set, they are sent as voice_url and
 * voice_time.
 */
package com.tallelio.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyModelTest {

	@Test
	public void voiceFieldsGoOnlyWithASoundPath() {
		ReplyModel reply = new ReplyModel();
		reply.uid = "7";
		reply.topicId = "3";
		reply.comment = "hello";
		// The params are compared through their toString form, as "key=value" pairs.
		String text = reply.toRequestParams().toString();
		assertTrue(text, text.contains("topic_id=3") && text.contains("comment=hello"));
		assertFalse(text, text.contains("voice_url") || text.contains("voice_time"));

		// Both sound fields are set together, so which one turns the voice parameters on is left
		// open.
		reply.soundPath = "a.mp3";
		reply.soundTime = 4;
		text = reply.toRequestParams().toString();
		assertTrue(text, text.contains("voice_url=a.mp3") && text.contains("voice_time=4"));
	}
}
