/*
 * Shows a patient's medication advice as nested lists and mirrors each enabled dose reminder as a
 * repeating event in the device calendar. onCreate checks a stored flag and the calendar
 * permissions, then getTakeMedate posts for the list, refreshes the outer adapter, deletes every
 * calendar event whose eventTimezone column equals the stored cardId and recreates one for each
 * clock whose status is "1". Toggling a row's switch creates or deletes one event, and
 * putTakeMecdic then posts the new status; a success reply refetches the list, which rebuilds the
 * calendar again. The isOpenClose field is shared between the toggle handlers,
 * deleteCalendarAllEvent and getTakeMedate to decide whether the list reload shows its toast.
 */
package com.obvera.client.activity.medicationadvice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.master.permissionhelper.PermissionHelper;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.bean.MedicationAdviceBean;
import com.obvera.client.activity.medicationadvice.bean.MedicationDetailBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.PremissionPopWindow;
import com.obvera.client.popview.TakeTimePopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.calendar.CalendarEvent;
import com.obvera.client.utils.calendar.CalendarProviderManager;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Hosts three nested RecyclerView levels: advice groups, the drugs in each group, and the reminder
 * clocks of each drug.
 */
public class TakeMedicineNewActivity extends BaseActivity {
    /**
     * Outer adapter; it starts empty in initView, and its data is replaced only by setNewData in
     * getTakeMedate.
     */
    public MedicationAdviceAdapter adviceAdapter;

    public RecyclerView listView;

    public GlideImageView left_back;
    private RelativeLayout relView;


    /**
     * Created only in checkPermission, so onRequestPermissionsResult forwards results only after
     * that method has run at least once.
     */
    private PermissionHelper permissionHelper;

