package com.obvera.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvera.client.R;

import java.util.ArrayList;

/**
 * A drop-down choice of a filter bar: it shows the chosen item with an arrow; a tap opens the
 * list of items below it, and picking one shows it, closes the list and tells the mPopListerner
 * its position. The first item is chosen at the start. setmLocaltion says where the bar holds
 * it: 0 on the left, so the list opens from its left edge, 1 on the right, so the list opens
 * from its right edge and stays on screen.
 */
public class XCDropDownListView extends LinearLayout {

    public interface mPopListerner {
        void getTxtPosition(int position);
    }

    private final TextView mText;
    private final ImageView mArrow;
    private ArrayList<String> mItems = new ArrayList<>();
    private int mLocaltion;
    private mPopListerner mListener;
    private PopupWindow mPopupWindow;

    public XCDropDownListView(Context context) {
        this(context, null);
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_xcdropdown_view, this, true);
        mText = findViewById(R.id.xcdText);
        mArrow = findViewById(R.id.xcdArrow);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    showList();
                }
            }
        });
    }

    /** The items to choose from; the first one is shown as chosen. */
    public void setItemsData(ArrayList<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        mText.setText(mItems.isEmpty() ? "" : mItems.get(0));
    }

    /** 0 when the view is on the left of its bar, 1 when on the right. */
    public void setmLocaltion(int localtion) {
        this.mLocaltion = localtion;
    }

    public void setmPopListernerItem(mPopListerner listener) {
        this.mListener = listener;
    }

    private void showList() {
        if (mItems.isEmpty()) {
            return;
        }
        ListView listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.layout_xcdropdown_pop, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.layout_xcdropdown_item, mItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mText.setText(mItems.get(position));
                mPopupWindow.dismiss();
                if (mListener != null) {
                    mListener.getTxtPosition(position);
                }
            }
        });
        mPopupWindow = new PopupWindow(listView, listWidth(adapter, listView), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrow.setRotation(0f);
            }
        });
        mArrow.setRotation(180f);
        mPopupWindow.showAsDropDown(this, 0, 0, mLocaltion == 1 ? Gravity.END : Gravity.START);
    }

    /** At least this view's width, wider when an item needs it. */
    private int listWidth(ArrayAdapter<String> adapter, ListView listView) {
        int width = getWidth();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(unspecified, unspecified);
            width = Math.max(width, item.getMeasuredWidth() + listView.getPaddingLeft() + listView.getPaddingRight());
        }
        return width;
    }
}
