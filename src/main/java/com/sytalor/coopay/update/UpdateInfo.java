/*
 * Holds the version, description, APK URL and package name read from the update XML; any field
 * whose tag is missing stays null.
 */
package com.sytalor.coopay.update;

public class UpdateInfo {
    /**
     * VersionCheckTask splits a dotted value into int parts, so a non-numeric part makes the check
     * report failure.
     */
    String version;
    String description;
    String apkUrl;
    String packageName;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getVersion() {
        return version;
    }



    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    @Override
    public String toString() {
        return "UpdateInfo [version=" + version + ", description=" + description + ", apkUrl=" + apkUrl + ", packageName="
                + packageName + "]";
    }
}
