package app.core.callback;

/**
 * Only named in signatures of interfaces nothing implements.
 */
public interface LoadDataCallback {
}
