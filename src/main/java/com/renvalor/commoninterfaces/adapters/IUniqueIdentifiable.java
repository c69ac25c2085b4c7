package com.renvalor.commoninterfaces.adapters;

/**
 * Marks an item whose instances stand for one unique entity in a selectable list.
 */
public interface IUniqueIdentifiable
{
}
