/*
 * Holds the reply to a version check in four parts: release notes, encryption details, the package
 * version with its addresses, size and checksum, and lists of download, install and check policy
 * entries. Each part is a static nested bean with plain getters and setters and no validation. Any
 * field that is never set stays null, or 0 for int fields. The toString methods nest, so printing
 * the outer object prints every part.
 */
package com.talsavel.gha_ble.net.update;

import java.util.List;

/**
 * 检查升级版本
 */
public class CheckResponseResult {

    /**
     * Each part is rendered by its own toString, so one call prints the whole tree; a null part is
     * concatenated as the text null rather than throwing.
     */
    @Override
    public String toString() {
        return "CheckResponseResult{" +
                "releaseNotes=" + releaseNotes +
                ", safe=" + safe +
                ", version=" + version +
                ", policy=" + policy +
                '}';
    }

    /**
     * The four parts are independent and any of them may be null, so callers must check before
     * chaining; for example, getVersion().getMd5sum() throws NullPointerException when version was
     * never set.
     */
    private ReleaseNotesBean releaseNotes;
    private SafeBean safe;
    private VersionBean version;
    private PolicyBean policy;

    public ReleaseNotesBean getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(ReleaseNotesBean releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public SafeBean getSafe() {
        return safe;
    }

    public void setSafe(SafeBean safe) {
        this.safe = safe;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public PolicyBean getPolicy() {
        return policy;
    }

    public void setPolicy(PolicyBean policy) {
        this.policy = policy;
    }

    /**
     * publishDate, version and content are kept as raw strings, so any date or version comparison
     * a caller makes is textual unless it parses them first.
     */
    public static class ReleaseNotesBean {
        @Override
        public String toString() {
            return "ReleaseNotesBean{" +
                    "publishDate='" + publishDate + '\'' +
                    ", version='" + version + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        private String publishDate;
        private String version;
        private String content;

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Encryption details of the package: a key of unfixed type and an int flag.
     */
    public static class SafeBean {
        @Override
        public String toString() {
            return "SafeBean{" +
                    "encKey=" + encKey +
                    ", isEncrypt=" + isEncrypt +
                    '}';
        }

        /**
         * Typed Object, so whatever value the reply carries is kept without a fixed shape; callers
         * must check its runtime type before casting.
         */
        private Object encKey;
        /**
         * Reads 0 when never set; nothing here gives meaning to any other value.
         */
        private int isEncrypt;

        public Object getEncKey() {
            return encKey;
        }

        public void setEncKey(Object encKey) {
            this.encKey = encKey;
        }

        public int getIsEncrypt() {
            return isEncrypt;
        }

        public void setIsEncrypt(int isEncrypt) {
            this.isEncrypt = isEncrypt;
        }
    }

    /**
     * Describes the package to fetch: two addresses, a delta id, the size, an MD5 checksum and two
     * names. Nothing here checks that the addresses or the checksum are present or well formed.
     */
    public static class VersionBean {
        @Override
        public String toString() {
            return "VersionBean{" +
                    "bakUrl='" + bakUrl + '\'' +
                    ", versionAlias='" + versionAlias + '\'' +
                    ", deltaUrl='" + deltaUrl + '\'' +
                    ", deltaID='" + deltaID + '\'' +
                    ", fileSize=" + fileSize +
                    ", md5sum='" + md5sum + '\'' +
                    ", versionName='" + versionName + '\'' +
                    '}';
        }

        private String bakUrl;
        private String versionAlias;
        private String deltaUrl;
        private String deltaID;
        /**
         * An int, so it holds sizes up to 2,147,483,647 bytes; it reads 0 when never set.
         */
        private int fileSize;
        /**
         * Kept as text exactly as received, with no check of length or case.
         */
        private String md5sum;
        private String versionName;

        public String getBakUrl() {
            return bakUrl;
        }

        public void setBakUrl(String bakUrl) {
            this.bakUrl = bakUrl;
        }

        public String getVersionAlias() {
            return versionAlias;
        }

        public void setVersionAlias(String versionAlias) {
            this.versionAlias = versionAlias;
        }

        public String getDeltaUrl() {
            return deltaUrl;
        }

        public void setDeltaUrl(String deltaUrl) {
            this.deltaUrl = deltaUrl;
        }

        public String getDeltaID() {
            return deltaID;
        }

        public void setDeltaID(String deltaID) {
            this.deltaID = deltaID;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public String getMd5sum() {
            return md5sum;
        }

        public void setMd5sum(String md5sum) {
            this.md5sum = md5sum;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Groups the policy entries for the download, install and check stages; each list is null
     * until set and may also be empty.
     */
    public static class PolicyBean {
        @Override
        public String toString() {
            return "PolicyBean{" +
                    "download=" + download +
                    ", install=" + install +
                    ", check=" + check +
                    '}';
        }

        private List<DownloadBean> download;
        private List<InstallBean> install;
        private List<CheckBean> check;

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
         * this bean.
         */
        public List<DownloadBean> getDownload() {
            return download;
        }

        /**
         * Stores the caller's list reference, so later changes to that list are seen here as well.
         */
        public void setDownload(List<DownloadBean> download) {
            this.download = download;
        }

        public List<InstallBean> getInstall() {
            return install;
        }

        public void setInstall(List<InstallBean> install) {
            this.install = install;
        }

        public List<CheckBean> getCheck() {
            return check;
        }

        public void setCheck(List<CheckBean> check) {
            this.check = check;
        }

        /**
         * One download policy entry as a name, message and value triple, all strings, which this
         * bean does not interpret.
         */
        public static class DownloadBean {
            @Override
            public String toString() {
                return "DownloadBean{" +
                        "key_name='" + key_name + '\'' +
                        ", key_message='" + key_message + '\'' +
                        ", key_value='" + key_value + '\'' +
                        '}';
            }

            private String key_name;
            private String key_message;
            private String key_value;

            public String getKey_name() {
                return key_name;
            }

            public void setKey_name(String key_name) {
                this.key_name = key_name;
            }

            public String getKey_message() {
                return key_message;
            }

            public void setKey_message(String key_message) {
                this.key_message = key_message;
            }

            public String getKey_value() {
                return key_value;
            }

            public void setKey_value(String key_value) {
                this.key_value = key_value;
            }
        }

        /**
         * Has the same three fields as DownloadBean, but is a separate class, so the install list
         * has its own element type and cannot take download entries.
         */
        public static class InstallBean {
            @Override
            public String toString() {
                return "InstallBean{" +
                        "key_name='" + key_name + '\'' +
                        ", key_message='" + key_message + '\'' +
                        ", key_value='" + key_value + '\'' +
                        '}';
            }

            private String key_name;
            private String key_message;
            private String key_value;

            public String getKey_name() {
                return key_name;
            }

            public void setKey_name(String key_name) {
                this.key_name = key_name;
            }

            public String getKey_message() {
                return key_message;
            }

            public void setKey_message(String key_message) {
                this.key_message = key_message;
            }

            public String getKey_value() {
                return key_value;
            }

            public void setKey_value(String key_value) {
                this.key_value = key_value;
            }
        }

        /**
         * Has the same triple shape as the other two entry beans, but is a separate class used
         * only as the element type of the check list.
         */
        public static class CheckBean {
            @Override
            public String toString() {
                return "CheckBean{" +
                        "key_name='" + key_name + '\'' +
                        ", key_message='" + key_message + '\'' +
                        ", key_value='" + key_value + '\'' +
                        '}';
            }

            private String key_name;
            private String key_message;
            private String key_value;

            public String getKey_name() {
                return key_name;
            }

            public void setKey_name(String key_name) {
                this.key_name = key_name;
            }

            public String getKey_message() {
                return key_message;
            }

            public void setKey_message(String key_message) {
                this.key_message = key_message;
            }

            public String getKey_value() {
                return key_value;
            }

            public void setKey_value(String key_value) {
                this.key_value = key_value;
            }
        }
    }
}
