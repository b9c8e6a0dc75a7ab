/*
 * Lets the user pick doctors from a list grouped by department, either to invite them to a
 * consultation or, when a share text arrives in the intent, to share the case with them. initView
 * reads the intent extras and builds two adapters: an outer one whose rows each hold a nested list
 * of doctors, and a header grid of "slots" for the chosen doctors. The auto refresh runs getData,
 * which loads the list and pre-marks doctors who are already members. Each tap flips the doctor's
 * isSelect flag and fills or clears a slot in doctorHeaderList, the list that the header adapter
 * also displays. The confirm button runs putData, which posts the chosen ids; on success it sends
 * an IM contact card to each slot that has an IM identifier, posts an event and closes the screen.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GroupConSultationBean;
import com.obvera.client.bean.InviteDoctorListBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InviteDoctorListActivity extends BaseActivity {
    /**
     * Outer adapter with one row per department. getData swaps its list through setNewData, so the
     * original data list passed in its constructor is replaced after the first load.
     */
    public BaseQuickAdapter<InviteDoctorListBean.DataDTO, BaseViewHolder> adapter;
    public RecyclerView recycleview;
    public TextView title;
    public String addTrue;
    /**
     * Grid inside the header view that shows the selected-doctor slots.
     */
    private RecyclerView recyciew3;
    private BaseQuickAdapter<InviteDoctorListBean.DataDTO.DoctorListDTO, BaseViewHolder> adapterHeader;
    private List<InviteDoctorListBean.DataDTO> data = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * Selected-doctor slots, in the same list instance that adapterHeader shows. A slot whose
     * doctorId is empty counts as free. Slots are cleared in place and never removed, so the list
     * only grows.
     */
    private List<InviteDoctorListBean.DataDTO.DoctorListDTO> doctorHeaderList = new ArrayList<>();
    /**
     * Members already in the consultation, taken from the intent. It may be null, which getData
     * checks before use.
     */
    private List<GroupConSultationBean.DataBean.MemberListBean> memberList = new ArrayList<>();
    private RelativeLayout relView;
    private TextView querenyaoqing;
    private String consultationId, cardId;
    /**
     * A non-empty value switches the screen into share mode: the header is hidden, the labels
     * change and the selection cap becomes 10000.
     */
    private String shareContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_doctor_list;
    }

    @Override
    public void initData() {

    }

    /**
     * Cap on selected doctors. initView raises it to 10000 in share mode; the header starts with
     * five slots and gains one whenever all are filled.
     */
    public int mLoadnum = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            layout.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layout);
        }
    }

    @Override
    public void initView() {
        // The intent must carry extras, because getExtras() is dereferenced on each of the
        // following lines. The cast is unchecked, so the member list must hold serialized
        // MemberListBean items.
        memberList = (List<GroupConSultationBean.DataBean.MemberListBean>) getIntent().getSerializableExtra("dataViavel");
        consultationId = getIntent().getExtras().getString("consultationId");
        cardId = getIntent().getExtras().getString("cardId");
        addTrue = getIntent().getExtras().getString("addTrue");
        shareContent = getIntent().getExtras().getString("sharecontent");
        if (!TextUtils.isEmpty(shareContent)) {
            mLoadnum = 10000;
        }

        querenyaoqing = findViewById(R.id.querenyaoqing);
        title = findViewById(R.id.title);
        relView = findViewById(R.id.relView);

        refreshLayout = findViewById(R.id.refreshLayout);
        // The whole list arrives in one request, so paging is turned off and only pull-to-refresh
        // stays active.
        refreshLayout.setEnableLoadMore(false);

        GlideImageView left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<InviteDoctorListBean.DataDTO, BaseViewHolder>(R.layout.layout_invite_doctor_list_item, data) {
            @Override
            protected void convert(BaseViewHolder helper, InviteDoctorListBean.DataDTO item) {
                RelativeLayout pClickrel = helper.getView(R.id.pClickrel);
                ImageView icon = helper.getView(R.id.icon);
                TextView pTextview = helper.getView(R.id.pTextview);
                ImageView ptopdow = helper.getView(R.id.ptopdow);
                pTextview.setText(item.getName());

                GlideApp.with(icon.getContext())
                        .load(item.getIcon())
                        .override(Target.SIZE_ORIGINAL)
                        .into(icon);

                RecyclerView recycle2 = helper.getView(R.id.recycle2);
                recycle2.setLayoutManager(new LinearLayoutManager(InviteDoctorListActivity.this));
                recycle2.setHasFixedSize(true);
                // With nested scrolling off, the outer list handles all scrolling and the inner
                // list lays out at full height.
                recycle2.setNestedScrollingEnabled(false);
                BaseQuickAdapter<InviteDoctorListBean.DataDTO.DoctorListDTO, BaseViewHolder> adapter = new BaseQuickAdapter<InviteDoctorListBean.DataDTO.DoctorListDTO, BaseViewHolder>(R.layout.layout_invite_doctor_child_item) {
                    @Override
                    protected void convert(BaseViewHolder helper, InviteDoctorListBean.DataDTO.DoctorListDTO doctorListDTO) {
                        RelativeLayout relchildView2 = helper.getView(R.id.relchildView2);
                        GlideImageView headerimg = helper.getView(R.id.headerimg);
                        TextView nikename = helper.getView(R.id.nikename);
                        TextView idtext = helper.getView(R.id.idtext);
                        ImageView noti2fimg = helper.getView(R.id.noti2fimg);
                        headerimg.load(doctorListDTO.getAvatar(), R.drawable.app_icon, 5);
                        nikename.setText(doctorListDTO.getName());
                        idtext.setText(doctorListDTO.getHosName());
                        // The checkmark comes from isSelect stored on the DTO, so it stays correct
                        // when views are recycled or rebound.
                        if (doctorListDTO.getIsSelect() == 1) {
                            noti2fimg.setImageResource(R.drawable.yaosesimg);

                        } else {
                            noti2fimg.setImageResource(R.drawable.yaoweisimg);
                        }
                        relchildView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggle. Deselecting clears the flag and frees the header slot
                                // that holds this doctorId. This leaves a gap in the slot order,
                                // which the next selection fills first.
                                if (doctorListDTO.getIsSelect() == 1) {
                                    doctorListDTO.setIsSelect(0);
                                    noti2fimg.setImageResource(R.drawable.yaoweisimg);
                                    doHasDoctor(doctorListDTO.getDoctorId());

                                } else {
                                    // The cap counts filled slots, not slots. In invite mode
                                    // mLoadnum is 5 and the header has five slots, so a sixth tap
                                    // is refused here before any slot is added.
                                    if (DChildHderNum() >= mLoadnum) {
                                        ToastUtil.toastShortMessage("最多选5个");
                                        return;
                                    } else {
                                        // hasDoctor stops the same doctorId from filling two
                                        // slots. If no empty slot is left, a new empty slot is
                                        // added first.
                                        if (!hasDoctor(doctorListDTO.getDoctorId())) {
                                            // Example in share mode: five slots, all filled, and a
                                            // sixth doctor is tapped. The count of 5 is at least
                                            // the size of 5, so a sixth empty slot is appended and
                                            // the loop below fills index 5.
                                            if (DChildHderNum() >= doctorHeaderList.size()) {
                                                doctorHeaderList.add(new InviteDoctorListBean.DataDTO.DoctorListDTO());
                                            }
                                            // put the doctor into the first empty header slot
                                            for (int i = 0; i < doctorHeaderList.size(); i++) {
                                                if (doctorHeaderList.get(i).getDoctorId().equals("")) {
                                                    doctorHeaderList.get(i).setAvatar(doctorListDTO.getAvatar());
                                                    doctorHeaderList.get(i).setDoctorId(doctorListDTO.getDoctorId());
                                                    doctorHeaderList.get(i).setHosName(doctorListDTO.getHosName());
                                                    doctorHeaderList.get(i).setName(doctorListDTO.getName());
                                                    doctorHeaderList.get(i).setTechnicalTitle(doctorListDTO.getTechnicalTitle());
                                                    // The header shows parent_title under the avatar, so
                                                    // the department name from the enclosing row is
                                                    // stored here.
                                                    doctorHeaderList.get(i).setParent_title(item.getName());
                                                    // The concatenation copies the IM identifier as a
                                                    // string. putData later messages only the slots
                                                    // where this value is non-empty.
                                                    doctorHeaderList.get(i).setImIdentifier("" + doctorListDTO.getImIdentifier());
                                                    adapterHeader.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }


                                    doctorListDTO.setIsSelect(1);
                                    noti2fimg.setImageResource(R.drawable.yaosesimg);

                                }


                                // Rebinds the inner doctor list of this row only. The header
                                // adapter is refreshed separately inside doHasDoctor or in the
                                // fill loop.
                                notifyDataSetChanged();
                            }
                        });
                    }


                };
                recycle2.setAdapter(adapter);
                adapter.setNewData(item.getDoctorList());

                // The expand state is read from the department DTO, so it survives rebinding. The
                // click handler below flips the same flag along with the view.
                if (item.getIsOPen() == 1) {
                    recycle2.setVisibility(View.VISIBLE);
                    ptopdow.setImageResource(R.drawable.yaotopimg);
                } else {
                    recycle2.setVisibility(View.GONE);
                    ptopdow.setImageResource(R.drawable.yaorightimg);

                }
                pClickrel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getIsOPen() == 1) {
                            item.setIsOPen(0);
                            recycle2.setVisibility(View.GONE);
                            ptopdow.setImageResource(R.drawable.yaorightimg);
                        } else {
                            item.setIsOPen(1);
                            recycle2.setVisibility(View.VISIBLE);
                            ptopdow.setImageResource(R.drawable.yaotopimg);
                        }
                    }
                });
            }
        };
        recycleview.setAdapter(adapter);

        // The inflate call receives the parent only so the layout params resolve; it is not
        // attached, because it is added as a header view of the outer adapter further down.
        View inflate = getLayoutInflater().inflate(R.layout.layout_invite_doctor_header, recycleview, false);

        recyciew3 = inflate.findViewById(R.id.recyciew3);
        // Five columns, so the first five slots form one row. Slots added in share mode wrap onto
        // further rows, though share mode hides the header.
        recyciew3.setLayoutManager(new GridLayoutManager(this, 5));
        // five empty slots for the selected doctors shown in the header
        for (int i = 0; i < 5; i++) {
            InviteDoctorListBean.DataDTO.DoctorListDTO dataDTO = new InviteDoctorListBean.DataDTO.DoctorListDTO();
            doctorHeaderList.add(dataDTO);
        }
        adapterHeader = new BaseQuickAdapter<InviteDoctorListBean.DataDTO.DoctorListDTO, BaseViewHolder>(R.layout.layout_invite_doctor_header_child, doctorHeaderList) {
            @Override
            protected void convert(BaseViewHolder helper, InviteDoctorListBean.DataDTO.DoctorListDTO item) {
                GlideImageView headerimg2 = helper.getView(R.id.headerimg2);

                LinearLayout hlineview = helper.getView(R.id.hlineview);
                TextView name2Txt = helper.getView(R.id.name2Txt);
                TextView doctorhosTxt = helper.getView(R.id.doctorhosTxt);

                // A free slot shows the invite placeholder. INVISIBLE, rather than GONE, keeps the
                // grid cell the same size as a filled one.
                if (TextUtils.isEmpty(item.getAvatar())) {
                    GlideApp.with(headerimg2.getContext())
                            .load(R.drawable.invitee_header)
                            .override(Target.SIZE_ORIGINAL)
                            .into(headerimg2);
                    hlineview.setVisibility(View.INVISIBLE);
                } else {
                    hlineview.setVisibility(View.VISIBLE);
                    headerimg2.load(item.getAvatar(), R.drawable.default_user_icon, 5);
                }
                name2Txt.setText(item.getName());
                doctorhosTxt.setText(item.getParent_title());
            }
        };
        recyciew3.setAdapter(adapterHeader);
        adapter.addHeaderView(inflate);

        // In share mode the header is hidden but the slots are still filled and read by putData.
        // The title depends on the stored consultationRole, where "1" selects the discussion
        // wording.
        if (TextUtils.isEmpty(shareContent)) {
            inflate.setVisibility(View.VISIBLE);
            querenyaoqing.setText("确认邀请");
        } else {
            inflate.setVisibility(View.GONE);
            String consultationRole = "" + SPUtils.get(mContext, "consultationRole", "");
            if ("1".equals(consultationRole)) {
                title.setText("分享病例讨论");
                querenyaoqing.setText("分享讨论");
            } else {
                title.setText("分享病例会诊");
                querenyaoqing.setText("分享会诊");
            }

        }


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        // Starts the refresh at once, which triggers onRefresh and so getData; this is how the
        // list first loads.
        refreshLayout.autoRefresh();

        querenyaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putData();
            }
        });
    }

    /**
     * Sends the chosen doctor ids to the invite endpoint. On a success code it sends each chosen
     * doctor an IM contact card carrying a deep link to this consultation, then posts a refresh
     * event and finishes.
     */
    public void putData() {

        String dids = "";
        int Num = 0;

        // Collects the filled slots in slot order. Example: slots "a", "", "b" give dids "a,b,"
        // and Num 2.
        for (int i = 0; i < doctorHeaderList.size(); i++) {
            if (!doctorHeaderList.get(i).getDoctorId().equals("")) {
                dids += doctorHeaderList.get(i).getDoctorId() + ",";
                Num++;
            }
        }

        // Returning here also guards the substring below, which on an empty dids would get an end
        // index of -1 and throw.
        if (Num == 0) {
            if (TextUtils.isEmpty(shareContent)) {
                ToastUtil.toastShortMessage("请选择邀请医生");
            } else {
                ToastUtil.toastShortMessage("请选择分享医生");
            }

            return;
        }


        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("consultationId", "" + consultationId);
        // Drops the trailing comma, so "a,b," becomes "a,b".
        params.put("inviteDids", "" + dids.substring(0, dids.length() - 1));

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().inviteConsultationApi, String.class, params)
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
                        // The subscription is handed to the base class so it can be disposed
                        // later.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String bean) {
                        try {
                            JSONObject j = new JSONObject(bean);
                            if (j.optInt("code") == 0) {

                                for (int i = 0; i < doctorHeaderList.size(); i++) {
                                    // getData fills slots without setting an IM identifier, so
                                    // only slots filled by a tap, or slots that already carried
                                    // one, get a message.
                                    if (!TextUtils.isEmpty(doctorHeaderList.get(i).getImIdentifier())) {
                                        String itemTitle = "讨论邀请";
                                        if (shareContent != null && !"".equals(shareContent)) {
                                            itemTitle = "邀您查看专家讨论详情";
                                        }
                                        String sendUid = doctorHeaderList.get(i).getImIdentifier() + "";
                                        String hospitalName = SPUtils.get(mContext, "name", "") + "";
                                        String imIdentifier = SPUtils.get(mContext, "imIdentifier", "") + "";

                                        JSONObject object = new JSONObject();
                                        String shareContent2 = InviteDoctorListActivity.this.shareContent;
                                        // The deep link carries consultationId, cardId, addTrue
                                        // and type 3. The link is URL-encoded as UTF-8 before it
                                        // goes into the JSON extra.
                                        object.put("scheme", URLEncoder.encode("obvera://m.consult.example/consultation/detail?consultationId=" + consultationId + "&cardId=" + cardId + "&type=3" + "&addTrue=" + addTrue, "UTF-8") + "");
                                        object.put("shareContent", shareContent2 + "");
                                        ContactMessage contactMessage = ContactMessage.obtain(sendUid, itemTitle, "", imIdentifier, hospitalName, object.toString());
                                        // The send callbacks are empty, so a failed send is
                                        // neither retried nor reported, and finish() below runs
                                        // without waiting for any send.
                                        RongIM.getInstance().sendMessage(Message.obtain(sendUid, Conversation.ConversationType.PRIVATE, contactMessage), "", null, new IRongCallback.ISendMessageCallback() {
                                            @Override
                                            public void onAttached(Message message) {

                                            }

                                            @Override
                                            public void onSuccess(Message message) {

                                            }

                                            @Override
                                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                            }
                                        });
                                    }
                                }
                                EventMessageBean eventMessageBean = new EventMessageBean("shuxinhuizhen");
                                // Posted on the activity-scoped event bus, so that other listeners
                                // in this activity's scope can reload the consultation.
                                EventBusActivityScope.getDefault(InviteDoctorListActivity.this).post(eventMessageBean);

                                finish();
                                if (shareContent != null && !"".equals(shareContent)) {
                                    ToastUtil.toastShortMessage("发送分享成功");
                                } else {
                                    ToastUtil.toastShortMessage("发送邀请成功");
                                }
                            } else {
                                // A non-zero code shows the server's msg and keeps the screen open
                                // with the selection intact.
                                ToastUtil.toastShortMessage(j.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Counts the filled slots, meaning those with a non-empty doctorId, by scanning the whole list
     * on each call.
     */
    public int DChildHderNum() {
        int dui = 0;
        for (InviteDoctorListBean.DataDTO.DoctorListDTO doctorListDTO : doctorHeaderList) {
            if (!TextUtils.isEmpty(doctorListDTO.getDoctorId())) {
                dui++;
            }
        }
        return dui;
    }

    /**
     * Clears only the first slot that holds doctorId, resetting every field it shows. The slot
     * stays in the list as a free one.
     */
    public void doHasDoctor(String doctorId) {
        for (int i = 0; i < doctorHeaderList.size(); i++) {
            if (doctorId.equals(doctorHeaderList.get(i).getDoctorId())) {
                doctorHeaderList.get(i).setParent_title("");
                doctorHeaderList.get(i).setTechnicalTitle("");
                doctorHeaderList.get(i).setName("");
                doctorHeaderList.get(i).setHosName("");
                doctorHeaderList.get(i).setDoctorId("");
                doctorHeaderList.get(i).setAvatar("");
                doctorHeaderList.get(i).setIsSelect(0);
                doctorHeaderList.get(i).setImIdentifier("");
                adapterHeader.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Checks whether doctorId already fills a slot. Its argument must be non-null, because equals
     * is called on it.
     */
    public boolean hasDoctor(String doctorId) {
        boolean b = false;
        for (int i = 0; i < doctorHeaderList.size(); i++) {
            if (doctorId.equals(doctorHeaderList.get(i).getDoctorId())) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Loads the department and doctor list for this consultation. Existing members are marked
     * selected and copied into the leading slots before the list is shown.
     */
    public void getData() {

        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        // Reads consultationId from the intent again instead of from the field, with the same
        // value and the same requirement that extras exist.
        params.put("consultationId", "" + getIntent().getExtras().getString("consultationId"));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().inviteDoctorListApi, InviteDoctorListBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InviteDoctorListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(InviteDoctorListBean bean) {

                        if (bean.getCode() == 0) {
                            // Replaces the shown list with the response. The nested loops below
                            // mutate these new DTOs, which the adapter then receives.
                            data = bean.getData();

                            if (memberList != null && memberList.size() > 0) {
                                for (int i = 0; i < memberList.size(); i++) {
                                    for (int j = 0; j < data.size(); j++) {
                                        if (data.get(j).getDoctorList() != null && data.get(j).getDoctorList().size() > 0) {
                                            for (int k = 0; k < data.get(j).getDoctorList().size(); k++) {
                                                // A member found under a department gets its doctor
                                                // marked selected and records that department's
                                                // name. A member matched under several departments
                                                // keeps the name of the last one scanned.
                                                if (memberList.get(i).getDid().equals(data.get(j).getDoctorList().get(k).getDoctorId())) {
                                                    data.get(j).getDoctorList().get(k).setIsSelect(1);
                                                    memberList.get(i).setParent_id(data.get(j).getName());
                                                }
                                            }
                                        }
                                    }
                                }

                                // Member i goes into slot i, so memberList must have no more
                                // entries than there are slots, five at the start, or get(i)
                                // throws. On a later refresh the same leading slots are
                                // overwritten again.
                                for (int i = 0; i < memberList.size(); i++) {
                                    doctorHeaderList.get(i).setDoctorId(memberList.get(i).getDid());
                                    doctorHeaderList.get(i).setIsSelect(1);
                                    doctorHeaderList.get(i).setAvatar(memberList.get(i).getAvatar());
                                    doctorHeaderList.get(i).setName(memberList.get(i).getName());
                                    doctorHeaderList.get(i).setParent_title(memberList.get(i).getParent_id());

                                }

                                adapterHeader.notifyDataSetChanged();
                            }
                            // Runs only when code is 0. For other codes the list stays as it was,
                            // and onComplete still ends the refresh as successful.
                            adapter.setNewData(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the pull-to-refresh as failed. No retry is started.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.finishRefresh(true);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {
    }
}
