/*
 * Shows the manager's picture and name, read from SPUtils, and moves on to MainActivity when next
 * is tapped. Launching MainActivity clears the whole task, and the first back press is consumed,
 * so next is the way forward from this screen.
 */
package com.obvera.client.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvera.client.R;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends AppCompatActivity rather than BaseActivity, so onCreate sets the layout and calls
 * initView itself.
 */
public class IntroduceActivity extends AppCompatActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        // setContentView has to come before initView, because findViewById returns null until a
        // layout is set.
        setContentView(getLayoutId());
        initView();
    }
    private TextView nametext, next;
    CircleImageView headerimg;

    public void initView() {
        nametext = findViewById(R.id.nametext);
        headerimg = (CircleImageView) findViewById(R.id.headerimg);
        next = (TextView) findViewById(R.id.next);
        // Both SPUtils reads default to "", so missing manager data loads an empty path and
        // formats an empty name into the insgtext string.
        GlideApp.with(this).load(SPUtils.get(this,"managerHeadPic","")+"").into(headerimg);
        nametext.setText(String.format(getString(R.string.insgtext),SPUtils.get(this,"managerName","")+""));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroduceActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task before MainActivity
                // starts, so back from MainActivity does not return here; finish also ends this
                // instance explicitly.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) is consumed and ignored. Every other key event
        // returns false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getLayoutId() {
        return R.layout.activity_introduce;
    }
}
