/*
 * Shows one client's archive screen: it reads the client's identifiers from the fragment
 * arguments, decides from the addTrue argument whether the content or a "join to view" placeholder
 * is visible, and loads the archive from the server whenever the refresh layout refreshes. Each
 * successful load redraws the status of every section and re-installs the click handlers that open
 * screening, keyword, consultation, report, inspection, chat and team screens. The fragment talks
 * to other components through an activity-scoped event bus: it registers in initViews and
 * unregisters in onDestroy, posts events after joining, after loading and on a one-to-one chat
 * click, and reloads or reveals content on incoming events. Every request's Disposable is handed
 * to addDisposable and released by dispose in onDestroy.
 */
package com.obvera.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.DoctorManagerActivity;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.InspectDataActivity;
import com.obvera.client.activity.ReportDetailedActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.ArchivesBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fields are bound once in initViews and then rewritten by each getData response, so the views
 * always reflect the most recent successful load.
 */
public 	class ArchivesFragment extends BaseFragment {
	/**
	 * Section icons whose drawable is swapped between a "has data" and a "no data" image according
	 * to the matching status field of the response.
	 */
	private GlideImageView clayimg,manimg,imgsc,zdimg,team,project,cy_remind,fc_remind;
	public GlideImageView tvrelhuizahne;
	private RelativeLayout rel_team,rel_pro,relimgview,relfc,relsc,relzd,cytixing;
	public RelativeLayout relhuizahne;
	private CircleImageView headerimg;
	private LinearLayout lineeee,claylineview,lineimgview;
	private TextView mTName,ziliao,cat1,cat2,bannerTxt,baogaostatus,gjzdText,scweiwancheng,yingyangstatus,yundongstatus,ziliaostatus;
	private TextView nodatatips,addhuizhen;
	public TextView jjdhfhf,tvhzstatus;
	private NestedScrollView nesview;
	/**
	 * Group chat id and name of the client's management group, overwritten on every successful
	 * load and used by the group chat click handler to open the conversation.
	 */
	public String customchatGid="",customechatGname="";
	public LinearLayout linehuizhen;
	private LinearLayout linenodata,lineql;
	private RefreshLayout refreshLayout;
	private LinearLayout linnullview;
	/**
	 * The first three are the identifiers of the shown consultation and client, taken from the
	 * arguments; addTrue decides in initViews whether the archive content is shown at all.
	 */
	private String consalutationID,uid,cardId,addTrue="";
	private ImageView qlglzimg,ydywzimg;
	
	@Override
	protected int getLayoutId() {
		// The host activity picks the layout, so the same fragment renders fragment_archives2
		// inside the consultation details screen and fragment_archives everywhere else.
		if (getActivity() instanceof GroupConsalutationInforActivity) {			
			return R.layout.fragment_archives2;
		}else {			
			return R.layout.fragment_archives;
		}
	}

