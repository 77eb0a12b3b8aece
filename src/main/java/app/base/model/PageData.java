/*
 * Wraps one page's item list, keeping the list as given.
 */
package app.base.model;

import java.util.List;

/**
 * The items of one page.
 */
public class PageData<T> {
    public List<T> list;

    public PageData(List<T> list) {
        this.list = list;
    }
}
