/*
 * Base of the presenters, giving them a null-safe emptiness check for collections.
 */
package app.base.presenter;

import java.util.Collection;

/**
 * Root of the presenters.
 */
public abstract class AbstractPresenter {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
