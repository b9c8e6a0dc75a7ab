/*
 * Shows a list of material images from the Intent in a swipeable pager, lets the user switch each
 * page's selected flag, and sends the selected items back. initData reads the list, the start
 * index and listposition, wires the toggle and finish buttons, then attaches MyPagerAdapter and
 * jumps to the start page. The page-change listener keeps index, the counter text, the selected
 * icon and the description in step with the visible page. Because the toggle handler reads the
 * shared field index, it always acts on the page being shown. On finish, the selected items and
 * listposition are posted as an activity-scoped EventBus event before the activity closes.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lxj.xpopup.XPopup;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessMoudle;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ReviewReminderBean;
import com.obvera.client.popview.ShowDetailPopWindow;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.imageLoader.PhotoImageView.PhotoImageView;
import com.obvera.client.widget.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReViewPreViewActivity extends BaseActivity {

    private static final String TAG = "MultiPreviewActivity";
    /**
     * Replaced in initData by the list from the Intent; the adapter, the toggle handler, the
     * counter text and initDecText all read this one list.
     */
    private List<ReviewReminderBean.DataBean.MaterialListBean> materialList = new ArrayList<>();
    private RelativeLayout relView;
    private GlideImageView left_gray_back;
    private TextView right_btn;
    private TextView positiontxt;
    private RelativeLayout relselected;
    private FixedViewPager viewpages;
    private GlideImageView selectid;
    /**
     * Position of the visible page. It starts from the "index" extra and onPageSelected updates
     * it, so the relselected toggle works on whatever page is on screen.
     */
    private int index = 0;
    private MyPagerAdapter mAdapter;
    /**
     * Read from the extras and only passed back, unchanged, in the event posted by right_btn.
     */
    private int listposition;
    private TextView descText;//讲解内容




    //状态栏透明和间距处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);

        // The status bar is made translucent, so relView gets a top margin equal to the bar height
        // and its content starts below the bar. relView must already be assigned when
        // super.onCreate returns, or this throws a NullPointerException.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            int statuBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams()); //取控件relView当前的布局参数
            linearParams.setMargins(0, statuBarHeight, 0, 0);// 控件的位置，四个参数分别表示(左上右下)
            relView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件relView
        }

    }

    @Override
    public void initView() {
        descText = findViewById(R.id.desc);
        viewpages = (FixedViewPager) findViewById(R.id.viewpager);
        relView = (RelativeLayout) findViewById(R.id.relView);
        relselected = (RelativeLayout) findViewById(R.id.relselected);
        left_gray_back = (GlideImageView) findViewById(R.id.left_gray_back);
        right_btn = (TextView) findViewById(R.id.right_btn);
        positiontxt = (TextView) findViewById(R.id.positiontxt);
        selectid = (GlideImageView) findViewById(R.id.selectid);
        left_gray_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // Fresco is set up here, before the adapter is attached at the end of initData.
        // Downsampling lets large images decode at a smaller size.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)//初始化fresco
                .setDownsampleEnabled(true)
                .build());

        // The raw cast accepts whatever list the caller stored under "materialList". If the extra
        // is missing this yields null, and the size() calls below then throw.
        materialList = (List) getIntent().getSerializableExtra("materialList");
        // Defaults to 0, so without the extra the pager opens on the first page. For example,
        // index 2 of 5 items shows "3/5".
        index = getIntent().getIntExtra("index", 0);//获得点击当前的位置
        // If the Intent carries no extras at all, getExtras() returns null and this line throws.
        listposition = getIntent().getExtras().getInt("listposition", 0);
        //设置适配器************************
        mAdapter = new MyPagerAdapter();

        // Until the first toggle the label shows the list size; after that it shows the recounted
        // number of selected items.
        right_btn.setText("完成(" + materialList.size() + ")");
        positiontxt.setText((index + 1) + "/" + materialList.size());
        relselected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paths beginning with /storage/ or /data, meaning files on the device, can
                // be deselected. Any other selected URL stays selected and only a toast is shown.
                if (materialList.get(index).getSelected() == 1) {
                    if (materialList.get(index).getImgUrl().startsWith("/storage/") ||
                            materialList.get(index).getImgUrl().startsWith("/data")) {
                        //不为预设图片
                        materialList.get(index).setSelected(0);
                        // After the adapter is refreshed, selected items are recounted over the
                        // whole list for the label. For example, 4 items with 3 selected, minus
                        // this one, gives "完成(2)".
                        mAdapter.notifyDataSetChanged();

                        int position = 0;
                        for (int i = 0; i < materialList.size(); i++) {
                            if (materialList.get(i).getSelected() == 1) {
                                position++;
                            }
                        }
                        right_btn.setText("完成(" + position + ")");
                        selectid.loadDrawable(R.drawable.noselect);
                    } else {
                        ToastUtil.toastShortMessage("此图片不可删除");
                    }
                } else {
                    //设置选中
                    materialList.get(index).setSelected(1);

                    mAdapter.notifyDataSetChanged();

                    int position = 0;
                    for (int i = 0; i < materialList.size(); i++) {
                        if (materialList.get(i).getSelected() == 1) {
                            position++;
                        }
                    }
                    right_btn.setText("完成(" + position + ")");
                    selectid.loadDrawable(R.drawable.selected);

                }
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects only the items with selected == 1, in list order. This local name hides
                // the field, so the field is reached through ReViewPreViewActivity.this.
                ArrayList<ReviewReminderBean.DataBean.MaterialListBean> materialList = new ArrayList<>();

                for (int i = 0; i < ReViewPreViewActivity.this.materialList.size(); i++) {
                    if (ReViewPreViewActivity.this.materialList.get(i).getSelected() == 1) {
                        //选中的
                        materialList.add(ReViewPreViewActivity.this.materialList.get(i));
                    }
                }

                // Posted before finish() with the tag "imageNotify", the filtered list (which may
                // be empty) and listposition.
                EventBusActivityScope.getDefault(ReViewPreViewActivity.this).post(new EventMessMoudle("imageNotify", materialList, listposition));
                finish();
            }
        });

        // The adapter is set first so the page count is known when the pager jumps to index.
        viewpages.setAdapter(mAdapter);
        //一般进来都要走到某一个具体位置，所以这里要加上这个代码
        viewpages.setCurrentItem(index);
        // This listener is added after setCurrentItem, so it is not called for the start page.
        // That is why initDecText is called once more at the end of initData.
        viewpages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                index = position;
                initDecText(index);
                positiontxt.setText((index + 1) + "/" + materialList.size());
                // The icon mirrors the selected flag of the newly shown item.
                if (materialList.get(position).getSelected() == 1) {
                    selectid.loadDrawable(R.drawable.selected);

                } else {
                    selectid.loadDrawable(R.drawable.noselect);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Fills in the start page's description, which the listener never sees.
        initDecText(index);
    }

    public void initDecText(int position) {
        // position must be below the list size. For example, a 3-item list accepts 0 to 2 and
        // ignores 3, leaving descText as it was.
        if (materialList != null && materialList.size() > 0 && materialList.size() >= position + 1) {
            String desc = materialList.get(position).getDesc();
            if (!TextUtils.isEmpty(desc)) {
                // desc is rendered as HTML. The click listener is replaced on every call and, when
                // tapped, shows the plain text of the current descText in a popup.
                descText.setText(Html.fromHtml(desc));
                descText.setVisibility(View.VISIBLE);
                descText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new XPopup.Builder(ReViewPreViewActivity.this)
                                .asCustom(new ShowDetailPopWindow(ReViewPreViewActivity.this, descText.getText().toString(), "", ""))
                                .show();
                    }
                });
            } else {
                // An empty or null desc hides the text view for this page.
                descText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_re_view_pre_view;
    }

    /**
     * Has no body, so received events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {

    }

    /**
     * Creates one PhotoImageView per page, loaded from the item's imgUrl, and adds it to the
     * container at full size. instantiateItem returns the view itself as the page key, so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return materialList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            PhotoImageView photoView = new PhotoImageView(ReViewPreViewActivity.this);
            //使用网络请求显示图片
            photoView.loadImage(materialList.get(position).getImgUrl());

            // The tap and long-click listeners are set with empty bodies.
            photoView.setOnTapListener(new PhotoImageView.OnTapListener() {
                @Override
                public void onTap() {}});
            photoView.setOnImageLongClickListener(new PhotoImageView.OnImageLongClickListener() {
                @Override
                public void onLongClick() {}});
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
