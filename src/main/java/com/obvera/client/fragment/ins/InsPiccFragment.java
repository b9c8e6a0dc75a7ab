/*
 * Shows one screenshot page: an image loaded from the entry's URL, a position label such as "2/5"
 * built from the number and pindex arguments, and a description area rendered as HTML when the
 * entry has a non-empty description. Tapping the description opens a popup with the current text
 * of the description, name and number views.
 */
package com.obvera.client.fragment.ins;

import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.obvera.client.R;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.InspectBean;
import com.obvera.client.popview.ShowDetailPopWindow;
import com.obvera.client.utils.imageLoader.PhotoImageView.PhotoImageView;

public class InsPiccFragment extends BaseFragment {
    private InspectBean.DataBean.GroupListBean.ScreenList screenList;

    PhotoImageView photoview;
    TextView desc,name,number;
    public RelativeLayout descrel;
    public int nber = 0;
    public int pindex = 0;
    private TextView nbertv;
    @Override
    protected void initViews(ViewHolder holder, View view) {
        // getInt returns 0 for a missing key, so a page built without these arguments would show
        // the label "0/0".
        nber = getArguments().getInt("number");
        pindex = getArguments().getInt("pindex");
        // The entry must be present; a null here makes the getDesc call below throw.
        screenList = (InspectBean.DataBean.GroupListBean.ScreenList) getArguments().getSerializable("pic");
        nbertv = holder.get(R.id.nbertv);
        photoview = holder.get(R.id.photoview);
        desc = holder.get(R.id.desc);
        name = holder.get(R.id.name);
        number = holder.get(R.id.num);
        descrel = holder.get(R.id.descrel);
        nbertv.setText(pindex + "/" + nber);

        // A null or empty description hides the whole description area with GONE, so it takes no
        // layout space.
        if (screenList.getDesc() != null && screenList.getDesc().length() > 0 && !("".equals(screenList.getDesc()))) {
            descrel.setVisibility(View.VISIBLE);
            desc.setText(Html.fromHtml(screenList.getDesc()));
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // desc.getText().toString() passes the rendered text, so any HTML markup has
                    // already been turned into plain characters.
                    new XPopup.Builder(getActivity())
                            .asCustom(new ShowDetailPopWindow(getActivity(), desc.getText().toString(), name.getText().toString(), number.getText().toString()))
                            .show();
                }
            });
        } else {
            descrel.setVisibility(View.GONE);
        }
        // Loading runs regardless of whether the description is shown; the URL comes straight from
        // the entry without checks.
        photoview.loadImage(screenList.getImgUrl());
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
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pic_c;
    }
}
