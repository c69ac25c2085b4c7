/*
 * Collects lines and turns them into one styled text in which each line carries its own bullet,
 * indented by a gap scaled to the screen density.
 */
package com.renvalor.commonobjects.string;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of text shown as a bulleted list.
 */
public class BulletedList {

    private static final int GAP_DP = 8;

    private final List<String> lines = new ArrayList<>();

    public void add(String line) {
        lines.add(line);
    }

    public CharSequence get(Context context) {
        // 8 dp in pixels: at density 2.0 the gap is 16 px.
        int gap = Math.round(GAP_DP * context.getResources().getDisplayMetrics().density);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            int start = sb.length();
            sb.append(lines.get(i));
            if (i < lines.size() - 1) {
                sb.append('\n');
            }
            // The span covers the line and its newline, so each line gets exactly one bullet; the
            // last line has no trailing newline.
            sb.setSpan(new BulletSpan(gap), start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
