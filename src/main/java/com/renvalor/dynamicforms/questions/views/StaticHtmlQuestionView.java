package com.renvalor.dynamicforms.questions.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvalor.dynamicforms.R;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

/**
 * Question class displaying static non editable html content.
 */
public class StaticHtmlQuestionView extends QuestionView<String> {

	private static final String CONTENT_MIME_TYPE = "text/html; charset=UTF-8";
	private static final String CONTENT_ENCODING = "UTF-8";

	//region RESOURCES

	private WebView htmlContentView;
	private int textColor;
	private int backgroundColor;

	//endregion

	// region MEMBERS
	private String htmlString;
	// endregion

	//region SETTERS AND GETTERS

	@Override
	public String getValue() {
		// The value is Base64 of the html. Base64.DEFAULT wraps lines, so the result may differ in
		// text from what was set while decoding to the same bytes.
		return Base64.encodeToString(htmlString.getBytes(), Base64.DEFAULT);
	}

	@Override
	public void setValue(String value) {
		try {
			// Malformed Base64 throws here. The previous html is kept and no change is notified.
			htmlString = new String(Base64.decode(value, Base64.DEFAULT));
			// Notifies with the encoded string as received, not the decoded html.
			notifyValueChanged(value, false);
			bindView();
		} catch (IllegalArgumentException exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void setErrorCondition(String errorMessage) {
		//Static html question never be in error
	}

	@Override
	public void resetValue() {
		//Static html question has no value
	}

	@Override
	protected void bindView() {
		if (htmlContentView != null && htmlString != null) {
			//Colors are not set in the html itself: they are injected with javascript
			// once the page has finished loading
			String htmlWebContext = "<body>"+htmlString+"</body>";
			htmlContentView.loadData(htmlWebContext, CONTENT_MIME_TYPE, CONTENT_ENCODING);
		}
	}

	@Override
	public void clearErrorCondition() {
		//Static html question is not able to be in error
	}

	@Override
	public boolean hasValue() {
		return htmlString != null;
	}

	//endregion

	@Override
	protected void setViewDescription(String description) {
		//Static html question has no description to be displayed
	}

	@Override
	public int getLayoutResource() {
		return R.layout.question_layout_static_html;
	}

	@Override
	protected void onViewInflated(View view) {
		htmlContentView = (WebView) view.findViewById(R.id.web_view);
		htmlContentView.setBackgroundColor(Color.TRANSPARENT);
		// JavaScript must be on for the colour injection done in onPageFinished.
		htmlContentView.getSettings().setJavaScriptEnabled(true);

		htmlContentView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The mask drops the alpha byte: 0xFF212121 becomes "#212121".
				String textColorString = String.format("#%06X",0xFFFFFF & textColor);
				//inject a javascript to change text color
				htmlContentView.loadUrl("javascript:document.body.style.setProperty(\"color\", \"" + textColorString + "\");");

				String backgroundColorString = String.format("#%06X", 0xFFFFFF & backgroundColor);

				//inject a javascript to change background color
				htmlContentView.loadUrl("javascript:document.body.style.setProperty(\"background-color\", \"" + backgroundColorString + "\");");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true blocks every navigation, so tapping a link leaves the page as it
				// is.
				return true;
			}
		});
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		// Colours are read when the context is set. They must be set before the page finishes
		// loading to be injected.
		textColor = ThemeColorHelper.getThemeColor(context, R.attr.colorOnSurface);
		backgroundColor = ThemeColorHelper.getThemeColor(context, R.attr.colorSurface);
	}
}
