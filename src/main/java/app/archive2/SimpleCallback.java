/*
 * Marks the beginning and end of an operation that returns no result.
 */
package app.archive2;

public interface SimpleCallback {
  void onBegin();

  void onEnd();
}
