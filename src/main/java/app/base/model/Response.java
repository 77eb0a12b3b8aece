/*
 * Plain holder, filled either field by field as HttpRequest does or all at once; ListPresenter
 * uses code 0 for success and -1 for failure.
 */
package app.base.model;

/**
 * An answer: a code, a message and the data it carries.
 */
public class Response<T> {
    public int code;
    public String msg;
    public T data;

    public Response() {
    }

    public Response(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
