/*
 * Lets the user edit the reminder list of one drug and returns the edited drug to the screen that
 * opened it. initData reads a serialized drug and its list position from the launching intent and
 * turns each of the drug's clock entries into a row object in listData. The ListView adapter built
 * in initView shows those rows and edits them in place. Row pickers, the delete button and the
 * note field all write back into the row objects, and every adapter refresh or text change enables
 * the submit button. Submit copies each complete row into a new clock list on the drug, sends the
 * drug and position back with setResult and closes the screen.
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
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.PressurePlanBean;
import com.obvera.client.bean.TakeMedItemBean;
import com.obvera.client.popview.PressureTimePopwindow;
import com.obvera.client.popview.TakeTimePopwindow;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeMedicineServieActivity extends BaseActivity {
    private GlideImageView left_back,addguiimg,tijiaoimg;
    private TextView name,jiliang,beizhu;
    private ListView listView;
    private CommAdapter<TakeMedItemBean> mAdapter;
    /**
     * Backing list shared by reference with the adapter; rows are edited in place and read back on
     * submit, and their order gives the reminder numbering.
     */
    private List<TakeMedItemBean> listData = new ArrayList<>();
    /**
     * List position sent by the caller (0 when absent), passed back unchanged with the result.
     */
    private int position;
    /**
     * Drug read from the intent in initData; its clock list is replaced on submit.
     */
    private PressurePlanBean.DataBean.DrugListBean drugListBean;
    private RelativeLayout relView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // The status bar is made translucent above, so on API 20 and later relView is pushed down
        // by the status bar height to keep it from drawing underneath.
        if (Build.VERSION.SDK_INT > 19) {
            //获取状态栏高度
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // relView is only assigned in initView, so this block needs initView to have already
            // run inside super.onCreate.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
        AndroidBug5497Workaround.assistActivity(this);

    }
    /**
     * 改变提交
     */
    public void changeTiJiaoView(){
        if(tijiaoimg != null){
            tijiaoimg.setImageResource(R.drawable.tijiao);
            tijiaoimg.setEnabled(true);
        }
    }
    @Override
    public void initView() {
        relView = (RelativeLayout)findViewById(R.id.relView);
        name = (TextView)findViewById(R.id.name);
        jiliang = (TextView)findViewById(R.id.jiliang);
        beizhu = (TextView)findViewById(R.id.beizhu);
        listView = (ListView)findViewById(R.id.listView);
        addguiimg = (GlideImageView)findViewById(R.id.addguiimg);
        tijiaoimg = (GlideImageView)findViewById(R.id.tijiaoimg);
        // Submit starts disabled and becomes usable only after some row is added, removed, picked
        // or typed in.
        tijiaoimg.setEnabled(false);
        left_back = (GlideImageView)findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The overridden notifyDataSetChanged below makes every list refresh enable submit as
        // well.
        mAdapter = new CommAdapter<TakeMedItemBean>(this.listData, mContext,R.layout.layout_takes_item) {

            @Override
            protected void convert(ViewHolder holder, final TakeMedItemBean takeMedItemBean, final int index) {
                TextView tipstxt = (TextView)holder.getView(R.id.tipstxt);

                TextView tipsname = (TextView)holder.getView(R.id.tipsname);
                final  EditText edcontent = (EditText)holder.getView(R.id.edcontent);
                GlideImageView deleteimg = (GlideImageView)holder.getView(R.id.deleteimg);
                deleteimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing rebinds every row, so the numbers renumber: deleting the second
                        // of three rows turns the old third row into "提醒2".
                        listData.remove(index);
                        notifyDataSetChanged();
                    }
                });
                // Labels are 1-based, so the row at index 0 shows "提醒1".
                tipsname.setText("提醒"+(index+1));
                tipstxt.setText(takeMedItemBean.getTipstxt());

                TextView tipszqtxt = (TextView)holder.getView(R.id.tipszqtxt);
                TextView tipszq2txt = (TextView)holder.getView(R.id.tipszq2txt);

                tipszqtxt.setText(takeMedItemBean.getStartDate());
                tipszq2txt.setText(takeMedItemBean.getEndDate());

                tipszqtxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PressureTimePopwindow dateAndTimePopupwindow =
                                new PressureTimePopwindow(mActivity);
                        new XPopup.Builder(mActivity)
                                .moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                                .asCustom(dateAndTimePopupwindow)
                                .show();
                        // The picker returns a numeric string and display text; Long.parseLong
                        // throws NumberFormatException if the first one is not a whole number.
                        dateAndTimePopupwindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                            @Override
                            public void mTimeInterFaceLinstener(String longTime, String timeText) {
                                listData.get(index).setStartDate(timeText);
                                // Submit copies only the display text of the dates into the clock
                                // list; the long values stay on the row.
                                listData.get(index).setStartlongDate(Long.parseLong(longTime));
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                tipszq2txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PressureTimePopwindow dateAndTimePopupwindow =
                                new PressureTimePopwindow(mActivity);
                        new XPopup.Builder(mActivity)
                                .moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                                .asCustom(dateAndTimePopupwindow)
                                .show();
                        dateAndTimePopupwindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                            @Override
                            public void mTimeInterFaceLinstener(String longTime, String timeText) {
                                listData.get(index).setEndDate(timeText);
                                listData.get(index).setEndlongDate(Long.parseLong(longTime));
                                notifyDataSetChanged();
                            }
                        });
                    }
                });

                tipstxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TakeTimePopwindow takeTimePopwindow = new TakeTimePopwindow(TakeMedicineServieActivity.this);
                        // With no saved time the picker starts from elements 3 and 4 of
                        // CommonUtil.getTimeByCalendar(), used as hours and minutes.
                        if (TextUtils.isEmpty(takeMedItemBean.getTipstxt())){
                            takeTimePopwindow.setHours(CommonUtil.getTimeByCalendar()[3]);
                            takeTimePopwindow.setMintues(CommonUtil.getTimeByCalendar()[4]);
                        }else {
                            // A saved time such as "08:30" splits into hours "08" and minutes "30"
                            // to preset the picker.
                            String[] stringTail = takeMedItemBean.getTipstxt().split(":");
                            takeTimePopwindow.setHours(stringTail[0] == null ? CommonUtil.getTimeByCalendar()[3]:stringTail[0]);
                            takeTimePopwindow.setMintues(stringTail[1] == null ? CommonUtil.getTimeByCalendar()[4]:stringTail[1]);
                        }

                        new XPopup.Builder(TakeMedicineServieActivity.this)
                                .autoOpenSoftInput(false).
                                moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                                .asCustom(takeTimePopwindow)
                                .show();
                        takeTimePopwindow.setmTakeInterfaceListener(new TakeTimePopwindow.mTakeListener() {
                            @Override
                            public void mTakeInterfaceListener(String takeTime, String time) {

                                // The display time and its numeric value are stored together; the
                                // numeric value becomes clockTime on submit.
                                listData.get(index).setTipstxt(takeTime);
                                listData.get(index).setTimers(Long.parseLong(time));
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });


                // ListView recycles row views, so the watcher left by the previous binding is
                // removed first; otherwise setText below would write this row's note into the old
                // row's bean, and watchers would pile up on the view.
                if( edcontent.getTag() instanceof TextWatcher) {
                    edcontent.removeTextChangedListener((TextWatcher) edcontent.getTag());
                }
                edcontent.setText(takeMedItemBean.getEdcontent());
                if(!TextUtils.isEmpty(takeMedItemBean.getEdcontent())) {
                    edcontent.setSelection(takeMedItemBean.getEdcontent().length());
                }
                // Added only after setText, so filling the field during binding does not fire it.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Each callback moves the cursor to the end of the text.
                        edcontent.setSelection(s.length());
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        edcontent.setSelection(s.length());
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        edcontent.setSelection(s.length());
                        // Stores the typed note on the bean this row was bound to and enables
                        // submit.
                        takeMedItemBean.setEdcontent(String.valueOf(s));
                        changeTiJiaoView();
                    }
                };
                edcontent.addTextChangedListener(textWatcher);
                // The tag keeps the watcher so the next binding of this view can remove it.
                edcontent.setTag(textWatcher);

            }
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                changeTiJiaoView();
            }
        };
        listView.setAdapter(mAdapter);
        addguiimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row starts blank and is skipped on submit until its time and both dates
                // are picked.
                TakeMedItemBean mTakeMedItemBean = new TakeMedItemBean();
                listData.add(mTakeMedItemBean);
                mAdapter.notifyDataSetChanged();
            }
        });

        tijiaoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh each time, so the drug's old clock list is fully replaced, not
                // merged.
                List<PressurePlanBean.DataBean.DrugListBean.ClockListBean>
                        clockListBeans = new ArrayList<>();
                /***设置闹钟****/
                if(listData !=null && listData.size() > 0) {
                    if (drugListBean != null) {

                        for (int j = 0; j < listData.size(); j++) {
                            // Only rows with a time, start date and end date become clock entries;
                            // with three rows where one lacks an end date, the clock list gets two
                            // entries.
                            if(!TextUtils.isEmpty(listData.get(j).getTipstxt()) &&
                                    !TextUtils.isEmpty(listData.get(j).getStartDate()) &&
                                    !TextUtils.isEmpty(listData.get(j).getEndDate())) {
                                PressurePlanBean.DataBean.DrugListBean.ClockListBean clockListBean =
                                        new PressurePlanBean.DataBean.DrugListBean.ClockListBean();
                                clockListBean.setClockDesc(listData.get(j).getEdcontent());
                                // The numeric time is stored as a string; initData parses it back
                                // with Long.parseLong when the screen is opened again.
                                clockListBean.setClockTime("" + listData.get(j).getTimers());
                                clockListBean.setShowTime(listData.get(j).getTipstxt());
                                clockListBean.setStartDate(listData.get(j).getStartDate());
                                clockListBean.setEndDate(listData.get(j).getEndDate());
                                // The row's clock status comes from initData and is carried over
                                // unchanged; rows added here keep whatever a new TakeMedItemBean
                                // holds.
                                clockListBean.setClockStatus(listData.get(j).getClockStatus());
                                clockListBeans.add(clockListBean);
                            }
                        }
                        drugListBean.setClockList(clockListBeans);
                    }
                } else {
                    // With no rows at all, the drug gets an empty clock list, clearing its
                    // reminders.
                    drugListBean.setClockList(clockListBeans);
                }

                Intent intent = new Intent();
                intent.putExtra("drugListBean", drugListBean);
                intent.putExtra("position", position);
                // The result code is 0; the edited drug and the original position travel as
                // extras.
                setResult(0, intent);
                finish();
            }
        });




    }



    /**
     * Subscribed for EventMessageBean posts on the main thread; the handler does nothing with
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {

    }

    @Override
    public void initData() {
        // Reads the drug and position sent by the caller; the text views used below must already
        // have been found by initView.
        drugListBean = (PressurePlanBean.DataBean.DrugListBean)getIntent().getSerializableExtra("drugListBean");
        position = getIntent().getIntExtra("position", 0);
        if(drugListBean != null && drugListBean.getClockList().size() >0) {
            // Rows are added straight to listData, which the adapter already shares, one row per
            // clock entry in the same order.
            for (int j = 0; j < drugListBean.getClockList().size(); j++) {
                TakeMedItemBean takeMedItemBean = new TakeMedItemBean();
                takeMedItemBean.setEdcontent(drugListBean.getClockList().get(j).getClockDesc());
                takeMedItemBean.setTipstxt(drugListBean.getClockList().get(j).getShowTime());
                // clockTime must be a numeric string here, as written by submit, or Long.parseLong
                // throws.
                takeMedItemBean.setTimers(Long.parseLong(drugListBean.getClockList().get(j).getClockTime()));
                takeMedItemBean.setStartDate(drugListBean.getClockList().get(j).getStartDate());
                takeMedItemBean.setEndDate(drugListBean.getClockList().get(j).getEndDate());
                takeMedItemBean.setClockStatus(drugListBean.getClockList().get(j).getClockStatus());
                listData.add(takeMedItemBean);
            }
        }


        // Shows the drug name, dose and remark under fixed Chinese labels.
        name.setText("药品名称："+drugListBean.getDrugName());
        jiliang.setText("服用剂量："+drugListBean.getDrugDose());
        beizhu.setText("备注："+drugListBean.getDrugDesc());
    }
    /**
     * Returns the start of the current local day (hour, minute, second and millisecond set to 0)
     * in seconds since the epoch, computed through an int before being returned as long.
     */
    public static long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis()/1000);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_take_medicine_servie;
    }

}
