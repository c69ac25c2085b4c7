package com.renvalor.commoninterfaces.adapters;

/**
 * An item that can be found by a text filter: getFilterTarget is the text searched.
 */
public interface IFilterable
{
    String getFilterTarget();
}