	@Override
	protected void initViews(ViewHolder holder, View rootView) {
		// Registration is tied to this activity's bus, so only events posted within the same
		// activity reach onEventMainThread; onDestroy undoes it.
		EventBusActivityScope.getDefault(getActivity()).register(this);
		jjdhfhf=holder.get(R.id.jjdhfhf);
		relhuizahne=holder.get(R.id.relhuizahne);
		linehuizhen=holder.get(R.id.linehuizhen);
		lineql=holder.get(R.id.lineql);
		tvrelhuizahne=holder.get(R.id.tvrelhuizahne);
		tvhzstatus=holder.get(R.id.tvhzstatus);
		linenodata=holder.get(R.id.linenodata);
		qlglzimg=holder.get(R.id.qlglzimg);
		ydywzimg=holder.get(R.id.ydywzimg);
		addhuizhen=holder.get(R.id.addhuizhen);
		linnullview=holder.get(R.id.linnullview);
		nesview=holder.get(R.id.nesview);
		headerimg=holder.get(R.id.headerimg);
		lineeee=holder.get(R.id.lineeee);
		claylineview=holder.get(R.id.claylineview);
		clayimg=holder.get(R.id.clayimg);
		manimg=holder.get(R.id.manimg);
		mTName=holder.get(R.id.mTName);
		ziliao=holder.get(R.id.ziliao);
		lineimgview=holder.get(R.id.lineimgview);
		bannerTxt=holder.get(R.id.bannerTxt);
		relimgview=holder.get(R.id.relimgview);

		cat1=holder.get(R.id.cat1);
		fc_remind=holder.get(R.id.fc_remind);
		relfc=holder.get(R.id.relfc);
		cat2=holder.get(R.id.cat2);
		baogaostatus=holder.get(R.id.baogaostatus);
		relsc=holder.get(R.id.relsc);
		relzd=holder.get(R.id.relzd);
		imgsc=holder.get(R.id.imgsc);
		zdimg=holder.get(R.id.zdimg);
		scweiwancheng=holder.get(R.id.scweiwancheng);
		gjzdText=holder.get(R.id.gjzdText);
		nodatatips=holder.get(R.id.nodatatips);

		rel_team=holder.get(R.id.rel_team);
		team=holder.get(R.id.team);
		yingyangstatus=holder.get(R.id.yingyangstatus);
		rel_pro=holder.get(R.id.rel_pro);
		project=holder.get(R.id.project);
		yundongstatus=holder.get(R.id.yundongstatus);
		cytixing=holder.get(R.id.cytixing);
		cy_remind=holder.get(R.id.cy_remind);
		ziliaostatus=holder.get(R.id.ziliaostatus);

		// getArguments must be non-null here. A missing key leaves the field null, and because the
		// requests build parameters with ""+value, such a null is sent as the text "null".
		consalutationID=getArguments().getString("consalutationID");
		uid=getArguments().getString("uid");
		cardId=getArguments().getString("cardId");
		addTrue=getArguments().getString("addTrue");

		// Inside the consultation details host, the consultation entry row is hidden, since that
		// screen is the consultation itself.
		if (getActivity() instanceof GroupConsalutationInforActivity) {			
			linehuizhen.setVisibility(View.GONE);
		}else {			
			linehuizhen.setVisibility(View.VISIBLE);
		}
		// Only "1", "1000" or "1100" let the viewer see the archive; any other value, null
		// included, shows the placeholder with a join button. "1000" is the value passed when
		// getData opens the consultation details screen.
		if ("1".equals(addTrue)||"1000".equals(addTrue)||"1100".equals(addTrue)) {
			linnullview.setVisibility(View.GONE);
			nesview.setVisibility(View.VISIBLE);
		}else {
			linnullview.setVisibility(View.VISIBLE);
			nesview.setVisibility(View.GONE);
			// The stored role only changes the wording of the message: role "1" asks the user to
			// join the consultation, any other role asks them to join the discussion. ""+ turns a
			// non-string stored value into text before the comparison.
			if ("1".equals(""+SPUtils.get(getActivity(), "consultationRole", ""))) {				
				jjdhfhf.setText("暂无权限查看客户资料\n参与会诊后即可查看");
			}else {				
				jjdhfhf.setText("暂无权限查看客户资料\n参与讨论后即可查看");
			}

			// The join button exists only in the no-permission branch; a successful join reveals
			// the content without reloading this fragment.
			addhuizhen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getjoinconsultationData();
				}
			});
		}

		refreshLayout = holder.get(R.id.refreshLayout);
		// Only pull-to-refresh is used; getData is reached through the refresh listener and
		// through bus events.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.autoRefresh();
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				getData();
			}
		});


	}
	/**
	 * 参与会诊
	 */
	public void getjoinconsultationData() {

		// Joins the consultation as the signed-in user, whose uid comes from preferences, unlike
		// getData, which sends the client's uid from the arguments.
		HttpParams params = new HttpParams();
		params.put("uid", ""+SPUtils.get(mContext, "uid", ""));
		params.put("consultationId", ""+consalutationID);

		// The loading indicator is shown on subscription and hidden in both onError and
		// onComplete, so it closes whether the request succeeds or fails.
		HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().joinConsultationApi,
				String.class,params)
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
						addDisposable(d);
					}

					@Override
					public void onNext(String str) {
						try {
							JSONObject mObject=new JSONObject(str);
							int code=mObject.optInt("code");
							// Code 0 means the join succeeded: the placeholder is swapped for the
							// content and "shuxinhuizhen" is posted so other subscribers in this
							// activity can refresh. Any other code shows the server's msg. A body
							// that fails to parse is only logged, with no message to the user.
							if (code==0) {
								linnullview.setVisibility(View.GONE);
								nesview.setVisibility(View.VISIBLE);
								EventMessageBean mEventMessageBean=new EventMessageBean("shuxinhuizhen");
								EventBusActivityScope.getDefault(getActivity()).post(mEventMessageBean);
							}else {
								ToastUtil.toastShortMessage(""+mObject.optString("msg"));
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
	 * Loads the client's archive by uid and cardId and, on code 0, redraws every section and
	 * re-binds its click handlers. Other codes leave the screen as it was, and the refresh spinner
	 * still stops in onComplete or onError.
	 */
	public void getData() {
		HttpParams params = new HttpParams();
		params.put("uid", ""+uid);
		params.put("cardId", ""+cardId);

		HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getArchivesUrl,
				ArchivesBean.class,params)
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {

					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ArchivesBean>() {
					@Override
					public void onSubscribe(Disposable d) {
						addDisposable(d);
					}

					@Override
					public void onNext(ArchivesBean mArchivesBean) {
						// Only a zero code updates the UI; a non-zero code is ignored without any
						// message.
						if (mArchivesBean.getCode()==0) {
							// The group id is also persisted under "customchatGid" in preferences,
							// besides being kept in the field for the chat click.
							customchatGid=""+mArchivesBean.getData().getChatGid();
							SPUtils.put(mContext,"customchatGid",customchatGid);
							customechatGname=""+mArchivesBean.getData().getChatGname();
							Glide.with((Context) mContext).load(mArchivesBean.getData().getHeadPic()).into(headerimg);
							// Posts the manager flag as text so that a subscriber in the host
							// activity can adjust to whether the current account manages this
							// client.
							EventMessageBean mMessageBean=new EventMessageBean("isManagerNum",mArchivesBean.getData().getIsManager()+"");
							EventBusActivityScope.getDefault(getActivity()).post(mMessageBean);
							mTName.setText(mArchivesBean.getData().getName()+"  "+mArchivesBean.getData().getSex()+"  "+mArchivesBean.getData().getAge()+"岁");

							// The archive ID line is added only when the server returns a
							// non-empty ID; the phone number is always shown.
							if (!TextUtils.isEmpty(mArchivesBean.getData().getArchivesId())) {								
								ziliao.setText("档案ID："+mArchivesBean.getData().getArchivesId()+"\n手机号："+mArchivesBean.getData().getMobile());
							}else {								
								ziliao.setText("手机号："+mArchivesBean.getData().getMobile());
							}
							// Listeners are re-created on every load and capture this response, so
							// a click always acts on the latest data instead of an earlier one.
							relsc.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Survey status "2" is the only value that opens the screening
									// form in the web view; any other value shows a "no data"
									// toast.
									if (mArchivesBean.getData().getSurveyStatus().equals("2")) {
										Intent mIntent=new Intent(getActivity(), WebViewActivity.class);
										mIntent.putExtra("url", ""+mArchivesBean.getData().getScreenUrl());
										mIntent.putExtra("title", "查看客户筛查表");
										startActivity(mIntent);
									}else {
										ToastUtil.toastShortMessage("暂无相关数据");
									}
								}
							});

							relzd.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mArchivesBean.getData().getKeywordsStatus().equals("2")) {
										Intent mIntent=new Intent(getActivity(), WebViewActivity.class);
										mIntent.putExtra("url", ""+mArchivesBean.getData().getKeywordsUrl());
										mIntent.putExtra("title", "查看客户关键词");
										startActivity(mIntent);
									}else {
										ToastUtil.toastShortMessage("暂无相关数据");
									}

								}
							});

							// Consultation status "3" shows the completed icon and blue
							// "completed" text; every other value shows the default icon and "not
							// completed".
							if (mArchivesBean.getData().getConsultationStatus().equals("3"))
							{
								tvrelhuizahne.loadDrawable(R.drawable.hzpress);
								tvhzstatus.setText("已完成");
								tvhzstatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}
							else 
							{
								tvrelhuizahne.loadDrawable(R.drawable.hzdefault);
								tvhzstatus.setText("未完成");
								tvhzstatus.setTextColor(mContext.getResources().getColor(R.color.hitcolor));
							}

							// Opens the consultation details with addTrue "1000", which the
							// visibility check in initViews accepts, and passes the signed-in
							// user's uid rather than the client's.
							relhuizahne.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mArchivesBean.getData().getConsultationStatus().equals("3")) 
									{
										Intent mIntent=new Intent(getActivity(), GroupConsalutationInforActivity.class);
										mIntent.putExtra("consalutationID", ""+mArchivesBean.getData().getConsultationId());
										mIntent.putExtra("uid", ""+SPUtils.get(mContext, "uid", ""));
										mIntent.putExtra("cardId", ""+mArchivesBean.getData().getCardId());
										mIntent.putExtra("title", "");
										mIntent.putExtra("accouttype", "");
										mIntent.putExtra("addTrue", "1000");
										startActivity(mIntent);
									}else {
										ToastUtil.toastShortMessage("暂无相关数据");
									}

								}
							});

							// cat1 is hidden in both branches, so only the icon, text and colour
							// depend on the survey status.
							if (mArchivesBean.getData().getSurveyStatus().equals("2")) {
								cat1.setVisibility(View.GONE);
								scweiwancheng.setText("已完成");
								imgsc.loadDrawable(R.drawable.shaichawenjuanimg);
								scweiwancheng.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}else {
								scweiwancheng.setText("未完成");
								cat1.setVisibility(View.GONE);
								imgsc.loadDrawable(R.drawable.noscwjimg);
								scweiwancheng.setTextColor(mContext.getResources().getColor(R.color.hitcolor));
							}
							if (mArchivesBean.getData().getKeywordsStatus().equals("2")) {
								cat2.setVisibility(View.GONE);
								gjzdText.setText("已完成");
								zdimg.loadDrawable(R.drawable.guanjianzhensuanimg);
								gjzdText.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}else {
								cat2.setVisibility(View.GONE);
								gjzdText.setText("未完成");
								zdimg.loadDrawable(R.drawable.nogjzdimg);
								gjzdText.setTextColor(mContext.getResources().getColor(R.color.hitcolor));
							}
							// Three states: "2" is completed, "1" is booked and gets an extra
							// leading icon, and any other value shows the no-report icon with "not
							// completed".
							if (mArchivesBean.getData().getHeartStatus().equals("2")) {
								fc_remind.loadDrawable(R.drawable.havabaogao);
								baogaostatus.setText("已完成");
								baogaostatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}else if (mArchivesBean.getData().getHeartStatus().equals("1")) {
								fc_remind.loadDrawable(R.drawable.havabaogao);
								baogaostatus.setText("已预约");
								Drawable xyweiimg=getResources().getDrawable(R.drawable.yiyuyue);
								baogaostatus.setCompoundDrawablesWithIntrinsicBounds(xyweiimg,null, null,null);
								baogaostatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}
							else {
								fc_remind.loadDrawable(R.drawable.nobaogao);
								baogaostatus.setText("未完成");
								baogaostatus.setTextColor(mContext.getResources().getColor(R.color.hitcolor));
							}
							relfc.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Every status except "0" opens the report, including "1"
									// (booked) and unknown values. reportId "1" marks the
									// cardiovascular report, as "2" and "3" do for nutrition and
									// exercise below.
									if (!mArchivesBean.getData().getHeartStatus().equals("0")) {
										Intent mIntent=new Intent(getActivity(), ReportDetailedActivity.class);
										mIntent.putExtra("url", ""+mArchivesBean.getData().getHeartUrl());
										mIntent.putExtra("reportId", "1");
										mIntent.putExtra("status", ""+mArchivesBean.getData().getHeartStatus());
										mIntent.putExtra("uid", ""+uid);
										mIntent.putExtra("cardId", ""+cardId);
										mIntent.putExtra("title", "心脑血管报告");
										startActivity(mIntent);
									}else {
										ToastUtil.toastShortMessage("暂无相关数据");
									}
								}
							});

							// Same three-state mapping as the heart report, applied to the
							// nutrition plan.
							if (mArchivesBean.getData().getNutritionStatus().equals("2")) {
								team.loadDrawable(R.drawable.haveyingyang);
								yingyangstatus.setText("已完成");
								yingyangstatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}else if (mArchivesBean.getData().getNutritionStatus().equals("1")) {
								team.loadDrawable(R.drawable.haveyingyang);
								yingyangstatus.setText("已预约");
								Drawable xyweiimg=getResources().getDrawable(R.drawable.yiyuyue);
								yingyangstatus.setCompoundDrawablesWithIntrinsicBounds(xyweiimg,null, null,null);
								yingyangstatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}
							else {
								team.loadDrawable(R.drawable.noyingyang);
								yingyangstatus.setText("未完成");
								yingyangstatus.setTextColor(mContext.getResources().getColor(R.color.hitcolor));
							}
							rel_team.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the nutrition plan as report "2" for any status other
									// than "0".
									if (!mArchivesBean.getData().getNutritionStatus().equals("0")) {
										Intent mIntent=new Intent(getActivity(), ReportDetailedActivity.class);
										mIntent.putExtra("url", ""+mArchivesBean.getData().getNutritionUrl());
										mIntent.putExtra("reportId", "2");
										mIntent.putExtra("status", ""+mArchivesBean.getData().getNutritionStatus());
										mIntent.putExtra("uid", ""+uid);
										mIntent.putExtra("cardId", ""+cardId);
										mIntent.putExtra("title", "营养膳食方案");
										startActivity(mIntent);
									}else {
										ToastUtil.toastShortMessage("暂无相关数据");
									}
								}
							});
							// Same three-state mapping, applied to the exercise prescription.
							if (mArchivesBean.getData().getExerciseStatus().equals("2")) {
								project.loadDrawable(R.drawable.haveyundong);
								yundongstatus.setText("已完成");
								yundongstatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}else if (mArchivesBean.getData().getExerciseStatus().equals("1")) {
								project.loadDrawable(R.drawable.haveyundong);
								yundongstatus.setText("已预约");
								Drawable xyweiimg=getResources().getDrawable(R.drawable.yiyuyue);
								yundongstatus.setCompoundDrawablesWithIntrinsicBounds(xyweiimg,null, null,null);
								yundongstatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}
							else {
								project.loadDrawable(R.drawable.noyundong);
								yundongstatus.setText("未完成");
								yundongstatus.setTextColor(mContext.getResources().getColor(R.color.hitcolor));
							}
							rel_pro.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the exercise prescription as report "3" for any status
									// other than "0".
									if (!mArchivesBean.getData().getExerciseStatus().equals("0")) {
										Intent mIntent=new Intent(getActivity(), ReportDetailedActivity.class);
										mIntent.putExtra("url", ""+mArchivesBean.getData().getExerciseUrl());
										mIntent.putExtra("reportId", "3");
										mIntent.putExtra("status", ""+mArchivesBean.getData().getExerciseStatus());
										mIntent.putExtra("uid", ""+uid);
										mIntent.putExtra("cardId", ""+cardId);
										mIntent.putExtra("title", "运动处方报告");
										startActivity(mIntent);
									}else {
										ToastUtil.toastShortMessage("暂无相关数据");
									}
								}
							});
							// Same three-state mapping, applied to the inspection data section.
							if (mArchivesBean.getData().getInspectionStatus().equals("2")) {
								cy_remind.loadDrawable(R.drawable.haveziliao);
								ziliaostatus.setText("已完成");
								ziliaostatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}else if (mArchivesBean.getData().getInspectionStatus().equals("1")) {
								cy_remind.loadDrawable(R.drawable.haveziliao);
								ziliaostatus.setText("已预约");
								Drawable xyweiimg=getResources().getDrawable(R.drawable.yiyuyue);
								ziliaostatus.setCompoundDrawablesWithIntrinsicBounds(xyweiimg,null, null,null);
								ziliaostatus.setTextColor(mContext.getResources().getColor(R.color.blue_text));
							}
							else {
								cy_remind.loadDrawable(R.drawable.noziliao);
								ziliaostatus.setText("未完成");
								ziliaostatus.setTextColor(mContext.getResources().getColor(R.color.hitcolor));
							}
							cytixing.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The inspection screen needs only the client's uid and
									// cardId; no URL or status is passed.
									if (!mArchivesBean.getData().getInspectionStatus().equals("0")) {
										Intent mIntent=new Intent(getActivity(), InspectDataActivity.class);
										mIntent.putExtra("uid", ""+uid);
										mIntent.putExtra("cardId", ""+cardId);
										startActivity(mIntent);
									}else {
										ToastUtil.toastShortMessage("暂无相关数据");
									}	
								}
							});
							// With a consultation id, the chat area and the no-data row are
							// hidden. A null id also counts as non-empty here, because
							// "".equals(null) is false, so only an empty id shows them.
							if (!"".equals(consalutationID)) {
								lineql.setVisibility(View.GONE);
								linenodata.setVisibility(View.GONE);
							}else {
								lineql.setVisibility(View.VISIBLE);
								linenodata.setVisibility(View.VISIBLE);
							}

							//管理状态  (1：未设置   2：已过期   3：有管理，显示有效期   其他：无管理)
							if ("1".equals(mArchivesBean.getData().getManageStatus())) {
								bannerTxt.setText(Html.fromHtml("健康管理有效期：" + "<font color='#B94B56'>未设置</font>"));
								relimgview.setVisibility(View.GONE);
								nodatatips.setVisibility(View.VISIBLE);
								nodatatips.setText("无健康管理服务");
								qlglzimg.setImageResource(R.drawable.qlglzim2g);
								ydywzimg.setImageResource(R.drawable.ydywzimg2);
								// The one-to-one chat icon is shown only when showSingleChat is
								// "1"; this check is repeated in each management status branch.
								if ("1".equals(mArchivesBean.getData().getShowSingleChat())) {
									ydywzimg.setVisibility(View.VISIBLE);
								}else{
									ydywzimg.setVisibility(View.GONE);
								}
								// While management is unset, both chat icons only show the
								// "management period exceeded, cannot send messages" toast.
								qlglzimg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ToastUtil.toastShortMessage("超出管理有效期，无法发送消息");
									}
								});
								ydywzimg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ToastUtil.toastShortMessage("超出管理有效期，无法发送消息");
									}
								});
							}else if ("2".equals(mArchivesBean.getData().getManageStatus())) {
								// Expired management gets the inactive icons and the same blocking
								// toasts as the unset state, plus an "expired, group closed"
								// notice and a red "expired" banner.
								qlglzimg.setImageResource(R.drawable.qlglzim2g);
								ydywzimg.setImageResource(R.drawable.ydywzimg2);
								if ("1".equals(mArchivesBean.getData().getShowSingleChat())) {
									ydywzimg.setVisibility(View.VISIBLE);
								}else{
									ydywzimg.setVisibility(View.GONE);
								}
								qlglzimg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ToastUtil.toastShortMessage("超出管理有效期，无法发送消息");
									}
								});
								ydywzimg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ToastUtil.toastShortMessage("超出管理有效期，无法发送消息");
									}
								});
								relimgview.setVisibility(View.GONE);
								qlglzimg.setImageResource(R.drawable.qlglzim2g);
								ydywzimg.setImageResource(R.drawable.ydywzimg2);
								nodatatips.setVisibility(View.VISIBLE);
								bannerTxt.setVisibility(View.VISIBLE);
								nodatatips.setText("健康管理已过期，管理群组已关闭");
								bannerTxt.setText(Html.fromHtml("健康管理有效期：" + "<font color='#B94B56'>已过期</font>"));
							}else if ("3".equals(mArchivesBean.getData().getManageStatus())) {
								// With active management, the chat icons look active only when the
								// current account is a manager ("1"); otherwise they keep the
								// inactive images.
								if (mArchivesBean.getData().getIsManager().equals("1")) {
									qlglzimg.setImageResource(R.drawable.qlglzimg);
									ydywzimg.setImageResource(R.drawable.ydywzimg);
								}else {
									qlglzimg.setImageResource(R.drawable.qlglzim2g);
									ydywzimg.setImageResource(R.drawable.ydywzimg2);
								}
								if ("1".equals(mArchivesBean.getData().getShowSingleChat())) {
									ydywzimg.setVisibility(View.VISIBLE);
								}else{
									ydywzimg.setVisibility(View.GONE);
								}
								qlglzimg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (mArchivesBean.getData().getIsManager().equals("1")) {											
											// Opens the Rong group conversation using the group id
											// and name saved at the start of this response.
											RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.GROUP, customchatGid, customechatGname);
										}else {
											ToastUtil.toastShortMessage("当前账号不在患者管理组内");
										}
									}
								});

								ydywzimg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (mArchivesBean.getData().getIsManager().equals("1")) {	
											// The one-to-one chat is not opened here; posting
											// "yiduidyi" leaves that to a subscriber in the same
											// activity.
											EventMessageBean mEventMessageBean=new EventMessageBean("yiduidyi");
											EventBusActivityScope.getDefault(getActivity()).post(mEventMessageBean);
										}else {
											ToastUtil.toastShortMessage("当前账号不在患者管理组内");
										}
									}
								});

								// Active management shows the avatar strip and the validity date,
								// and hides the no-service notice.
								relimgview.setVisibility(View.VISIBLE);
								bannerTxt.setVisibility(View.VISIBLE);
								bannerTxt.setText("健康管理有效期："+mArchivesBean.getData().getManageDate());
								nodatatips.setVisibility(View.GONE);
								// Rebuilds the avatar strip only when the list is non-empty. A
								// sentinel "img" entry is appended to the response's list, so the
								// loop adds a trailing team button after the photos. For example,
								// two avatar URLs become three entries: two photos and one team
								// icon.
								if (mArchivesBean.getData()!=null&&(mArchivesBean.getData().getDoctorAvatarList()!=null)&&mArchivesBean.getData().getDoctorAvatarList().size()>0) {
									lineimgview.removeAllViews();
									mArchivesBean.getData().getDoctorAvatarList().add("img");
									for (int i = 0; i < mArchivesBean.getData().getDoctorAvatarList().size(); i++) {
										View mlayou=LayoutInflater.from(mContext).inflate(R.layout.layout_headerimg, null);
										CircleImageView headerimg1=mlayou.findViewById(R.id.headerimg);
										// The sentinel entry draws the team icon, which opens the
										// client's management team screen titled "<name>'s
										// management team".
										if (mArchivesBean.getData().getDoctorAvatarList().get(i).equals("img")) {	
											Glide.with((Context) mContext).load(R.drawable.manimg2).into(headerimg1);
											headerimg1.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent mIntent=new Intent(getActivity(), DoctorManagerActivity.class);
													mIntent.putExtra("cardId", ""+cardId);
													mIntent.putExtra("title", ""+mArchivesBean.getData().getName()+"的管理团队");
													startActivity(mIntent);
												}
											});
										}else {
											Glide.with((Context) mContext).load(mArchivesBean.getData().getDoctorAvatarList().get(i)).into(headerimg1);
											// Doctor photos are display-only, so their views get
											// no click handler.
											headerimg1.setOnClickListener(null);
										}
										lineimgview.addView(mlayou);
									}
								}
							}
							else {
								// Any management status other than "1", "2" or "3" hides the
								// avatars and shows "no health management service".
								relimgview.setVisibility(View.GONE);

								nodatatips.setVisibility(View.VISIBLE);
								bannerTxt.setText("健康管理有效期：无管理");
								nodatatips.setText("无健康管理服务");
							}
						}
					}

					// A failed request is only logged; the spinner stops and the previous content
					// stays on screen.
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						refreshLayout.finishRefresh();
					}

					@Override
					public void onComplete() {
						refreshLayout.finishRefresh();
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity-scoped bus used in initViews and disposes any pending
		// requests so that no callback touches the views after destruction.
		EventBusActivityScope.getDefault(getActivity()).unregister(this);
		dispose();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMessageBean mEventName) {
		// "reports" and "moveoradd" both reload the archive; "gohide" reveals the content in the
		// same way a successful join does. The checks are independent, so each event name is
		// tested against all three.
		if (mEventName.getmEventName().equals("reports")) {
			getData();
		}
		if (mEventName.getmEventName().equals("moveoradd")) {
			getData();
		}
		if (mEventName.getmEventName().equals("gohide")) {
			linnullview.setVisibility(View.GONE);
			nesview.setVisibility(View.VISIBLE);
		}
	}
}