    /**
     * Main-thread event subscriber with an empty body; incoming EventMessageBean events change
     * nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessageBean) {

    }

    /**
     * Set to 1 when a switch is turned on, 2 when turned off, and 3 by deleteCalendarAllEvent
     * whenever the calendar query returns any row at all. getTakeMedate clears the calendar before
     * its toast check, so with one or more events present the value is 3 and the toast is skipped.
     * The toast can only appear when the query returned no rows.
     */
    private int isOpenClose = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_medicine_new;
    }

    @Override
    public void initView() {
        relView = findViewById(R.id.relView);
        listView = findViewById(R.id.listView);
        // Outer list is a plain vertical list; each group row builds its own inner lists when
        // bound.
        listView.setLayoutManager(new LinearLayoutManager(this));
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Begins with an empty list so the screen shows nothing until getTakeMedate delivers data.
        adviceAdapter = new MedicationAdviceAdapter(new ArrayList<>());
        listView.setAdapter(adviceAdapter);
    }
    /**
     * Multi-type adapter with only item type 1 registered, so every group is laid out with the
     * first-level layout.
     */
    public class MedicationAdviceAdapter extends BaseMultiItemQuickAdapter<MedicationAdviceBean.DataDTO, BaseViewHolder> {
        public MedicationAdviceAdapter(List<MedicationAdviceBean.DataDTO> data) {
            super(data);
            addItemType(1, R.layout.layout_medication_advice_first);
        }
        @Override
        protected void convert(BaseViewHolder helper, MedicationAdviceBean.DataDTO item) {
            // Every bound item goes through the same filling routine regardless of its type.
            mFillFirstData(helper, item);
        }
        /**
         * MedicationAdviceBean.DataDTO item 父item数据
         */
        public void mFillFirstData(BaseViewHolder helper, MedicationAdviceBean.DataDTO item) {
            // Binds one group row and creates fresh inner adapters on each bind, so child state
            // always comes from the current item's lists.
            TextView mdaTitle = helper.getView(R.id.MdaTitle);
            RecyclerView contentView = helper.getView(R.id.contentView);
            ImageView editView = helper.getView(R.id.MdaEdit);
            RelativeLayout relContentView = helper.getView(R.id.relContentView);
            mdaTitle.setText(item.getDrugProName());
            // Captured for the inner listeners: only type 3 shows the edit button, shows the
            // remind icon and opens the time picker on a clock row click.
            int drugTypeStatus = item.getDrugType();
            // Values other than 1, 2 and 3 match no case and leave the edit visibility and
            // background as the reused view last had them.
            switch (item.getDrugType()) {
                case 1:
                    editView.setVisibility(View.GONE);
                    relContentView.setBackgroundResource(R.color.A51A1);
                    break;
                case 2:
                    editView.setVisibility(View.GONE);
                    relContentView.setBackgroundResource(R.color.font_normal);
                    break;
                case 3:
                    editView.setVisibility(View.VISIBLE);
                    relContentView.setBackgroundResource(R.color.linechatbc);
                    break;
            }
            // A group that already has drugs gets the edit icon; a null or empty drug list gets
            // the add icon.
            if (item.getDrugList() != null && item.getDrugList().size() > 0) {
                editView.setImageResource(R.drawable.mda_editimg);
            } else {
                editView.setImageResource(R.drawable.mda_addimg);
            }
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor with request code 0x112; the list is reloaded in
                    // onActivityResult when the returned result code is 0x111 or 0x112.
                    Intent intent = new Intent(TakeMedicineNewActivity.this, MedicationAdviceEditActivity.class);
                    intent.putExtra("manageId", "" + item.getManageId());
                    intent.putExtra("cardId", "" + SPUtils.get(mContext, "cardId", ""));
                    intent.putExtra("drugProName", "" + item.getDrugProName());
                    intent.putExtra("drugType", item.getDrugType());
                    // Position is read when clicked, not when bound, so it reflects where the row
                    // currently sits in the adapter.
                    intent.putExtra("parentPosition", helper.getBindingAdapterPosition());
                    startActivityForResult(intent, 0x112);
                }
            });
            contentView.setLayoutManager(new LinearLayoutManager(TakeMedicineNewActivity.this));
            contentView.setHasFixedSize(true);
            // Nested scrolling is off so the inner list moves with the outer list instead of
            // scrolling by itself.
            contentView.setNestedScrollingEnabled(false);
            // Second level: one row per drug in the group; a null or empty drug list shows the
            // empty view set below.
            BaseQuickAdapter medicationAdviceSecondAdapter = new BaseQuickAdapter<MedicationAdviceBean.DataDTO.DrugListDTO, BaseViewHolder>(R.layout.layout_medication_advice_three_new, item.getDrugList()) {
                @Override
                protected void convert(BaseViewHolder itemHolder, MedicationAdviceBean.DataDTO.DrugListDTO dto) {
                    TextView title = itemHolder.getView(R.id.title);
                    TextView detailView = itemHolder.getView(R.id.Mda_detail);
                    ImageView remindView = itemHolder.getView(R.id.Mda_remind);
                    RecyclerView clickList = itemHolder.getView(R.id.clicklist);
                    clickList.setLayoutManager(new LinearLayoutManager(TakeMedicineNewActivity.this));
                    // An empty description hides the detail line, but its text is still set, so a
                    // null description becomes the literal text "null".
                    if (TextUtils.isEmpty(dto.getDrugDesc())) {
                        detailView.setVisibility(View.GONE);
                    } else {
                        detailView.setVisibility(View.VISIBLE);
                    }
                    detailView.setText("" + dto.getDrugDesc());
                    // Joins name, dose, frequency and moment with single spaces; string
                    // concatenation turns any null part into "null".
                    title.setText(dto.getDrugName() + " " + dto.getDrugDose() + " " + dto.getDrugFrequencyName() + " " + dto.getDrugMomentName());
                    // Icon marks whether the drug already has any reminder clocks.
                    if (dto.getClockList() != null && dto.getClockList().size() > 0) {
                        remindView.setImageResource(R.drawable.mda_remind_yimg);
                    } else {
                        remindView.setImageResource(R.drawable.mda_remindimg);
                    }
                    // INVISIBLE rather than GONE keeps the icon's space, so titles line up across
                    // group types.
                    if (drugTypeStatus == 3) {
                        remindView.setVisibility(View.VISIBLE);
                    } else {
                        remindView.setVisibility(View.INVISIBLE);
                    }
                    remindView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shown title is passed as the reminder screen's name, so it
                            // matches the text displayed in this row.
                            String s = title.getText().toString();
                            Intent intent = new Intent(TakeMedicineNewActivity.this, MedicationRemindActivity.class);
                            intent.putExtra("clocklists", (Serializable) dto.getClockList());
                            intent.putExtra("strName", s);
                            intent.putExtra("strdetail", "" + dto.getDrugDesc());
                            intent.putExtra("drugId", "" + dto.getDrugId());
                            intent.putExtra("parentPosition", helper.getBindingAdapterPosition());
                            intent.putExtra("childPosition", itemHolder.getBindingAdapterPosition());
                            intent.putExtra("medFirst", true);
                            intent.putExtra("cardId", "" + SPUtils.get(mContext, "cardId", ""));
                            // Request code 0x111; both positions let the reminder screen refer
                            // back to this group and drug.
                            startActivityForResult(intent, 0x111);
                        }
                    });
                    // The clock list is shown only when the drug has at least one clock.
                    if (dto.getClockList() != null && dto.getClockList().size() > 0) {
                        clickList.setVisibility(View.VISIBLE);
                    } else {
                        clickList.setVisibility(View.GONE);
                    }

                    // Third level: one row per reminder clock, each with a time, a remark and an
                    // on/off switch.
                    clickList.setAdapter(new BaseQuickAdapter<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean, BaseViewHolder>(R.layout.layout_take_item_new, dto.getClockList()) {
                        @Override
                        protected void convert(BaseViewHolder holder, MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean itemClick) {
                            TextView timeView = holder.getView(R.id.time);
                            TextView tipsView = holder.getView(R.id.tips);
                            Switch switchView = holder.getView(R.id.switchs);
                            timeView.setText(itemClick.getShowTime());
                            tipsView.setText("提醒备注: " + itemClick.getClockNotice());
                            // Only the exact string "1" counts as on; null or any other value
                            // shows the switch off.
                            if (TextUtils.equals(itemClick.getClockStatus(), "1")) {
                                switchView.setChecked(true);
                            } else {
                                switchView.setChecked(false);
                            }
                            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                                    // Without write permission it asks for both calendar
                                    // permissions with request code 1 and returns, so no event is
                                    // written and no status is posted for this toggle.
                                    if (ActivityCompat.checkSelfPermission(TakeMedicineNewActivity.this, android.Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(TakeMedicineNewActivity.this, new String[]{android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR}, 1);
                                        return;
                                    }
                                    if (isCheck) {
                                        // Both directions need a clock time, because the off path
                                        // parses it and the on path may fall back to it as the
                                        // start time.
                                        if (TextUtils.isEmpty(itemClick.getClockTime())) {
                                            ToastUtil.toastShortMessage("闹钟时间不能为空，请联系管理员");
                                            return;
                                        }
                                        isOpenClose = 1;
                                        ToastUtils.show("提醒已在日历中开启");
                                        try {
                                            //标题
                                            String s = "服药提醒：" + dto.getDrugName() + " " + itemClick.getClockNotice();
                                            //标识
                                            String s1 = SPUtils.get(mContext, "name", "") + " CradId：" + SPUtils.get(mContext, "cardId", "") + "\n药名：" + dto.getDrugName() + "\n服药备注：" + dto.getDrugDose() + ";" + dto.getDrugDesc() + ";";
                                            // Both times are epoch milliseconds; an endTime left
                                            // at 0 means the reminder has no end date.
                                            long startTime = 0;
                                            long endTime = 0;
                                            String endData = "";
                                            // With a start date, the start is that date plus
                                            // showTime parsed as "yyyy-MM-dd HH:mm"; without one,
                                            // clockTime is read as seconds, so "90" gives 90000
                                            // ms.
                                            if (!TextUtils.isEmpty(itemClick.getStartDate())) {
                                                startTime = CommonUtil.stringToLong(itemClick.getStartDate() + " " + itemClick.getShowTime(), "yyyy-MM-dd HH:mm");
                                            } else {
                                                startTime = Long.parseLong(itemClick.getClockTime()) * 1000;
                                            }
                                            // The end moment uses the same showTime as the start,
                                            // so the last repeat falls at the daily reminder time
                                            // on the end date.
                                            if (!TextUtils.isEmpty(itemClick.getEndDate())) {
                                                endData = itemClick.getEndDate() + " " + itemClick.getShowTime();
                                                endTime = CommonUtil.stringToLong(endData, "yyyy-MM-dd HH:mm");
                                            }
                                            // Passing 2 as isFromHome makes createAlarmData post
                                            // status "1" to the server after a successful insert,
                                            // which then reloads the list.
                                            createAlarmData(s, s1, "" + SPUtils.get(mContext, "cardId", ""), startTime, endTime, dto.getDrugId(), itemClick.getClockId(), 2, endData);
                                        } catch (Exception ex) {

                                        }
                                    } else {
                                        if (TextUtils.isEmpty(itemClick.getClockTime())) {
                                            ToastUtil.toastShortMessage("闹钟时间不能为空，请联系管理员");
                                            return;
                                        }
                                        isOpenClose=2;
                                        ToastUtils.show("提醒已在日历中移除");
                                        // This key is built exactly like the description used when
                                        // the event is created, because deleteCalendarEvent
                                        // matches events by full description equality.
                                        String s = SPUtils.get(mContext, "name", "") + " CradId：" + SPUtils.get(mContext, "cardId", "") + "\n药名：" + dto.getDrugName() + "\n服药备注：" + dto.getDrugDose() + ";" + dto.getDrugDesc() + ";";
                                        // Passing 2 as deleteFrom makes deleteCalendarEvent post
                                        // status "0" with this clock time after the deletion scan.
                                        deleteCalendarEvent(s, Long.parseLong(itemClick.getClockTime()), dto.getDrugId(), itemClick.getClockId(),2);
                                    }
                                }
                            });
                            // Tapping a clock row opens the time picker only for groups of type 3.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (drugTypeStatus == 3) {
                                        showPopWindow(dto.getDrugId(), itemClick.getClockId(), itemClick.getShowTime());
                                    }
                                }
                            });
                        }
                    });
                }
            };
            contentView.setAdapter(medicationAdviceSecondAdapter);
            // Shown when the group has no drugs, in place of the second-level rows.
            medicationAdviceSecondAdapter.setEmptyView(R.layout.layout_mda_empty, contentView);
        }

    }

    /**
     * Left empty; loading starts from onCreate or from the permission callback instead.
     */
    @Override
    public void initData() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout draws under a translucent status bar, so the header is pushed down by the
        // status bar height on versions above KitKat.
        setStatusBarTranslucent(true);
        Boolean isCanledar = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
        // The stored flag defaults to false; while it is false, a missing permission brings up the
        // explanation popup instead of only a toast.
        if (!(Boolean) SPUtils.get(mContext, "isCanledar", isCanledar)) {
            // The check uses && so the prompt appears only when both calendar permissions are
            // missing; if either is granted the list loads.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                // Neither touching outside nor pressing back closes this popup; only a choice of 1
                // in its callback starts the permission request.
                new XPopup.Builder(this).dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(new PremissionPopWindow(this, new PremissionPopWindow.PressionIml() {
                            @Override
                            public void premissionIml(int startOrCancel) {
                                if (startOrCancel == 1) {
                                    checkPermission();
                                }
                            }
                        }, 1)).show();
            } else {
                getTakeMedate();
            }
        } else {
            // With the flag set, no prompt appears; if both permissions are missing the user gets
            // a toast and the list is not loaded.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.toastShortMessage("当前日历权限未开启，无法正常使用此功能");
            }else{
                getTakeMedate();
            }
        }
    }


    /**
     * Asks for both calendar permissions with request code 100; a grant loads the list, a denial
     * shows a toast, and a system-level denial opens the app's settings screen.
     */
    public void checkPermission() {
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                getTakeMedate();
            }

            @Override
            public void onPermissionDenied() {
                ToastUtil.toastShortMessage("当前日历权限未开启，无法正常使用此功能");
            }

            @Override
            public void onPermissionDeniedBySystem() {
                permissionHelper.openAppDetailsActivity();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to the helper, which handles the codes it issued
        // itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 自定义时间看的popwindow
     *
     * @param drugId
     * @param cloId
     */
    public void showPopWindow(String drugId, String cloId, String showTime) {
        // Prefills the picker from showTime written as "HH:mm": "08:30" splits into hours "08" and
        // minutes "30". An empty value uses elements 3 and 4 of CommonUtil.getTimeByCalendar().
        TakeTimePopwindow takeTimePopwindow = new TakeTimePopwindow(this);
        if (TextUtils.isEmpty(showTime)) {
            takeTimePopwindow.setHours(CommonUtil.getTimeByCalendar()[3]);
            takeTimePopwindow.setMintues(CommonUtil.getTimeByCalendar()[4]);
        } else {
            String[] split = showTime.split(":");
            if (split[0] == null) {
                takeTimePopwindow.setHours(CommonUtil.getTimeByCalendar()[3]);
            } else {
                takeTimePopwindow.setHours(split[0]);
            }
            if (split[1] == null) {
                takeTimePopwindow.setMintues(CommonUtil.getTimeByCalendar()[4]);
            } else {
                takeTimePopwindow.setMintues(split[1]);
            }
        }
        // The popup is shown first and its listener attached right after; the callback runs only
        // when the user confirms a time.
        new XPopup.Builder(TakeMedicineNewActivity.this).autoOpenSoftInput(false).moveUpToKeyboard(false).asCustom(takeTimePopwindow).show();
        takeTimePopwindow.setmTakeInterfaceListener(new TakeTimePopwindow.mTakeListener() {
            @Override
            public void mTakeInterfaceListener(String timeValue, String clockTime) {
                // Posts the picked clock time with status "1"; a success reply reloads the list,
                // which recreates the calendar events from the new data.
                putTakeMecdic(drugId, cloId, clockTime, "1", 0, timeValue);
            }
        });
    }

    /**
     * 根据标识删除日历指定的日历
     *
     * @param eventKey   标识
     * @param clockTime  开始时间
     * @param drugId     药品id
     * @param clockId    闹钟id
     * @param deleteFrom 为1时不提交到服务器
     */
    @SuppressLint("Range")
    public void deleteCalendarEvent(String eventKey, Long clockTime, String drugId, String clockId, int deleteFrom) {
        // Queries every event in the calendar provider with no selection, then filters rows in
        // code by description.
        Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) cursor.close();
            return;
        }
        try {
            // Walks all rows and deletes each event whose description equals eventKey exactly; a
            // null or empty key deletes nothing.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String key = cursor.getString(cursor.getColumnIndex("description"));
                    if (!TextUtils.isEmpty(eventKey)) {
                        if (eventKey.equals(key)) {
                            // Calendars._ID and the events table id share the column name "_id",
                            // so this reads the event row's own id.
                            int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventId);
                            int rows = mContext.getContentResolver().delete(deleteUri, null, null);
                            // A result of -1 shows a failure toast and returns from inside try,
                            // which skips the status post; the finally block still closes the
                            // cursor.
                            if (rows == -1) {
                                Toast.makeText(this, "关闭失败", Toast.LENGTH_SHORT).show();
                                //事件删除失败
                                return;
                            }
                        }
                    }
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Callers pass 1 to delete locally only; any other value posts status "0" with the given
        // clock time and from set to 1.
        if (deleteFrom != 1) {
            putTakeMecdic(drugId, clockId, clockTime + "", "0", 1, "");
        }
    }

    /**
     * 创建一个指定时间的提醒
     *
     * @param title      日历标题
     * @param detail     日历详情
     * @param loginUser  登录用户
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param drugId     药品id
     * @param clockId    闹钟id
     * @param isFromHome 为1时不提交到服务器
     */
    public void createAlarmData(String title, String detail, String loginUser, Long startTime, Long endTime, String drugId, String clockId, int isFromHome, String endDate) {
        // Builds a recurrence rule: an endTime of 0 gives an open daily repeat with interval 1,
        // while a set endTime gives a daily rule ending at that time.
        String strFrequency = "";
        if (endTime == 0) {
            strFrequency = "FREQ=DAILY;INTERVAL=1";
        } else {
            // An end time already in the past aborts creation; callers other than the list loader
            // (isFromHome != 1) reload the list so the switch shows the server state again.
            if (endTime < System.currentTimeMillis()) {
                // The list loader passes 1, and skipping the reload here keeps getTakeMedate from
                // calling itself again while it rebuilds events.
                if (isFromHome != 1) {
                    getTakeMedate();
                }
                ToastUtil.toastShortMessage("打开失败,结束时间不能小于当前时间");
                return;
            }
            // The UNTIL value is not added to this string; endTime and endDate go to CalendarEvent
            // as separate arguments.
            strFrequency = "FREQ=DAILY;UNTIL=";
        }
        // Each event lasts one minute: with startTime 90000 the end is 150000.
        CalendarEvent calendarEvent = new CalendarEvent(title, detail, loginUser, startTime, startTime + 60 * 1000L, 0, strFrequency, endTime, endDate);
        // Reads the insert result: 0 means added, -1 failed, -2 no calendar permission; any other
        // value is ignored.
        int flag = CalendarProviderManager.addCalendarEvent(this, calendarEvent);
        switch (flag) {
            case 0:
                //添加成功
                if (isFromHome != 1) {
                    // The server gets seconds, so startTime 90000 is posted as "90" with status
                    // "1"; the list loader passes 1 and skips this post.
                    putTakeMecdic(drugId, clockId, startTime / 1000 + "", "1", 1, "");
                }
                break;
            case -1:
                //添加失败
                Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
                break;
            case -2:
                //没有日历权限
                Toast.makeText(this, "请打开日历权限", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * 提交闹钟状态
     *
     * @param drugId      药品id
     * @param clockId     闹钟id
     * @param clockTime   开始时间
     * @param clockStatus 闹钟状态
     */
    public void putTakeMecdic(String drugId, String clockId, String clockTime, String clockStatus, int from, String clockRemark) {
        // Sends uid and cardId from stored preferences plus the clock fields; from and clockRemark
        // are not added to the request.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        params.put("drugId", "" + drugId);
        params.put("clockId", "" + clockId);
        params.put("clockTime", "" + clockTime);
        params.put("clockStatus", clockStatus);
        // The request runs on the io scheduler and the result is delivered on the main thread so
        // the list can be reloaded from it.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mchangeDrugUrl, String.class, params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets dispose() in onDestroy cancel a request still
                // in flight.
                addDisposable(d);
            }

            @Override
            public void onNext(String responseStr) {
                try {
                    JSONObject objects = new JSONObject(responseStr);
                    // Only a code of "0" reloads the list; other codes, JSON errors and network
                    // errors leave the screen unchanged and show nothing.
                    if (objects.optString("code").equals("0")) {
                        getTakeMedate();
                    } else {
                        return;
                    }
                } catch (Exception ex) {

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
     * 获取列表
     */
    public void getTakeMedate() {
        // Requests the advice list for the stored uid and cardId and rebuilds the calendar
        // reminders from the reply.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().v2DrugListApi, MedicationAdviceBean.class, params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MedicationAdviceBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MedicationAdviceBean drugListBean) {
                // A non-zero code leaves both the list and the calendar unchanged.
                if (drugListBean.getCode() == 0) {
                    adviceAdapter.setNewData(drugListBean.getData());
                    // An empty or null list still updates the adapter but leaves the calendar
                    // events untouched.
                    if (drugListBean.getData()!=null&&drugListBean.getData().size()>0){
                        // Removes this card's events before recreating them, so a reload does not
                        // add a second copy of an existing reminder.
                        deleteCalendarAllEvent();
                        int countNum=0;
                        for (int i = 0; i < drugListBean.getData().size(); i++) {
                            List<MedicationAdviceBean.DataDTO.DrugListDTO> drugLists = drugListBean.getData().get(i).getDrugList();
                            for (int j = 0; drugLists != null && j < drugLists.size(); j++) {
                                List<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean> clockLists = drugLists.get(j).getClockList();
                                // Only clocks whose status is exactly "1" get a calendar event;
                                // other statuses are skipped.
                                for (int k = 0; clockLists != null && k < clockLists.size(); k++) {
                                    if ("1".equals(clockLists.get(k).getClockStatus())) {
                                        try {
                                            //标题
                                            String s = "服药提醒：" + drugLists.get(j).getDrugName() + " " + clockLists.get(k).getClockDesc();
                                            //标识
                                            String s1 = SPUtils.get(mContext, "name", "") + " CradId：" + SPUtils.get(mContext, "cardId", "") + "\n药名：" + drugLists.get(j).getDrugName() + "\n服药备注：" + drugLists.get(j).getDrugDose() + ";" + drugLists.get(j).getDrugDesc() + ";";
                                            long startTime = 0;
                                            long endTime = 0;
                                            String endDataStr = "";
                                            if (!TextUtils.isEmpty(clockLists.get(k).getStartDate())) {
                                                startTime = CommonUtil.stringToLong(clockLists.get(k).getStartDate() + " " + clockLists.get(k).getShowTime(), "yyyy-MM-dd HH:mm");
                                            } else {
                                                startTime = Long.parseLong(clockLists.get(k).getClockTime()) * 1000;
                                            }
                                            if (!TextUtils.isEmpty(clockLists.get(k).getEndDate())) {
                                                endDataStr = clockLists.get(k).getEndDate() + " " + clockLists.get(k).getShowTime();
                                                endTime = CommonUtil.stringToLong(endDataStr, "yyyy-MM-dd HH:mm");
                                            }
                                            // Passing 1 as isFromHome means no status is posted
                                            // and no list reload happens from inside this loop.
                                            createAlarmData(s, s1, "" + SPUtils.get(mContext, "cardId", ""), startTime, endTime, drugLists.get(j).getDrugId(), clockLists.get(k).getClockId(), 1, endDataStr);
                                        } catch (Exception ex) {
                                        }
                                        // Counted for every status "1" clock, including ones whose
                                        // event was not created because of a parse error or a past
                                        // end time.
                                        countNum++;
                                    }
                                }
                            }
                        }
                        // The toast needs at least one enabled clock and an isOpenClose other than
                        // 3.
                        if (countNum>0) {
                            if (isOpenClose!=3){
                                ToastUtils.show("提醒已在日历中开启");
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any request failure shows a short toast and leaves the current list as it is.
                Toast.makeText(mContext, "请求数据出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all request subscriptions registered through addDisposable.
        dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the launched screen's result code and a non-null result Intent are needed for a
        // reload; request codes are not checked.
        if (data == null) return;
        if (resultCode == 0x111 || resultCode == 0x112) {
            getTakeMedate();
        }
    }
        /**
         * 删除所有日历提醒
         */
        @SuppressLint("Range")
        public void deleteCalendarAllEvent() {
            // Queries every calendar event, then deletes each one whose eventTimezone column
            // equals the stored cardId text.
            Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
            if (cursor == null) {
                if (cursor != null) cursor.close();
                return;
            }
            try {
                if (cursor.getCount() > 0) {
                    // Any row returned, even one belonging to another card, sets the flag to 3 and
                    // so suppresses the reload toast.
                    isOpenClose=3;
                    cursor.moveToFirst();
                    do {
                        String key = cursor.getString(cursor.getColumnIndex("eventTimezone"));
                        if (!TextUtils.isEmpty(key)) {
                            if (key.equals(""+SPUtils.get(mContext, "cardId", ""))) {
                                int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                                Uri deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventId);
                                int rows = mContext.getContentResolver().delete(deleteUri, null, null);
                                // A -1 result stops the scan early; the finally block still closes
                                // the cursor.
                                if (rows == -1) {
                                    return;
                                }
                            }
                        }
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

}
