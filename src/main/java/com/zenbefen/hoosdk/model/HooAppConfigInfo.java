/*
 * Holds one mini-program's record from the server behind getters only. A version check's answer
 * nests the newer release in newVersionInfo, of this same type, and flags it with newVersion.
 */
package com.zenbefen.hoosdk.model;

/** A mini-program's info from the server; a version check fills newVersion and newVersionInfo. */
public class HooAppConfigInfo {
    private String applicationKey;
    private String name;
    private String icon;
    private String version;
    private String url;
    private boolean newVersion;
    private HooAppConfigInfo newVersionInfo;

    public String getApplicationKey() { return applicationKey; }

    public String getName() { return name; }

    public String getIcon() { return icon; }

    public String getVersion() { return version; }

    public String getUrl() { return url; }

    public boolean isNewVersion() { return newVersion; }

    /**
     * Null unless the answer carried a newer version.
     */
    public HooAppConfigInfo getNewVersionInfo() { return newVersionInfo; }
}
