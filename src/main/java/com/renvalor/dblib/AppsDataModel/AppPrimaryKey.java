package com.renvalor.dblib.AppsDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The primary key of an {@link AppTable}: its column names in key order.
 */
public class AppPrimaryKey {
    public List<String> columnNames = new ArrayList<>();
}
