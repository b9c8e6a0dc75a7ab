/*
 * Builds the chat tab's top bar around an embedded conversation list: a toolbar with a search bar
 * and three icons, each click opening a screen or a popup. The fragment registers on the
 * activity-scoped event bus when its views are set up and unregisters in onDestroy. In between,
 * "notifimessage" and "notNotifi" events swap the notification icon between two drawables.
 */
package com.obvera.client.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.obvera.client.R;
import com.obvera.client.activity.StarActivity;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.chat.search.SealSearchActivity;
import com.obvera.client.popview.GroupConsultationPopPartWindow;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemFragment extends BaseFragment {
    private Toolbar mToolbar;

    private GlideImageView xingbiao;
    private GlideImageView notifi;
    private GlideImageView personal;
    private RelativeLayout relsearch;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static ItemFragment newInstance() {
        Bundle args = new Bundle();

        ItemFragment fragment = new ItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_list;
    }

    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        // Precondition: initViews runs once per instance, because this registration has no
        // isRegistered guard, unlike CoverListFragment.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        relsearch = holder.get(R.id.relsearch);
        relsearch.setVisibility(View.VISIBLE);
        mToolbar = holder.get(R.id.toolbar);
        StatusBarUtil.setTransparentForWindow(getActivity(), mToolbar);

        personal = holder.get(R.id.personal);
        // The notification icon starts as rinoimg, the same drawable the "notNotifi" event
        // restores.
        personal.loadDrawable(R.drawable.huizhenada);
        xingbiao = holder.get(R.id.xingbiao);
        xingbiao.setVisibility(View.VISIBLE);
        notifi = holder.get(R.id.notifi);
        notifi.loadDrawable(R.drawable.rinoimg);
        // Each of the four tap targets opens something different. The star icon opens
        // StarActivity, the personal icon a popup, the search bar SealSearchActivity and the
        // notification icon CalenDarActivity.
        xingbiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StarActivity.class);
                startActivity(intent);
            }
        });
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows GroupConsultationPopPartWindow anchored to the tapped icon, with no dimmed
                // background behind it.
                new XPopup.Builder(getActivity())
                        .atView(view)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                        .hasShadowBg(false)
                        .asCustom(new GroupConsultationPopPartWindow(getActivity()))
                        .show();
            }
        });
        relsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent siv = new Intent(getActivity(), SealSearchActivity.class);

                startActivity(siv);
            }
        });
        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CalenDarActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        getChildFragmentManager().findFragmentById(R.id.conversationlist);

    }

    /**
     * The two event names are checked independently; any other event name leaves the icon as it
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {

        if (eventMessage.getmEventName().equals("notifimessage")) {
            if (notifi != null) {
                notifi.loadDrawable(R.drawable.rilihaveimg);
            }
        }

        if (eventMessage.getmEventName().equals("notNotifi")) {
            if (notifi != null) {
                notifi.loadDrawable(R.drawable.rinoimg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }
}
