/*
 * Creates the question's view in a test activity and sets a Base64 value. It then checks what the
 * web view loads, what getValue returns, and how often the change listener fires when a malformed
 * value follows.
 */
package com.renvalor.dynamicforms.questions.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.renvalor.dynamicforms.R;
import com.renvalor.dynamicforms.questions.Question;
import com.renvalor.zcontrolslib.ZControlsTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A static html question shows its Base64 html in its web view and keeps it when a value is malformed. */
@RunWith(RobolectricTestRunner.class)
public class StaticHtmlQuestionViewTest {

	@Test
	public void showsTheDecodedHtmlAndIgnoresMalformedValues() {
		ZControlsTestActivity activity = Robolectric.buildActivity(ZControlsTestActivity.class).setup().get();
		StaticHtmlQuestionView question = new StaticHtmlQuestionView();
		question.setQuestion(new Question("notice", "Notice", false));
		final List<String> notified = new ArrayList<>();
		// The listener records every value it is told of. One entry after two setValue calls shows
		// the malformed value was not reported.
		question.setOnValueChangedListener((view, value, fromUser) -> notified.add(value));
		View view = question.createView(activity, null);
		WebView web = view.findViewById(R.id.web_view);

		String html = Base64.encodeToString("<p>Stay home</p>".getBytes(), Base64.DEFAULT);
		question.setValue(html);
		assertTrue(question.hasValue());
		// The decoded html is loaded wrapped in a body element.
		assertEquals("<body><p>Stay home</p></body>", shadowOf(web).getLastLoadData().data);
		assertEquals(html, question.getValue());

		// A single character is not valid Base64, so the earlier value stays in place.
		question.setValue("A");
		assertEquals(html, question.getValue());
		assertEquals(1, notified.size());
	}
}
