/*
 * Bottom popup for composing a message that can @-mention group members. onCreate drops the
 * current user from the member list, binds the views and wires the mention toggle, send, polish,
 * correction, full-screen and back controls. Send, polish and correction each report through
 * ShowDialogClick with the text, an action code (0, 1 or 2) and the selected member ids joined
 * with a comma. The docids list is the state shared by member taps, the edit's delete callback and
 * those actions, and keyheight, set by onKeyboardHeightChange, sizes the full-screen layout.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obvera.client.R;
import com.obvera.client.bean.GroupConSultationBean;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StringUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.util.Utils;
import com.obvera.client.widget.ContactEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ButtomContentPopwindow extends BottomPopupView {
    GlideImageView left_back;
    public interface ShowDialogClick {
        /**
         * Receives the text, the action code (0 send, 1 polish, 2 correct), the popup itself for
         * codes 1 and 2 but null for 0, and the member ids joined with a comma, or "" when none
         * are selected.
         */
        public void mShowDialogClick(String con, int how, ButtomContentPopwindow dialog, String docids);
    }
    public ShowDialogClick mShowDialogClick;
    public TextView ziyang;
    public ImageView airsdimg,aijcdimg,quanping,atdocid;
    public ContactEditText edit;
    public String hintText;
    public Button ok;
    public RelativeLayout relView;
    public LinearLayout linescreeview,relbuttom;
    private RecyclerView memlistview;
    /**
     * Only the value "1" shows the polish button; any other value, including null, hides it.
     */
    String showPolish;
    /**
     * Stays 0 until onKeyboardHeightChange reports a height, so entering full screen before then
     * subtracts only the status bar.
     */
    int keyheight=0;//获取键盘高度

    boolean isAllScreen=false;
    boolean isatvalue=false;
    /**
     * Member ids in tap order; kept in step with the items' selected flags, and rebuilt from
     * scratch by the edit's delete callback.
     */
    private List<String> docids=new ArrayList<>();
    String did="";
    private BaseQuickAdapter<GroupConSultationBean.DataBean.MemberListBean, BaseViewHolder> adapter;
    List<GroupConSultationBean.DataBean.MemberListBean> getMemberList;//接收@成员

    //构造器的创建

    public ButtomContentPopwindow(Context mContext, String hintText, String showPolish, ShowDialogClick mShowDialogClick,List<GroupConSultationBean.DataBean.MemberListBean> getMemberList) {
        super(mContext);
        this.mShowDialogClick = mShowDialogClick;
        this.hintText = hintText;
        this.showPolish = showPolish;
        this.getMemberList=getMemberList;
          // String form of what SPUtils returns for key "uid" (default ""); onCreate removes the
          // member whose id equals it.
          did="" + SPUtils.get(mContext,"uid","");
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //去掉自己
        if (getMemberList!=null&&getMemberList.size()>0) {
            // Removing through the iterator is what allows deleting while walking the list; this
            // edits the caller's list in place.
            Iterator<GroupConSultationBean.DataBean.MemberListBean> iterator = getMemberList.iterator();
            while (iterator.hasNext()) {
                GroupConSultationBean.DataBean.MemberListBean next = iterator.next();
                if (next.getDid().equals(did)) {
                    iterator.remove(); // 删除元素
                }
            }
        }


        memlistview = findViewById(R.id.memlistview);//@群成员列表
        memlistview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        left_back=findViewById(R.id.left_back);
        atdocid=findViewById(R.id.atdocid);//@
        atdocid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the member row: the icon swaps between the @ image and the close image,
                // and isatvalue records which state is showing.
                if (isatvalue) {
                    atdocid.setImageResource(R.drawable.atdocid);
                    memlistview.setVisibility(View.GONE);
                    isatvalue=false;
                }else {
                    atdocid.setImageResource(R.drawable.didclose);
                    memlistview.setVisibility(View.VISIBLE);
                    isatvalue=true;

                }
            }
        });
        ziyang = findViewById(R.id.ziyang);
        edit = findViewById(R.id.edit);//输入框
        relView = findViewById(R.id.relView);//透明布局
        relbuttom = findViewById(R.id.relbuttom);//底部整布局
        quanping = findViewById(R.id.quanping);//切换全屏。横竖屏 切换图标
        linescreeview = findViewById(R.id.linescreeview);//切换全屏。横竖屏
        airsdimg = findViewById(R.id.airsdimg);//一键润色
        aijcdimg = findViewById(R.id.aijcdimg);//一键纠错

        // The correction button is set GONE in both branches, so only the polish button can become
        // visible here.
        if ("1".equals(showPolish)) {
            airsdimg.setVisibility(View.VISIBLE);
            aijcdimg.setVisibility(View.GONE);
        } else {
            airsdimg.setVisibility(View.GONE);
            aijcdimg.setVisibility(View.GONE);
        }

        ok = findViewById(R.id.ok);//发送
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every whitespace character is stripped before the empty check, so text made only
                // of spaces or newlines is refused with a toast.
                String trimg=   (edit.getText().toString()).replaceAll("\\s+","");
                if (TextUtils.isEmpty(trimg)) {
                    ToastUtil.toastShortMessage("请输入内容");
                    return;
                }
                // The popup is dismissed before the callback fires, and this path passes null as
                // the popup, unlike polish and correction.
                dismiss();
                String docintes="";
                // With no selected members the id string stays "" instead of being joined.
                if (docids != null&&docids.size()>0) {
                    docintes = StringUtil.join(docids, ",");
                    }
                    mShowDialogClick.mShowDialogClick(edit.getText().toString(), 0,null,docintes);

            }
        });
        //点击返回图标处理
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Whitespace-only hints are ignored; a hint containing "回复：" becomes placeholder text,
        // while any other hint is put into the edit as real text, with the send and AI buttons
        // styled as active and the cursor at its end.
        if (!TextUtils.isEmpty(hintText.replaceAll("\\s+",""))) {
            if (hintText.contains("回复：")) {
                edit.setHint(hintText + "");
            } else {
                edit.setText(hintText + "");
                ok.setTextColor(Color.parseColor("#ffffff"));
                ok.setBackgroundResource(R.drawable.shape_full_blue_dark);
                airsdimg.setImageResource(R.drawable.airssimg);
                aijcdimg.setImageResource(R.drawable.aijcsimg);
                edit.setSelection(hintText.length());
            }
        }

        //切换全屏
        linescreeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllScreen) {//退出全屏
                    relView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams layoutParams = relbuttom.getLayoutParams();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                    // Exiting: the bottom area goes back to wrapping its content and the edit to a
                    // fixed 100dp height.
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    relbuttom.setLayoutParams(params);

                    LinearLayout.LayoutParams edit_params = (LinearLayout.LayoutParams) edit.getLayoutParams();
                    edit_params.height = Utils.dp2px(getContext(), 100);
                    edit.setLayoutParams(edit_params);
                    quanping.setImageResource(R.drawable.scullimg);
                    ziyang.setText("全屏编辑");
                    ziyang.setTextColor(Color.parseColor("#9F9F9F"));
                    bottomPopupContainer.setBackgroundResource(R.color.transparent);
                    isAllScreen=false;
                } else {//全屏
                    relView.setVisibility(View.VISIBLE);
                    int screenHeight = XPopupUtils.getScreenHeight(getContext());//全屏高度
                    // Height left between status bar and keyboard, e.g. a 2400px screen with a
                    // 900px keyboard and an 80px status bar gives 2400 - 900 - 80 = 1420px.
                    int newHeight = screenHeight - keyheight - XPopupUtils.getStatusBarHeight();//屏幕高度-键盘高度-状态栏高度
                    ViewGroup.LayoutParams layoutParams = relbuttom.getLayoutParams();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                    params.height = newHeight;//屏幕高度
                    relbuttom.setLayoutParams(params);

                    LinearLayout.LayoutParams edit_params = (LinearLayout.LayoutParams) edit.getLayoutParams();
                   // Weight 1 lets the edit take the space left inside the resized bottom area.
                   edit_params.weight=1;
                    edit.setLayoutParams(edit_params);//输入框高度自适应
                    quanping.setImageResource(R.drawable.sx2img);
                    ziyang.setText("退出全屏");
                    ziyang.setTextColor(Color.parseColor("#B94B56"));
                    bottomPopupContainer.setBackgroundResource(R.color.white);
                    isAllScreen=true;
                }

            }
        });

        //输入框联动监听
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same whitespace-stripped test as send: empty text greys the send button and
                // shows the idle AI icons, any other text shows the active ones.
                if (TextUtils.isEmpty(s.toString().replaceAll("\\s+",""))) {
                    ok.setTextColor(Color.parseColor("#b3b3b3"));
                    ok.setBackgroundResource(R.drawable.shape_kong_gray);
                    airsdimg.setImageResource(R.drawable.airsdimg);
                    aijcdimg.setImageResource(R.drawable.aijcdimg);
                } else {
                    ok.setTextColor(Color.parseColor("#ffffff"));
                    ok.setBackgroundResource(R.drawable.shape_full_blue_dark);
                    airsdimg.setImageResource(R.drawable.airssimg);
                    aijcdimg.setImageResource(R.drawable.aijcsimg);
                }
                // Runs after every change, so the cursor moves to the end even when text is edited
                // in the middle.
                edit.setSelection(s.length());
                //光标移到末尾
            }
        });
        //一键润色
        airsdimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike send, only an empty string is refused here; whitespace-only text still
                // reaches the callback with code 1.
                if (TextUtils.isEmpty(edit.getText().toString())) {
                    ToastUtil.toastShortMessage("请输入内容");
                    return;
                }
                String docintes = "";
                if (docids != null && docids.size() > 0) {
                    docintes = StringUtil.join(docids, ",");
                }
                // Passes the popup itself, and the popup stays open because this path does not
                // dismiss it.
                mShowDialogClick.mShowDialogClick(edit.getText().toString(), 1, ButtomContentPopwindow.this,docintes );
            }
        });
        //一键纠错
        aijcdimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edit.getText().toString())) {
                    ToastUtil.toastShortMessage("请输入内容");
                    return;
                }
                String docintes = "";
                if (docids != null && docids.size() > 0) {
                    docintes = StringUtil.join(docids, ",");
                }
                // Same empty check and id joining as polish, with action code 2.
                mShowDialogClick.mShowDialogClick(edit.getText().toString(), 2, ButtomContentPopwindow.this,docintes);
            }
        });

        // Only names equal to "" are filtered out, a null name is kept; this filtered list is what
        // the adapter shows and what the delete callback scans.
        final List<GroupConSultationBean.DataBean.MemberListBean> listdata=new ArrayList<>();
        for (int i = 0; getMemberList != null && i < getMemberList.size(); i++) {
            if (!"".equals(getMemberList.get(i).getName())) {
                listdata.add(getMemberList.get(i));
            }
        }

        // Built over getMemberList, but setNewData below swaps in listdata, so the filtered list
        // is what gets displayed.
        adapter = new BaseQuickAdapter<GroupConSultationBean.DataBean.MemberListBean, BaseViewHolder>(R.layout.layout_member_list,getMemberList ) {
            @Override
            protected void convert(BaseViewHolder holder, GroupConSultationBean.DataBean.MemberListBean item) {
                TextView memname = holder.getView(R.id.memname);
                memname.setText(item.getName());
                memname.setSelected(item.getIsSelect()==1);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap flips isSelect between 1 and 0; selecting adds an "@name" span to
                        // the edit and the member's id to docids, deselecting removes both.
                        item.setIsSelect(item.getIsSelect()==1?0:1);//是否选中
                        memname.setSelected(item.getIsSelect()==1);
                        if (item.getIsSelect()==1) {
                            edit.addSpan(("@"+item.getName()));
                            addDocIDs(item.getDid());//添加id
                        }else {
                            edit.deleteSpans(("@" +item.getName()));
                            deleDocIDs(item.getDid());//删除id
                        }
                    }
                });

            }
        };
        memlistview.setAdapter(adapter);
        adapter.setNewData(listdata);

        //删除@的回调，按剩余的@重新设置选中状态和id
        edit.setsDelTxtIml(new ContactEditText.DelTxtIml() {
            @Override
            public void mDelMethod(List<String> delIdList) {
                // A null or empty list clears every selection and id; otherwise all selections are
                // cleared first and then rebuilt from the remaining mentions.
                if (delIdList==null||delIdList.size()<=0) {
                       docids.clear();
                   for (int j = 0; j < listdata.size(); j++) {

                       listdata.get(j).setIsSelect(0);
                   }
                   adapter.notifyDataSetChanged();
               }else {
                   docids.clear();
                   for (int j = 0; j < listdata.size(); j++) {

                        listdata.get(j).setIsSelect(0);

                   }
                   for (int i = 0; i < delIdList.size(); i++) {
                       for (int j = 0; j < listdata.size(); j++) {

                               // Matches each remaining mention against "@"+name, e.g. remaining
                               // ["@Li"] over members Li (id 5) and Wang (id 8) selects only Li
                               // and leaves docids as [5]; a mention matching several members
                               // selects all of them.
                               if (delIdList.get(i).equals("@"+listdata.get(j).getName())) {
                                   listdata.get(j).setIsSelect(1);
                                   docids.add(listdata.get(j).getDid());//添加id
                           }
                       }
                   }
                   adapter.notifyDataSetChanged();
               }
            }
        });
    }

    //添加医生id
    public void addDocIDs(String docid) {
        if (docids != null) {
            docids.add(docid);
        }
    }

    //删除医生id
    public void deleDocIDs(String docid) {
        // Removes at most one matching entry, stopping after the first removal.
        if (docids != null && docids.size() > 0) {
            Iterator<String> iterator = docids.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next == docid) {
                    iterator.remove(); // 删除元素
                    break;
                }
            }
        }
    }
    @Override
    protected void onKeyboardHeightChange(int height) {
        super.onKeyboardHeightChange(height);

        // Stored on every report so the full-screen toggle in onCreate uses the latest keyboard
        // height.
        keyheight = height;
        if (height >= 0) {
            // In full screen the bottom area is resized with the same formula as the toggle, so it
            // keeps filling the space above the keyboard; outside full screen only the height is
            // recorded.
            if (isAllScreen) {//打开键盘折叠键盘
                relView.setVisibility(View.VISIBLE);
                int screenHeight = XPopupUtils.getScreenHeight(getContext());//全屏高度
                int newHeight = screenHeight - keyheight - XPopupUtils.getStatusBarHeight();//屏幕高度-键盘高度-状态栏高度
                ViewGroup.LayoutParams layoutParams = relbuttom.getLayoutParams();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.height = newHeight;//屏幕高度
                relbuttom.setLayoutParams(params);

                LinearLayout.LayoutParams edit_params = (LinearLayout.LayoutParams) edit.getLayoutParams();
                edit_params.weight = 1;
                edit.setLayoutParams(edit_params);//输入框高度自适应
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        // Layout resource for the popup's content; the findViewById calls in onCreate look up
        // their views in it.
        return R.layout.layout_bottom_content_pop;
    }

}
