/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served here).
 * A row that tells BaseMultiItemQuickAdapter which of its item types (and so which layout) it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
