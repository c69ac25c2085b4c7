package com.renvalor.zcontrolslib;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;

/** Host of the controls in the tests: an activity under the app theme that starts activities for its views. */
public class ZControlsTestActivity extends AppCompatActivity implements IStartActivityDelegate {

	private final SparseArray<IActivityResultListener> listeners = new SparseArray<>();

	@Override
	public void proxyStartActivityForResult(int requestCode, Intent intent) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void registerResultListener(int requestCode, IActivityResultListener listener) {
		listeners.put(requestCode, listener);
	}

	@Override
	public void unregisterResultListener(int requestCode) {
		listeners.remove(requestCode);
	}

	/** First view of the given class in the tree of root, depth first. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A plain filterable item: its title is also its filter target. */
	public static class Item implements IFilterableItem {
		private final String title;

		public Item(String title) {
			this.title = title;
		}

		@Override public String getItemViewTitle(Context context) { return title; }
		@Override public boolean hasItemViewSubtitle() { return false; }
		@Override public String getItemViewSubtitle(Context context) { return null; }
		@Override public boolean hasItemViewDescription() { return false; }
		@Override public String getItemViewDescription(Context context) { return null; }
		@Override public String getFilterTarget() { return title; }
	}
}
