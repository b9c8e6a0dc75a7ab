package com.obvera.client.bean;

import java.io.Serializable;

/**
 * The inspection menu of the report screen.
 */
public class MenuChildBean implements Serializable {

    public static class DataBean implements Serializable {
    }
}
