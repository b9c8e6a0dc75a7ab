/*
 * Lets the user create, edit or delete a reminder item (text, date, time and target people) and
 * sends each change to the server. The "id" string in the launching intent picks the mode: empty
 * means add, anything else means edit. In edit mode getThings loads the item, then getRemindPeople
 * fills in names for its targets. The date and time popups, the people-picker result and the
 * server responses all write into recordDate, recordTime and bookLists, which getDataList and
 * getmodifList read when the user confirms. A successful save or delete finishes the screen and
 * posts an activity-scoped "delete" event.
 */
package com.obvera.client.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.v2.bean.RecordPeopleBean;
import com.obvera.client.activity.v2.bean.ToReminDerBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.PressureTimePopwindow;
import com.obvera.client.popview.TakeTimePopwindow;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.TextViewBorder;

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

public class ToDoReminder extends BaseActivity {
    public TextView title;
    public EditText content;
    public RelativeLayout riqirel;
    public TextView riqitext;
    public RelativeLayout shijianrel;
    public TextView shijiantext;
    public RelativeLayout daibanrenrel;
    public TextView daibanrentext;
    private RelativeLayout relView;
    private TextViewBorder comfile;
    private TextViewBorder cancelTv;
    /**
     * Target people for this reminder. The people picker replaces it, and getThings rebuilds it in
     * edit mode. Only entries whose isSelected is 1 are sent or shown, as putData decides.
     */
    private List<RecordPeopleBean.DataBean.AgendaListBean.BookListBean> bookLists = new ArrayList<>();
    /**
     * Reminder date as a "yyyy-MM-dd" style string, shown in riqitext. In add mode it comes from
     * the intent; otherwise it comes from the date popup or the server.
     */
    private String recordDate;
    /**
     * Reminder time value sent as remindTime. initView sets it to the current epoch time in
     * seconds, and the time popup or the server record replaces it later.
     */
    private String recordTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_todoreminder;
    }

    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }

    /**
     * Gives the top bar a top margin equal to the status bar height, so content under a
     * translucent status bar is not covered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // KitKat以上为状态栏留出顶部边距
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // 获得状态栏高度
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // relView must already be bound when super.onCreate returns, or this line fails on a
            // null view.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(linearParams);
        }
        // Applied after the layout is in place so the screen can adjust when the soft keyboard
        // shows.
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Binds views, sets the default time, picks add or edit mode from the intent "id", and wires
     * all click handlers. getIntent().getExtras() must be non-null and carry "id", or the mode
     * checks throw.
     */
    @Override
    public void initView() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        riqirel = (RelativeLayout) findViewById(R.id.riqirel);
        riqitext = (TextView) findViewById(R.id.riqitext);
        shijianrel = (RelativeLayout) findViewById(R.id.shijianrel);
        shijiantext = (TextView) findViewById(R.id.shijiantext);
        daibanrenrel = (RelativeLayout) findViewById(R.id.daibanrenrel);
        daibanrentext = (TextView) findViewById(R.id.daibanrentext);
        relView = (RelativeLayout) findViewById(R.id.relView);
        comfile = (TextViewBorder) findViewById(R.id.comfile);
        cancelTv = (TextViewBorder) findViewById(R.id.cancelTv);
        //设置默认时间
        String currentTime = "" + (System.currentTimeMillis() / 1000);
        String[] shijianArray = CommonUtil.getDate3(currentTime, "yyyy-MM-dd HH:mm").split(" ");
        recordTime = currentTime;
        shijiantext.setText(shijianArray[1]);

        // Add mode: the cancel button just closes, and the date comes pre-filled from the intent
        // "date" extra. In edit mode the date stays blank until getThings fills it.
        if ("".equals(getIntent().getExtras().getString("id"))) {
            cancelTv.setText("取消");
            title.setText("添加待办提醒");
            riqitext.setText(getIntent().getExtras().getString("date"));
            recordDate = getIntent().getExtras().getString("date");
        } else {
            cancelTv.setText("删除");
            title.setText("编辑待办提醒");
        }
        // The mode check is repeated at click time. In edit mode this button deletes the stored
        // reminder instead of leaving.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(getIntent().getExtras().getString("id"))) {
                    finish();
                } else {
                    deleteThings();
                }
            }
        });
        // Delayed 200 ms so the EditText is laid out and attached before it asks for focus and the
        // keyboard. Asked too early, the keyboard request may have no effect.
        content.postDelayed(new Runnable() {
            public void run() {
                content.requestFocus();
                content.findFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        // Opens a date popup seeded from the shown date. The text is split on "-", and the three
        // parts are parsed as year, month and day, so riqitext must hold exactly that numeric form
        // or parseInt throws.
        riqirel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PressureTimePopwindow mPresureWindow = new PressureTimePopwindow(ToDoReminder.this);

                if (!riqitext.getText().equals("")) {
                    String[] parimTime = riqitext.getText().toString().split("-");
                    mPresureWindow.setYear(Integer.parseInt(parimTime[0]));
                    mPresureWindow.setMonth(Integer.parseInt(parimTime[1]));
                    mPresureWindow.setDay(Integer.parseInt(parimTime[2]));
                }

                new XPopup.Builder(ToDoReminder.this)
                        .asCustom(mPresureWindow)
                        .toggle();
                // The listener is set after the popup is shown. Its second argument becomes both
                // the shown date and recordDate.
                mPresureWindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                    @Override
                    public void mTimeInterFaceLinstener(String dataText, String dataString) {
                        riqitext.setText(dataString);
                        recordDate = dataString;
                    }
                });
            }
        });

        // Opens a time popup seeded with hours and minutes. If the label is empty it uses the
        // current calendar values at indexes 3 and 4; otherwise it uses the "HH:mm" label split on
        // ":".
        shijianrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeTimePopwindow mPresureWindow = new TakeTimePopwindow(ToDoReminder.this);

                if (TextUtils.isEmpty(shijiantext.getText().toString())) {
                    mPresureWindow.setHours(CommonUtil.getTimeByCalendar()[3]);
                    mPresureWindow.setMintues(CommonUtil.getTimeByCalendar()[4]);
                } else {
                    String[] shijianArray = shijiantext.getText().toString().split(":");
                    mPresureWindow.setHours(shijianArray[0] == null ? CommonUtil.getTimeByCalendar()[3] : shijianArray[0]);
                    mPresureWindow.setMintues(shijianArray[1] == null ? CommonUtil.getTimeByCalendar()[4] : shijianArray[1]);
                }

                new XPopup.Builder(ToDoReminder.this)
                        .asCustom(mPresureWindow)
                        .toggle();
                // timeString is shown to the user, while longTime is the value stored in
                // recordTime and later sent to the server.
                mPresureWindow.setmTakeInterfaceListener(new TakeTimePopwindow.mTakeListener() {
                    @Override
                    public void mTakeInterfaceListener(String timeString, String longTime) {
                        shijiantext.setText(timeString);
                        recordTime = longTime;
                    }
                });
            }
        });


        // Sends the current bookLists to the people picker. Its result comes back through
        // onActivityResult with request code 1000.
        daibanrenrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ToDoReminder.this, RecordPeoPleActivity.class);
                mIntent.putExtra("bookLists", (Serializable) bookLists);
                startActivityForResult(mIntent, 1000);
            }
        });
        // Confirm saves through getmodifList when an id exists, and through getDataList otherwise.
        comfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(getIntent().getExtras().getString("id"))) {
                    getmodifList();
                } else {
                    getDataList();
                }
            }
        });

        // Edit mode only: load the stored reminder so the fields show its current values.
        if (!"".equals(getIntent().getExtras().getString("id"))) {
            getThings();
        }
    }

    /**
     * Fetches the reminder by agendaId for the logged-in uid. On code 0 it fills content, date and
     * time, and rebuilds bookLists from the comma-separated target ids. The last observeOn
     * delivers results on the main thread, so onNext can touch views. The loading indicator is
     * dismissed on both error and completion.
     */
    public void getThings() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        mHttpParams.put("agendaId", "" + getIntent().getExtras().getString("id"));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getAgendaInfoApi,
                ToReminDerBean.class, mHttpParams)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ToReminDerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ToReminDerBean mToReminDerBean) {
                        if (mToReminDerBean.getCode() == 0) {
                            content.setText(mToReminDerBean.getData().getMsgText());

                            recordDate = mToReminDerBean.getData().getRemindDate();
                            riqitext.setText(recordDate);

                            // The stored time is formatted and only its "HH:mm" part is shown. The
                            // raw server value is kept in recordTime so a later save sends it back
                            // unchanged.
                            if (!"".equals(mToReminDerBean.getData().getRemind_time())) {

                                String[] shijianArray = CommonUtil.getDate3(mToReminDerBean.getData().getRemind_time(), "yyyy-MM-dd HH:mm").split(" ");
                                recordTime = mToReminDerBean.getData().getRemind_time();
                                shijiantext.setText(shijianArray[1]);
                            }

                            // Target is a comma list of ids, for example "u1,u2" becomes two
                            // entries holding only an imIdentifier. Names and the selected flag
                            // are filled in later by getRemindPeople.
                            if (!"".equals(mToReminDerBean.getData().getTarget())) {
                                String[] target = mToReminDerBean.getData().getTarget().split(",");
                                if (target.length > 0) {
                                    // Clearing first stops ids from an earlier load from piling
                                    // up.
                                    bookLists.clear();
                                    for (int i = 0; i < target.length; i++) {
                                        RecordPeopleBean.DataBean.AgendaListBean.BookListBean mBookListBean = new RecordPeopleBean.DataBean.AgendaListBean.BookListBean();
                                        mBookListBean.setImIdentifier(target[i]);
                                        bookLists.add(mBookListBean);
                                    }
                                    // Called only when target ids exist, since those ids have no
                                    // names to show until they are matched against the full people
                                    // list.
                                    getRemindPeople();
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
//                    接受完成回调
                        dismissLoading();
                    }
                });
    }

    /**
     * Fetches every group of people for this uid and matches them against bookLists by
     * imIdentifier. Each match copies the name and sets isSelected to 1. If the server returns no
     * groups, or bookLists is empty, neither the list nor the label changes.
     */
    public void getRemindPeople() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().agendaTargetApi,
                RecordPeopleBean.class, mHttpParams)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecordPeopleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RecordPeopleBean mRecordPeopleBean) {
                        if (mRecordPeopleBean.getCode() == 0) {
                            if (mRecordPeopleBean.getData().getAgendaList() != null && mRecordPeopleBean.getData().getAgendaList().size() > 0) {
                                if (bookLists != null && bookLists.size() > 0){
                                    // Nested scan over the targets, then each group, then each
                                    // person in that group. A target listed in two groups is
                                    // matched twice and gets the later name.
                                    for (int i = 0; i < bookLists.size(); i++) {
                                        for (int j = 0; j < mRecordPeopleBean.getData().getAgendaList().size(); j++) {
                                            for (int u = 0; u < mRecordPeopleBean.getData().getAgendaList().get(j).getBookList().size(); u++) {
                                                if (bookLists.get(i).getImIdentifier().equals(mRecordPeopleBean.getData().getAgendaList().get(j)
                                                        .getBookList().get(u).getImIdentifier())) {
                                                    bookLists.get(i).setName(mRecordPeopleBean.getData().getAgendaList()
                                                            .get(j).getBookList().get(u).getName());
                                                    bookLists.get(i).setIsSelected(1);
                                                }
                                            }
                                        }
                                    }
                                    // Shows the comma-joined names of the matched entries, built
                                    // by putData from the entries just marked as selected.
                                    daibanrentext.setText(putData()[1]);

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
//                    接受完成回调
                        dismissLoading();
                    }
                });
    }

    /**
     * Deletes the reminder given by the intent "id". The reply is parsed as raw JSON, and only
     * code 0 closes the screen and posts the "delete" event. A parse failure is only logged, so
     * the screen stays open.
     */
    public void deleteThings() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        mHttpParams.put("agendaId", "" + getIntent().getExtras().getString("id"));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().delAgendaApi,
                String.class, mHttpParams)
                .observeOn(Schedulers.io())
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
                    public void onNext(String mString) {
                        try {
                            JSONObject object = new JSONObject(mString);
                            int code = object.optInt("code");
                            if (code == 0) {
                                finish();
                                // finish runs before the post, but the activity object still
                                // exists, so EventBusActivityScope can still find the scope for
                                // this activity.
                                EventMessageBean event = new EventMessageBean("delete");
                                EventBusActivityScope.getDefault(ToDoReminder.this).post(event);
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
//                    接受完成回调
                        dismissLoading();
                    }
                });
    }


    /**
     * Add-mode save. It checks, in order, content text, recordDate, recordTime and a non-empty
     * bookLists, and shows the first failure as a toast before any request is made. It then posts
     * the fields with target set to the comma-joined selected ids.
     */
    public void getDataList() {
        if ("".equals(content.getText().toString())) {
            ToastUtil.toastShortMessage("请输入待办内容");
            return;
        }
        // These checks reject only the empty string. A null date is not caught here and is sent as
        // the text "null".
        if ("".equals(recordDate)) {
            ToastUtil.toastShortMessage("请选择待办日期");
            return;
        }
        if ("".equals(recordTime)) {
            ToastUtil.toastShortMessage("请选择待办时间");
            return;
        }
        if (bookLists == null || bookLists.size() == 0) {
            ToastUtil.toastShortMessage("请选择待办对象");
            return;
        }
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        mHttpParams.put("msgText", "" + content.getText());
        mHttpParams.put("remindDate", "" + recordDate);
        mHttpParams.put("remindTime", "" + recordTime);
        mHttpParams.put("target", putData()[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().recordAgendaApi,
                String.class, mHttpParams)
                .observeOn(Schedulers.io())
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
                    public void onNext(String mString) {
                        try {
                            JSONObject object = new JSONObject(mString);
                            int code = object.optInt("code");
                            // A successful add closes the screen and posts the same "delete" event
                            // as deletion, so listeners refresh the same way for all three
                            // changes.
                            if (code == 0) {
                                finish();
                                EventMessageBean event = new EventMessageBean("delete");
                                EventBusActivityScope.getDefault(ToDoReminder.this).post(event);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.toastShortMessage("保存失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.toastShortMessage("保存失败，请重试");
                    }

                    @Override
                    public void onComplete() {
//                    接受完成回调
                        dismissLoading();
                    }
                });
    }

    /**
     * Edit-mode save. It runs the same checks as getDataList, plus one more: at least one entry
     * must be selected. It then posts the fields with the reminder's agendaId.
     */
    public void getmodifList() {
        if ("".equals(content.getText().toString())) {
            ToastUtil.toastShortMessage("请输入待办内容");
            return;
        }
        if ("".equals(recordDate)) {
            ToastUtil.toastShortMessage("请选择待办日期");
            return;
        }
        if ("".equals(recordTime)) {
            ToastUtil.toastShortMessage("请选择待办时间");
            return;
        }
        if (bookLists == null || bookLists.size() == 0) {
            ToastUtil.toastShortMessage("请选择待办对象");
            return;
        }
        // bookLists can be non-empty with nothing selected, for example after getRemindPeople
        // finds no match. An empty joined id string is rejected here.
        if (TextUtils.isEmpty(putData()[0])) {
            ToastUtil.toastShortMessage("请选择待办对象");
            return;
        }
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        mHttpParams.put("msgText", "" + content.getText());
        mHttpParams.put("agendaId", getIntent().getExtras().getString("id"));
        mHttpParams.put("remindDate", "" + recordDate);
        mHttpParams.put("remindTime", "" + recordTime);
        mHttpParams.put("target", putData()[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().modifyAgendaApi,
                String.class, mHttpParams)
                .observeOn(Schedulers.io())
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
                    public void onNext(String mString) {
                        try {
                            JSONObject object = new JSONObject(mString);
                            int code = object.optInt("code");
                            if (code == 0) {
                                finish();
                                EventMessageBean event = new EventMessageBean("delete");
                                EventBusActivityScope.getDefault(ToDoReminder.this).post(event);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.toastShortMessage("保存失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.toastShortMessage("保存失败，请重试");
                    }

                    @Override
                    public void onComplete() {
//                    接受完成回调
                        dismissLoading();
                    }
                });
    }

    /**
     * Builds two comma-joined strings from the selected entries only: index 0 holds the ids and
     * index 1 holds the names. Each value gets a trailing comma, and the last comma is dropped at
     * the end. For example, selected ids "u1" and "u2" give "u1,u2". With no selection, both
     * strings are empty.
     */
    public String[] putData() {
        String imIdentifier = "";
        String name = "";
        for (int i = 0; i < bookLists.size(); i++) {
            if (bookLists.get(i).getIsSelected() == 1) {
                imIdentifier += bookLists.get(i).getImIdentifier();
                imIdentifier += ",";
                name += bookLists.get(i).getName();
                name += ",";
            }
        }
        // The isEmpty guard keeps substring from running on an empty string, where length - 1
        // would be -1 and throw.
        String[] data = {TextUtils.isEmpty(imIdentifier) ? "" : imIdentifier.substring(0, imIdentifier.length() - 1)
                , TextUtils.isEmpty(name) ? "" : name.substring(0, name.length() - 1)};
        return data;
    }

    /**
     * Takes the picker result and shows the names of the selected people. A null data intent
     * returns early, for example when the picker is closed without a result, so the current
     * selection is kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1000:
                // The picker returns its list under "bookList", which is a different key from
                // "bookLists", the one used to send it. The returned list replaces the old one
                // entirely.
                bookLists = (List<RecordPeopleBean.DataBean.AgendaListBean.BookListBean>) data.getExtras().getSerializable("bookList");
                String temp = putData()[1].toString();
                daibanrentext.setText(temp + "");
                break;
            default:
                break;
        }
    }
}
