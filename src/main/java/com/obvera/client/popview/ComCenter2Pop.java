/*
 * Shows a centered two-button confirmation dialog, built on XPopup's CenterPopupView, whose title,
 * message and button labels are chosen by an integer type code. The constructors only store the
 * type, an optional title and content, and one no-argument callback. onCreate then fills the
 * layout's four text views by type, sizes the popup to the screen width and wires both buttons.
 * For most types the callback fires from the right button, but for types whose confirming action
 * sits on the left, the left button fires it. Any code not listed is read as a count of pending
 * to-do items.
 */
package com.obvera.client.popview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.MedicationAdviceEditActivity;
import com.obvera.client.activity.medicationadvice.MedicationRemindActivity;
import com.obvera.client.utils.CommonUtil;

/**
 * 通用居中提示弹框，按 type 显示不同文案
 */
public class ComCenter2Pop extends CenterPopupView {
    private TextView mCancle, oktxt, tipsname, texttips;
    private ComPopInterLisnter mComPopInterLisnter;
    /**
     * Defaults to 0 when a constructor doesn't set it, so onCreate takes its final branch and
     * reports 0 to-do items.
     */
    private int type = 0;
    /**
     * Both stay null unless a constructor sets them; type 1109 calls titlestr.equals, so that type
     * needs a non-null title, and types 1105 and 1110 concatenate contentstr, where Java turns
     * null into the text "null".
     */
    private String titlestr, contentstr;
    /**
     * Kept because the left button tests the host with instanceof and may finish it, so it must be
     * the hosting Activity for type 1118, which casts it unconditionally.
     */
    private Context mContext;

    public ComCenter2Pop(Context context) {
        super(context);
        mContext = context;
    }

    public ComCenter2Pop(Context context, int type) {
        super(context);
        mContext = context;
        this.type = type;
    }


    public ComCenter2Pop(Context context, int type, ComPopInterLisnter clickInterLisnter) {
        super(context);
        mContext = context;
        this.type = type;
        this.mComPopInterLisnter = clickInterLisnter;
    }

    public ComCenter2Pop(Context context, int type, String contentstr, ComPopInterLisnter clickInterLisnter) {
        super(context);
        mContext = context;
        this.type = type;
        this.contentstr = contentstr;
        this.mComPopInterLisnter = clickInterLisnter;
    }


    public ComCenter2Pop(Context context, String titlestr, String contentstr, int type, ComPopInterLisnter clickInterLisnter) {
        super(context);
        mContext = context;
        this.titlestr = titlestr;
        this.contentstr = contentstr;
        this.type = type;
        this.mComPopInterLisnter = clickInterLisnter;
    }

    /**
     * Leaves type at 0, so onCreate takes the default to-do branch unless the type is set some
     * other way.
     */
    public ComCenter2Pop(Context context, String titlestr, String contentstr, ComPopInterLisnter clickInterLisnter) {
        super(context);
        mContext = context;
        this.titlestr = titlestr;
        this.contentstr = contentstr;
        this.mComPopInterLisnter = clickInterLisnter;
    }

    @Override
    protected int getImplLayoutId() {
        // XPopup inflates this layout, and onCreate looks up tipsname, texttips, mCancle and oktxt
        // in it, so these ids must exist there.
        return R.layout.layout_reupimg2;
    }

    public ComPopInterLisnter getmComPopInterLisnter() {
        return mComPopInterLisnter;
    }

    public void setmComPopInterLisnter(ComPopInterLisnter mComPopInterLisnter) {
        this.mComPopInterLisnter = mComPopInterLisnter;
    }

    /**
     * The callback carries no arguments, so the caller must already know from the type which
     * action it confirms.
     */
    public interface ComPopInterLisnter {

        public void mComPopInterLisnter();

    }


