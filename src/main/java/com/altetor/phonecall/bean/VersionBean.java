package com.altetor.phonecall.bean;

/**
 * Reply of the update check: the newest version name and where its package is downloaded.
 */
public class VersionBean {

    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
