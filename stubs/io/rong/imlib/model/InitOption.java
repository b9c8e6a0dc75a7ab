/*
 * Stand-in for RongCloud IMLib's init options (not served). The in-memory client needs no
 * options, so the builder only produces the holder.
 */
package io.rong.imlib.model;

public class InitOption {

    private InitOption() {
    }

    public static class Builder {

        public InitOption build() {
            return new InitOption();
        }
    }
}
