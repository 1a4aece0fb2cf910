/*
 * Holds the newest release's version string, the oldest version still allowed to run and its
 * change notes as a plain mutable bean. It is filled either through the three-argument constructor
 * or through the empty constructor followed by the setters.
 */
package com.valnotra.lxclouddict.bean;

/**
 * The newest release on the server: its version, the oldest version still allowed to run, and
 * what changed.
 */
public class VersionInfo {

    private String latestVersion;
    /**
     * Stored exactly as given; nothing here parses or compares versions.
     */
    private String minVersion;
    private String description;

    public VersionInfo() {
    }

    public VersionInfo(String latestVersion, String minVersion, String description) {
        this.latestVersion = latestVersion;
        this.minVersion = minVersion;
        this.description = description;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
