package com.renvalor.dblib.AppsDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * An index of an {@link AppTable}.
 */
public class AppIndex {
    public String name;
    public boolean unique;
    public List<AppIndexSegment> segments = new ArrayList<>();
}
