/*
 * Feeds banner items to a banner view. Each item's combine type picks a plain image page or a text
 * page, and the page is filled from the item's data. Every bound holder is recorded by position so
 * that callers can reach it later through getVHMap.
 */
package com.obvera.client.activity.v3.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvera.client.R;
import com.obvera.client.bean.HomeIndexBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

/**
 * banner适配器
 */
public class MultipleTypesAdapter extends BannerAdapter<HomeIndexBean.DataDTO.BannerListDTO, RecyclerView.ViewHolder> {

    private Context context;

    //创建一个集合，存放ViewHolder
    private SparseArray<RecyclerView.ViewHolder> mVHMap = new SparseArray<>();

    public MultipleTypesAdapter(Context context, List<HomeIndexBean.DataDTO.BannerListDTO> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the custom text layout; type 0 and any other value get the image layout.
        switch (viewType) {
            case 0:
                return new ImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
            case 1:
                return new CustomHolder(BannerUtils.getView(parent, R.layout.banner_custom));
            default:
                return new ImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the position to its real data item, so the page type follows that item's combine
        // type.
        return getRealData(position).getCombineType();
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, HomeIndexBean.DataDTO.BannerListDTO data, int position, int size) {
        switch (holder.getItemViewType()) {
            case 1:
                CustomHolder customHolder = (CustomHolder) holder;

                //把ViewHolder存起来，方面刷新的时候 可以获取到ViewHolder
                mVHMap.append(position, customHolder);

                //赋值
                String text = "距离复查 <font color='#FFEB8A'>" + data.getCombineInfo().getReviewName() + "</font>等" + data.getCombineInfo().getReviewTotal() + "个复查项目";
                // The font tag colors only the review name; the review total follows as plain
                // text.
                customHolder.title.setText(Html.fromHtml(text));

                String text1;
                // The comparison is null-safe: only the exact text 0 shows the today label, and
                // any other value shows a countdown with the day count highlighted.
                if ("0".equals(data.getCombineInfo().getSurplusDays()) ){
                    text1 = "今日复查";
                }else {
                    text1 = "倒计时 <font color='#FFEB8A'>" + data.getCombineInfo().getSurplusDays() + "</font> 天";
                }
                customHolder.content.setText(Html.fromHtml(text1));
                break;
            case 0:
                ImageHolder imageHolder = (ImageHolder) holder;
                //把ViewHolder存起来，方面刷新的时候 可以获取到ViewHolder
                mVHMap.append(position, imageHolder);

                // Glide loads the poster address into the holder's view, using that view's own
                // context.
                Glide.with(imageHolder.imageView.getContext())
                        .load(data.getPoster())
                        .into(imageHolder.imageView);
                break;
        }

    }

    //获取 ViewHolder集合的
    public SparseArray<RecyclerView.ViewHolder> getVHMap() {
        // Returns the live map itself; a later bind at the same position replaces the holder
        // stored there.
        return mVHMap;
    }
}
