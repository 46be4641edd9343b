/*
 * Holder for one download: source url, display name, local filePath and an int version that
 * defaults to 0.
 */
package com.melrovel.library.model;

public class DownloadInfo {

    private String url;

    private int version;

    private String filePath;

    private String name;

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
