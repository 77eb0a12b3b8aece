package app.main.tool.base.file.data.bean;

/**
 * Only named in signatures of interfaces nothing implements.
 */
public class FileListBean {
}
