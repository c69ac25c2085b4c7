package com.renvalor.hrobjects.app;

import android.content.Context;

import com.renvalor.hrobjects.R;

import java.util.HashMap;

/**
 * How long downloaded data stays fresh, by name: the entries "name=minutes" of the resource
 * R.array.hr_cache_expire_minutes, in milliseconds. Data with no entry is downloaded every time.
 */
public class HRCacheExpireMap extends HashMap<String, Long> {

	public static HRCacheExpireMap get(Context context) {
		HRCacheExpireMap map = new HRCacheExpireMap();
		for (String entry : context.getResources().getStringArray(R.array.hr_cache_expire_minutes)) {
			String[] parts = entry.split("=");
			map.put(parts[0].trim(), Long.parseLong(parts[1].trim()) * 60000L);
		}
		return map;
	}
}