    @Override
    protected void onCreate() {
        super.onCreate();
        tipsname = (TextView) findViewById(R.id.tipsname);
        texttips = (TextView) findViewById(R.id.texttips);
        mCancle = (TextView) findViewById(R.id.mCancle);
        oktxt = (TextView) findViewById(R.id.oktxt);


        setFocusableInTouchMode(false);
        // The chain only overrides what differs per type and leaves the layout's defaults
        // elsewhere; for example 1000 and 1107 hide mCancle, which leaves a single button.
        if (type == 1000) {
            //未找到家庭成员
            texttips.setText("很抱歉，没有找到您的家庭成员。请确认姓名和手机号是否一致");

            mCancle.setVisibility(View.GONE);
            oktxt.setText("关闭");
        } else if (type == 1002) {
            //解除家庭绑定
            texttips.setText("是否解除绑定家庭管理组，确认后，您将解除所有家庭成员的关系绑定并退出家庭群组。");
            mCancle.setText("取消");
            oktxt.setText("确定解除");
        } else if (type == 1001) {
            //拨打电话
            texttips.setText("您是否马上拨打医者贵宾热线？工作时间：周一至周五 上午9:00至下午5:00");
            mCancle.setText("取消");
            oktxt.setText("拨打电话");
        } else if (type == 1003) {
            //删除所有提示消息
            texttips.setText("您是否确认删除所有提示消息?");
            mCancle.setText("取消");
            oktxt.setText("确认");
        } else if (type == 1004) {
            //删除单个提示消息
            texttips.setText("您是否确认删除此条提示消息?");
            mCancle.setText("取消");
            oktxt.setText("确认");
        } else if (type == 1100) {
            //登录失败
            texttips.setText(Html.fromHtml("登陆失败，请您按以下方式排查登录失败原因：<br/>1、请您确保手机号码或短信验证码输入正确；<br/>2、请您检查网络连接是否正常；<br/>3、如仍无法登录，请点击<font color=\'#0A51A1\'> 联系客服 </font>按钮确认登录失败原因。"));
            texttips.setGravity(Gravity.LEFT);
            mCancle.setText("关闭");
            oktxt.setText("联系客服");
        } else if (type == 1101) {
            //版本更新
            tipsname.setText("新版本检测");
            texttips.setText("检测到当前有可更新版本，是否立即更新");
            mCancle.setText("关闭");
            oktxt.setText("下载更新");
        } else if (type == 1103) {
            //会诊邀请修改
            tipsname.setText("温馨提示");
            texttips.setText("是否确认修改邀请医生人数，确认修改后将清空您已经选择的通知范围");
            mCancle.setText("取消");
            oktxt.setText("修改");
        } else if (type == 1104) {
            //再次引用话术
            tipsname.setText("温馨提示");
            texttips.setText("您已经引用过该话术，是否再次引用？");
            mCancle.setText("关闭");
            oktxt.setText("再次引用");
            oktxt.setTextColor(Color.parseColor("#333333"));
        } else if (type == 1105) {
            //转发
            tipsname.setText("温馨提示");
            // The passed content, such as an article title, is shown on its own line above the
            // question.
            texttips.setText(contentstr + "\n是否确定转发该文章？");
            texttips.setGravity(Gravity.CENTER);
            mCancle.setText("关闭");
            oktxt.setText("确定");
            oktxt.setTextColor(Color.parseColor("#333333"));
        } else if (type == 1106) {
            //是否保存
            tipsname.setText("温馨提示");
            texttips.setText("您编辑的内容尚未保存，是否保存当前方案？");
            texttips.setGravity(Gravity.CENTER);
            mCancle.setText("放弃保存");
            oktxt.setText("保存并返回");
            oktxt.setTextColor(Color.parseColor("#333333"));
        } else if (type == 1107) {
            //提醒已开启，无法删除
            tipsname.setVisibility(View.GONE);
            mCancle.setVisibility(View.GONE);
            texttips.setText("无法进行删除操作，您当前已开启使用该提醒，请您先关闭该提醒后，再进行删除操作");
            texttips.setGravity(Gravity.CENTER);
            oktxt.setText("知道啦");
            oktxt.setTextColor(Color.parseColor("#0A51A1"));
        } else if (type == 1108) {
            //删除提醒
            tipsname.setVisibility(View.GONE);
            texttips.setText("是否确认删除该提醒？");
            texttips.setGravity(Gravity.CENTER);
            mCancle.setText("取消操作");
            oktxt.setText("确认删除");
            oktxt.setTextColor(Color.parseColor("#333333"));
        } else if (type == 1109) {
            //变更管理或成员弹框
            tipsname.setText(titlestr);
            texttips.setText(Html.fromHtml(contentstr));
            // Only this exact title gets a confirm button; any other title hides oktxt and leaves
            // just a close button on the left, which fires no callback for this type.
            if (titlestr.equals("变更管理专家")) {
                mCancle.setText("取消变更");
                oktxt.setText("确认变更");
                oktxt.setTextColor(Color.parseColor("#333333"));

            } else {
                oktxt.setVisibility(View.GONE);
                mCancle.setText("关闭");
            }

        } else if (type == 1110) {
            //取消预约
            tipsname.setText("温馨提示");
            // contentstr is inserted into HTML, so any markup characters it contains are parsed
            // rather than shown literally.
            String tmpcontent = "是否确认取消 <font color='#0A51A1'>" + contentstr + "</font> 的专家咨询预约？取消后无法恢复，如您想更改时间可在预约页面修改。";
            texttips.setText(Html.fromHtml(tmpcontent));
            // The confirming label is on the left here, which is why 1110 is in the left button's
            // callback list and excluded on the right.
            mCancle.setText("确认取消");
            oktxt.setText("考虑一下");

        } else if (type == 1111) {
            //套餐结束
            oktxt.setText("联系客服");
            tipsname.setText(titlestr);
            // Only an exact empty string selects the built-in message; any other value, null
            // included, is passed to setText as is.
            if ("".equals(contentstr)) {
                texttips.setText("免费健康咨询服务已结束，如您仍需咨询健康问题，请联系客服获取服务动态。");
            } else {
                texttips.setText(contentstr);
            }
            oktxt.setTextColor(Color.parseColor("#333333"));
            mCancle.setText("关闭");
        } else if (type == 1112) {
            //更改审核意见
            tipsname.setText("是否更改审核意见");
            texttips.setText("是否修改会诊审核意见？修改后，将允许本次会诊正常发起");
            mCancle.setText("取消操作");
            oktxt.setText("确认更改");
        } else if (type == 1113) {
            //会诊结束话题
            tipsname.setText("重要操作提示");
            texttips.setText("确认终止会诊，该病例讨论将被终止，本操作不可撤销，请谨慎选择~");
            // For 1113 to 1115 and 1119 the irreversible action is the red left button and the
            // right one backs out; the click handlers mirror this placement.
            mCancle.setText("确认终止");
            mCancle.setTextColor(Color.parseColor("#B94B56"));
            oktxt.setText("取消操作");
            oktxt.setTextColor(Color.parseColor("#333333"));
        } else if (type == 1114) {
            //结束话题
            tipsname.setText("重要操作提示");
            texttips.setText("您同意审核医生驳回专家发起的病例讨论嘛？如果同意操作，该病例讨论将被终止，本操作不可撤销，请谨慎选择~");
            mCancle.setText("确认终止");
            mCancle.setTextColor(Color.parseColor("#B94B56"));
            oktxt.setText("取消操作");
            oktxt.setTextColor(Color.parseColor("#333333"));

        } else if (type == 1115) {
            //删除评论内容
            tipsname.setText("删除评论");
            texttips.setText("是否删除此项评论内容，删除后，如该项评论下有其他回复评论，将一同删除。");
            mCancle.setText("确认删除");
            mCancle.setTextColor(Color.parseColor("#B94B56"));
            oktxt.setText("取消操作");
            oktxt.setTextColor(Color.parseColor("#333333"));

        } else if (type == 1116) {
            //会诊内容多次弹框
            tipsname.setText("重要待办提示");
            texttips.setText("感谢您参加病例讨论，当前仍有重要讨论等待您的处理，是否继续处理？");
            mCancle.setText("关闭");
            mCancle.setTextColor(Color.parseColor("#B94B56"));
            oktxt.setText("继续处理");
            oktxt.setTextColor(Color.parseColor("#0A51A1"));
        } else if (type == 1117) {
            //撤销认证
            tipsname.setText("温馨提示");
            texttips.setText("是否确认撤销认证结论？");
            mCancle.setText("取消操作");
            mCancle.setTextColor(Color.parseColor("#B94B56"));
            oktxt.setText("确认撤销");
            oktxt.setTextColor(Color.parseColor("#0A51A1"));
        } else if (type == 1118) {
            //相机权限被禁用
            tipsname.setText("温馨提示");
            texttips.setText("相机权限被禁用，是否前往设置中开启相机权限？");
            mCancle.setText("取消");
            mCancle.setTextColor(Color.parseColor("#B94B56"));
            oktxt.setText("确认");
            oktxt.setTextColor(Color.parseColor("#0A51A1"));
        } else if (type == 1119) {
            //发起新的认证
            tipsname.setText("温馨提示");
            texttips.setText("当前有未完成的会诊结论认证，如您需要发起新的认证，系统将自动将当前未完成的认证撤销，是否发起新的认证结论？");
            mCancle.setText("发起新认证");
            mCancle.setTextColor(Color.parseColor("#B94B56"));
            oktxt.setText("取消操作");
            oktxt.setTextColor(Color.parseColor("#333333"));
        } else {
            //默认待办事项，type 即待办数量
            texttips.setText("今日您有" + type + "条待办事项，请您及时留意并做出处理");
            mCancle.setText("关闭");
            oktxt.setText("查看");
        }

        // Caps the popup width at the screen width and its height at getMaxHeight; the zero sizes
        // request no fixed size and the null means no follow-up callback after sizing.
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), CommonUtil.getScreenWidth(mContext), getMaxHeight(), 0, 0, null);
        //左侧按钮
        mCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, and then a MedicationAdviceEditActivity host is finished
                // whatever the type, so every left press leaves that screen.
                dismiss();
                if (mContext instanceof MedicationAdviceEditActivity) {
                    ((MedicationAdviceEditActivity) mContext).finish();
                }
                // For 1106 the left button means discard, so a MedicationRemindActivity host is
                // closed without saving.
                if (type == 1106) {
                    if (mContext instanceof MedicationRemindActivity) {
                        ((MedicationRemindActivity) mContext).finish();
                    }
                }
                // Types 1110, 1113, 1114, 1115 and 1119 confirm on the left; this list must match
                // the exclusion list of the right button so that the callback fires only for the
                // confirming button.
                if (type == 1110) {
                    //取消预约
                    if (mComPopInterLisnter != null) {
                        mComPopInterLisnter.mComPopInterLisnter();
                    }
                }
                if (type == 1113) {
                    if (mComPopInterLisnter != null) {
                        mComPopInterLisnter.mComPopInterLisnter();
                    }
                }
                if (type == 1114) {
                    if (mComPopInterLisnter != null) {
                        mComPopInterLisnter.mComPopInterLisnter();
                    }
                }
                if (type == 1115) {
                    if (mComPopInterLisnter != null) {
                        mComPopInterLisnter.mComPopInterLisnter();
                    }
                }
                // For 1118, declining to open the settings closes the host; the cast throws if the
                // context isn't an Activity.
                if (type == 1118) {
                    ((Activity) mContext).finish();
                }
                if (type == 1119) {
                    if (mComPopInterLisnter != null) {
                        mComPopInterLisnter.mComPopInterLisnter();
                    }
                }
            }
        });
        //右侧按钮
        oktxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //这些类型的确认操作在左侧按钮上，右侧只关闭弹框
                if (type != 1110 && type != 1113 && type != 1114 && type != 1115 && type != 1119) {
                    if (mComPopInterLisnter != null) {
                        mComPopInterLisnter.mComPopInterLisnter();
                    }
                }
                dismiss();
            }
        });
    }


}
