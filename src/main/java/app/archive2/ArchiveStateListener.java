/*
 * Callback pair asking a listener to refresh or to show a text message.
 */
package app.archive2;

public interface ArchiveStateListener {
    void onRefresh();

    void onNotice(String msg);

}
