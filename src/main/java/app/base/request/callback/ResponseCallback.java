/*
 * Base callback with two empty hooks, so subclasses override only the outcome they need.
 */
package app.base.request.callback;

import app.base.model.Response;

/**
 * Answer of an HttpRequest, on the main thread. Both methods do nothing unless overridden.
 */
public class ResponseCallback<T> {

    public void onSuccess(Response<T> response) {
    }

    public void onFailure(Response<T> response) {
    }
}
