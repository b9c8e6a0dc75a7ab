/*
 * A full-screen popup lists consultation entries in a RecyclerView and reports the tapped row
 * index through ConsalutationIml. Each row is bound from the supplied list: an avatar loaded with
 * Glide, the target name, the latest comment with a colored HTML prefix chosen by the unread type,
 * a fast marker and an unread badge. Shortly after layout, the popup checks whether the rows
 * overflow the screen. If they do, it shows the top and bottom views and scrolls to the end.
 * Opening and closing toggle the shared preference flag backConsation, and closing also calls
 * onDismiss on the listener.
 */
package com.obvera.client.popview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.ConsalutationListBean;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ConsalutatinListPopWindow extends FullScreenPopupView {
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_consalution_list_pop;
    }

    public interface ConsalutationIml {
        void clickposition(int postion);

        void onDismiss();
    }

    private ConsalutationIml mConsalutationIml;
    /**
     * Replaced by the list given to the constructor, which both the adapter and the delayed scroll
     * step read.
     */
    private List<ConsalutationListBean.DataBean> data = new ArrayList<>();
    private RecyclerView recycle;
    private BaseQuickAdapter<ConsalutationListBean.DataBean, BaseViewHolder> adapter;
    private View viewtop, viewbuttom;
    private ImageView delete;

    public ConsalutatinListPopWindow(@NonNull Context context, List<ConsalutationListBean.DataBean> data, ConsalutationIml mConsalutationIml) {
        super(context);
        this.data = data;
        this.mConsalutationIml = mConsalutationIml;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        viewtop = findViewById(R.id.viewtop);
        viewbuttom = findViewById(R.id.viewbuttom);
        recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new BaseQuickAdapter<ConsalutationListBean.DataBean, BaseViewHolder>(R.layout.layout_group_buttom_item, data) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder holder, ConsalutationListBean.DataBean item) {
                CircleImageView pimg = holder.getView(R.id.pimg);
                TextView tvfast = holder.getView(R.id.tvfast);
                TextView titleTxt = holder.getView(R.id.titleTxt);
                TextView detailTxt = holder.getView(R.id.detailTxt);
                TextView unreadmessage = holder.getView(R.id.unreadmessage);
                ImageView leftimg = holder.getView(R.id.leftimg);
                View colorview = holder.getView(R.id.colorview);
                GlideApp.with(ConsalutatinListPopWindow.this.getContext()).load(item.getThumb()).into(pimg);
                titleTxt.setText(item.getTarget());
                // Type 1 gives a blue latest-reply prefix, 2 a red mention tag and 3 a red
                // conclusion-certification tag; any other value leaves the prefix empty, so only
                // the comment text shows.
                int unreadMsgType = item.getUnreadMsgType();
                String strtext = "";
                if (unreadMsgType == 1) {
                    strtext = "<font color='#0A51A1'>" + "最新回复：" + "</font>";
                } else if (unreadMsgType == 2) {

                    strtext = "<font color='#B94B56'>" + "[有人@我]" + "</font>";

                } else if (unreadMsgType == 3) {
                    strtext = "<font color='#B94B56'>" + "[结论认证]" + "</font>";

                }
                String wiki = strtext + item.getCmtContent();
                // Parsed as HTML so that the font color of the prefix takes effect.
                detailTxt.setText(Html.fromHtml(wiki));
                if (1 == item.getIsFast()) {
                    tvfast.setVisibility(View.VISIBLE);
                } else {
                    tvfast.setVisibility(View.GONE);
                }
                // The unread count arrives as a string; an empty string or "0" hides the badge and
                // the color bar and shows leftimg instead.
                if ("".equals(item.getUnreadMsgNum()) || "0".equals(item.getUnreadMsgNum())) {
                    unreadmessage.setVisibility(View.GONE);
                    leftimg.setVisibility(View.VISIBLE);
                    colorview.setVisibility(View.GONE);
                } else {
                    unreadmessage.setVisibility(View.VISIBLE);
                    unreadmessage.setText(item.getUnreadMsgNum());
                    leftimg.setVisibility(View.GONE);
                    // When there are unread messages, type 1 hides the color bar, while types 2
                    // and 3 show it with the green or red gradient.
                    if (unreadMsgType == 1) {
                        colorview.setVisibility(View.GONE);
                    } else if (unreadMsgType == 2) {
                        colorview.setVisibility(View.VISIBLE);
                        colorview.setBackgroundResource(R.drawable.shape_green_gradit_color);
                    } else if (unreadMsgType == 3) {
                        colorview.setVisibility(View.VISIBLE);
                        colorview.setBackgroundResource(R.drawable.shape_red_gradit_color);
                    }

                }

            }
        };
        recycle.setAdapter(adapter);
        // Delayed by 50 ms so the RecyclerView has laid out its rows before the visible positions
        // are read; before layout, the manager reports no visible position.
        recycle.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycle.getLayoutManager();
                if (isFullScreen(linearLayoutManager)) {
                    viewtop.setVisibility(View.VISIBLE);
                    viewbuttom.setVisibility(View.VISIBLE);
                    // Scrolls toward the end of the list, passing the item count rather than the
                    // last index.
                    recycle.smoothScrollToPosition(data.size());
                } else {
                    viewtop.setVisibility(View.GONE);
                    viewbuttom.setVisibility(View.GONE);
                }
            }
        }, 50);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses first, then passes the adapter position, which indexes the list given
                // to the constructor.
                dismiss();
                mConsalutationIml.clickposition(position);

            }
        });
    }

    /**
     * Returns true when the rows do not all fit: either the last fully visible row is not the last
     * item, or the first fully visible row is not row 0. Example: with 10 rows and rows 0 to 6
     * fully visible, 6 + 1 = 7, which is not 10, so true. With 3 rows all visible, 2 + 1 = 3 and
     * the first is 0, so false.
     */
    private boolean isFullScreen(LinearLayoutManager llm) {
        // 内容不足一屏时首尾条目都完全可见，返回 false
        return (llm.findLastCompletelyVisibleItemPosition() + 1) != adapter.getItemCount()
                || llm.findFirstCompletelyVisibleItemPosition() != 0;
    }

    @Override
    public BasePopupView show() {
        // 标记会诊列表弹窗已打开
        SPUtils.put(getContext(), "backConsation", true);
        // The flag is written before the library shows the popup, so it is already true when the
        // popup appears.
        return super.show();
    }

    @Override
    protected void doAfterDismiss() {
        super.doAfterDismiss();
        // 标记会诊列表弹窗已关闭
        SPUtils.put(getContext(), "backConsation", false);
        // Runs after the flag is cleared, so the listener sees the popup as closed.
        mConsalutationIml.onDismiss();
    }
}
