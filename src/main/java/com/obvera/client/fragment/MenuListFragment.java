/*
 * Shows the same two-level category and group list as a selectable menu, built from the list
 * passed in the fragment arguments under "datalist". Each group row is highlighted when its
 * isSelect flag is "1"; tapping a row moves that flag to it, redraws the list and reports the
 * outer and inner positions through MenuImpinterface. upData moves the flag the same way from
 * outside without the callback, so a host can keep the menu in step with a selection made
 * elsewhere.
 */
package com.obvera.client.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.InspectBean;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.NestedListView;

import java.util.ArrayList;
import java.util.List;

public class MenuListFragment extends BaseFragment{
    private ListView listView;
    /**
     * Starts empty but is replaced in initViews by the argument list, which the click handlers and
     * upData change in place.
     */
    private List<InspectBean.DataBean> mDataBean=new ArrayList<>();
    CommAdapter<InspectBean.DataBean> mAdapter;
    private MenuImpinterface mMenuImpinterface;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(ViewHolder viewHolder, View v) {
        listView=(ListView)viewHolder.get(R.id.listView);
        // Arguments must hold a serializable list under "datalist"; the menu shows exactly that
        // list object and its flags.
        mDataBean=(List<InspectBean.DataBean>) getArguments().getSerializable("datalist");
        initData();
    }
    public void initData(){
         mAdapter=new CommAdapter<InspectBean.DataBean>(mDataBean,mContext,R.layout.layout_inspect_list) {
            @Override
            protected void convert(com.obvera.client.adapters.ViewHolder holder, InspectBean.DataBean dataBean, final int positions) {
                holder.setText(R.id.groupname,dataBean.getName());
                ImageView imageView=(ImageView)holder.getView(R.id.icon);
                // Unlike the inspection screen, the icon is always loaded, with no check for an
                // empty string.
                GlideApp.with(getActivity())
                        .load(dataBean.getIcon())
                        .into(imageView);
                NestedListView nestedListView=(NestedListView)holder.getView(R.id.listViewitem);
                nestedListView.setAdapter(new CommAdapter<InspectBean.DataBean.GroupListBean>(dataBean.getGroupList(),mContext,R.layout.layout_menu_item) {
                    @Override
                    protected void convert(com.obvera.client.adapters.ViewHolder holder, final InspectBean.DataBean.GroupListBean groupListBean, final int position) {
                        TextView textView=(TextView)holder.getView(R.id.textmenu);
                        TextView numText=(TextView)holder.getView(R.id.numtext);
                        textView.setText(groupListBean.getGroupName());
                        if("0".equals(groupListBean.getScreenNum())){
                            numText.setText("");
                        }else {
                            numText.setText(groupListBean.getScreenNum() + "张");
                        }
                        RelativeLayout relativeLayout =(RelativeLayout)holder.getView(R.id.lineView);
                        View view1=(View)holder.getView(R.id.view1);
                        // Selected rows show the view1 marker and blue text; other rows use
                        // INVISIBLE rather than GONE so the marker keeps its space and the text
                        // does not shift between states.
                        if(groupListBean.getIsSelect().equals("1")){
                            view1.setVisibility(View.VISIBLE);
                            textView.setTextColor(Color.parseColor("#0A51A1"));
                        }else {
                            view1.setVisibility(View.INVISIBLE);
                            textView.setTextColor(Color.parseColor("#333333"));
                        }
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Resets every flag, marks the tapped group and redraws the outer
                                // adapter, which also rebuilds each inner adapter so the highlight
                                // follows; the host listener then receives positions and position.
                                if(groupListBean!=null && groupListBean.getGroupId()!=null){
                                    for(int i=0;i<mDataBean.size();i++){
                                        for (int k=0;k<mDataBean.get(i).getGroupList().size();k++){
                                            mDataBean.get(i).getGroupList().get(k).setIsSelect("0");
                                        }
                                    }
                                    mDataBean.get(positions).getGroupList().get(position).setIsSelect("1");
                                    mAdapter.notifyDataSetChanged();
                                    // A listener must have been set with setmMenuImpinterface
                                    // before a group row can be tapped.
                                    mMenuImpinterface.getPosition(positions,position);
                                }
                            }
                        });

                    }

                });
            }
        };
        listView.setAdapter(mAdapter);
    }
    /**
     * Callback for taps: groupposition indexes the outer category, childposition the group inside
     * it.
     */
    public interface MenuImpinterface{
        void getPosition(int groupposition,int childposition);
    }

    public MenuImpinterface getmMenuImpinterface() {
        return mMenuImpinterface;
    }

    public void setmMenuImpinterface(MenuImpinterface mMenuImpinterface) {
        this.mMenuImpinterface = mMenuImpinterface;
    }
    /**
     * Selects the group at the given indices without firing the callback; for example upData(1, 2)
     * clears all flags and marks the third group of the second category. Both indices must be in
     * range, and initViews must have run so that mAdapter exists.
     */
    public void upData(int groupposition,int childposition){
        if(mDataBean !=null){
            for(int i=0;i<mDataBean.size();i++){
                for (int k=0;k<mDataBean.get(i).getGroupList().size();k++){
                    mDataBean.get(i).getGroupList().get(k).setIsSelect("0");
                }
            }
            mDataBean.get(groupposition).getGroupList().get(childposition).setIsSelect("1");
            mAdapter.notifyDataSetChanged();
        }
    }
}
