/*
 * Lets the user edit the reminder clocks of one drug from a medication plan and hands the edited
 * drug back to the screen that opened it. initData turns the incoming drug's clock list into row
 * objects in listData, and the ListView adapter shows them. Each row's popups, text field and
 * delete button write straight into listData. The submit button starts disabled and is enabled by
 * any adapter refresh or text edit. Submitting copies the complete rows back into clock entries on
 * the same drug object and returns it, with the two incoming index values, as the activity result.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.DrMedPlanBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.TakeMedItemBean;
import com.obvera.client.popview.PressureTimePopwindow;
import com.obvera.client.popview.TakeTimePopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeMedPeopleActivity extends BaseActivity {
    private ListView listView;
    private RelativeLayout relView;
    private GlideImageView left_back, addguiimg, tijiaoimg;
    /**
     * Backing list of the adapter, shared with every row handler and with the submit handler; each
     * row's index in this list is the index used by its callbacks.
     */
    private List<TakeMedItemBean> listData = new ArrayList<>();
    private CommAdapter<TakeMedItemBean> mAdapter;
    private TextView name, jiliang, beizhu;
    /**
     * Drug received from the caller; its clock list is replaced on submit and the same object is
     * sent back.
     */
    private DrMedPlanBean.DataBean.DrugListBean drugListBean;
    /**
     * Both indices are read from the intent and returned unchanged, so the caller can tell which
     * drug the result belongs to.
     */
    private int position;
    private int dposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // With a translucent status bar the layout draws under it, so a top margin equal to the
        // status bar height moves the title bar below it. relView must already be found by this
        // point, and its parent must be a LinearLayout for these params to fit.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initView() {
        relView = findViewById(R.id.relView);
        name = findViewById(R.id.name);
        jiliang = findViewById(R.id.jiliang);
        beizhu = findViewById(R.id.beizhu);
        listView = findViewById(R.id.listView);
        addguiimg = findViewById(R.id.addguiimg);
        tijiaoimg = findViewById(R.id.tijiaoimg);
        // Disabled until changeview runs, so an untouched list cannot be submitted.
        tijiaoimg.setEnabled(false);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller gets a cancelled result with no
                // data and the edits are discarded.
                finish();
            }
        });

        mAdapter = new CommAdapter<TakeMedItemBean>(listData, mContext, R.layout.layout_takes_item) {
            @Override
            protected void convert(final ViewHolder holder, final TakeMedItemBean medItemBean, final int i) {
                final TextView tipstxt = (TextView) holder.getView(R.id.tipstxt);
                TextView tipsname = (TextView) holder.getView(R.id.tipsname);
                TextView tipszqtxt = (TextView) holder.getView(R.id.tipszqtxt);
                TextView tipszq2txt = (TextView) holder.getView(R.id.tipszq2txt);
                tipszqtxt.setText(medItemBean.getStartDate());
                tipszq2txt.setText(medItemBean.getEndDate());
                tipszqtxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup returns two strings: the first is parsed as a long into
                        // StartlongDate, the second is kept as the shown start date.
                        // Long.parseLong throws if the first is not numeric.
                        PressureTimePopwindow startTime = new PressureTimePopwindow(mActivity);
                        XPopup.Builder builder = new XPopup.Builder(mActivity).moveUpToKeyboard(false);
                        builder.asCustom(startTime).show();
                        startTime.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                            @Override
                            public void mTimeInterFaceLinstener(String time, String timers) {
                                listData.get(i).setStartDate(timers);
                                listData.get(i).setStartlongDate(Long.parseLong(time));
                                // Inside the adapter this calls the overridden
                                // notifyDataSetChanged, so the row is redrawn and submit is
                                // enabled.
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                tipszq2txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the start date, but writes the end date fields.
                        PressureTimePopwindow startTime = new PressureTimePopwindow(mActivity);
                        XPopup.Builder builder = new XPopup.Builder(mActivity).moveUpToKeyboard(false);
                        builder.asCustom(startTime).show();
                        startTime.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                            @Override
                            public void mTimeInterFaceLinstener(String time, String timers) {
                                listData.get(i).setEndDate(timers);
                                listData.get(i).setEndlongDate(Long.parseLong(time));
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                final EditText edcontent = (EditText) holder.getView(R.id.edcontent);
                GlideImageView deleteimg = (GlideImageView) holder.getView(R.id.deleteimg);
                deleteimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal by index shifts later rows up; the refresh renumbers their
                        // labels, for example the third row's label becomes 提醒2, and enables
                        // submit.
                        listData.remove(i);
                        notifyDataSetChanged();
                    }
                });
                // Labels count from one: index 0 shows 提醒1.
                tipsname.setText("提醒" + (i + 1));
                tipstxt.setText(medItemBean.getTipstxt());
                tipstxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TakeTimePopwindow timePopwindow = new TakeTimePopwindow(TakeMedPeopleActivity.this);
                        // A row with no time yet opens the picker preset from
                        // CommonUtil.getTimeByCalendar; otherwise the stored text is split at ':'
                        // and its first and second parts preset hours and minutes.
                        if (TextUtils.isEmpty(medItemBean.getTipstxt())) {
                            timePopwindow.setHours(CommonUtil.getTimeByCalendar()[3]);
                            timePopwindow.setMintues(CommonUtil.getTimeByCalendar()[4]);
                        } else {
                            String[] timesplit = medItemBean.getTipstxt().split(":");
                            timePopwindow.setHours(timesplit[0] == null ? CommonUtil.getTimeByCalendar()[3] : timesplit[0]);
                            timePopwindow.setMintues(timesplit[1] == null ? CommonUtil.getTimeByCalendar()[4] : timesplit[1]);
                        }
                        XPopup.Builder builder = new XPopup.Builder(TakeMedPeopleActivity.this).autoOpenSoftInput(false).moveUpToKeyboard(false);
                        builder.asCustom(timePopwindow).show();
                        timePopwindow.setmTakeInterfaceListener(new TakeTimePopwindow.mTakeListener() {
                            @Override
                            public void mTakeInterfaceListener(String timer,String times) {
                                // The first string is the shown time; the second is parsed as a
                                // long and kept as the clock time sent on submit.
                                listData.get(i).setTipstxt(timer);
                                listData.get(i).setTimers(Long.parseLong(times));
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                // If this EditText was bound before, its old watcher is still attached; removing
                // it first keeps setText below from writing the new text into an earlier row's
                // bean and from enabling submit by itself.
                if (edcontent.getTag() instanceof TextWatcher) {
                    edcontent.removeTextChangedListener((TextWatcher) edcontent.getTag());
                }
                edcontent.setText(medItemBean.getEdcontent());
                if (!TextUtils.isEmpty(medItemBean.getEdcontent()))
                    edcontent.setSelection(medItemBean.getEdcontent().length());
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Each callback moves the cursor to the end, so typing always appends.
                        edcontent.setSelection(s.length());
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        edcontent.setSelection(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        edcontent.setSelection(s.length());
                        // A row deleted while its field still fires events leaves i beyond the
                        // list; returning here keeps the stale text out of the data.
                        if (i >= listData.size()) {
                            return;
                        }
                        medItemBean.setEdcontent(String.valueOf(s));
                        changeview();
                    }
                };
                edcontent.addTextChangedListener(textWatcher);
                // Stored on the view so the next bind of this EditText can find and remove it.
                edcontent.setTag(textWatcher);
            }

            // Every refresh, from any row handler or button, also enables submit.
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                changeview();
            }
        };
        listView.setAdapter(mAdapter);


        addguiimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeMedItemBean ms = new TakeMedItemBean();
                // New rows start empty and are dropped on submit until they have a time and both
                // dates.
                listData.add(ms);
                mAdapter.notifyDataSetChanged();
                listView.setSelection(130);
            }
        });
        tijiaoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DrMedPlanBean.DataBean.DrugListBean.ClockListBean> listOne = new ArrayList<>();
                if (listData == null || listData.size() <= 0) {
                    drugListBean.setClockList(listOne);
                } else {
                    if (drugListBean != null) {
                        for (int i = 0; i < listData.size(); i++) {
                            // Only rows with a time, a start date and an end date become clocks;
                            // for example, three rows with one lacking an end date give a list of
                            // two.
                            if (!TextUtils.isEmpty(listData.get(i).getTipstxt()) && !TextUtils.isEmpty(listData.get(i).getStartDate()) && !TextUtils.isEmpty(listData.get(i).getEndDate())) {
                                DrMedPlanBean.DataBean.DrugListBean.ClockListBean clockListBean = new DrMedPlanBean.DataBean.DrugListBean.ClockListBean();
                                clockListBean.setClockDesc(listData.get(i).getEdcontent());
                                // The long clock time is stored as text; initData parses it back
                                // with Long.parseLong, so the two stay in step.
                                clockListBean.setClockTime(listData.get(i).getTimers() + "");
                                clockListBean.setShowTime(listData.get(i).getTipstxt());
                                clockListBean.setStartDate(listData.get(i).getStartDate());
                                clockListBean.setEndDate(listData.get(i).getEndDate());
                                // Carries the status read in initData over, so editing a clock
                                // keeps its status.
                                clockListBean.setClockStatus(listData.get(i).getClockStatus());
                                listOne.add(clockListBean);
                            }
                        }
                        drugListBean.setClockList(listOne);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("drugListBean", drugListBean);
                intent.putExtra("position", position);
                intent.putExtra("dposition", dposition);
                // Result code 0 has the same value as Activity.RESULT_CANCELED, so the caller must
                // read the data without checking for RESULT_OK.
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        drugListBean = (DrMedPlanBean.DataBean.DrugListBean) getIntent().getSerializableExtra("drugListBean");
        position = getIntent().getIntExtra("position", 0);
        // Unlike position, this is read through the extras Bundle; both default to 0 when absent.
        dposition = getIntent().getExtras().getInt("dposition", 0);
        if (drugListBean != null && drugListBean.getClockList().size() > 0) {
            //遍历老有对象赋值到现有对象
            for (int i = 0; i < drugListBean.getClockList().size(); i++) {
                TakeMedItemBean medItemBean = new TakeMedItemBean();
                medItemBean.setEdcontent(drugListBean.getClockList().get(i).getClockDesc());
                medItemBean.setTipstxt(drugListBean.getClockList().get(i).getShowTime());
                // Clock time arrives as text and must be numeric, or Long.parseLong throws.
                medItemBean.setTimers(Long.parseLong(drugListBean.getClockList().get(i).getClockTime()));
                medItemBean.setStartDate(drugListBean.getClockList().get(i).getStartDate());
                medItemBean.setEndDate(drugListBean.getClockList().get(i).getEndDate());
                medItemBean.setClockStatus(drugListBean.getClockList().get(i).getClockStatus());
                listData.add(medItemBean);
            }
        }
        // Header labels for the drug's name, dose and remark.
        name.setText("药品名称：" + drugListBean.getDrugName());
        jiliang.setText("服用剂量：" + drugListBean.getDrugDose());
        beizhu.setText("备注：" + drugListBean.getDrugDesc());
    }

    /**
     * Swaps in the submit image and enables the button; nothing here disables it again, so it
     * stays enabled even if every row is later removed.
     */
    public void changeview() {
        if (tijiaoimg != null) {
            tijiaoimg.setImageResource(R.drawable.tijiao);
            tijiaoimg.setEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_medicine_servie;
    }

    /**
     * Runs on the main thread for each EventMessageBean delivered to this activity and does
     * nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean Message) {
    }

    /**
     * 获得当天0点时间
     */
    public static long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        // Keeps today's date and sets the time of day to 00:00:00 in the default time zone.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        // The six-field set leaves milliseconds as they were, so they are cleared here to land
        // exactly on midnight.
        cal.set(Calendar.MILLISECOND, 0);
        // Divides by 1000 to give seconds, not milliseconds; a midnight of 1,700,000,000,000 ms
        // yields 1,700,000,000.
        return (int) (cal.getTimeInMillis() / 1000);
    }
}
