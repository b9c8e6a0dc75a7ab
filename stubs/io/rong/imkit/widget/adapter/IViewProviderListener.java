/*
 * Stand-in for RongCloud IMKit's item-view listener (not served): what a provider reports back
 * to the list for a click inside an item.
 */
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {

    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
