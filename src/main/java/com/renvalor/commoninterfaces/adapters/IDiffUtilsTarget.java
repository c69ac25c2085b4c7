package com.renvalor.commoninterfaces.adapters;

/**
 * An item that a list differ can compare: same entity, and same shown content.
 */
public interface IDiffUtilsTarget<T> extends IUniqueIdentifiable
{
    boolean isItemTheSame(T item);

    boolean isContentTheSame(T item);
}
