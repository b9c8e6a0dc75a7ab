/*
 * Shows one group consultation or discussion: a header with target, initiator, members, PDFs,
 * materials and diagnoses; a paged list of comments with nested replies; and footer cards for
 * conclusions and audit progress. initViews builds the adapters and the header, then calls
 * getConsalutation. That call fills the header and the bottom audit bar and, once the user counts
 * as joined, calls getConsalutationCommentList, whose success calls getConsalutionData to rebuild
 * the footers. Posting, joining, auditing and bus events restart that chain with page set to 1.
 * The host activity learns about visibility and sharing through an activity-scoped EventBus,
 * registered in initViews and unregistered in onDestroy.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.InviteDoctorListActivity;
import com.obvera.client.activity.JoinTheConsultationActivity;
import com.obvera.client.activity.LaunchConclusionActivity;
import com.obvera.client.activity.PdfViewActivity;
import com.obvera.client.activity.TplListActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.ai.AIFromActivity;
import com.obvera.client.activity.ai.AIQuestioningActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.ConsalutationHeaderBean;
import com.obvera.client.bean.ConsalutationResultBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GetCommentConsalutationBean;
import com.obvera.client.bean.GroupConSultationBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtomContentPopwindow;
import com.obvera.client.popview.ButtomPendContentPopwindow;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.CopyPopwindow;
import com.obvera.client.popview.CustomImageViewerPopup;
import com.obvera.client.popview.SharePopWindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ScrollSpeedLinearLayoutManger;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.CircleImageView;
import com.obvera.client.widget.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GetGroupConsalutationFragment extends BaseFragment {
    /**
     * Top-level comment list bound to recycleview. The header view and every footer card
     * (conclusion cards, the adopted-conclusion card and the audit panel) are attached to this
     * adapter, so footer slots come after its data rows.
     */
    public BaseQuickAdapter<GetCommentConsalutationBean.DataBean, BaseViewHolder> adapter;
    /**
     * Horizontal strip of material image URLs in the header. It is view-only here: the delete icon
     * is always hidden, and tapping any image opens a viewer over the whole list.
     */
    public BaseQuickAdapter<String, BaseViewHolder> materialListadapter;//材料
    /**
     * Member avatars in the header. An entry whose did is the empty string is not a member but the
     * invite slot appended by getConsalutation, and it binds to an invite image and share popup
     * instead of a profile.
     */
    public BaseQuickAdapter<GroupConSultationBean.DataBean.MemberListBean, BaseViewHolder> memberListadapter;// 成员
    /**
     * PDF thumbnails in the header; tapping one opens PdfViewActivity with its URL and name.
     */
    public BaseQuickAdapter<GroupConSultationBean.DataBean.PDFBean, BaseViewHolder> pdfAdapter;//pdf
    public RecyclerView recycleview;
    private RefreshLayout refreshLayout;
    /**
     * Initial backing list handed to the comment adapter. Later pages go through
     * adapter.setNewData and addData, and deletions edit adapter.getData() directly.
     */
    private List<GetCommentConsalutationBean.DataBean> dataList = new ArrayList<>();
    /**
     * Only getConsalutation writes this, and only ever the value 1, so once the user counts as
     * joined the fragment keeps loading comments for the rest of its life.
     */
    private int isValteAddConsalutation = 0;//0 未加入  1已加入
    /**
     * Consultation id read from the fragment arguments; sent as "id" to the detail call and as
     * "consultationId" to the other consultation requests.
     */
    private String consalutationID;
    /**
     * One-based page of the comment list. Refresh and every reload path set it to 1, load-more
     * raises it before the request, and a failed or non-zero response rolls it back while it is
     * above 1, so a failed page 3 request leaves it at 2.
     */
    private int page = 1;
    /**
     * Mode flag from the arguments; only "1000" and "1100" change behaviour. "1000" hides reply
     * buttons, the bottom bar, the edit button and the top-right controls, and drops the invite
     * slot. "1100" forces the bottom bar visible but hides btmfooter, and also hides the top-right
     * controls. It is dereferenced with equals in many places, so the argument must be present.
     */
    private String addTrue = "";
    public TextView contentText;
    private ImageView sendimg;
    public TextView tlunview;
    private TextView hebingzhenduanTxt;
    private TextView jianyaojianliTxt;
    private TextView zhuyaozhenduantxt;
    public ImageView ggfkyjimg;
    public ImageView zzhz2img;
    public ImageView tgsh2img;
    public View footView;
    ImageView statusimg;
    private TextView target;
    private TextView nametimetype;
    private RecyclerView pdfList;
    private RecyclerView materialList;
    private RecyclerView memberList;
    private LinearLayout xgzliaoview;
    private LinearLayout linbuttom;
    public RelativeLayout btmfooter;
    private ImageView huizhenbainji;
    private ImageView jielunimg;
    private ImageView mubanimg;
    private ImageView aiformid;
    /**
     * Card id from the arguments, forwarded to InviteDoctorListActivity when the invite slot's
     * first share entry is chosen.
     */
    public String cardId;
    private LinearLayout pdfLiner;
    /**
     * Both share strings are rebuilt on every successful detail load and posted together in the
     * "shareshow" event; inviteUrl is also what the invite slot shares.
     */
    public String inviteUrl = "";//会诊邀请链接
    public String shareContent = "";//分享标题

    /**
     * Text copy of the detail's showPolish value, passed to every input dialog; it stays "0" until
     * the first detail response arrives.
     */
    public String showPolish = "0";
    /**
     * Conclusions from the most recent getConsalutionData response.
     */
    private List<ConsalutationResultBean.DataBean.ConclusionListBean> conclusionList;
    /**
     * Counts pull-to-refresh gestures; the refresh listener is the only place that increments it.
     */
    public int countSize = 0;
    /**
     * Text from the most recent input-dialog submission, stored before it is posted or handed to
     * the AI screen.
     */
    public String temporarydata = "";
    /**
     * Members from the latest detail plus, while there is room, one placeholder with an empty did
     * that the member adapter turns into the invite slot.
     */
    private List<GroupConSultationBean.DataBean.MemberListBean> memberListBeans = new ArrayList<>();
    /**
     * Starts as an empty instance so the input dialogs and conclusion code can read sourceData
     * before the first detail arrives; getConsalutation replaces it on each successful response.
     */
    public ConsalutationHeaderBean.DataDTO sourceData = new ConsalutationHeaderBean.DataDTO();
    /**
     * Input popup from the last dialog callback. The "comment" bus event dismisses it before
     * opening a fresh dialog and then sets it back to null.
     */
    ButtomContentPopwindow popwindow;
    /**
     * Set after posting a top-level comment; the next page-1 comment load scrolls to the last
     * comment and clears it again.
     */
    public boolean is_scollTo = false;
    /**
     * Holds -1 until the conclusion list has been fetched. When the server reports 1, the
     * conclusion button asks for confirmation before opening LaunchConclusionActivity.
     */
    private int ownUnFinishResult=-1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_con_salutation;
    }

    /**
     * Wires everything in a fixed order: register on the bus, read arguments, bind the bottom bar,
     * build the comment adapter, inflate and bind the header, attach it, then start the first
     * load. getConsalutation must come last because its callback writes into the header views and
     * adapters created here.
     */
    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registering on the activity-scoped bus lets onEventMainThread receive messages posted on
        // the host activity's bus; onDestroy unregisters with the same scope.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        consalutationID = getArguments().getString("consalutationID");
        addTrue = getArguments().getString("addTrue");
        cardId = getArguments().getString("cardId");
        tlunview = holder.get(R.id.tlunview);
        linbuttom = holder.get(R.id.linbuttom);
        contentText = holder.get(R.id.contentText);
        aiformid = holder.get(R.id.aiformid);
        btmfooter = holder.get(R.id.btmfooter);
        zzhz2img = holder.get(R.id.zzhz2img);
        tgsh2img = holder.get(R.id.tgsh2img);
        ggfkyjimg = holder.get(R.id.ggfkyjimg);
        // Tapping the input bar opens the shared input dialog for a new top-level comment. The
        // callback's inttype picks the action: 0 posts the text with an empty pid and the mention
        // ids from didStr, while 1 and 2 open AIQuestioningActivity with type "1" or "2" and an
        // empty comment id. The current member list is handed to the dialog.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.showInputDialog(getActivity(), "", showPolish, new ButtomContentPopwindow.ShowDialogClick() {
                    @Override
                    public void mShowDialogClick(String content, int inttype, ButtomContentPopwindow popupWindow, String didStr) {
                        // Kept so a later "comment" bus event can close this popup before it shows
                        // another one.
                        popwindow = popupWindow;
                        temporarydata = content;
                        if (inttype == 0) {
                            putCommentData("", content, "", didStr);
                        } else if (inttype == 1) {
                            Intent mIntent = new Intent(getActivity(), AIQuestioningActivity.class);
                            mIntent.putExtra("consultationId", consalutationID);
                            mIntent.putExtra("cmtIdStr", content);
                            mIntent.putExtra("commentid", "");
                            mIntent.putExtra("type", "1");
                            startActivity(mIntent);
                        } else if (inttype == 2) {
                            Intent mIntent = new Intent(getActivity(), AIQuestioningActivity.class);
                            mIntent.putExtra("consultationId", consalutationID);
                            mIntent.putExtra("cmtIdStr", content);
                            mIntent.putExtra("commentid", "");
                            mIntent.putExtra("type", "2");
                            startActivity(mIntent);
                        }
                    }
                }, sourceData.getMemberList());
            }
        });
        recycleview = holder.get(R.id.recy);
        jielunimg = holder.get(R.id.jielunimg);
        mubanimg = holder.get(R.id.mubanimg);
        sendimg = holder.get(R.id.sendimg);
        // Starts the picture picker. onActivityResult below uploads each picture returned under
        // PictureConfig.CHOOSE_REQUEST and posts each one as its own image comment.
        sendimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.getPicData(getActivity(), 1);
            }
        });

        mubanimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getActivity(), TplListActivity.class);
                startActivity(mIntent);
            }
        });
        // The AI form opens only after at least one comment has loaded; with no comments, or
        // before the adapter exists, the tap does nothing. Its visibility comes from showAiAskBtn
        // and its icon from the comment count.
        aiformid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (adapter.getData().size() > 0) {
                        Intent intent = new Intent(getActivity(), AIFromActivity.class);
                        intent.putExtra("consalutationID", consalutationID);
                        startActivity(intent);
                    }
                }
            }
        });
        recycleview.setLayoutManager(new ScrollSpeedLinearLayoutManger(getActivity()));
        refreshLayout = holder.get(R.id.refreshLayout);
        // Load-more starts disabled, with no-more-data already set, until page 1 of the comments
        // has come.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        // A pull refresh restarts the whole chain: details first, then page 1 of comments if the
        // user is joined, then conclusions. The spinner is closed by finishRefresh in either the
        // detail or the comment callbacks.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                countSize = countSize + 1;
                getConsalutation();

            }
        });

        // Raises page before requesting; getConsalutationCommentList lowers it again if the
        // request fails or returns a non-zero code, so the next attempt asks for the same page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page = page + 1;
                getConsalutationCommentList();
            }
        });
        // Binds one top-level comment. Each bind builds a fresh child adapter over that comment's
        // replies, so reply rows are recreated whenever the parent row is rebound. Parents get a
        // 30dp avatar and a 40dp left margin, replies a 20dp avatar and a 30dp margin.
        adapter = new BaseQuickAdapter<GetCommentConsalutationBean.DataBean, BaseViewHolder>(R.layout.layout_consalutation_item, dataList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, GetCommentConsalutationBean.DataBean item) {
                CircleImageView circleImageView = holder.getView(R.id.circleimg);
                LinearLayout linearLayout = holder.getView(R.id.linComView);
                TextView nametxt = holder.getView(R.id.name);
                TextView deletext = holder.getView(R.id.delecimg);
                // The server decides deletability per comment: canDel 1 shows the delete text, any
                // other value hides it.
                if (item.getCanDel() == 1) {
                    deletext.setVisibility(View.VISIBLE);
                } else {
                    deletext.setVisibility(View.GONE);
                }
                // The confirmation popup asks whether to delete this comment and warns that
                // replies under it are deleted too. On confirm, delCmtApi removes it on the server
                // and then from the local list.
                deletext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new XPopup.Builder(getActivity())
                                .asCustom(new ComCenter2Pop(getActivity(), "删除评论", "是否删除此项评论内容，删除后，如该项评论下有其他回复评论，将一同删除。", 1115, new ComCenter2Pop.ComPopInterLisnter() {
                                    @Override
                                    public void mComPopInterLisnter() {
                                        delCmtApi(item.getId());
                                    }
                                }))
                                .show();
                    }
                });
                TextView replytxt = holder.getView(R.id.reply);
                TextView yingwenTxt = holder.getView(R.id.yinwentxt);
                TextView contenttxt = holder.getView(R.id.content);
                ImageView imageView = holder.getView(R.id.imageurl);
                // Nested scrolling is turned off so only the outer comment list scrolls, with the
                // reply list laid out in full inside the row.
                RecyclerView childList = holder.getView(R.id.childList);
                childList.setLayoutManager(new LinearLayoutManager(getActivity()));
                childList.setHasFixedSize(true);
                childList.setNestedScrollingEnabled(false);
                // The inner item parameter shadows the parent item, so inside this adapter item
                // refers to a reply, and its id is what the reply button and delete button use.
                BaseQuickAdapter<GetCommentConsalutationBean.DataBean.ChildListBean, BaseViewHolder> childRecyclerAdapter = new BaseQuickAdapter<GetCommentConsalutationBean.DataBean.ChildListBean, BaseViewHolder>(R.layout.layout_consalutation_child_item, item.getChildList()) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, GetCommentConsalutationBean.DataBean.ChildListBean item) {
                        LinearLayout linearLayout = holder.getView(R.id.linComView);
                        CircleImageView circleImageView = holder.getView(R.id.circleimg);
                        View view = holder.getView(R.id.viewbottum);
                        TextView nametxt = holder.getView(R.id.name);
                        TextView delectxt = holder.getView(R.id.deleccimg);
                        if (item.getCanDel() == 1) {
                            delectxt.setVisibility(View.VISIBLE);
                        } else {
                            delectxt.setVisibility(View.GONE);
                        }
                        delectxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new XPopup.Builder(getActivity())
                                        .asCustom(new ComCenter2Pop(getActivity(), "删除评论", "是否删除此项评论内容，删除后，如该项评论下有其他回复评论，将一同删除。", 1115, new ComCenter2Pop.ComPopInterLisnter() {
                                            @Override
                                            public void mComPopInterLisnter() {
                                                delCmtApi(item.getId());
                                            }
                                        }))
                                        .show();
                            }
                        });

                        TextView replytxt = holder.getView(R.id.reply);
                        TextView yingwenTxt = holder.getView(R.id.yinwentxt);
                        TextView contenttxt = holder.getView(R.id.content);
                        ImageView imageView = holder.getView(R.id.imageurl);
                        GlideApp.with(circleImageView.getContext()).load(item.getAvatar()).apply(new RequestOptions().override(UIUtil.dip2px(getActivity(), 20), UIUtil.dip2px(getActivity(), 20))).into(circleImageView);
                        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        // Indents replies by 30dp, less than the 40dp indent used for parent
                        // comments.
                        par.setMargins(UIUtil.dip2px(getActivity(), 30), 0, 0, 0);
                        linearLayout.setLayoutParams(par);
                        nametxt.setText(item.getName());
                        // Replies never show a quote line; only parent comments read isQuote.
                        yingwenTxt.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(item.getContent())) {
                            contenttxt.setVisibility(View.GONE);
                        } else {
                            contenttxt.setVisibility(View.VISIBLE);
                        }
                        // A tap shows the copy popup only when the text reports no selection, both
                        // ends at -1, so a tap while text is selected does not also open the copy
                        // dialog.
                        contenttxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (contenttxt.getSelectionStart() == -1 && contenttxt.getSelectionEnd() == -1) {
                                    popCopyText("" + contenttxt.getText().toString());
                                }
                            }
                        });
                        // Colours each @mention. For every mentioned doctor it finds the first
                        // occurrence of "@" plus the name and, if found, spans exactly that text
                        // in #0A51A1 without underline. Example: content "@Li see scan" with name
                        // "Li" gives "@Li" at 0, spanned from 0 to 3. A name appearing twice is
                        // coloured only the first time, and a name not found is skipped. The
                        // span's onClick is empty.
                        List<GetCommentConsalutationBean.DataBean.AtDidList> didList2 = item.getAtDidList();
                        SpannableString spannableString2 = new SpannableString(item.getContent());
                        for (GetCommentConsalutationBean.DataBean.AtDidList atDidList : didList2) {
                            String clickName = "@" + atDidList.getdName();
                            int startos = item.getContent().indexOf(clickName);
                            if (startos != -1) {
                                spannableString2.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.parseColor("#0A51A1"));
                                        ds.setUnderlineText(false);
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                    }
                                }, startos, startos + clickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // LinkMovementMethod is what lets the ClickableSpans receive touches;
                        // without it they would still be coloured but the text would not route
                        // taps to them.
                        contenttxt.setMovementMethod(LinkMovementMethod.getInstance());
                        contenttxt.setText(spannableString2);
                        // An empty thumb hides the reply's image; a reply's image, unlike a
                        // parent's, opens no viewer on tap.
                        if (item.getThumb().equals("")) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            GlideApp.with(imageView.getContext()).load(item.getThumb()).into(imageView);
                        }
                        // Mode "1000" removes replying; every other mode shows the reply button.
                        if (addTrue.equals("1000")) {
                            replytxt.setVisibility(View.GONE);
                        } else {
                            replytxt.setVisibility(View.VISIBLE);
                        }

                        // Replying to a reply posts with the reply's own id as pid, and the AI
                        // screens receive that same id as commentid.
                        replytxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtil.showInputDialog(getActivity(), "回复：" + item.getName(), showPolish, new ButtomContentPopwindow.ShowDialogClick() {
                                    @Override
                                    public void mShowDialogClick(String content, int inttype, ButtomContentPopwindow popupWindow, String didStr) {
                                        popwindow = popupWindow;

                                        temporarydata = content;
                                        if (inttype == 0) {
                                            putCommentData(item.getId(), content, "", didStr);
                                        } else if (inttype == 1) {
                                            Intent mIntent = new Intent(getActivity(), AIQuestioningActivity.class);
                                            mIntent.putExtra("consultationId", consalutationID);
                                            mIntent.putExtra("cmtIdStr", content);
                                            mIntent.putExtra("commentid", item.getId().toString());
                                            mIntent.putExtra("type", "1");
                                            startActivity(mIntent);
                                        } else if (inttype == 2) {
                                            Intent mIntent = new Intent(getActivity(), AIQuestioningActivity.class);
                                            mIntent.putExtra("consultationId", consalutationID);
                                            mIntent.putExtra("cmtIdStr", content);
                                            mIntent.putExtra("commentid", item.getId().toString());
                                            mIntent.putExtra("type", "2");
                                            startActivity(mIntent);
                                        }
                                    }
                                }, sourceData.getMemberList());
                            }
                        });
                        // The bottom divider of each reply row is always hidden.
                        view.setVisibility(View.GONE);
                    }
                };
                childList.setAdapter(childRecyclerAdapter);
                GlideApp.with(circleImageView.getContext()).load(item.getAvatar()).apply(new RequestOptions().override(UIUtil.dip2px(getActivity(), 30), UIUtil.dip2px(getActivity(), 30))).into(circleImageView);
                nametxt.setText(item.getName());

                LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                par.setMargins(UIUtil.dip2px(getActivity(), 40), 0, 0, 0);
                linearLayout.setLayoutParams(par);
                // A quoted comment shows "@user: " in blue, followed either by "[图片]" ("[image]")
                // with an icon when the quoted comment had a thumb, or by the quoted text, which
                // can be copied by tapping. The text branch clears compound drawables because rows
                // are recycled and may still carry the icon from an earlier image quote.
                if (item.getIsQuote() == 1) {
                    yingwenTxt.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.getQuoteContentThumb())) {
                        yingwenTxt.setText(Html.fromHtml("<font color='#0A51A1'>@" + item.getQuoteUserName() + ": " + "</font>" + "[图片]"));
                        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.imgd2);
                        CommonUtil.modifyTextViewDrawable(yingwenTxt, drawable, 2);
                    } else {
                        yingwenTxt.setText(Html.fromHtml("<font color='#0A51A1'>@" + item.getQuoteUserName() + ": " + "</font>" + item.getQuoteContent()));
                        yingwenTxt.setCompoundDrawables(null, null, null, null);
                        yingwenTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popCopyText("" + yingwenTxt.getText().toString());
                            }
                        });
                    }
                } else {
                    yingwenTxt.setVisibility(View.GONE);
                }
                // Empty content hides the text view, which is the normal case for image-only
                // comments posted through putImageData.
                if (TextUtils.isEmpty(item.getContent())) {
                    contenttxt.setVisibility(View.GONE);
                } else {
                    contenttxt.setVisibility(View.VISIBLE);
                }
                // Same mention colouring as for replies, applied to the parent comment's text.
                List<GetCommentConsalutationBean.DataBean.AtDidList> didList = item.getAtDidList();
                SpannableString spannableString = new SpannableString(item.getContent());
                for (GetCommentConsalutationBean.DataBean.AtDidList atDidList : didList) {
                    String clickName = "@" + atDidList.getdName();
                    int startos = item.getContent().indexOf(clickName);
                    if (startos != -1) {
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#0A51A1"));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                            }
                        }, startos, startos + clickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                contenttxt.setMovementMethod(LinkMovementMethod.getInstance());
                contenttxt.setText(spannableString);

                // Same no-selection check as for replies before offering the copy popup.
                contenttxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (contenttxt.getSelectionStart() == -1 && contenttxt.getSelectionEnd() == -1) {
                            popCopyText("" + contenttxt.getText().toString());
                        }

                    }
                });

                // An empty thumb hides the image. Otherwise tapping opens a one-image viewer
                // anchored to this view at index 0, with no indicator, no looping and no save
                // button.
                if (item.getThumb().equals("")) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    GlideApp.with(imageView.getContext()).load(item.getThumb()).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Object> mylist = new ArrayList<>();
                            mylist.add(item.getThumb());
                            new XPopup.Builder(getActivity()).asCustom(new CustomImageViewerPopup(getActivity())
                                    .setXPopupImageLoader(new SmartGlideImageLoader())
                                    .isShowIndicator(false).isInfinite(false)
                                    .isShowSaveButton(false)
                                    .setSrcView(imageView, 0)
                                    .setImageUrls(mylist)).show();
                        }
                    });
                }
                if (addTrue.equals("1000")) {
                    replytxt.setVisibility(View.GONE);
                } else {
                    replytxt.setVisibility(View.VISIBLE);
                }

                // Replying to a parent comment posts with the parent's id as pid and passes that
                // id to the AI screens.
                replytxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.showInputDialog(getActivity(), "回复：" + item.getName(), showPolish, new ButtomContentPopwindow.ShowDialogClick() {
                            @Override
                            public void mShowDialogClick(String content, int inttype, ButtomContentPopwindow popupWindow, String didStr) {
                                popwindow = popupWindow;
                                temporarydata = content;
                                if (inttype == 0) {
                                    putCommentData(item.getId(), content, "", didStr);
                                } else if (inttype == 1) {
                                    Intent mIntent = new Intent(getActivity(), AIQuestioningActivity.class);
                                    mIntent.putExtra("consultationId", consalutationID);
                                    mIntent.putExtra("cmtIdStr", content);
                                    mIntent.putExtra("commentid", item.getId().toString());
                                    mIntent.putExtra("type", "1");
                                    startActivity(mIntent);
                                } else if (inttype == 2) {
                                    Intent mIntent = new Intent(getActivity(), AIQuestioningActivity.class);
                                    mIntent.putExtra("consultationId", consalutationID);
                                    mIntent.putExtra("cmtIdStr", content);
                                    mIntent.putExtra("commentid", item.getId().toString());
                                    mIntent.putExtra("type", "2");
                                    startActivity(mIntent);
                                }
                            }
                        }, sourceData.getMemberList());
                    }
                });
            }
        };
        recycleview.setAdapter(adapter);
        // The header is inflated without a parent and then attached to the comment adapter, so it
        // scrolls with the comments and occupies the first adapter position.
        View viewheader = getActivity().getLayoutInflater().inflate(R.layout.layout_get_consalutation_header, null, false);
        target = viewheader.findViewById(R.id.target);
        pdfLiner = viewheader.findViewById(R.id.pdfLiner);
        xgzliaoview = viewheader.findViewById(R.id.xgzliaoview);
        pdfList = viewheader.findViewById(R.id.pdfList);
        pdfList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Created empty; getConsalutation fills it with setNewData. URL and name are prefixed with
        // "" before going into the intent, which turns a null into the text "null".
        pdfAdapter = new BaseQuickAdapter<GroupConSultationBean.DataBean.PDFBean, BaseViewHolder>(R.layout.layout_consalutation_pdf) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, GroupConSultationBean.DataBean.PDFBean item) {
                GlideImageView imageView = holder.getView(R.id.imageid);
                TextView textView = holder.getView(R.id.title);
                imageView.load(item.getThumb());
                textView.setText(item.getName());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(getActivity(), PdfViewActivity.class);
                        mIntent.putExtra("fileUrl", "" + item.getUrl());
                        mIntent.putExtra("filename", "" + item.getName());
                        startActivity(mIntent);
                    }
                });
            }
        };
        pdfList.setAdapter(pdfAdapter);
        nametimetype = viewheader.findViewById(R.id.nametimetype);
        huizhenbainji = viewheader.findViewById(R.id.huizhenbainji);
        // The edit button opens JoinTheConsultationActivity for this consultation;
        // mEditVisibAndGone decides whether it shows.
        huizhenbainji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), JoinTheConsultationActivity.class);
                mIntent.putExtra("consalutationID", "" + consalutationID);
                startActivity(mIntent);
            }
        });
        memberList = viewheader.findViewById(R.id.memberList);
        memberList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Binds one avatar. An empty did marks the invite slot: it shows a fixed invite image and
        // opens a share popup whose entry 0 opens InviteDoctorListActivity with an empty share
        // text and an empty list, while any other entry hands inviteUrl to CommonUtil.weixinShare.
        memberListadapter = new BaseQuickAdapter<GroupConSultationBean.DataBean.MemberListBean, BaseViewHolder>(R.layout.layout_group_con_avatar) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, GroupConSultationBean.DataBean.MemberListBean memberListDTO) {
                CircleImageView circleImageView = baseViewHolder.getView(R.id.avatar);
                if ("".equals(memberListDTO.getDid())) {
                    GlideApp.with(circleImageView.getContext()).load(R.drawable.yaoimg).into(circleImageView);
                    circleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SharePopWindow qb = new SharePopWindow(getActivity(), "", new SharePopWindow.ClickVoidMethod() {
                                @Override
                                public void mClickVoidMethod(int entry) {
                                    if (entry == 0) {
                                        Intent mIntent = new Intent(getActivity(), InviteDoctorListActivity.class);
                                        mIntent.putExtra("consultationId", "" + consalutationID);
                                        mIntent.putExtra("cardId", "" + cardId);
                                        mIntent.putExtra("sharecontent", "");
                                        mIntent.putExtra("addTrue", addTrue);
                                        mIntent.putExtra("dataViavel", new ArrayList());
                                        startActivity(mIntent);
                                    } else {
                                        CommonUtil.weixinShare(getActivity(),""+inviteUrl,"");
                                    }
                                }
                            });
                            new XPopup.Builder(getActivity())
                                    .asCustom(qb)
                                    .show();

                        }
                    });
                } else {
                    // A real member's avatar opens WebViewActivity on their descUrl, titled with
                    // their name.
                    GlideApp.with(circleImageView.getContext()).load(memberListDTO.getAvatar()).into(circleImageView);
                    circleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                            mIntent.putExtra("url", "" + memberListDTO.getDescUrl());
                            mIntent.putExtra("title", "" + memberListDTO.getName().toString());
                            startActivity(mIntent);

                        }
                    });

                }
            }
        };
        memberList.setAdapter(memberListadapter);


        zhuyaozhenduantxt = viewheader.findViewById(R.id.zhuyaozhenduantxt);
        hebingzhenduanTxt = viewheader.findViewById(R.id.hebingzhenduanTxt);
        jianyaojianliTxt = viewheader.findViewById(R.id.jianyaojianliTxt);
        materialList = viewheader.findViewById(R.id.materialList);
        materialList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Binds one material image with a placeholder and hides the delete icon, so materials
        // cannot be removed from this screen.
        materialListadapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_group_pictrue_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                GlideImageView imageView = holder.getView(R.id.pcimg);
                ImageView imageViewdelete = holder.getView(R.id.delete);
                imageView.load(item, R.drawable.image_placeholder, 5);
                imageViewdelete.setVisibility(View.GONE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Object> mylist = new ArrayList<>();
                        // Copies every material URL so the viewer can page through all of them,
                        // opening at this holder's adapter position; tapping the third image opens
                        // the viewer at index 2.
                        for (int i = 0; i < materialListadapter.getData().size(); i++) {
                            mylist.add(materialListadapter.getData().get(i));
                        }
                        new XPopup.Builder(getActivity()).asCustom(new CustomImageViewerPopup(getActivity())
                                .setXPopupImageLoader(new SmartGlideImageLoader())
                                .isShowIndicator(false).isInfinite(false)
                                .isShowSaveButton(false)
                                .setSrcView(imageView, holder.getAdapterPosition())
                                .setImageUrls(mylist)).show();
                    }
                });
            }
        };
        materialList.setAdapter(materialListadapter);
        // setHeaderFooterEmpty keeps the header and footers on screen while the adapter shows its
        // empty view, which is how the join prompt or the no-content notice appears under the
        // header.
        adapter.addHeaderView(viewheader);
        adapter.setHeaderFooterEmpty(true, true);
        // First load; everything else on screen is filled from this call's callback chain.
        page = 1;
        getConsalutation();/// 这里开始调用接口
    }

    /**
     * Sends an audit action for this consultation: optType is the code chosen by the bottom-bar
     * button and remark is the text typed in a popup, if any. On success it posts "statusload" on
     * the bus and triggers autoRefresh; otherwise it shows the server message. The loading dialog
     * is shown on subscribe and dismissed on completion or error.
     */
    public void getdoctorAudit(String msgType, String remindtxt) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", consalutationID, new boolean[0]);
        params.put("optType", msgType, new boolean[0]);
        params.put("remark", remindtxt, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().doctorAuditApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            // The code is read with optString, so a numeric 0 in the JSON becomes
                            // "0" and matches, while a missing code becomes "" and takes the
                            // message branch.
                            if (new JSONObject(value).optString("code").equals("0")) {
                                EventBusActivityScope.getDefault(getActivity()).post(new EventMessageBean("statusload"));
                                // autoRefresh runs the refresh listener, which resets page to 1,
                                // increments countSize and reloads the details and everything that
                                // follows them.
                                refreshLayout.autoRefresh();
                            } else {
                                ToastUtil.toastShortMessage(new JSONObject(value).optString("msg"));
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Opens CopyPopwindow over the given text; used by taps on comment, reply and quote text.
     */
    public void popCopyText(String copttxt) {
        new XPopup.Builder(getActivity())
                .asCustom(new CopyPopwindow(getActivity(), copttxt))
                .show();
    }

    /*
     * 控制编辑状态栏是否显示或者底部隐藏
     *
     * */
    public void mEditVisibAndGone(int iscreator) {
        // The argument is a View visibility constant; mode "1000" forces 8, which is View.GONE,
        // whatever the caller asked for.
        if (addTrue.equals("1000")) {
            iscreator = 8;
        }
        huizhenbainji.setVisibility(iscreator);
    }

    /*
     * 底部状态是否显示
     * */
    public void mLinbVisibAndGone(int linbVisib) {
        // Mode "1000" forces the bar gone; "1100" forces it visible (0 is View.VISIBLE) and hides
        // btmfooter; other modes use the caller's value. Example: in mode "1100" a call with
        // View.GONE still shows linbuttom.
        if (addTrue.equals("1000")) {
            linbVisib = 8;
        } else if (addTrue.equals("1100")) {
            linbVisib = 0;
            btmfooter.setVisibility(View.GONE);
        }
        linbuttom.setVisibility(linbVisib);
    }

    /*
     *
     * 右上角状态控制
     * */
    public void mrightVisibAndGone(String type, String result) {
        // Posts the top-right control state to the host activity. Modes "1000" and "1100" always
        // post a plain "hide". Otherwise "hide" is posted without a result, and any other type,
        // such as "show", carries the result, which callers set to "1" for the creator and "0" for
        // everyone else.
        if (addTrue.equals("1000") || addTrue.equals("1100")) {
            type = "hide";
            EventMessageBean messageBean = new EventMessageBean(type);
            EventBusActivityScope.getDefault(getActivity()).post(messageBean);
        } else {
            if ("hide".equals(type)) {
                EventMessageBean messageBean = new EventMessageBean(type);
                EventBusActivityScope.getDefault(getActivity()).post(messageBean);
            } else {
                EventMessageBean messageBean = new EventMessageBean(type, result);
                EventBusActivityScope.getDefault(getActivity()).post(messageBean);
            }
        }

    }

    /**
     * 加载数据
     */

    public void getConsalutation() {
        // Loads the consultation detail by id and applies it to nearly every view: header texts
        // and lists, the bottom audit bar, the AI and conclusion buttons, the invite slot and the
        // share event, and finally either the join prompt or the comment list.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("id", "" + consalutationID, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().consultationInfoApi, ConsalutationHeaderBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConsalutationHeaderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ConsalutationHeaderBean value) {
                        // Any exception while applying the response is caught and dropped at the
                        // end, so the views stay partly updated and no message is shown.
                        try {
                            // The response can arrive after the fragment has left its activity;
                            // returning here stops view and bus work on a detached fragment.
                            if (getActivity()==null){
                                return;
                            }
                            if (value.getCode() == 0) {
                                // sourceData and showPolish are replaced before anything below
                                // reads them, because the conclusion button, the input dialogs and
                                // the later conclusion footers all use the new values.
                                sourceData = value.getData();
                                showPolish = "" + value.getData().getShowPolish();
                                String uid = "" + SPUtils.get(getActivity(), "uid", "");
                                target.setText(value.getData().getTarget());
                                // The header line reads "Initiator: name  Released: time", with
                                // "Discussion type: name" inserted between them only when a type
                                // name is present.
                                if (TextUtils.isEmpty(value.getData().getTypeName())) {
                                    nametimetype.setText("发起人：" + value.getData().getCreatorName() + "  已发布：" + value.getData().getReleaseTime());
                                } else {
                                    nametimetype.setText("发起人：" + value.getData().getCreatorName() + "  讨论类型：" + value.getData().getTypeName() + "  已发布：" + value.getData().getReleaseTime());
                                }
                                // Roles "1" and "4" count as joined without a membership check.
                                // Any other role is joined only if some member's did equals the
                                // stored uid; the first match sets the flag, posts one "gohide"
                                // event and stops the scan. Example: uid "42" with member dids "7"
                                // and "42" matches at the second entry.
                                String consultationRole = "" + SPUtils.get(mContext, "consultationRole", "");
                                if ("1".equals(consultationRole) || "4".equals(consultationRole)) {
                                    isValteAddConsalutation = 1;
                                    EventMessageBean messageBean2 = new EventMessageBean("gohide");
                                    EventBusActivityScope.getDefault(getActivity()).post(messageBean2);
                                } else {
                                    List<GroupConSultationBean.DataBean.MemberListBean> membrlist = value.getData().getMemberList();
                                    if (membrlist != null) {
                                        if (membrlist.size() > 0) {
                                            for (int i = 0; i < membrlist.size(); i++) {
                                                if (uid != null && membrlist.get(i).getDid().equals(uid)) {
                                                    isValteAddConsalutation = 1;
                                                    EventMessageBean messageBean2 = new EventMessageBean("gohide");
                                                    EventBusActivityScope.getDefault(getActivity()).post(messageBean2);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                // Configures the bottom audit bar for roles "1" and "4" only;
                                // other roles hide it. The branch depends on auditProcess, and
                                // where a state offers no action the buttons get empty listeners
                                // so a handler from an earlier load cannot still fire. An
                                // auditProcess value that no branch names leaves the bar as the
                                // previous load set it.
                                if ("1".equals(consultationRole) || "4".equals(consultationRole)) {

                                    if ("4".equals(sourceData.getAuditProcess()) || "10".equals(sourceData.getAuditProcess())) {

                                        // Role "4" sees a grey "Awaiting final audit..." label
                                        // with all three buttons hidden. Role "1" gets zzhz2img,
                                        // which confirms and then sends audit code "5", and
                                        // tgsh2img, which sends "2" at once.
                                        if ("4".equals(consultationRole)) {
                                            btmfooter.setVisibility(View.VISIBLE);
                                            tlunview.setVisibility(View.VISIBLE);
                                            tlunview.setBackgroundResource(R.drawable.shape_wait);
                                            tlunview.setTextColor(Color.parseColor("#333333"));
                                            tlunview.setText("等待终审...");
                                            zzhz2img.setVisibility(View.GONE);
                                            tgsh2img.setVisibility(View.GONE);
                                            ggfkyjimg.setVisibility(View.GONE);
                                            zzhz2img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                            tgsh2img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                        } else {
                                            btmfooter.setVisibility(View.VISIBLE);
                                            tlunview.setVisibility(View.GONE);
                                            zzhz2img.setVisibility(View.VISIBLE);
                                            tgsh2img.setVisibility(View.VISIBLE);
                                            ggfkyjimg.setVisibility(View.GONE);

                                            zzhz2img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    new XPopup.Builder(getActivity())
                                                            .asCustom(new ComCenter2Pop(getActivity(), 1113, new ComCenter2Pop.ComPopInterLisnter() {
                                                                @Override
                                                                public void mComPopInterLisnter() {
                                                                    getdoctorAudit("5", "");
                                                                }
                                                            }))
                                                            .show();
                                                }
                                            });
                                            tgsh2img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    getdoctorAudit("2", "");
                                                }
                                            });
                                        }

                                    } else if ("3".equals(sourceData.getAuditProcess()) || "9".equals(sourceData.getAuditProcess())) {
                                        // Role "4" gets zzhz2img, which confirms and then sends
                                        // "4", and tgsh2img, which opens a text popup and sends
                                        // "3" with the typed text. Role "1" gets only ggfkyjimg,
                                        // which confirms and then sends "2".
                                        if ("4".equals(consultationRole)) {
                                            btmfooter.setVisibility(View.VISIBLE);
                                            zzhz2img.setVisibility(View.VISIBLE);
                                            tlunview.setVisibility(View.GONE);
                                            zzhz2img.setImageResource(R.drawable.tyzz2cimg);
                                            tgsh2img.setVisibility(View.VISIBLE);
                                            tgsh2img.setImageResource(R.drawable.fqzs2cimg);
                                            ggfkyjimg.setVisibility(View.GONE);
                                            zzhz2img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    new XPopup.Builder(getActivity())
                                                            .asCustom(new ComCenter2Pop(getActivity(), 1114, new ComCenter2Pop.ComPopInterLisnter() {
                                                                @Override
                                                                public void mComPopInterLisnter() {
                                                                    getdoctorAudit("4", "");
                                                                }
                                                            }))
                                                            .show();
                                                }
                                            });
                                            tgsh2img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    new XPopup.Builder(getActivity())
                                                            .asCustom(new ButtomPendContentPopwindow(getActivity(), 1, new ButtomPendContentPopwindow.ClickImlMethod() {
                                                                @Override
                                                                public void mClickImlMethod(String txt) {
                                                                    getdoctorAudit("3", txt);
                                                                }
                                                            }))
                                                            .show();
                                                }
                                            });
                                        } else {
                                            btmfooter.setVisibility(View.VISIBLE);
                                            zzhz2img.setVisibility(View.GONE);
                                            tlunview.setVisibility(View.GONE);
                                            tgsh2img.setVisibility(View.GONE);
                                            ggfkyjimg.setVisibility(View.VISIBLE);
                                            ggfkyjimg.setImageResource(R.drawable.cxbhztimg);

                                            ggfkyjimg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new XPopup.Builder(getActivity())
                                                            .asCustom(new ComCenter2Pop(getActivity(), 1112, new ComCenter2Pop.ComPopInterLisnter() {
                                                                @Override
                                                                public void mComPopInterLisnter() {
                                                                    getdoctorAudit("2", "");
                                                                }
                                                            }))
                                                            .show();
                                                }
                                            });
                                        }

                                    } else if ("2".equals(sourceData.getAuditProcess())) {
                                        // Shows a single status image with a no-op listener; no
                                        // audit action is offered in this state.
                                        btmfooter.setVisibility(View.VISIBLE);
                                        zzhz2img.setVisibility(View.GONE);
                                        tlunview.setVisibility(View.GONE);
                                        tgsh2img.setVisibility(View.GONE);
                                        ggfkyjimg.setVisibility(View.VISIBLE);
                                        ggfkyjimg.setImageResource(R.drawable.chusytgimg);

                                        ggfkyjimg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                                    } else if ("12".equals(sourceData.getAuditProcess()) || "8".equals(sourceData.getAuditProcess()) || "6".equals(sourceData.getAuditProcess())) {
                                        // Same layout as the previous state with a different
                                        // status image and no action.
                                        btmfooter.setVisibility(View.VISIBLE);
                                        zzhz2img.setVisibility(View.GONE);
                                        tlunview.setVisibility(View.GONE);
                                        tgsh2img.setVisibility(View.GONE);
                                        ggfkyjimg.setVisibility(View.VISIBLE);
                                        ggfkyjimg.setImageResource(R.drawable.zhongzshenhimg);

                                        ggfkyjimg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                    } else if ("11".equals(sourceData.getAuditProcess()) || "5".equals(sourceData.getAuditProcess())) {
                                        // No action buttons in this state. Role "4" sees the label
                                        // restyled in red, role "1" sees the status image; neither
                                        // responds to taps.
                                        btmfooter.setVisibility(View.VISIBLE);
                                        zzhz2img.setVisibility(View.GONE);
                                        tgsh2img.setVisibility(View.GONE);

                                        if ("4".equals(consultationRole)) {
                                            tlunview.setVisibility(View.VISIBLE);
                                            tlunview.setBackgroundResource(R.drawable.shape_empty_red);
                                            tlunview.setTextColor(Color.parseColor("#B94B56"));
                                            ggfkyjimg.setVisibility(View.GONE);
                                        } else {
                                            tlunview.setVisibility(View.GONE);
                                            ggfkyjimg.setVisibility(View.VISIBLE);
                                        }

                                        ggfkyjimg.setImageResource(R.drawable.huizhenzhongzhiimg);

                                        ggfkyjimg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                                    } else if ("1".equals(sourceData.getAuditProcess())) {
                                        // Hides the audit bar entirely for both roles.
                                        btmfooter.setVisibility(View.GONE);
                                    } else if ("0".equals(sourceData.getAuditProcess()) || "7".equals(sourceData.getAuditProcess())) {
                                        // Role "4" sees no bar. Role "1" gets zzhz2img, which
                                        // opens a text popup and sends "1" with the typed text,
                                        // and tgsh2img, which sends "2".
                                        if ("4".equals(consultationRole)) {
                                            btmfooter.setVisibility(View.GONE);
                                        } else if ("1".equals(consultationRole)) {
                                            btmfooter.setVisibility(View.VISIBLE);
                                            zzhz2img.setVisibility(View.VISIBLE);
                                            tlunview.setVisibility(View.GONE);
                                            zzhz2img.setImageResource(R.drawable.weitongguo2img);
                                            tgsh2img.setVisibility(View.VISIBLE);
                                            ggfkyjimg.setVisibility(View.GONE);

                                            zzhz2img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    new XPopup.Builder(getActivity())
                                                            .asCustom(new ButtomPendContentPopwindow(getActivity(), new ButtomPendContentPopwindow.ClickImlMethod() {
                                                                @Override
                                                                public void mClickImlMethod(String txt) {
                                                                    getdoctorAudit("1", txt);
                                                                }
                                                            }))
                                                            .show();
                                                }
                                            });
                                            tgsh2img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    getdoctorAudit("2", "");
                                                }
                                            });

                                        }
                                    }
                                } else {
                                    btmfooter.setVisibility(View.GONE);
                                }

                                // The AI form button shows only when showAiAskBtn is "1";
                                // getShowAiAskBtn is expected to be non-null since equals is
                                // called on it.
                                if (value.getData().getShowAiAskBtn().equals("1")) {
                                    aiformid.setVisibility(View.VISIBLE);
                                } else {
                                    aiformid.setVisibility(View.GONE);
                                }
                                // Starting a conclusion needs at least one loaded comment;
                                // otherwise a toast says the conclusion could not be started
                                // because no discussion content was found. With ownUnFinishResult
                                // 1 a confirmation popup comes first; both paths build the same
                                // intent. The listener is replaced on every detail load and uses
                                // that load's response for isshowbtn.
                                jielunimg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (adapter != null && adapter.getData().size() > 0) {
                                            if (ownUnFinishResult==1){
                                                new XPopup.Builder(getActivity())
                                                        .asCustom(new ComCenter2Pop(getActivity(), 1119, new ComCenter2Pop.ComPopInterLisnter() {
                                                            @Override
                                                            public void mComPopInterLisnter() {
                                                                Intent mIntent = new Intent(getActivity(), LaunchConclusionActivity.class);
                                                                mIntent.putExtra("consalutationID", consalutationID);

                                                                // scopeList is sent as the detail's scope list when
                                                                // it has entries and as a new empty ArrayList when
                                                                // it is null or empty, so the receiver always gets a
                                                                // list.
                                                                if (sourceData != null) {
                                                                    if (sourceData.getScopeList() != null) {
                                                                        if (sourceData.getScopeList().size() > 0) {
                                                                            mIntent.putExtra("scopeList", (Serializable) sourceData.getScopeList());
                                                                        } else {
                                                                            mIntent.putExtra("scopeList", new ArrayList<>());
                                                                        }
                                                                    } else {
                                                                        mIntent.putExtra("scopeList", new ArrayList<>());
                                                                    }
                                                                } else {
                                                                    mIntent.putExtra("scopeList", new ArrayList<>());
                                                                }
                                                                mIntent.putExtra("isshowbtn",value.getData().getShowAiConsultationBtn());
                                                                startActivity(mIntent);
                                                            }
                                                        }))
                                                        .show();
                                                return;
                                            }
                                            // Same intent as in the confirmation path, sent
                                            // without asking.
                                            Intent mIntent = new Intent(getActivity(), LaunchConclusionActivity.class);
                                            mIntent.putExtra("consalutationID", consalutationID);
                                            if (sourceData != null) {
                                                if (sourceData.getScopeList() != null) {
                                                    if (sourceData.getScopeList().size() > 0) {
                                                        mIntent.putExtra("scopeList", (Serializable) sourceData.getScopeList());
                                                    } else {
                                                        mIntent.putExtra("scopeList", new ArrayList<>());
                                                    }
                                                } else {
                                                    mIntent.putExtra("scopeList", new ArrayList<>());
                                                }
                                            } else {
                                                mIntent.putExtra("scopeList", new ArrayList<>());
                                            }
                                            mIntent.putExtra("isshowbtn",value.getData().getShowAiConsultationBtn());
                                            startActivity(mIntent);
                                        } else {
                                            ToastUtil.toastShortMessage("讨论结论发起失败，未查询到讨论内容");
                                        }
                                    }
                                });


                                // The share text is "Patient: name" and "Major diagnosis: text" on
                                // two lines; the "" + prefix turns a missing share URL into the
                                // text "null".
                                inviteUrl = "" + value.getData().getShareUrl();
                                shareContent = "患者：" + value.getData().getCardName() + "\n主要诊断：" + value.getData().getMajorResult();
                                memberListBeans = value.getData().getMemberList();
                                // Adds the invite slot in every mode except "1000", and only while
                                // the member count is below numbers + 1. Example: numbers 5 with 3
                                // members gives 3 < 6, so a slot is added and four avatars show;
                                // with 6 members nothing is added.
                                if (!addTrue.equals("1000") && !addTrue.equals("1100")) {
                                    if (memberListBeans.size() < value.getData().getNumbers() + 1) {
                                        GroupConSultationBean.DataBean.MemberListBean mMember = new GroupConSultationBean.DataBean.MemberListBean();
                                        mMember.setDid("");
                                        memberListBeans.add(mMember);
                                    }
                                } else {
                                    if (addTrue.equals("1100")) {
                                        if (memberListBeans.size() < value.getData().getNumbers() + 1) {
                                            GroupConSultationBean.DataBean.MemberListBean mMember = new GroupConSultationBean.DataBean.MemberListBean();
                                            mMember.setDid("");
                                            memberListBeans.add(mMember);
                                        }

                                    }

                                }
                                // Tells the host activity the current share URL and text.
                                EventMessageBean messageBean = new EventMessageBean("shareshow", inviteUrl, shareContent);
                                EventBusActivityScope.getDefault(getActivity()).post(messageBean);
                                memberListadapter.setNewData(memberListBeans);
                                // The PDF and material sections collapse when their lists are
                                // empty; both lists are expected to be non-null since size is
                                // called on them.
                                if (value.getData().getPdfList().size() > 0) {
                                    pdfLiner.setVisibility(View.VISIBLE);
                                } else {
                                    pdfLiner.setVisibility(View.GONE);
                                }
                                pdfAdapter.setNewData(value.getData().getPdfList());
                                zhuyaozhenduantxt.setText(value.getData().getMajorResult());
                                hebingzhenduanTxt.setText(value.getData().getMergeResult());
                                jianyaojianliTxt.setText(value.getData().getBriefCase());
                                if (value.getData().getMaterialList().size() > 0) {
                                    xgzliaoview.setVisibility(View.VISIBLE);
                                } else {
                                    xgzliaoview.setVisibility(View.GONE);
                                }

                                materialListadapter.setNewData(value.getData().getMaterialList());
                                // Not joined: the comment list is never requested. The adapter's
                                // empty view becomes a join prompt saying records cannot be viewed
                                // until the user joins, worded for a consultation under role "1"
                                // and for a discussion otherwise. The bottom bar, edit button and
                                // top-right controls are hidden, and the join text calls
                                // getjoinconsultationData.
                                if (isValteAddConsalutation == 0) {
                                    if (getActivity()==null){
                                        return;
                                    }
                                    // Inflated against materialList only to resolve layout params;
                                    // attachToRoot is false, so the view is not added there.
                                    View emptyView2 = getActivity().getLayoutInflater().inflate(R.layout.layout_consalutation_empty, materialList, false);
                                    TextView textView = emptyView2.findViewById(R.id.joinBtm);
                                    TextView mtextview = emptyView2.findViewById(R.id.tlhzviewtv);
                                    if ("1".equals(consultationRole)) {
                                        mtextview.setText("暂无权限查看会诊记录\n参与会诊后即可查看");
                                    } else {
                                        mtextview.setText("暂无权限查看讨论记录\n参与讨论后即可查看");
                                    }
                                    adapter.setEmptyView(emptyView2);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getjoinconsultationData();
                                        }
                                    });
                                    mLinbVisibAndGone(View.GONE);

                                    mEditVisibAndGone(View.GONE);///编辑是否显示
                                    mrightVisibAndGone("hide", "");

                                } else {

                                    // Joined: the empty view becomes a "not started, no content
                                    // yet" notice, the comments are requested for the current
                                    // page, and the bottom bar is shown. Status "3" hides the
                                    // top-right controls and the edit button; any other status
                                    // shows the top-right controls with the creator flag and shows
                                    // edit only to the creator.
                                    if (getActivity()==null){
                                        return;
                                    }
                                    View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_consalutation_empty2, materialList, false);
                                    adapter.setEmptyView(emptyView);
                                    getConsalutationCommentList();
                                    mLinbVisibAndGone(View.VISIBLE);
                                    TextView wupingluntv = emptyView.findViewById(R.id.wupingluntv);
                                    if ("1".equals(consultationRole)) {
                                        wupingluntv.setText("会诊未开始，暂无会诊内容");
                                    } else {
                                        wupingluntv.setText("讨论未开始，暂无讨论内容");
                                    }
                                    if ("3".equals(value.getData().getStatus())) {
                                        mrightVisibAndGone("hide", "");
                                        mEditVisibAndGone(View.GONE);///编辑是否显示
                                    } else {
                                        if (value.getData().getIsCreator() == 1) {
                                            mrightVisibAndGone("show", "1");
                                        } else {
                                            mrightVisibAndGone("show", "0");
                                        }

                                        if (value.getData().getIsCreator() == 1) {
                                            mEditVisibAndGone(View.VISIBLE);///编辑是否显示
                                        } else {
                                            mEditVisibAndGone(View.GONE);///编辑是否显示
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed detail request ends the refresh as failed, and no comment or
                        // conclusion load follows.
                        refreshLayout.finishRefresh(false);
                        e.printStackTrace();

                    }

                    @Override
                    public void onComplete() {
                        // Completion ends the refresh as successful even when the server returned
                        // a non-zero code.
                        refreshLayout.finishRefresh(true);
                    }
                });
    }

    /**
     * Loads one page of comments for the current page value. Page 1 replaces the list, enables
     * load-more and picks the AI icon; later pages append or end paging. Every successful code
     * then reloads the conclusions, so the footers follow each comment load.
     */
    public void getConsalutationCommentList() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", "" + consalutationID, new boolean[0]);
        params.put("page", "" + page, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().cmtListApi, GetCommentConsalutationBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetCommentConsalutationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetCommentConsalutationBean getCommentConsalutationBean) {
                        if (getCommentConsalutationBean.getCode() == 0) {
                            if (page == 1) {
                                adapter.setNewData(getCommentConsalutationBean.getData());
                                // Load-more starts disabled; the first page arriving turns it on
                                // and clears any earlier no-more-data state from a previous paging
                                // run.
                                refreshLayout.setNoMoreData(false);
                                refreshLayout.setEnableLoadMore(true);
                                if (adapter.getData().size() > 0) {
                                    aiformid.setImageResource(R.drawable.aibtnimg);
                                } else {
                                    aiformid.setImageResource(R.drawable.aiformid2);
                                }
                                // Scrolls to the newest top-level comment after posting one.
                                // Positions count the header, so with three comments the header is
                                // at 0 and the comments at 1 to 3, and scrolling to the list size,
                                // 3, reaches the last one.
                                if (is_scollTo){
                                    int possize = adapter.getData().size();
                                    if (possize>0){
                                        recycleview.smoothScrollToPosition(possize);
                                    }
                                    is_scollTo = false;
                                }
                            } else {
                                // An empty later page marks no more data without rolling page
                                // back; load-more then stops asking until a page-1 load resets the
                                // state.
                                if (getCommentConsalutationBean.getData().size() > 0) {
                                    adapter.addData(getCommentConsalutationBean.getData());
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                            // Runs after page 1 and after every later page, so each load-more also
                            // rebuilds the conclusion footers.
                            getConsalutionData();//调用结论---
                        } else {
                            // A non-zero code keeps the current list and rolls the page back so
                            // the same page is asked for next time.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends both refresh and load-more as failed and rolls the page back, so
                        // the next load-more asks for the same page again.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.finishRefresh(true);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the top of initViews.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);

    }

    /**
     * Joins the current user to this consultation. On code 0 it resets page and reloads the
     * details, which now find the user joined and load the comments, and it posts "gohide". optInt
     * gives 0 when code is absent or not numeric, so such a response also takes the success
     * branch.
     */
    public void getjoinconsultationData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", "" + consalutationID, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().joinConsultationApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            if (new JSONObject(value).optInt("code") == 0) {
                                page = 1;
                                getConsalutation();
                                EventMessageBean messageBean2 = new EventMessageBean("gohide");
                                EventBusActivityScope.getDefault(getActivity()).post(messageBean2);
                            } else {
                                ToastUtil.toastShortMessage(""+new JSONObject(value).optString("msg") );
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Posts a comment or reply. Pid is empty for a top-level post and the parent's id for a reply;
     * thumbStr carries an uploaded image URL; atdid carries the mention ids from the input dialog.
     * Text and image may not both be empty.
     */
    public void putCommentData(String Pid, String commentStr, String thumbStr, String atdid) {
        if (TextUtils.isEmpty(commentStr) && TextUtils.isEmpty(thumbStr)) {
            // The toast asks the user to enter or choose content or an image; no request is sent.
            ToastUtil.toastShortMessage("请输入/选择发表的内容或图片");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", "" + consalutationID, new boolean[0]);
        params.put("pid", Pid, new boolean[0]);
        params.put("comment", commentStr, new boolean[0]);
        params.put("thumb", thumbStr, new boolean[0]);
        params.put("atDid", atdid, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().publishCmtApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }

                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        try {

                            if (new JSONObject(value).optInt("code") == 0) {
                                // Only a top-level post, with an exactly empty pid, asks the next
                                // page-1 load to scroll to the end; a null pid would not.
                                if ("".equals(Pid)){
                                    is_scollTo = true;
                                }
                                // Reloads everything from the details down rather than inserting
                                // the new comment locally, so the new comment appears only after
                                // that chain completes.
                                page = 1;
                                getConsalutation();
                                String consultationRole = "" + SPUtils.get(mContext, "consultationRole", "");
                                // Role "2" also checks for another pending consultation after each
                                // successful post.
                                if ("2".equals(consultationRole)) {
                                    getNextPending();
                                }
                            } else {
                                ToastUtil.toastShortMessage("" + new JSONObject(value).optString("msg"));
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * 判断有无待办
     */
    public void getNextPending() {
        // Asks the server for the current user's next pending consultation. An id of "" or "0"
        // means nothing is pending. Otherwise a confirmation popup offers to open it, and
        // accepting starts GroupConsalutationInforActivity for that id with mode "1" and finishes
        // the current activity.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().getNextPendingApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This request, unlike the others in this class, hands its subscription to
                        // addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            if (new JSONObject(value).optString("code").equals("0")) {
                                // A response without a data object throws inside the try and is
                                // only logged. The local cardId shadows the field of the same
                                // name, which stays unchanged.
                                String consultationId = new JSONObject(value).optJSONObject("data").optString("consultationId");
                                String cardId = new JSONObject(value).optJSONObject("data").optString("cardId");
                                if ("".equals(consultationId) || "0".equals(consultationId)) {
                                    //没有待办
                                } else {
                                    new XPopup.Builder(getActivity())
                                            .asCustom(new ComCenter2Pop(getActivity(), 1116, new ComCenter2Pop.ComPopInterLisnter() {
                                                @Override
                                                public void mComPopInterLisnter() {
                                                    Intent mIntent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                                                    mIntent.putExtra("consalutationID", "" + consultationId);
                                                    mIntent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                    mIntent.putExtra("cardId", cardId);
                                                    mIntent.putExtra("title", "");
                                                    mIntent.putExtra("accouttype", "");
                                                    mIntent.putExtra("addTrue", "1");
                                                    startActivity(mIntent);
                                                    getActivity().finish();
                                                }
                                            }))
                                            .show();
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * EventBus 接收到数据后进行操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean onEveStr) {
        // Each event name is tested separately. "contentBack" posts the event's name text as a new
        // top-level comment with no image or mentions. This check and the "comment" check call
        // equals on the event name, so it must be non-null.
        if (onEveStr.getmEventName().equals("contentBack")) {
            putCommentData("", onEveStr.name, "", "");
        }
        // Reloads only the conclusion footers, leaving the comments as they are.
        if ("finshjielun".equals(onEveStr.getmEventName())) {//加载结论的页面数据
            getConsalutionData();
        }
        // Full reload from page 1, starting at the details.
        if ("shuxinhuizhen".equals(onEveStr.getmEventName())) {
            page = 1;
            getConsalutation();
        }
        // Opens a reply dialog titled with the event's name, replacing any input popup still open,
        // and posts with the event's imid as pid. AI requests from this dialog send an empty
        // commentid, unlike replies started from a row.
        if (onEveStr.getmEventName().equals("comment")) {
            if (popwindow != null) {
                popwindow.dismiss();
                popwindow = null;
            }

            CommonUtil.showInputDialog(getActivity(), onEveStr.name, showPolish, new ButtomContentPopwindow.ShowDialogClick() {
                @Override
                public void mShowDialogClick(String content, int inttype, ButtomContentPopwindow popupWindow, String didStr) {
                    // popwindow is cleared rather than stored here, so a later "comment" event has
                    // nothing to dismiss from this dialog.
                    popwindow = null;
                    temporarydata = content;
                    if (inttype == 0) {
                        putCommentData(onEveStr.imid, content, "", didStr);
                    } else if (inttype == 1) {
                        Intent mIntent = new Intent(getActivity(), AIQuestioningActivity.class);
                        mIntent.putExtra("consultationId", consalutationID);
                        mIntent.putExtra("cmtIdStr", content);
                        mIntent.putExtra("commentid", "");
                        mIntent.putExtra("type", "1");
                        startActivity(mIntent);
                    } else if (inttype == 2) {
                        Intent mIntent = new Intent(getActivity(), AIQuestioningActivity.class);
                        mIntent.putExtra("consultationId", consalutationID);
                        mIntent.putExtra("cmtIdStr", content);
                        mIntent.putExtra("commentid", "");
                        mIntent.putExtra("type", "2");
                        startActivity(mIntent);
                    }
                }
            }, sourceData.getMemberList());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return no data; nothing is uploaded then.
        if (data == null)
            return;
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            // Each chosen file is uploaded and posted separately: picking three pictures makes
            // three uploads, three image comments and three full reloads.
            for (int j = 0; j < mSelectList.size(); j++) {
                putImageData(mSelectList.get(j).getRealPath());
            }

        }

    }

    /**
     * Uploads one local file and, on success, posts its URL as an image-only top-level comment.
     * The parameter sourceData shadows the field of the same name and holds a file path, not
     * detail data.
     */
    public void putImageData(String sourceData) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("type", "2", new boolean[0]);
        params.put("filename", new File(sourceData));
        params.put("filename", sourceData, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().muploadUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            // A non-zero upload code shows the server message.
                            if (new JSONObject(value).optInt("code") == 0) {
                                // The URL is read from data.url; a missing data object throws
                                // inside the try, and the catch shows "Image upload failed".
                                String url = new JSONObject(value).optJSONObject("data").optString("url");
                                putCommentData("", "", url, "");
                            } else {
                                ToastUtil.toastShortMessage("" + new JSONObject(value).optString("msg"));
                            }
                        } catch (Exception e) {
                            ToastUtil.toastShortMessage("图片上传失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /*
     * 获取结论
     *
     * */
    public void getConsalutionData() {
        // The loading dialog and the card inflation need an activity, so the whole call is skipped
        // when the fragment is detached.
        if (getActivity()==null){
            return;
        }
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", "" + consalutationID, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().resultListApi, ConsalutationResultBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConsalutationResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ConsalutationResultBean consalutationResultBean) {
                        try {
                            if (consalutationResultBean.getCode() == 0) {
                                // Stored before the cards are built, so the conclusion button
                                // reflects this response even if building the cards below throws.
                                ownUnFinishResult = consalutationResultBean.getData().getOwnUnFinishResult();
                                conclusionList = consalutationResultBean.getData().getConclusionList();
                                // Counts footer slots filled so far; conclusion cards, the
                                // adopted-conclusion card and the audit panel take successive
                                // slots in that order.
                                int myi = 0;
                                if (consalutationResultBean.getData().getConclusionList() != null) {
                                    if (consalutationResultBean.getData().getConclusionList().size() > 0) {
                                        // Text of the adopted conclusion. When it is non-empty,
                                        // voting on the cards is closed and an extra
                                        // adopted-conclusion card is added after them.
                                        String consalutionTxt = consalutationResultBean.getData().getResultInfo().getConclusion();
                                        String uid = "" + SPUtils.get(getActivity(), "uid", "");
                                        //数据处理
                                        String consultationRole = "" + SPUtils.get(mContext, "consultationRole", "");
                                        // Moves the card whose text equals the adopted text to the
                                        // front. Example: cards A, B, C with C's text adopted give
                                        // position 2, and the swap yields C, B, A. With no match
                                        // position stays 0 and the order is kept.
                                        if (consalutationResultBean.getData().getConclusionList().size() > 1) {
                                            int position = 0;
                                            for (int i = 0; i < consalutationResultBean.getData().getConclusionList().size(); i++) {
                                                if (consalutationResultBean.getData().getConclusionList().get(i).getConclusion().equals(consalutionTxt)) {
                                                    position = i;
                                                    break;
                                                }
                                            }
                                            if (position != 0) {
                                                Collections.swap(consalutationResultBean.getData().getConclusionList(), 0, position);
                                            }
                                        }

                                        // Holds the adopted conclusion text, not an id; the vote
                                        // buttons only test it for emptiness.
                                        String resultId = consalutionTxt;
                                        for (int i = 0; i < consalutationResultBean.getData().getConclusionList().size(); i++) {
                                            View emptyView2 = getActivity().getLayoutInflater().inflate(R.layout.layout_consalutation_jielun, null, false);
                                            LinearLayout linearLayout = emptyView2.findViewById(R.id.lineClick);
                                            TextView chexiaotv = emptyView2.findViewById(R.id.chexiaotv);
                                            // The vote row shows only when the detail's
                                            // needAuthConclusion is 1; the cancel text is never
                                            // shown on these vote cards.
                                            if (sourceData != null) {
                                                if (sourceData.getNeedAuthConclusion() == 1) {
                                                    linearLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    linearLayout.setVisibility(View.GONE);
                                                }
                                            } else {
                                                linearLayout.setVisibility(View.GONE);
                                            }
                                            chexiaotv.setVisibility(View.GONE);
                                            RecyclerView recyjielun = emptyView2.findViewById(R.id.recyjielun);
                                            int finalI = i;
                                            recyjielun.setLayoutManager(new LinearLayoutManager(getActivity()));
                                            recyjielun.setHasFixedSize(true);
                                            recyjielun.setNestedScrollingEnabled(false);
                                            BaseQuickAdapter<ConsalutationResultBean.DataBean.ConclusionListBean.AcceptListBean, BaseViewHolder> baseQurecyjielunAdapter = new BaseQuickAdapter<ConsalutationResultBean.DataBean.ConclusionListBean.AcceptListBean, BaseViewHolder>(R.layout.layout_jielun_item, consalutationResultBean.getData().getConclusionList().get(i).getAcceptList()) {
                                                @Override
                                                protected void convert(@NonNull BaseViewHolder holder, ConsalutationResultBean.DataBean.ConclusionListBean.AcceptListBean item) {
                                                    TextView namestv = holder.getView(R.id.jielunText);
                                                    String todid = "" + item.getDid();
                                                    String mnametextt = "";
                                                    // Each acceptance row shows "You" for the current
                                                    // user and the member's name otherwise, with status
                                                    // "1" greyed as agreed and "2" red as not agreed;
                                                    // other statuses show the bare name between dashes.
                                                    if (TextUtils.equals(uid, todid)) {
                                                        mnametextt = "您";
                                                    } else {
                                                        mnametextt = item.getName();
                                                    }

                                                    if (item.getStatus().equals("1")) {
                                                        mnametextt = mnametextt + "已同意";
                                                        namestv.setTextColor(Color.parseColor("#B3B3B3"));
                                                    } else if (item.getStatus().equals("2")) {
                                                        mnametextt = mnametextt + "未同意";
                                                        namestv.setTextColor(Color.parseColor("#B94B56"));
                                                    }
                                                    namestv.setText("― " + mnametextt + " ―");
                                                }
                                            };
                                            recyjielun.setAdapter(baseQurecyjielunAdapter);
                                            List<ConsalutationResultBean.DataBean.ConclusionListBean.AcceptListBean> mliast = consalutationResultBean.getData().getConclusionList().get(finalI).getAcceptList();
                                            if (mliast.size() > 0) {
                                                recyjielun.setVisibility(View.VISIBLE);
                                            } else {
                                                recyjielun.setVisibility(View.GONE);
                                            }
                                            TextView namesend = emptyView2.findViewById(R.id.namesend);
                                            TextView sendContent = emptyView2.findViewById(R.id.sendContent);
                                            TextView agreeLineview = emptyView2.findViewById(R.id.agreeLineview);
                                            TextView disLineview = emptyView2.findViewById(R.id.disLineview);
                                            TextView alsojielunline = emptyView2.findViewById(R.id.alsojielunline);
                                            if ("1".equals(consultationRole)) {
                                                namesend.setText(Html.fromHtml("<font color='#0A51A1'>" + consalutationResultBean.getData().getConclusionList().get(i).getCreatorName() + "</font>" + " 发起了会诊结论认证"));
                                            } else {
                                                namesend.setText(Html.fromHtml("<font color='#0A51A1'>" + consalutationResultBean.getData().getConclusionList().get(i).getCreatorName() + "</font>" + " 发起了讨论结论认证"));
                                            }

                                            sendContent.setText(consalutationResultBean.getData().getConclusionList().get(i).getConclusion());
                                            String stats_txt = consalutationResultBean.getData().getConclusionList().get(i).getStatus();

                                            // Card status "0" offers both vote buttons; "1" shows
                                            // the grey "You have agreed and signed" state. Any
                                            // acceptance with status "2" then overrides either
                                            // case with the red "Conclusion authentication failed"
                                            // state and stops the scan.
                                            if (stats_txt.equals("0")) {
                                                agreeLineview.setVisibility(View.VISIBLE);
                                                disLineview.setVisibility(View.GONE);
                                                alsojielunline.setVisibility(View.VISIBLE);
                                            } else if (stats_txt.equals("1")) {
                                                agreeLineview.setVisibility(View.GONE);
                                                disLineview.setVisibility(View.VISIBLE);
                                                alsojielunline.setVisibility(View.GONE);
                                                disLineview.setBackgroundResource(R.drawable.shape_full_gray_color);
                                                disLineview.setText("您已同意并签字");
                                            }

                                            if (consalutationResultBean.getData().getConclusionList().get(i).getAcceptList().size() > 0) {
                                                for (int j = 0; j < consalutationResultBean.getData().getConclusionList().get(i).getAcceptList().size(); j++) {

                                                    if (consalutationResultBean.getData().getConclusionList().get(i).getAcceptList().get(j).getStatus().equals("2")) {
                                                        agreeLineview.setVisibility(View.GONE);
                                                        disLineview.setVisibility(View.VISIBLE);
                                                        alsojielunline.setVisibility(View.GONE);
                                                        disLineview.setBackgroundResource(R.drawable.shape_full_red_dark);
                                                        disLineview.setText("结论认证失败");
                                                        break;
                                                    }
                                                }
                                            }



                                            agreeLineview.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Once an adopted conclusion exists, a vote tap only
                                                    // shows a "consultation ended" or "discussion ended"
                                                    // toast by role. Otherwise the card switches to its
                                                    // agreed state immediately and sendCon sends status
                                                    // "1" for this card's resultId, after which the
                                                    // conclusions reload.
                                                    if (!TextUtils.isEmpty(resultId)) {
                                                        if ("1".equals(consultationRole)) {
                                                            ToastUtil.toastShortMessage("会诊已结束");
                                                        } else {
                                                            ToastUtil.toastShortMessage("讨论已结束");
                                                        }

                                                        return;
                                                    }
                                                    agreeLineview.setVisibility(View.GONE);
                                                    disLineview.setVisibility(View.VISIBLE);
                                                    alsojielunline.setVisibility(View.GONE);
                                                    disLineview.setBackgroundResource(R.drawable.shape_full_gray_color);
                                                    disLineview.setText("您已同意并签字");
                                                    sendCon("1", consalutationResultBean.getData().getConclusionList().get(finalI).getResultId());
                                                }
                                            });

                                            alsojielunline.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Same guard as the agree button; a disagree tap
                                                    // switches the card to the failed state and sends
                                                    // status "2".
                                                    if (!TextUtils.isEmpty(resultId)) {
                                                        if ("1".equals(consultationRole)) {
                                                            ToastUtil.toastShortMessage("会诊已结束");
                                                        } else {
                                                            ToastUtil.toastShortMessage("讨论已结束");
                                                        }
                                                        return;
                                                    }
                                                    agreeLineview.setVisibility(View.GONE);
                                                    disLineview.setVisibility(View.VISIBLE);
                                                    alsojielunline.setVisibility(View.GONE);
                                                    disLineview.setBackgroundResource(R.drawable.shape_full_red_dark);
                                                    disLineview.setText("结论认证失败");
                                                    sendCon("2", consalutationResultBean.getData().getConclusionList().get(finalI).getResultId());

                                                }
                                            });

                                            // Puts this card in footer slot i, so a reload places
                                            // each card back in the same slot instead of stacking
                                            // extra copies.
                                            adapter.setFooterView(emptyView2, i);
                                            myi = myi + 1;
                                        }

                                        // The adopted-conclusion card: no vote row or acceptance
                                        // list, a cancel action when canCancelResult is 1, the
                                        // adopted text, the participating experts' names in blue,
                                        // and a five-column grid of their signature images.
                                        if (!TextUtils.isEmpty(consalutionTxt)) {
                                            View emptyView2 = getActivity().getLayoutInflater().inflate(R.layout.layout_consalutation_jielun, null, false);
                                            emptyView2.setVisibility(View.VISIBLE);
                                            LinearLayout linearLayout = emptyView2.findViewById(R.id.lineClick);
                                            linearLayout.setVisibility(View.GONE);
                                            TextView chexiaotv = emptyView2.findViewById(R.id.chexiaotv);
                                            if (sourceData != null) {
                                                if (sourceData.getCanCancelResult() == 1) {
                                                    chexiaotv.setVisibility(View.VISIBLE);
                                                } else {
                                                    chexiaotv.setVisibility(View.GONE);
                                                }
                                            } else {
                                                chexiaotv.setVisibility(View.GONE);
                                            }
                                            chexiaotv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new XPopup.Builder(getActivity())
                                                            .asCustom(new ComCenter2Pop(getActivity(), 1117, new ComCenter2Pop.ComPopInterLisnter() {
                                                                @Override
                                                                public void mComPopInterLisnter() {
                                                                    // Cancels using the resultId from resultInfo, the
                                                                    // adopted conclusion's record.
                                                                    cancelResult(consalutationResultBean.getData().getResultInfo().getResultId());
                                                                }
                                                            }))
                                                            .show();

                                                }
                                            });
                                            RecyclerView recyjielun = emptyView2.findViewById(R.id.recyjielun);
                                            recyjielun.setVisibility(View.GONE);
                                            TextView namesend = emptyView2.findViewById(R.id.namesend);
                                            TextView sendContent = emptyView2.findViewById(R.id.sendContent);
                                            TextView qianzIwen = emptyView2.findViewById(R.id.qianziTxt);
                                            RecyclerView qianziImg = emptyView2.findViewById(R.id.qianziImg);
                                            qianziImg.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                                            TextView huizhengone = emptyView2.findViewById(R.id.huizhengone);
                                            if ("1".equals(consultationRole)) {
                                                namesend.setText(Html.fromHtml("本次会诊认定结论"));
                                            } else {
                                                namesend.setText(Html.fromHtml("本次讨论认定结论"));
                                            }
                                            sendContent.setText(consalutationResultBean.getData().getResultInfo().getConclusion());
                                            String mlitstxt = "参与专家：";
                                            for (int j = 0; j < consalutationResultBean.getData().getResultInfo().getMemberList().size(); j++) {
                                                // Builds "Participating experts: " followed by each
                                                // name wrapped in a blue font tag with a trailing
                                                // space, then renders it as HTML.
                                                mlitstxt = mlitstxt + "<font color='#0A51A1'>" + consalutationResultBean.getData().getResultInfo().getMemberList().get(j).getName() + " </font>";
                                            }
                                            qianzIwen.setText(Html.fromHtml(mlitstxt));
                                            qianzIwen.setVisibility(View.VISIBLE);
                                            huizhengone.setVisibility(View.VISIBLE);
                                            BaseQuickAdapter<ConsalutationResultBean.DataBean.ConclusionListBean.AcceptListBean, BaseViewHolder> mgonemembrerecycAdapter = new BaseQuickAdapter<ConsalutationResultBean.DataBean.ConclusionListBean.AcceptListBean, BaseViewHolder>(R.layout.layout_jielun_gone_item, consalutationResultBean.getData().getResultInfo().getMemberList()) {
                                                @Override
                                                protected void convert(@NonNull BaseViewHolder holder, ConsalutationResultBean.DataBean.ConclusionListBean.AcceptListBean item) {
                                                    ImageView imageView = holder.getView(R.id.img);
                                                    String url = item.getSignImgUrl();
                                                    Glide.with(getActivity())
                                                            .load(url)
                                                            .into(imageView);
                                                }
                                            };
                                            qianziImg.setAdapter(mgonemembrerecycAdapter);
                                            qianziImg.setVisibility(View.VISIBLE);
                                            adapter.setFooterView(emptyView2, myi);
                                            Log.d("dibucishu", "onNext: " + myi);
                                            // An adopted conclusion hides the bottom bar; without
                                            // one the bar is shown again.
                                            mLinbVisibAndGone(View.GONE);
                                            myi = myi + 1;
                                        } else {
                                            mLinbVisibAndGone(View.VISIBLE);
                                        }

                                    }

                                }
                                // The audit panel is added for roles "1" and "4" only, in the slot
                                // after all conclusion cards; with no conclusions myi is 0 and it
                                // takes the first footer slot.
                                String consultationRole = "" + SPUtils.get(mContext, "consultationRole", "");
                                if ("1".equals(consultationRole) || "4".equals(consultationRole)) {
                                    footView = getActivity().getLayoutInflater().inflate(R.layout.layout_zsbj_item, null, false);
                                    statusimg = footView.findViewById(R.id.statusimg);
                                    TextView desfstv = footView.findViewById(R.id.desfstv);
                                    TextView descinfo = footView.findViewById(R.id.descinfo);
                                    // statusimg is picked from auditProgressList entries 0 to 2,
                                    // so a non-empty list is expected to hold at least three.
                                    // Entry 2 of "4" or "5", or of "2", selects one of two images;
                                    // otherwise entry 1 of "3" or "0" selects one, only when entry
                                    // 2 is "0". Every image needs entry 0 to be "1".
                                    if (sourceData.getAuditProgressList() != null) {
                                        if (sourceData.getAuditProgressList().size() > 0) {
                                            if ("4".equals(sourceData.getAuditProgressList().get(2)) || "5".equals(sourceData.getAuditProgressList().get(2))) {
                                                if ("1".equals(sourceData.getAuditProgressList().get(0))) {
                                                    statusimg.setVisibility(View.VISIBLE);
                                                    statusimg.setImageResource(R.drawable.qdzzimg);
                                                } else {
                                                    statusimg.setVisibility(View.GONE);
                                                }
                                            } else if ("2".equals(sourceData.getAuditProgressList().get(2))) {
                                                if ("1".equals(sourceData.getAuditProgressList().get(0))) {
                                                    statusimg.setVisibility(View.VISIBLE);
                                                    statusimg.setImageResource(R.drawable.qdtg2img);
                                                } else {
                                                    statusimg.setVisibility(View.GONE);
                                                }
                                            } else {
                                                if ("3".equals(sourceData.getAuditProgressList().get(1))) {
                                                    if ("1".equals(sourceData.getAuditProgressList().get(0)) && "0".equals(sourceData.getAuditProgressList().get(2))) {
                                                        statusimg.setVisibility(View.VISIBLE);
                                                        statusimg.setImageResource(R.drawable.tonggzsimg);
                                                    } else {
                                                        statusimg.setVisibility(View.GONE);
                                                    }
                                                } else if ("0".equals(sourceData.getAuditProgressList().get(1))) {
                                                    if ("1".equals(sourceData.getAuditProgressList().get(0)) && "0".equals(sourceData.getAuditProgressList().get(2))) {
                                                        statusimg.setVisibility(View.VISIBLE);
                                                        statusimg.setImageResource(R.drawable.chexiaoshenheqianimg);
                                                    } else {
                                                        statusimg.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    statusimg.setVisibility(View.GONE);
                                                }

                                            }
                                        }
                                    }

                                    // desfstv and the rules link depend on auditProcess: "3"/"9"
                                    // show both, with role "4" getting the text "assess the first
                                    // audit in light of the rejection reasons"; "4"/"10" show both
                                    // only for role "4"; "0"/"7" show only the link; every other
                                    // code hides both.
                                    if ("3".equals(sourceData.getAuditProcess()) || "9".equals(sourceData.getAuditProcess())) {
                                        if ("4".equals(consultationRole)) {
                                            desfstv.setText("结合驳回理由进行初审评估操作");
                                            desfstv.setTextColor(Color.parseColor("#333333"));
                                        }
                                        desfstv.setVisibility(View.VISIBLE);
                                        descinfo.setVisibility(View.VISIBLE);
                                    } else if ("4".equals(sourceData.getAuditProcess()) || "10".equals(sourceData.getAuditProcess())) {
                                        if ("4".equals(consultationRole)) {
                                            desfstv.setText("结合驳回理由进行初审评估操作");
                                            desfstv.setTextColor(Color.parseColor("#333333"));
                                            desfstv.setVisibility(View.VISIBLE);
                                            descinfo.setVisibility(View.VISIBLE);
                                        } else {
                                            desfstv.setVisibility(View.GONE);
                                            descinfo.setVisibility(View.GONE);
                                        }

                                    } else if ("5".equals(sourceData.getAuditProcess()) || "6".equals(sourceData.getAuditProcess()) || "11".equals(sourceData.getAuditProcess()) || "12".equals(sourceData.getAuditProcess())) {
                                        desfstv.setVisibility(View.GONE);
                                        descinfo.setVisibility(View.GONE);
                                    } else if ("0".equals(sourceData.getAuditProcess()) || "7".equals(sourceData.getAuditProcess())) {
                                        desfstv.setVisibility(View.GONE);
                                        descinfo.setVisibility(View.VISIBLE);
                                    } else {
                                        desfstv.setVisibility(View.GONE);
                                        descinfo.setVisibility(View.GONE);
                                    }

                                    RelativeLayout shenrenrel = footView.findViewById(R.id.shenrenrel);
                                    String infodesc = "";
                                    if ("1".equals(consultationRole)) {
                                        infodesc = "< 查看会诊审核规范 >";
                                    } else {
                                        infodesc = "< 查看讨论审核规范 >";
                                    }
                                    // Underlines the whole "< view audit rules >" text; tapping it
                                    // opens WebViewActivity on the auditRuleUrl saved in SPUtils.
                                    SpannableString spannableString = new SpannableString(infodesc);
                                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    descinfo.setText(spannableString);
                                    descinfo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String auditRuleUrl = "" + SPUtils.get(getActivity(), "auditRuleUrl", "");
                                            Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                                            mIntent.putExtra("url", auditRuleUrl);
                                            mIntent.putExtra("title", "");
                                            startActivity(mIntent);
                                        }
                                    });


                                    CircleImageView shriv = footView.findViewById(R.id.shriv);
                                    TextView shrtv = footView.findViewById(R.id.shrtv);
                                    TextView shryjtv = footView.findViewById(R.id.shryjtv);

                                    RelativeLayout fankuirenrel = footView.findViewById(R.id.fankuirenrel);
                                    CircleImageView hc2img = footView.findViewById(R.id.hc2img);
                                    TextView fankuiretv = footView.findViewById(R.id.fankuiretv);
                                    TextView shhftv = footView.findViewById(R.id.shhftv);
                                    RelativeLayout zhshenrenrel = footView.findViewById(R.id.zhshenrenrel);
                                    CircleImageView shzhr2img = footView.findViewById(R.id.shzhr2img);
                                    TextView zhshenherentv = footView.findViewById(R.id.zhshenherentv);
                                    TextView timeStr1 = footView.findViewById(R.id.timeStr1);
                                    TextView timeStr2 = footView.findViewById(R.id.timeStr2);
                                    TextView timeStr3 = footView.findViewById(R.id.timeStr3);
                                    // Entry 0 of auditList fills the first-audit row; a null or
                                    // empty list hides all three rows.
                                    if (sourceData.getAuditList() != null) {
                                        if (sourceData.getAuditList().size() > 0) {
                                            shenrenrel.setVisibility(View.VISIBLE);
                                            // Background: statuses "1", "3", "4" and "5" use one
                                            // image and "2" another; any other status keeps the
                                            // layout's default background.
                                            if ("1".equals(sourceData.getAuditList().get(0).getAuditStatus()) || "4".equals(sourceData.getAuditList().get(0).getAuditStatus()) || "3".equals(sourceData.getAuditList().get(0).getAuditStatus()) || "5".equals(sourceData.getAuditList().get(0).getAuditStatus())) {
                                                shenrenrel.setBackgroundResource(R.drawable.shehe2img);
                                            } else if ("2".equals(sourceData.getAuditList().get(0).getAuditStatus())) {
                                                shenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                                            }
                                            fankuirenrel.setVisibility(View.GONE);
                                            zhshenrenrel.setVisibility(View.GONE);
                                            //初审
                                            if (TextUtils.isEmpty(sourceData.getAuditList().get(0).getAuditUserAvatar())) {
                                                Glide.with(getActivity())
                                                        .load(R.drawable.headerdefault)
                                                        .into(shriv);
                                            } else {
                                                Glide.with(getActivity())
                                                        .load(sourceData.getAuditList().get(0).getAuditUserAvatar())
                                                        .into(shriv);
                                            }
                                            String showName = sourceData.getAuditList().get(0).getAuditUserName();
                                            // Names longer than four characters keep their first
                                            // three plus "...": "ABCDE" becomes "ABC...", while a
                                            // four-character name is shown whole.
                                            if (showName.length() > 4) {
                                                showName = showName.substring(0, 3) + "...";
                                            }
                                            // Non-breaking and em-space entities give HTML spacing
                                            // between the name and the result text.
                                            String mshowdesc = "审核人：" + showName + "&#160;&#160;&#160;&#8195";
                                            String auditStatus = "";
                                            // Result text by audit status: "2" reads "passed
                                            // audit" whatever the type; "1" reads "first audit not
                                            // passed" for type "1" and "final audit not passed"
                                            // otherwise; "3" reads "rejection feedback / start
                                            // final audit"; "4" reads "agreed to terminate";
                                            // anything else "audit terminated".
                                            if ("2".equals(sourceData.getAuditList().get(0).getAuditStatus())) {
                                                if ("1".equals(sourceData.getAuditList().get(0).getAuditType())) {
                                                    auditStatus = mshowdesc + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                                } else {
                                                    auditStatus = mshowdesc + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                                }
                                            } else {
                                                if ("1".equals(sourceData.getAuditList().get(0).getAuditStatus())) {
                                                    if ("1".equals(sourceData.getAuditList().get(0).getAuditType())) {
                                                        auditStatus = mshowdesc + "结果：" + "<font color='#B94B56'>初审未通过</font>";
                                                    } else {
                                                        auditStatus = mshowdesc + "结果：" + "<font color='#B94B56'>终审未通过</font>";
                                                    }
                                                } else if ("3".equals(sourceData.getAuditList().get(0).getAuditStatus())) {
                                                    auditStatus = mshowdesc + "结果：" + "<font color='#333333'>驳回反馈/发起终审</font>";
                                                } else if ("4".equals(sourceData.getAuditList().get(0).getAuditStatus())) {
                                                    auditStatus = mshowdesc + "结果：" + "<font color='#B94B56'>同意终止</font>";
                                                } else {
                                                    auditStatus = mshowdesc + "结果：" + "<font color='#B94B56'>终止审核</font>";
                                                }
                                            }
                                            shrtv.setText(Html.fromHtml(auditStatus));
                                            // The remark row hides when the remark is empty; its
                                            // text is still set, so when shown it reads "Audit
                                            // opinion:" plus the remark.
                                            if (TextUtils.isEmpty(sourceData.getAuditList().get(0).getAuditRemark())) {
                                                shryjtv.setVisibility(View.GONE);
                                            } else {
                                                shryjtv.setVisibility(View.VISIBLE);
                                            }
                                            shryjtv.setText("审核意见：" + sourceData.getAuditList().get(0).getAuditRemark());
                                            timeStr1.setText(sourceData.getAuditList().get(0).getAuditTime());
                                            // Two entries add the feedback row; three add the
                                            // feedback and final-audit rows; a size of one or more
                                            // than three shows only the first-audit row.
                                            int klsize = sourceData.getAuditList().size();
                                            if (klsize == 2) {
                                                zhshenrenrel.setVisibility(View.GONE);
                                                //反馈意见
                                                fankuirenrel.setVisibility(View.VISIBLE);
                                                if (TextUtils.isEmpty(sourceData.getAuditList().get(1).getAuditUserAvatar())) {
                                                    Glide.with(getActivity())
                                                            .load(R.drawable.headerdefault)
                                                            .into(hc2img);
                                                } else {
                                                    Glide.with(getActivity())
                                                            .load(sourceData.getAuditList().get(1).getAuditUserAvatar())
                                                            .into(hc2img);
                                                }
                                                String showName2 = sourceData.getAuditList().get(1).getAuditUserName();
                                                if (showName2.length() > 4) {
                                                    showName2 = showName2.substring(0, 3) + "...";
                                                }
                                                String mshowdesc2 = "反馈人：";
                                                // The second entry is labelled as feedback by
                                                // default and as auditor when isReply is 0.
                                                if (sourceData.getAuditList().get(1).getIsReply() == 0) {
                                                    mshowdesc2 = "审核人：";
                                                }
                                                if ("1".equals(sourceData.getAuditList().get(1).getAuditStatus()) || "4".equals(sourceData.getAuditList().get(1).getAuditStatus()) || "3".equals(sourceData.getAuditList().get(1).getAuditStatus()) || "5".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                    fankuirenrel.setBackgroundResource(R.drawable.shehe2img);
                                                } else if ("2".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                    fankuirenrel.setBackgroundResource(R.drawable.shenhereen2img);
                                                }

                                                String fankuistatus = mshowdesc2 + showName2 + "&#160;&#160;&#160;&#8195";
                                                // For the second entry the result text is appended
                                                // only when its remark is empty; with a remark the
                                                // row shows "Audit reply:" plus the remark and the
                                                // label carries no result.
                                                if (TextUtils.isEmpty(sourceData.getAuditList().get(1).getAuditRemark())) {
                                                    shhftv.setVisibility(View.GONE);
                                                    if ("2".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                        if ("1".equals(sourceData.getAuditList().get(1).getAuditType())) {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                                        } else {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                                        }
                                                    } else {
                                                        if ("1".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                            if ("1".equals(sourceData.getAuditList().get(1).getAuditType())) {
                                                                fankuistatus = fankuistatus + "结果：" + "<font color='#B94B56'>初审未通过</font>";
                                                            } else {
                                                                fankuistatus = fankuistatus + "结果：" + "<font color='#B94B56'>终审未通过</font>";
                                                            }
                                                        } else if ("3".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#333333'>驳回反馈/发起终审</font>";
                                                        } else if ("4".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#B94B56'>同意终止</font>";
                                                        } else {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#B94B56'>终止审核</font>";
                                                        }
                                                    }
                                                } else {
                                                    shhftv.setVisibility(View.VISIBLE);
                                                }
                                                fankuiretv.setText(Html.fromHtml(fankuistatus));
                                                shhftv.setText("审核回复：" + sourceData.getAuditList().get(1).getAuditRemark());
                                                timeStr2.setText(sourceData.getAuditList().get(1).getAuditTime());

                                            } else if (klsize == 3) {
                                                //反馈意见
                                                fankuirenrel.setVisibility(View.VISIBLE);
                                                if (TextUtils.isEmpty(sourceData.getAuditList().get(1).getAuditUserAvatar())) {
                                                    Glide.with(getActivity())
                                                            .load(R.drawable.headerdefault)
                                                            .into(hc2img);
                                                } else {
                                                    Glide.with(getActivity())
                                                            .load(sourceData.getAuditList().get(1).getAuditUserAvatar())
                                                            .into(hc2img);
                                                }
                                                String showName2 = sourceData.getAuditList().get(1).getAuditUserName();
                                                if (showName2.length() > 4) {
                                                    showName2 = showName2.substring(0, 3) + "...";
                                                }
                                                // With three entries the second row is always
                                                // labelled as feedback, whatever isReply holds.
                                                String mshowdesc2 = "反馈人：" + showName2 + "&#160;&#160;&#160;&#8195";
                                                String fankuistatus = mshowdesc2;
                                                if (TextUtils.isEmpty(sourceData.getAuditList().get(1).getAuditRemark())) {
                                                    shhftv.setVisibility(View.GONE);
                                                    if ("2".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                        if ("1".equals(sourceData.getAuditList().get(1).getAuditType())) {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                                        } else {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                                        }
                                                    } else {
                                                        if ("1".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                            if ("1".equals(sourceData.getAuditList().get(1).getAuditType())) {
                                                                fankuistatus = fankuistatus + "结果：" + "<font color='#B94B56'>初审未通过</font>";
                                                            } else {
                                                                fankuistatus = fankuistatus + "结果：" + "<font color='#B94B56'>终审未通过</font>";
                                                            }
                                                        } else if ("3".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#333333'>驳回反馈/发起终审</font>";
                                                        } else if ("4".equals(sourceData.getAuditList().get(1).getAuditStatus())) {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#B94B56'>同意终止</font>";
                                                        } else {
                                                            fankuistatus = fankuistatus + "结果：" + "<font color='#B94B56'>终止审核</font>";
                                                        }
                                                    }
                                                } else {
                                                    shhftv.setVisibility(View.VISIBLE);
                                                }
                                                fankuiretv.setText(Html.fromHtml(fankuistatus));
                                                shhftv.setText("审核回复：" + sourceData.getAuditList().get(1).getAuditRemark());

                                                //终审意见
                                                zhshenrenrel.setVisibility(View.VISIBLE);
                                                timeStr2.setText(sourceData.getAuditList().get(1).getAuditTime());
                                                // The third entry fills the final-audit row with the
                                                // same background, name-trimming and status-text
                                                // rules as the first entry.
                                                if ("1".equals(sourceData.getAuditList().get(2).getAuditStatus()) || "4".equals(sourceData.getAuditList().get(2).getAuditStatus()) || "3".equals(sourceData.getAuditList().get(2).getAuditStatus()) || "5".equals(sourceData.getAuditList().get(2).getAuditStatus())) {
                                                    zhshenrenrel.setBackgroundResource(R.drawable.shehe2img);
                                                } else if ("2".equals(sourceData.getAuditList().get(2).getAuditStatus())) {
                                                    zhshenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                                                }
                                                if (TextUtils.isEmpty(sourceData.getAuditList().get(2).getAuditUserAvatar())) {
                                                    Glide.with(getActivity())
                                                            .load(R.drawable.headerdefault)
                                                            .into(shzhr2img);
                                                } else {
                                                    Glide.with(getActivity())
                                                            .load(sourceData.getAuditList().get(2).getAuditUserAvatar())
                                                            .into(shzhr2img);
                                                }
                                                String showName3 = sourceData.getAuditList().get(2).getAuditUserName();
                                                if (showName3.length() > 4) {
                                                    showName3 = showName3.substring(0, 3) + "...";
                                                }
                                                String mshowdesc3 = "审核人：" + showName3 + "&#160;&#160;&#160;&#8195";
                                                String mstatus = "";
                                                if ("2".equals(sourceData.getAuditList().get(2).getAuditStatus())) {
                                                    if ("1".equals(sourceData.getAuditList().get(2).getAuditType())) {
                                                        mstatus = mshowdesc3 + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                                    } else {
                                                        mstatus = mshowdesc3 + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                                    }
                                                } else {
                                                    if ("1".equals(sourceData.getAuditList().get(2).getAuditStatus())) {
                                                        if ("1".equals(sourceData.getAuditList().get(2).getAuditType())) {
                                                            mstatus = mshowdesc3 + "结果：" + "<font color='#B94B56'>初审未通过</font>";
                                                        } else {
                                                            mstatus = mshowdesc3 + "结果：" + "<font color='#B94B56'>终审未通过</font>";
                                                        }
                                                    } else if ("3".equals(sourceData.getAuditList().get(2).getAuditStatus())) {
                                                        mstatus = mshowdesc3 + "结果：" + "<font color='#333333'>驳回反馈/发起终审</font>";
                                                    } else if ("4".equals(sourceData.getAuditList().get(2).getAuditStatus())) {
                                                        mstatus = mshowdesc3 + "结果：" + "<font color='#B94B56'>同意终止</font>";
                                                    } else {
                                                        mstatus = mshowdesc3 + "结果：" + "<font color='#B94B56'>终止审核</font>";
                                                    }
                                                }
                                                zhshenherentv.setText(Html.fromHtml(mstatus));
                                                timeStr3.setText(sourceData.getAuditList().get(2).getAuditTime());
                                            }

                                        } else {//不显示
                                            shenrenrel.setVisibility(View.GONE);
                                            fankuirenrel.setVisibility(View.GONE);
                                            zhshenrenrel.setVisibility(View.GONE);
                                        }
                                    } else {//不显示
                                        shenrenrel.setVisibility(View.GONE);
                                        fankuirenrel.setVisibility(View.GONE);
                                        zhshenrenrel.setVisibility(View.GONE);
                                    }
                                    // The panel is still added but hidden when auditProcess is "2"
                                    // or "5".
                                    if ("2".equals(sourceData.getAuditProcess()) || "5".equals(sourceData.getAuditProcess())) {
                                        footView.setVisibility(View.GONE);
                                    } else {
                                        footView.setVisibility(View.VISIBLE);
                                    }
                                    // Goes into slot myi, after every conclusion card and the
                                    // adopted card.
                                    adapter.setFooterView(footView, myi);
                                    Log.d("dibucishu3", "onNext: " + myi);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /*
     * 撤销结论
     *
     * */
    public void cancelResult(String resid) {
        // Cancels the adopted conclusion. The server message is always shown; on code 0 it posts
        // "statusload2" and finishes the activity, so nothing on this screen is reloaded.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", "" + consalutationID, new boolean[0]);
        params.put("resultId", "" + resid, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().cancelResultApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            ToastUtil.toastShortMessage(new JSONObject(value).optString("msg"));
                            if (new JSONObject(value).optInt("code") == 0) {
                                EventBusActivityScope.getDefault(getActivity()).post(new EventMessageBean("statusload2"));

                                getActivity().finish();

                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /*
     * 删除评论
     *
     * */
    public void delCmtApi(String cmtId) {
        // Deletes one comment or reply on the server, then removes it locally without reloading.
        // On code "0" it scans top-level comments, removing a match together with its replies, or
        // else searching that comment's replies, and stops at the first match. Example: deleting
        // reply "9" under comment "3" keeps "3" and drops "9". A failure shows the server message.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", "" + consalutationID, new boolean[0]);
        params.put("cmtId", "" + cmtId, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().delCmtApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            if (new JSONObject(value).optString("code").equals("0")) {
                                List<GetCommentConsalutationBean.DataBean> linpl = adapter.getData();
                                if (linpl != null) {
                                    if (linpl.size() > 0) {
                                        Iterator<GetCommentConsalutationBean.DataBean> iterator = linpl.iterator();
                                        while (iterator.hasNext()) {
                                            GetCommentConsalutationBean.DataBean item = iterator.next();
                                            if (item.getId().equals(cmtId)) {
                                                iterator.remove();
                                                // notifyDataSetChanged redraws every row, which
                                                // rebuilds each child adapter from the edited reply
                                                // lists.
                                                adapter.notifyDataSetChanged();
                                                return;
                                            } else {
                                                if (item.getChildList() != null) {
                                                    if (item.getChildList().size() > 0) {
                                                        Iterator<GetCommentConsalutationBean.DataBean.ChildListBean> iterator2 = item.getChildList().iterator();
                                                        while (iterator2.hasNext()) {
                                                            GetCommentConsalutationBean.DataBean.ChildListBean item2 = iterator2.next();
                                                            if (item2.getId().equals(cmtId)) {
                                                                iterator2.remove();
                                                                adapter.notifyDataSetChanged();
                                                                return;
                                                            }
                                                        }

                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            } else {
                                ToastUtils.show(new JSONObject(value).optString("msg"));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * 提交结论认证结果
     */
    public void sendCon(String msg, String resultId) {
        // Sends a vote on a conclusion: status "1" agrees and "2" disagrees. Whatever code comes
        // back it reloads the conclusions, redrawing the cards from server data over the state the
        // button set, and shows the server message.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("resultId", "" + resultId, new boolean[0]);
        params.put("status", "" + msg, new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().acceptResultApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            getConsalutionData();
                            ToastUtil.toastShortMessage(new JSONObject(value).optString("msg"));
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

}
