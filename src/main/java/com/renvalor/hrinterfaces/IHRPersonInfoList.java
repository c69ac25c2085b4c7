package com.renvalor.hrinterfaces;

import java.util.List;

/**
 * A list of persons.
 */
public interface IHRPersonInfoList {
    List<IHRPersonInfo> getList( );
}
