/*
 * Turns a list of SearchModel items into RecyclerView rows for the chat search screens. setData
 * stores the models and the keyword and rebinds everything; getItemViewType hands each model's
 * type to onCreateViewHolder, which picks a section title, a show-more row or a shared result row,
 * and onBindViewHolder passes the model to that holder's update. The result row fills portrait,
 * name, detail and time by kind, colours the range SearchUtils.rangeOfKeyword finds, and sets a
 * tap handler for the matching listener. The keyword is shared state read by every bind until the
 * next setData.
 */
package com.obvera.client.chat.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.chat.bean.SearchConversationModel;
import com.obvera.client.chat.bean.SearchMessageModel;
import com.obvera.client.chat.bean.SearchModel;
import com.obvera.client.chat.bean.SearchShowMoreViewHolder;
import com.obvera.client.chat.interfaces.OnChatItemClickListener;
import com.obvera.client.chat.interfaces.OnMessageRecordClickListener;
import com.obvera.client.chat.interfaces.OnShowMoreClickListener;
import com.obvera.client.chat.search.data.FriendShipInfo;
import com.obvera.client.chat.search.data.GroupEntity;
import com.obvera.client.chat.search.data.OnContactItemClickListener;
import com.obvera.client.chat.search.data.OnGroupItemClickListener;
import com.obvera.client.chat.search.data.SearchGroupMember;
import com.obvera.client.chat.search.widget.SearchUtils;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the chat search screens: section titles, "show more" rows, contacts, groups,
 * conversations and messages (SearchModel types), with the part that matches the keyword
 * coloured. A tap goes to the listener of the row's kind; a null listener ignores it.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Parsed once when the class loads, so binding rows does not parse the colour string again.
     */
    private static final int MATCH_COLOR = Color.parseColor("#0A51A1");
    /** Matched message text starting further in is cut to start a few characters before it. */
    private static final int CONTENT_LEAD = 6;

    /**
     * The adapter's own list: setData copies the models into it, so later changes to the caller's
     * list do not reach the rows until setData is called again.
     */
    private final List<SearchModel> data = new ArrayList<>();
    /**
     * Read by highlight and highlightContent on every bind, so it must belong to the models in
     * data; setData updates both together.
     */
    private String keyword;

    private final OnChatItemClickListener chatListener;
    private final OnGroupItemClickListener groupListener;
    private final OnMessageRecordClickListener messageListener;
    private final OnContactItemClickListener contactListener;
    private final OnShowMoreClickListener showMoreListener;

    /**
     * Any listener may be null; each tap handler checks before calling, so rows of that kind do
     * nothing when tapped.
     */
    public SearchResultAdapter(OnChatItemClickListener chatListener, OnGroupItemClickListener groupListener,
                               OnMessageRecordClickListener messageListener, OnContactItemClickListener contactListener,
                               OnShowMoreClickListener showMoreListener) {
        this.chatListener = chatListener;
        this.groupListener = groupListener;
        this.messageListener = messageListener;
        this.contactListener = contactListener;
        this.showMoreListener = showMoreListener;
    }

    /** Shows models (none when null), colouring what matches keyword. */
    public void setData(List<SearchModel> models, String keyword) {
        this.keyword = keyword;
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type doubles as the view type, so onCreateViewHolder decides the layout from
        // it alone.
        return data.get(position).getType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == SearchModel.TYPE_DIV) {
            return new DivViewHolder(inflater.inflate(R.layout.item_seal_search_div, parent, false));
        }
        if (viewType == SearchModel.TYPE_SHOW_MORE) {
            return new SearchShowMoreViewHolder(inflater.inflate(R.layout.item_seal_search_show_more, parent, false), showMoreListener);
        }
        // Every other type, unknown ones included, shares the result layout;
        // ResultViewHolder.update then branches on the type again.
        return new ResultViewHolder(inflater.inflate(R.layout.item_seal_search_result, parent, false));
    }

    /**
     * The holder is a raw BaseViewHolder, so update takes the SearchModel unchecked and each
     * holder casts it to what its kind expects.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.update(data.get(position));
    }

    /** text with the part matching the keyword coloured. */
    private CharSequence highlight(String text) {
        // A null text is shown as empty and never reaches rangeOfKeyword.
        if (text == null) {
            return "";
        }
        SearchUtils.Range range = SearchUtils.rangeOfKeyword(text, keyword);
        if (range == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Colours the characters from range start up to, but not including, range end;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncoloured.
        spannable.setSpan(new ForegroundColorSpan(MATCH_COLOR), range.getStart(), range.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** A message's text cut to start shortly before the match, so the match shows in one line. */
    private CharSequence highlightContent(String text) {
        // Example: a match at index 10 is past CONTENT_LEAD (6), so the text is cut from index 10
        // - 3 = 7 (CONTENT_LEAD / 2 in integer division) and prefixed with "…", which puts the
        // match at index 4; a match at index 6 or less leaves the text whole.
        SearchUtils.Range range = SearchUtils.rangeOfKeyword(text, keyword);
        if (range != null && range.getStart() > CONTENT_LEAD) {
            text = "…" + text.substring(range.getStart() - CONTENT_LEAD / 2);
        }
        // highlight searches the cut text again, so the colour lands on the match's new position,
        // not the old index.
        return highlight(text);
    }

    /**
     * Joins a message content's non-empty searchable words with single spaces, so the words "hi",
     * "" and "there" give "hi there". A null content or word list gives "", so highlightContent
     * never receives null.
     */
    private static String contentText(MessageContent content) {
        if (content == null || content.getSearchableWord() == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String word : content.getSearchableWord()) {
            if (!TextUtils.isEmpty(word)) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(word);
            }
        }
        return builder.toString();
    }

    /** A section title. */
    private static class DivViewHolder extends BaseViewHolder<SearchModel> {
        private final TextView title;

        DivViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.seal_search_div_title);
        }

        @Override
        public void update(SearchModel model) {
            Object bean = model.getBean();
            // An Integer bean is a string resource id, because setText(int) looks the text up in
            // resources; anything else is shown through toString.
            if (bean instanceof Integer) {
                title.setText((Integer) bean);
            } else {
                title.setText(bean == null ? "" : bean.toString());
            }
        }
    }

    /** A contact, group, conversation or message: portrait, name, detail line and time. */
    private class ResultViewHolder extends BaseViewHolder<SearchModel> {
        private final GlideImageView portrait;
        private final TextView name;
        private final TextView detail;
        private final TextView time;

        ResultViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.seal_search_portrait);
            name = itemView.findViewById(R.id.seal_search_name);
            detail = itemView.findViewById(R.id.seal_search_detail);
            time = itemView.findViewById(R.id.seal_search_time);
        }

        @Override
        public void update(final SearchModel model) {
            // Rows are reused, so time and detail are hidden first and each show method makes
            // visible only what its kind uses; without this a recycled row could keep an earlier
            // message's time.
            time.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
            switch (model.getType()) {
                case SearchModel.TYPE_FRIEND:
                    // Each cast assumes the type carries its matching bean or model class; a
                    // mismatch throws ClassCastException.
                    showFriend((FriendShipInfo) model.getBean());
                    break;
                case SearchModel.TYPE_GROUP:
                    showGroup((SearchGroupMember) model.getBean());
                    break;
                case SearchModel.TYPE_CONVERSATION:
                    showConversation((SearchConversationModel) model);
                    break;
                case SearchModel.TYPE_MESSAGE:
                    showMessage((SearchMessageModel) model);
                    break;
                default:
                    // Clears any tap handler a recycled row kept, so rows of unknown types do
                    // nothing when tapped.
                    itemView.setOnClickListener(null);
                    break;
            }
        }

        private void showFriend(final FriendShipInfo info) {
            String nickname = info.getUser() == null ? "" : info.getUser().getNickname();
            String displayName = info.getDisplayName();
            // With a display name, that name takes the name line and the nickname moves to the
            // detail line, both coloured; without one, the nickname alone is the name.
            if (TextUtils.isEmpty(displayName)) {
                name.setText(highlight(nickname));
            } else {
                name.setText(highlight(displayName));
                detail.setVisibility(View.VISIBLE);
                detail.setText(highlight(nickname));
            }
            // With no user, null is passed to load together with the default user icon resource.
            portrait.load(info.getUser() == null ? null : info.getUser().getPortraitUri(), R.drawable.default_user_icon);
            // A new handler is set on each bind so a tap reports this row's current info, not one
            // from an earlier bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactListener != null) {
                        contactListener.onItemContactClick(info);
                    }
                }
            });
        }

        private void showGroup(SearchGroupMember member) {
            // The member must carry a group entity: the name, portrait and tap target all come
            // from it.
            final GroupEntity group = member.getGroupEntity();
            name.setText(highlight(group.getName()));
            if (!TextUtils.isEmpty(member.getNickName())) {
                // the group was found through this member's name
                detail.setVisibility(View.VISIBLE);
                // Only the member's nickname is coloured; the "包含：" prefix stays plain.
                detail.setText(TextUtils.concat("包含：", highlight(member.getNickName())));
            }
            portrait.load(group.getPortraitUri(), R.drawable.groupheader);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupListener != null) {
                        groupListener.onGroupClicked(group);
                    }
                }
            });
        }

        private void showConversation(final SearchConversationModel model) {
            SearchConversationResult result = model.getBean();
            // The conversation name is not coloured, since the matches are in its messages; the
            // detail line counts them, so a match count of 3 gives "3条相关的聊天记录".
            name.setText(model.getName());
            detail.setVisibility(View.VISIBLE);
            detail.setText(result.getMatchCount() + "条相关的聊天记录");
            // Only the placeholder depends on the type: group conversations get the group header,
            // all others the default user icon.
            boolean group = result.getConversation().getConversationType() == Conversation.ConversationType.GROUP;
            portrait.load(model.getPortraitUrl(), group ? R.drawable.groupheader : R.drawable.default_user_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatListener != null) {
                        chatListener.OnChatItemClicked(model);
                    }
                }
            });
        }

        private void showMessage(final SearchMessageModel model) {
            Message message = model.getBean();
            // the sender, as the app names it (remark first), else the conversation
            String senderName = App.mapName.get(message.getSenderUserId());
            // After the App.mapName entry, the kit's user info name is tried before the model's
            // name; the portrait prefers the sender's URI over the model's.
            String senderPortrait = null;
            // An empty sender id skips the lookup, and a null result from getUserInfo leaves the
            // name and portrait to the fallbacks below.
            UserInfo sender = TextUtils.isEmpty(message.getSenderUserId())
                    ? null : RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            if (sender != null) {
                if (TextUtils.isEmpty(senderName)) {
                    senderName = sender.getName();
                }
                senderPortrait = sender.getPortraitUri() == null ? null : sender.getPortraitUri().toString();
            }
            name.setText(TextUtils.isEmpty(senderName) ? model.getName() : senderName);
            portrait.load(senderPortrait == null ? model.getPortraitUrl() : senderPortrait, R.drawable.default_user_icon);
            detail.setVisibility(View.VISIBLE);
            detail.setText(highlightContent(contentText(message.getContent())));
            time.setVisibility(View.VISIBLE);
            // Formats sentTime, in milliseconds, in the device's default time zone as
            // year-month-day and 24-hour hour:minute.
            time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getSentTime()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageListener != null) {
                        messageListener.onMessageRecordClick(model);
                    }
                }
            });
        }
    }
}
