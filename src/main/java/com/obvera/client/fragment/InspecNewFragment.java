/*
 * Shows one inspection item as either an image, a web page or a PDF entry panel, under an optional
 * title, number and description header. initViews reads the item from the fragment arguments,
 * wires the header and buttons, loads both the image and the web URL, then calls initViewData to
 * choose which one is visible. The choice depends on a TurnOff flag held by the host
 * InspectDetailActivity and shared by every fragment on it. Flipping that flag posts a "show_hide"
 * event on the activity-scoped event bus so each registered fragment reruns initViewData. A "back"
 * event, or the back key, walks the web history before finishing the activity.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.obvera.client.R;
import com.obvera.client.activity.InspectDetailActivity;
import com.obvera.client.activity.PdfViewActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.InspectBean;
import com.obvera.client.popview.PDFButtomPopWindow;
import com.obvera.client.popview.ShowDetailPopWindow;
import com.obvera.client.utils.imageLoader.PhotoImageView.PhotoImageView;
import com.obvera.client.widget.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InspecNewFragment extends BaseFragment {

    TextView  name,number,desc;
    PhotoImageView photoview;
    ProgressWebView webview;
    public  String imgurl;
    /**
     * isPdf is "1" or "0", derived from pdfList in initViews; webtype "2" switches the wording to
     * the inspection-conclusion texts, and any other value uses the spreadsheet texts.
     */
    public String isPdf,webUrl,webtype,dec,title,num;
    public TextView showTxt,chilckTxt,chilckpdfTxt;
    //下载预览Pdf
    private List<InspectBean.DataBean.GroupListBean.PDFList>  pdfList = new ArrayList<>();
    /**
     * lineShowView is the message panel with showTxt and chilckTxt; lineShowpdfView is the panel
     * holding the PDF button chilckpdfTxt.
     */
    public LinearLayout lineShowView,lineShowpdfView;
    public RelativeLayout descrel;
    /**
     * Its public TurnOff field is the mode flag that initViewData reads and the chilckTxt button
     * flips.
     */
    public InspectDetailActivity activity;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_insnew;
    }

    @Override
    protected void initViews(ViewHolder holder, View convertView) {
        // Registered before any click can post "show_hide", so this fragment also receives its own
        // post; the matching unregister is in onDestroy.
        EventBusActivityScope.getDefault(getActivity()).register(InspecNewFragment.this);
        // The cast assumes the host is an InspectDetailActivity; initViewData dereferences this
        // field on every call.
        activity=(InspectDetailActivity)getActivity();

        lineShowpdfView=holder.get(R.id.lineShowpdfView);
        chilckpdfTxt=holder.get(R.id.chilckpdfTxt);

        lineShowView=holder.get(R.id.lineShowView);
        showTxt=holder.get(R.id.showTxt);
        chilckTxt=holder.get(R.id.chilckTxt);
        photoview=holder.get(R.id.photoview);
        webview=holder.get(R.id.baseweb_webview);
        desc=holder.get(R.id.desc);
        name=holder.get(R.id.name);
        number=holder.get(R.id.num);
        descrel=holder.get(R.id.descrel);


        // The arguments bundle must be set by whoever creates the fragment, using these exact
        // keys.
        imgurl=getArguments().getString("url");
        dec=getArguments().getString("dec");
        num=getArguments().getString("num");
        title=getArguments().getString("title");
        webUrl=getArguments().getString("webUrl");
        webtype=getArguments().getString("webtype");
        pdfList=(List<InspectBean.DataBean.GroupListBean.PDFList>) getArguments().getSerializable("pdflist");

        // For example, a list of two PDFs gives "1", and a null or empty list gives "0";
        // initViewData compares this string rather than the list.
        if (pdfList!=null && pdfList.size()>0){
            isPdf="1";
        }else{
            isPdf="0";
        }
        // The header appears only for a non-empty description; the number is filled only when an
        // image URL exists and is left blank otherwise.
        if (dec!=null&&dec.length()>0&&!"".equals(dec)) {
            descrel.setVisibility(View.VISIBLE);
            desc.setText(Html.fromHtml(dec));
            name.setText("" + title);
            if (TextUtils.isEmpty(imgurl)) {
                number.setText("");
            } else {
                number.setText("" + num);
            }
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XPopup.Builder builder = new XPopup.Builder(getActivity());
                    // The popup gets the texts as currently rendered, so the description arrives
                    // as the plain text produced by Html.fromHtml.
                    ShowDetailPopWindow showDetailPopWindow = new ShowDetailPopWindow(getActivity(), desc.getText().toString(), name.getText().toString(), number.getText().toString());
                    builder.asCustom(showDetailPopWindow).show();
                }
            });
        }else{
            descrel.setVisibility(View.GONE);
        }
        //查看PDF
        chilckpdfTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfList!=null &&pdfList.size()>0){
                    // A single PDF opens straight in PdfViewActivity; with two or more, a chooser
                    // opens and the tapped position indexes back into the same pdfList.
                    if (pdfList.size()==1){
                        Intent it = new Intent(getActivity(), PdfViewActivity.class);
                        it.putExtra("fileUrl",""+pdfList.get(0).getUrl());
                        it.putExtra("filename",""+pdfList.get(0).getName());
                        startActivity(it);
                    }else{
                        new XPopup.Builder(getActivity())
                                .asCustom(new PDFButtomPopWindow(getActivity(), pdfList, new PDFButtomPopWindow.ClickIml() {
                                    @Override
                                    public void mClickIml(int position) {
                                        Intent it = new Intent(getActivity(), PdfViewActivity.class);
                                        it.putExtra("fileUrl",""+pdfList.get(position).getUrl());
                                        it.putExtra("filename",""+pdfList.get(position).getName());
                                        startActivity(it);
                                    }
                                })).show();
                    }
                }

            }
        });

        // 加载图片
        photoview.loadImage(imgurl);

        photoview.setOnTapListener(new PhotoImageView.OnTapListener() {
            @Override
            public void onTap() {
            }
        });
        photoview.setOnImageLongClickListener(new PhotoImageView.OnImageLongClickListener() {
            @Override
            public void onLongClick() {
            }
        });

        // initViewData runs before the web settings are applied and the URL is loaded, so it only
        // sets visibility; the page is loaded even when it stays hidden, ready for a later mode
        // switch.
        initViewData();

        initWebConfig();

        webview.loadUrl(webUrl);

        // Flips the shared flag, calls changeImgStutas on the activity, then posts "show_hide" so
        // every fragment on this activity's bus, this one included, redraws in the new mode.
        chilckTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.TurnOff=!activity.TurnOff;
                activity.changeImgStutas();
                EventBusActivityScope.getDefault(getActivity()).post(new EventMessageBean("show_hide"));
            }
        });

    }

    /**
     * With TurnOff true it shows the photo, or if there is no image, the message panel pointing to
     * PDF, web content or nothing. With TurnOff false it shows the PDF panel, else the message
     * panel when there is no web URL, else the web view. Called from initViews and from each
     * "show_hide" event.
     */
    public void initViewData(){

        //是显示图片还是网页
        if (activity.TurnOff){
            if ("".equals(imgurl)){
                photoview.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                lineShowpdfView.setVisibility(View.GONE);
                lineShowView.setVisibility(View.VISIBLE);
                // When there is no image, PDFs take precedence over a web URL, so the button
                // offers the PDF even if webUrl is set.
                if (isPdf.equals("1")) {
                    showTxt.setText("未查询到图片资料\n点击下方查看PDF资料");
                    chilckTxt.setText("查看PDF资料");
                    chilckTxt.setVisibility(View.VISIBLE);
                }else if("".equals(webUrl)) {
                    showTxt.setText("未查询到图片资料");
                    chilckTxt.setVisibility(View.GONE);
                }else{
                    // Example: webtype "2" with a non-empty webUrl shows the conclusion wording
                    // and a button offering the cloud image.
                    if ("2".equals(webtype)){
                        showTxt.setText("未查询到图片资料\n点击下方查看检查解读结论");
                        chilckTxt.setText("查看客户云影像");
                    }else{
                        showTxt.setText("未查询到图片资料\n点击下方查看电子表格资料");
                        chilckTxt.setText("查看电子表格资料");
                    }
                    chilckTxt.setVisibility(View.VISIBLE);
                }
            }else{
                photoview.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
                lineShowView.setVisibility(View.GONE);
                lineShowpdfView.setVisibility(View.GONE);
            }
        }else{
            // In web mode PDFs also outrank the web URL, so the web view is shown only when there
            // are no PDFs and webUrl is non-empty.
            if (isPdf.equals("1")) {
                photoview.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                lineShowpdfView.setVisibility(View.VISIBLE);
                lineShowView.setVisibility(View.GONE);
            }
            else if("".equals(webUrl)) {
                photoview.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                lineShowView.setVisibility(View.VISIBLE);
                lineShowpdfView.setVisibility(View.GONE);

                // The button that switches back to the images is offered only when an image URL
                // exists; otherwise the panel just states that nothing was found.
                if ("".equals(imgurl)){
                    if ("2".equals(webtype)){
                        showTxt.setText("未查询到检查解读结论");
                    }else{
                        showTxt.setText("未查询到电子表格资料");
                    }
                    chilckTxt.setVisibility(View.GONE);
                }else{
                    chilckTxt.setVisibility(View.VISIBLE);
                    if ("2".equals(webtype)){
                        showTxt.setText("未查询到检查解读结论\n点击下方查看图片资料");
                    }else{
                        showTxt.setText("未查询到电子表格资料\n点击下方查看图片资料");
                    }
                }
                // The label is set in both branches and is only visible when the button was made
                // visible above.
                chilckTxt.setText("查看图片资料");

            }else {
                lineShowView.setVisibility(View.GONE);
                lineShowpdfView.setVisibility(View.GONE);
                photoview.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);

                //解决 touch事件冲突
                if (getActivity() instanceof InspectDetailActivity){
                    InspectDetailActivity inspectDetailActivity=(InspectDetailActivity)getActivity();
                    descrel.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    inspectDetailActivity.viewpager.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    });
                    desc.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    inspectDetailActivity.viewpager.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    });
                }
            }
        }

    }


    /**
     * Applied once, from initViews before loadUrl, so the settings are in place for the first page
     * load.
     */
    public void initWebConfig() {
        webview.setBackgroundColor(Color.parseColor("#F2f2f2"));
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER); // 取消滑动边缘发光
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true); // 启用js
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 默认加载器启用缓存
        webview.getSettings().setGeolocationEnabled(false);// 关闭定位
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 单列显示
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 优先渲染

        webview.getSettings().setUseWideViewPort(true); // 支持宽视口
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕大小
        webview.getSettings().setSupportZoom(true); // 支持缩放
        webview.getSettings().setBuiltInZoomControls(true); // 启用内置缩放
        webview.getSettings().setDisplayZoomControls(false); // 不显示webview缩放按钮
        webview.setInitialScale(2);

        // Sets the default font size of the loaded pages to 17.
        webview.getSettings().setDefaultFontSize(17);
        webview.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        webview.getSettings().setAppCacheEnabled(true); // 允许缓存
        webview.getSettings().setDomStorageEnabled(true);           // 支持 DOM 存储
        webview.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置编码格式

        // Mixed content mode exists only from API 21, hence the version check; compatibility mode
        // lets a secure page load some insecure resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown detaches the view from its parent, stops loading, disables JavaScript, clears
        // it and then destroys it. Setting the field to null makes the later null checks in
        // backMethod and onBackPressedSupport fall through to finishing the activity.
        if (webview != null) {
            // 先从父布局移除再销毁
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }

        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(InspecNewFragment.this);
    }

    /**
     * Delivered on the main thread because both handlers touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean bean) {
        if (bean.getmEventName().equals("show_hide")) {
            initViewData();
        }else if (bean.getmEventName().equals("back")) {
            // Every fragment on the activity's bus receives "back"; only the one whose webUrl
            // equals the event's imid acts on it.
            if (webUrl != null && webUrl.equals(bean.imid)){
                backMethod();
            }
        }
    }

    /**
     * When the web view is showing and has history, this steps back one page; in every other case
     * it finishes the host activity.
     */
    public void backMethod(){

        if (webview!=null && webview.getVisibility() == View.VISIBLE) {
            if (webview.canGoBack()) {
                webview.goBack();//返回上一页面
            } else {
                getActivity().finish();
            }
        }else{
            getActivity().finish();
        }
    }
    @Override
    public boolean onBackPressedSupport() {
        if (webview!=null && webview.getVisibility() == View.VISIBLE) {
            backMethod();
            return true;
        }
        return super.onBackPressedSupport();
    }
}
