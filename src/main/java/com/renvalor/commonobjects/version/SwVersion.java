/*
 * Holds an immutable three-part version and orders versions part by part: major first, then minor,
 * then build. fromString is the way in from text, and compareTo also uses it to compare with any
 * other IVersion through that version's toString.
 */
package com.renvalor.commonobjects.version;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.version.IVersion;

import java.util.Locale;

/**
 * A version "major.minor.build" parsed from text; missing parts count as 0.
 */
public class SwVersion implements IVersion {

    private final int major;
    private final int minor;
    private final int build;

    public SwVersion(int major, int minor, int build) {
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public static SwVersion fromString(String version) {
        int[] parts = new int[3];
        if (version != null) {
            String[] tokens = version.trim().split("\\.");
            for (int i = 0; i < parts.length && i < tokens.length; i++) {
                parts[i] = tokens[i].isEmpty() ? 0 : Integer.parseInt(tokens[i].trim());
            }
        }
        return new SwVersion(parts[0], parts[1], parts[2]);
    }

    @Override
    public int compareTo(@NonNull IVersion other) {
        // Any other IVersion is parsed from its text, so it must print as dotted numbers.
        SwVersion o = other instanceof SwVersion ? (SwVersion) other : fromString(other.toString());
        if (major != o.major) {
            return Integer.compare(major, o.major);
        }
        if (minor != o.minor) {
            return Integer.compare(minor, o.minor);
        }
        return Integer.compare(build, o.build);
    }

    @Override
    public String getBuild() {
        return String.valueOf(build);
    }

    @Override
    public String toString(String format) {
        // The format receives major, minor and build as arguments 1, 2 and 3.
        return String.format(Locale.ROOT, format, major, minor, build);
    }

    @NonNull
    @Override
    public String toString() {
        return toString("%1$d.%2$d.%3$d");
    }

    @Override
    public boolean equals(Object o) {
        // Equal exactly when compareTo returns 0, so only SwVersion instances with the same three
        // parts are equal.
        return o instanceof SwVersion && compareTo((SwVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        // Mixes the three parts: 2.5.17 gives (2 * 1000 + 5) * 100000 + 17 = 200500017.
        return (major * 1000 + minor) * 100000 + build;
    }
}
