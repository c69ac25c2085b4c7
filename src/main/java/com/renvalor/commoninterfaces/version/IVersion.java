package com.renvalor.commoninterfaces.version;

/**
 * A software version (major.minor.build) that can be compared and formatted.
 */
public interface IVersion extends Comparable<IVersion>
{
    /**
     * The build number, as text.
     */
    String getBuild();

    /**
     * The version formatted with a String.format pattern that takes major, minor and build, in
     * that order, as ints (e.g. "%1$d.%2$d.%3$d").
     */
    String toString(String format);
}
