/*
 * Shows a drop-down filter panel built from a list of filter sections, where each section is a row
 * with a four-column grid of options. On create it loads the saved id and name for four fields
 * (type, status, healthType, userType) from SPUtils into working fields. Tapping an option changes
 * only those working fields, and the cancel button resets each of the four to its section's first
 * option. Nothing is written back until ok is tapped, which saves all eight values, fires the
 * callback and dismisses. After each change coompareData recolours the cancel button to show
 * whether any field is set to something other than its first option.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.FilterBean;
import com.obvera.client.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class DropListPopWindow extends PartShadowPopupView {
    /**
     * Filter sections shown by both adapters and scanned by the reset loop and coompareData; the
     * constructor's list replaces this initial empty list.
     */
    List<FilterBean.DataDTO> data = new ArrayList<>();
    public TextView cancle;
    public TextView ok;
    public RecyclerView idRecycler;
    public BaseQuickAdapter<FilterBean.DataDTO, BaseViewHolder> adapter;

    /**
     * Working selection as an option id plus its display name. The four id fields are matched
     * against option ids to decide which option looks selected.
     */
    public String Filtertype;
    public String FiltertypeName;

    public String Filterstatus;
    public String FilterstatusName;
    /**
     * Called after ok has saved the selection, so a listener that reads SPUtils sees the new
     * values.
     */
    public DropListClickIml sDropListClickIml;
    public String FilterhealthType;
    public String FilterhealthTypeName;
    public String FilteruserType;
    public String FilteruserTypeName;

    public DropListPopWindow(Context context, List<FilterBean.DataDTO> data, DropListClickIml mDropListPublicClickIml) {
        super(context);
        this.data = data;
        this.sDropListClickIml = mDropListPublicClickIml;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_drop_list_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //全数据筛选
      Filtertype = SPUtils.get(getContext(), "Filtertype", "").toString();
        FiltertypeName = SPUtils.get(getContext(), "FiltertypeName", "").toString();
       Filterstatus = SPUtils.get(getContext(), "Filterstatus", "").toString();
        FilterstatusName = SPUtils.get(getContext(), "FilterstatusName", "").toString();
        FilterhealthType = SPUtils.get(getContext(), "FilterhealthType", "").toString();
        FilterhealthTypeName = SPUtils.get(getContext(), "FilterhealthTypeName", "").toString();
        FilteruserType = SPUtils.get(getContext(), "FilteruserType", "").toString();
        FilteruserTypeName = SPUtils.get(getContext(), "FilteruserTypeName", "").toString();

        cancle = findViewById(R.id.cancle);
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are written before the callback runs so the caller reads the
                // just-confirmed selection.
                SPUtils.put(getContext(), "Filtertype", Filtertype);
                SPUtils.put(getContext(), "Filterstatus", Filterstatus);
                SPUtils.put(getContext(), "FilterhealthType", FilterhealthType);
                SPUtils.put(getContext(), "FilteruserType", FilteruserType);
                SPUtils.put(getContext(), "FiltertypeName", FiltertypeName);
                SPUtils.put(getContext(), "FilterstatusName", FilterstatusName);
                SPUtils.put(getContext(), "FilterhealthTypeName", FilterhealthTypeName);
                SPUtils.put(getContext(), "FilteruserTypeName", FilteruserTypeName);
                sDropListClickIml.mDropListClickMethod();
                dismiss();
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets each known field to the first option of its section, so every such
                // section must have at least one option or get(0) throws; sections with any other
                // fieldName are left unchanged.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getFieldName().equals("type")) {
                        Filtertype = data.get(i).getTypeList().get(0).getId();
                        FiltertypeName = data.get(i).getTypeList().get(0).getName();
                    } else if (data.get(i).getFieldName().equals("healthType")) {
                        FilterhealthType = data.get(i).getTypeList().get(0).getId();
                        FilterhealthTypeName = data.get(i).getTypeList().get(0).getName();
                    } else if (data.get(i).getFieldName().equals("userType")) {
                        FilteruserType = data.get(i).getTypeList().get(0).getId();
                        FilteruserTypeName = data.get(i).getTypeList().get(0).getName();
                    } else if (data.get(i).getFieldName().equals("status")) {
                        Filterstatus = data.get(i).getTypeList().get(0).getId();
                        FilterstatusName = data.get(i).getTypeList().get(0).getName();
                    }
                }
                // The button colour is recomputed first, then every row is rebound, which also
                // rebuilds each row's option grid with the reset selection.
                coompareData();
                adapter.notifyDataSetChanged();
            }
        });

        idRecycler = findViewById(R.id.idRecycler);
        // Sections stack vertically, and each section's options are laid out in a nested grid.
        idRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new BaseQuickAdapter<FilterBean.DataDTO, BaseViewHolder>(R.layout.layout_drop_child_item, data) {
            @Override
            protected void convert(BaseViewHolder holder, FilterBean.DataDTO dataDTO) {

                TextView tvType = holder.getView(R.id.tvType);
                tvType.setText(dataDTO.getSectionName().toString());

                RecyclerView childRecycler = holder.getView(R.id.childRecycler);
                // Four columns per row, so a section with 6 options shows two rows of 4 and 2.
                childRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));

                // A new child adapter is created on each bind, over that section's own option
                // list.
                BaseQuickAdapter<FilterBean.DataDTO.TypeListDTO, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<FilterBean.DataDTO.TypeListDTO, BaseViewHolder>(R.layout.layout_drop_child_item2, dataDTO.getTypeList()) {
                    @Override
                    protected void convert(BaseViewHolder holder, FilterBean.DataDTO.TypeListDTO item) {

                        TextView tvid = holder.getView(R.id.tvid);
                        String Name = item.getName();
                        tvid.setText(Name);
                        // The selected state of an option comes from comparing its id with the
                        // working id for this section's fieldName. Only the four known field names
                        // set it.
                        if (dataDTO.getFieldName().equals("type")) {
                            tvid.setSelected(Filtertype.equals(item.getId()));
                        }
                        if (dataDTO.getFieldName().equals("healthType")) {
                            tvid.setSelected(FilterhealthType.equals(item.getId()));
                        }
                        if (dataDTO.getFieldName().equals("userType")) {
                            tvid.setSelected(FilteruserType.equals(item.getId()));
                        }
                        if (dataDTO.getFieldName().equals("status")) {
                            tvid.setSelected(Filterstatus.equals(item.getId()));
                        }

                        holder.itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A tap replaces only the working value for this section's field,
                                // which makes the choice single-select within a section; nothing
                                // is persisted here.
                                if (dataDTO.getFieldName().equals("type")) {
                                    Filtertype = item.getId();
                                    FiltertypeName = item.getName();
                                }
                                if (dataDTO.getFieldName().equals("healthType")) {
                                    FilterhealthType = item.getId();
                                    FilterhealthTypeName = item.getName();
                                }
                                if (dataDTO.getFieldName().equals("userType")) {
                                    FilteruserType = item.getId();
                                    FilteruserTypeName = item.getName();
                                }
                                if (dataDTO.getFieldName().equals("status")) {
                                    Filterstatus = item.getId();
                                    FilterstatusName = item.getName();
                                }

                                coompareData();
                                // Resolves to the enclosing child adapter, so only this section's
                                // grid is redrawn to move the highlight.
                                notifyDataSetChanged();
                            }
                        });
                    }
                };
                childRecycler.setAdapter(baseQuickAdapter);

            }
        };
        idRecycler.setAdapter(adapter);

        // Colours the cancel button for the selection loaded from SPUtils before any tap.
        coompareData();
    }

    /**
     * Sets a flag when any of the four working ids matches an option at index 1 or later. For
     * example, if Filtertype equals the id at index 2 of the type section, the button gets the red
     * background. If every id matches only index 0, or matches no option at all, it gets the grey
     * one.
     */
    public void coompareData() {

        boolean istx = false;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getFieldName().equals("type")) {
                for (int j = 0; j < data.get(i).getTypeList().size(); j++) {
                    if (Filtertype.equals(data.get(i).getTypeList().get(j).getId()) & (j != 0)) {
                        istx = true;
                        break;
                    }
                }
            }
            if (data.get(i).getFieldName().equals("healthType")) {
                for (int j = 0; j < data.get(i).getTypeList().size(); j++) {
                    if (FilterhealthType.equals(data.get(i).getTypeList().get(j).getId()) & (j != 0)) {
                        istx = true;
                        break;
                    }
                }
            }
            if (data.get(i).getFieldName().equals("userType")) {
                for (int j = 0; j < data.get(i).getTypeList().size(); j++) {
                    if (FilteruserType.equals(data.get(i).getTypeList().get(j).getId()) & (j != 0)) {
                        istx = true;
                        break;
                    }
                }
            }
            if (data.get(i).getFieldName().equals("status")) {
                for (int j = 0; j < data.get(i).getTypeList().size(); j++) {
                    if (Filterstatus.equals(data.get(i).getTypeList().get(j).getId()) & (j != 0)) {
                        istx = true;
                        break;
                    }
                }
            }
        }
        if (istx) {
            cancle.setBackgroundResource(R.drawable.shape_full_red_dark);
        } else {
            cancle.setBackgroundResource(R.drawable.shape_round_b3b3b3);
        }
    }


    /**
     * Notified only from the ok button, after the selection is saved.
     */
    public interface DropListClickIml {
        void mDropListClickMethod();
    }

}
