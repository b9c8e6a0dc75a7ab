package com.obvera.client.widget;

/**
 * What a TextClick span does when its text is tapped.
 */
public interface DomoIml {
    void clickToast();
}
