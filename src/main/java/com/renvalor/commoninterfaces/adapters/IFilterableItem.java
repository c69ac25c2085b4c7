package com.renvalor.commoninterfaces.adapters;

/**
 * A selectable list item that a text filter can search.
 */
public interface IFilterableItem extends ISelectableItem, IFilterable
{
}
