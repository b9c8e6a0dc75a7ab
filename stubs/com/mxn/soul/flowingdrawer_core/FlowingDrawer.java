/*
 * Stand-in for FlowingDrawer 2.x (com.mxn.soul.flowingdrawer_core, not served here).
 * The drawer used in layouts: first child the content, second child the menu; the behaviour is
 * ElasticDrawer's.
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;

public class FlowingDrawer extends ElasticDrawer {

    public FlowingDrawer(Context context) {
        super(context);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
