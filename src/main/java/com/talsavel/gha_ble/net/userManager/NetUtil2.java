/*
 * Declares an empty public class with no fields or methods.
 */
package com.talsavel.gha_ble.net.userManager;

public class NetUtil2 {
}
