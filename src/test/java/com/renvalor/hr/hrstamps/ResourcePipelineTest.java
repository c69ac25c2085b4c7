/*
 * Checks that compiled resources load under Robolectric. A bare AppCompatActivity inflates the
 * login layout, and a MaterialButton added to it takes a background or a tint from the theme.
 */
package com.renvalor.hr.hrstamps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.renvalor.hruilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app theme (MaterialComponents) and a layout of src/main/res, as aapt compiled them, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

	public static class LayoutActivity extends AppCompatActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout is set with none of LoginActivity's own logic, so only inflation is
			// exercised.
			setContentView(R.layout.activity_login);
		}
	}

	@Test
	public void appThemeInflatesLayoutAndMaterialWidgets() {
		LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
		FrameLayout container = activity.findViewById(R.id.fragment_container);
		assertNotNull(container);
		MaterialButton button = new MaterialButton(activity);
		container.addView(button);
		// Either a background or a tint list shows the Material style reached the button.
		assertTrue(button.getBackground() != null || button.getBackgroundTintList() != null);
	}
}
