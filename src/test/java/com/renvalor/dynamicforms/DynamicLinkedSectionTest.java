/*
 * Builds a linked section holding one required static html question inside a test activity. An
 * answer goes into the section through setAnswerOnExpandedView, and validate checks it against the
 * required flag. fillAnswerWithoutForm then copies the question values into a new answer whose
 * JSON is compared with what was given.
 */
package com.renvalor.dynamicforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.answers.DynamicLinkedSectionAnswer;
import com.renvalor.dynamicforms.questions.Question;
import com.renvalor.dynamicforms.questions.views.StaticHtmlQuestionView;
import com.renvalor.zcontrolslib.ZControlsTestActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A linked section refuses a required question left empty and hands its answers on as JSON. */
@RunWith(RobolectricTestRunner.class)
public class DynamicLinkedSectionTest {

	@Test
	public void validatesRequiredQuestionsAndCarriesTheAnswers() throws Exception {
		ZControlsTestActivity activity = Robolectric.buildActivity(ZControlsTestActivity.class).setup().get();
		DynamicLinkedSection section = new DynamicLinkedSection(new DynamicForm("Check"), "Notes");
		StaticHtmlQuestionView notes = new StaticHtmlQuestionView();
		// The third argument makes the question required, so the empty answer set next fails
		// validation.
		notes.setQuestion(new Question("notes", "Notes", true));
		section.addQuestionView(notes);

		section.setAnswerOnExpandedView(new DynamicLinkedSectionAnswer(), activity);
		errorInfo errors = new errorInfo();
		assertFalse(section.validate(errors));
		assertTrue(errors.hasErrors());

		// The question's value is the html in Base64, and the same string must come back unchanged
		// from toJSON.
		String html = Base64.encodeToString("<b>ok</b>".getBytes(), Base64.DEFAULT);
		DynamicLinkedSectionAnswer given = new DynamicLinkedSectionAnswer();
		// The answer's JSON key is the question id, notes.
		assertTrue(given.fromJSON(new JSONObject().put("notes", html)));
		section.setAnswerOnExpandedView(given, activity);
		assertTrue(section.validate(new errorInfo()));

		DynamicLinkedSectionAnswer filled = new DynamicLinkedSectionAnswer();
		section.fillAnswerWithoutForm(filled);
		assertEquals(html, filled.toJSON().getString("notes"));
	}
}
