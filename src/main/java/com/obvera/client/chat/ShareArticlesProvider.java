/*
 * Renders shared-article messages (ShareArticlesBean) in a chat as a card with title, abstract and
 * thumbnail, and opens the article in WebViewActivity on tap. It also supplies the text shown as
 * the conversation summary. Each step checks the bean and its data DTO, using fixed fallback texts
 * and the app logo when either is null.
 */
package com.obvera.client.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.chat.bean.ShareArticlesBean;
import com.obvera.client.utils.SPUtils;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class ShareArticlesProvider extends  BaseMessageItemProvider<ShareArticlesBean> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int i) {
        // Passing the parent with attachToRoot false gives the card its layout params without
        // adding it to the parent yet.
        View childView = LayoutInflater.from(group.getContext()).inflate(R.layout.layout_share_article, group, false);
        return new ViewHolder(childView.getContext(), childView);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, ShareArticlesBean shareArticlesBean, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        TextView share_title = viewHolder.getView(R.id.share_title);
        TextView hintText = viewHolder.getView(R.id.hintText);
        RoundedImageView ico_logo = viewHolder.getView(R.id.ico_logo);
        if (shareArticlesBean !=null&&shareArticlesBean.getDataDTO()!=null){
            share_title.setText(shareArticlesBean.getDataDTO().getTitle());
            hintText.setText(shareArticlesBean.getDataDTO().getAbstractDetal());
            // An empty or null thumb URL shows the app logo, which also replaces any image left in
            // a reused view.
            if (!TextUtils.isEmpty(shareArticlesBean.getDataDTO().getThumb())){
                Glide.with(ico_logo .getContext())
                        .load(shareArticlesBean.getDataDTO().getThumb())
                        .into(ico_logo);
            }else {
                ico_logo.setImageResource( R.drawable.applogo);
            }

        }else {
            // A missing bean or DTO shows these fixed developer-facing texts instead of article
            // data.
            share_title.setText("Android ios 参数不对称");
            hintText.setText("来自Android开发提醒");
            ico_logo.setImageResource( R.drawable.applogo);
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, ShareArticlesBean shareArticlesBean, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        if (shareArticlesBean !=null&&shareArticlesBean.getDataDTO()!=null){
            String url=shareArticlesBean.getDataDTO().getUrl();
            // A null URL ends the click without opening anything.
            if (url == null){
                return false;
            }

            // The identify parameter is appended with & when the URL already has a query, else
            // with ?. For example, "page?id=5" becomes "page?id=5&identify=" plus the stored
            // imIdentifier, and "page" becomes "page?identify=" plus it.
            if (url.contains("?")){
                url=url+"&identify="+SPUtils.get(viewHolder.getContext(), "imIdentifier", "");
            }else {
                url=url+"?identify="+SPUtils.get(viewHolder.getContext(), "imIdentifier", "");
            }
            Intent intent = new Intent(viewHolder.getContext(), WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "医者科普");
            // NEW_TASK lets startActivity work even when the holder's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewHolder.getContext().startActivity(intent);
        }
        // Both paths return false, including after the page has been launched.
        return false;
    }
    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ShareArticlesBean;
    }

    /**
     * The summary uses the article title, or a fixed share text when the bean or DTO is null.
     */
    @Override
    public Spannable getSummarySpannable(Context context, ShareArticlesBean shareArticlesBean) {
        if (shareArticlesBean !=null&&shareArticlesBean.getDataDTO()!=null){
            return    new SpannableString( shareArticlesBean.getDataDTO().getTitle());
        }
       return    new SpannableString( "来自医者健康文章分享");
    }
}
