package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Makes a font resource the app's default sans-serif typeface.
 */
public class TypefaceHelper {

    private TypefaceHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void init(Context context, int fontResId) {
        try {
            Typeface typeface = ResourcesCompat.getFont(context, fontResId);
            if (typeface == null) {
                return;
            }
            // Text views that name no font family resolve "sans-serif" through the system font map.
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            ((Map<String, Typeface>) field.get(null)).put("sans-serif", typeface);
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
