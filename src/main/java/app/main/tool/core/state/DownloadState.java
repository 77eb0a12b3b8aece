package app.main.tool.core.state;

/**
 * Only named in signatures of interfaces nothing implements.
 */
public class DownloadState {
}
