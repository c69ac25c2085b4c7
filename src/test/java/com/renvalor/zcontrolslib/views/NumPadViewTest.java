/*
 * Drives NumPadView by clicking its key views under Robolectric and reads the result from the
 * EditText the pad is bound to. The first test overrides validate so that at most two characters
 * pass, and routes the ok key through that check. It records each valid and invalid text its
 * listeners receive. The second test validates on each key and deletes a selection.
 */
package com.renvalor.zcontrolslib.views;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.ZControlsTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The num pad types into its edit text; its ok button validates, and invalid text is cleared. */
@RunWith(RobolectricTestRunner.class)
public class NumPadViewTest {

	@Test
	public void typesDigitsAndValidatesOnOk() {
		ZControlsTestActivity activity = Robolectric.buildActivity(ZControlsTestActivity.class).setup().get();
		// The anonymous subclass gives validation a known rule: "15" passes and "157", with three
		// characters, fails.
		NumPadView numPad = new NumPadView(activity) {
			@Override
			protected boolean validate(CharSequence text) {
				return text.length() <= 2;
			}
		};
		// With this behaviour, the ok key runs validate on the current text and reports the
		// outcome to the listeners.
		numPad.setCustomButtonBehaviour(NumPadView.CUSTOM_BUTTON_TRY_VALIDATION);
		// as the layout inflater does once the pad's buttons are in place
		numPad.onFinishInflate();
		numPad.addValidationFlag(NumPadView.CLEAR_TEXT_ON_INVALIDATATION);
		final List<String> valid = new ArrayList<>();
		final List<String> invalid = new ArrayList<>();
		// The listener appends " ok" when it reports that the text came from the button, so the
		// assertion on valid can tell an ok-key validation from any other.
		numPad.setOnValidTextInputListener((edit, text, fromButton) -> valid.add(text + (fromButton ? " ok" : "")));
		numPad.setOnInvalidTextInputListener((edit, text) -> invalid.add(text.toString()));
		EditText input = new EditText(activity);
		input.setText("99");
		// The preset "99" shows whether the first key replaces the old text or appends to it.
		numPad.setInputEditText(input, true);

		numPad.findViewById(R.id.button_one).performClick();
		numPad.findViewById(R.id.button_two).performClick();
		assertEquals("the first key replaces the old text", "12", input.getText().toString());
		numPad.findViewById(R.id.button_delete).performClick();
		numPad.findViewById(R.id.button_five).performClick();
		numPad.findViewById(R.id.button_ok).performClick();
		assertEquals("15 ok", valid.get(0));

		// Typing 7 makes "157", so the ok key fails validation. With the clear flag, the field is
		// emptied, and the invalid listener is expected to have received an empty string.
		numPad.findViewById(R.id.button_seven).performClick();
		numPad.findViewById(R.id.button_ok).performClick();
		assertEquals("", input.getText().toString());
		assertEquals("", invalid.get(0));
	}

	@Test
	public void keepsTypingOrderWhenValidatingOnInputAndDeletesASelection() {
		ZControlsTestActivity activity = Robolectric.buildActivity(ZControlsTestActivity.class).setup().get();
		NumPadView numPad = new NumPadView(activity);
		numPad.addValidationFlag(NumPadView.VALIDATE_ON_INPUT);
		EditText input = new EditText(activity);
		numPad.setInputEditText(input, true);

		numPad.findViewById(R.id.button_one).performClick();
		numPad.findViewById(R.id.button_two).performClick();
		numPad.findViewById(R.id.button_three).performClick();
		assertEquals("123", input.getText().toString());
		// Selecting everything before delete checks that delete removes the whole selection, not
		// just one character.
		input.selectAll();
		numPad.findViewById(R.id.button_delete).performClick();
		assertEquals("", input.getText().toString());
	}
}
