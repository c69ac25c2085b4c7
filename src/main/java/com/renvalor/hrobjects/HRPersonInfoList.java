package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRPersonInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of people, in the order they were added.
 */
public class HRPersonInfoList implements IHRPersonInfoList
{
    private final List<IHRPersonInfo> list = new ArrayList<>();

    public void add(IHRPersonInfo person_info)
    {
        list.add(person_info);
    }

    @Override
    public List<IHRPersonInfo> getList()
    {
        return list;
    }
}
