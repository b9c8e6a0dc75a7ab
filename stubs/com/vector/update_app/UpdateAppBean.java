/*
 * Stand-in for update_app's UpdateAppBean (the library is not served here): what is known of the
 * new version (version, apk url, log, size), where to store it and the HttpManager to fetch it.
 */
package com.vector.update_app;

public class UpdateAppBean {

    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    private String targetSize;
    private boolean constraint;
    private String targetPath;
    private HttpManager httpManager;
    private boolean dismissNotificationProgress;

    /** "Yes" when there is a new version. */
    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public UpdateAppBean setTargetSize(String targetSize) {
        this.targetSize = targetSize;
        return this;
    }

    public String getTargetSize() {
        return targetSize;
    }

    /** Whether the update is forced. */
    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public boolean isConstraint() {
        return constraint;
    }

    /** Where the apk goes: a directory, or a file path ending in ".apk". */
    public UpdateAppBean setTargetPath(String targetPath) {
        this.targetPath = targetPath;
        return this;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public UpdateAppBean setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
        return this;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    /** Whether to leave out the progress notification (the stand-in never shows one). */
    public UpdateAppBean dismissNotificationProgress(boolean dismiss) {
        this.dismissNotificationProgress = dismiss;
        return this;
    }

    public boolean isDismissNotificationProgress() {
        return dismissNotificationProgress;
    }
}
