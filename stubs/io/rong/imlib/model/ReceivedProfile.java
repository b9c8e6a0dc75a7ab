/*
 * Stand-in for RongCloud IMLib's receive details (not served): how many messages of the same
 * batch are still to come, and whether the batch is offline history.
 */
package io.rong.imlib.model;

public class ReceivedProfile {

    private final int left;
    private final boolean offline;
    private final boolean hasPackage;

    public ReceivedProfile(int left, boolean offline, boolean hasPackage) {
        this.left = left;
        this.offline = offline;
        this.hasPackage = hasPackage;
    }

    public int getLeft() {
        return left;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean hasPackage() {
        return hasPackage;
    }
}
