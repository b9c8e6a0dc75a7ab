/*
 * Activity subclass of BaseActivity that returns layout id 0 and does nothing in initView or
 * initData.
 */
package com.obvera.client.activity.plan;

import com.obvera.client.base.BaseActivity;

public class PlanActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
