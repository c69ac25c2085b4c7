/*
 * Keeps one shared instance that loads the app model from its asset, marks the current app and
 * remembers the code of the last opened choice in private preferences. initialize must run first:
 * until then the model and the preferences are null, so getModel returns null and the choice
 * methods throw.
 */
package com.renvalor.hrobjects.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.appmodel.AppModel;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the app model, read from the asset appmodel.json, with the app of this build
 * (R.string.app_model_current_app) marked as the current one, and the last choice the user
 * opened.
 */
public class AppConfiguration {

	public static final String MODEL_ASSET = "appmodel.json";
	private static final String SP_FILENAME = "app_configuration";
	private static final String KEY_LAST_USED_CHOICE = "last_used_choice";

	private static final AppConfiguration instance = new AppConfiguration();

	private IAppModel appModel;
	private SharedPreferences preferences;

	public static AppConfiguration get() {
		return instance;
	}

	public static IAppModel getModel() {
		return instance.getAppModel();
	}

	public IAppModel getAppModel() {
		return appModel;
	}

	public void initialize(Context context) {
		preferences = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
		// Reads the whole asset in 8 KB chunks and decodes it as UTF-8; a read or parse error is
		// rethrown as IllegalStateException, so initialize fails rather than leaving the model
		// unset.
		try (InputStream in = context.getAssets().open(MODEL_ASSET)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			appModel = AppModel.fromJSON(new JSONObject(out.toString(StandardCharsets.UTF_8.name())));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("app model " + MODEL_ASSET, e);
		}
		String appCode = context.getString(R.string.app_model_current_app);
		// The build context gets the code before the lookup, so it is set even when the app is
		// missing and initialize throws.
		CurrentBuildContext.get().setAppCode(appCode);
		IApp currentApp = appModel.getApp(appCode);
		if (currentApp == null) {
			throw new IllegalStateException("app model: no app " + appCode);
		}
		currentApp.setIsCurrentApp(true);
	}

	public void saveLastUsedChoice(IChoice choice) {
		// Only the code is stored, written asynchronously by apply; getLastUsedChoice resolves it
		// against the model again.
		preferences.edit().putString(KEY_LAST_USED_CHOICE, choice.getChoiceCode()).apply();
	}

	/**
	 * The choice saved by saveLastUsedChoice, or null when none was saved or the model no longer
	 * has it.
	 */
	public IChoice getLastUsedChoice() {
		String choiceCode = preferences.getString(KEY_LAST_USED_CHOICE, null);
		return choiceCode != null ? appModel.getChoice(choiceCode) : null;
	}
}
