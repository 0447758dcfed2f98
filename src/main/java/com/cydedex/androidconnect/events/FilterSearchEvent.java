/*
 * Carries a search filter in a public, replaceable field.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Filter;

public class FilterSearchEvent {
    public Filter filter;

    public FilterSearchEvent(Filter filter) {
        this.filter = filter;
    }
}
