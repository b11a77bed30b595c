package com.dratafen.common.ui.views;

import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;

/**
 * View states which are filterable by class/method or categories should implement this
 * interface
 */
public interface IFilterableViewState
            extends IViewState
{
    /**
     * Creates another state of this type based on the class/method matcher
     * @param matcher class/method matcher
     * @return new view state of the same type
     */
    IViewState copy(ClassMethodMatcher matcher);

    /**
     * If state has any class/method filtering criteria in use, then this method should
     * return it. Otherwise this method should return null
     * @return class/method matcher if state is class/method filtering criteria aware
     */
    ClassMethodMatcher getClassMethodMatcher();

    /**
     * If state has any category filtering criteria in use, then this method should
     * return it. Otherwise this method should return null
     * @return categories used as a filtering criteria
     */
    Categories getCategories();
}
