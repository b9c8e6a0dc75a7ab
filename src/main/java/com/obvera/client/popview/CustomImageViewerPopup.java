/*
 * An image viewer popup adds left and right 90-degree rotation buttons and a dot page indicator to
 * the library's pager. The library's own text indicator and save button are hidden. The current
 * angle lives in the shared rotation field and is also stored per page as a tag on that page's
 * PhotoView, keyed by a page index plus a fixed offset. Changing page reloads rotation from the
 * new page's tag, so each image keeps its own angle. Every action first finds the shown page's
 * view through getCurrentView, and does nothing when that view is null or not a FrameLayout.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.photoview.PhotoView;
import com.obvera.client.R;

import java.lang.reflect.Field;

import me.relex.circleindicator.CircleIndicator;

public class CustomImageViewerPopup extends ImageViewerPopupView {
    public CustomImageViewerPopup(@NonNull Context context) {
        super(context);
    }

    private ImageView  xuanzhuan90,dismiss3,nuxuanzhuan90;
    public CircleIndicator indicator;
    public   int num90 = 1;
    public int rotation = 0;

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_image_viewer_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        indicator = findViewById(R.id.indicator);
        xuanzhuan90 = findViewById(R.id.xuanzhuan90);
        dismiss3 = findViewById(R.id.dismiss3);
        nuxuanzhuan90= findViewById(R.id.nuxuanzhuan90);
        // Hides the library's number text and save button, so only the dot indicator and the
        // buttons added here remain.
        tv_pager_indicator.setVisibility(View.GONE);
        tv_save.setVisibility(View.GONE);
        indicator.setViewPager(pager);
        // Registers the indicator as an observer of the pager adapter, so its dots follow changes
        // in the image count.
        pager.getAdapter().registerDataSetObserver(indicator.getDataSetObserver());


        // 旋转角按页存入 PhotoView 的 tag，key 为页码加上基准资源 id
        View currentView = getCurrentView(pager);
        // Seeds the first shown page with the starting rotation of 0, using the inherited position
        // field as the page index; only the first PhotoView child of the page's FrameLayout is
        // tagged.
        if (currentView != null && currentView instanceof FrameLayout) {
            FrameLayout v = (FrameLayout) currentView;

            for (int i = 0; i < v.getChildCount(); i++) {
                if (v.getChildAt(i) instanceof PhotoView) {
                    PhotoView mediaView = (PhotoView) v.getChildAt(i);
                    if (mediaView != null) {
                        mediaView.setTag(position + 2131298281,rotation);
                        break;
                    }
                }
            }
        }
        // Page changes only restore the stored angle; scroll and state events are ignored.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                View currentView = getCurrentView(pager);
                if (currentView != null && currentView instanceof FrameLayout) {
                    FrameLayout v = (FrameLayout) currentView;

                    for (int i1 = 0; i1 < v.getChildCount(); i1++) {
                        if (v.getChildAt(i1) instanceof PhotoView) {
                            PhotoView mediaView = (PhotoView) v.getChildAt(i1);
                            if (mediaView != null) {

                                // A page with no stored tag has never been rotated, so rotation
                                // restarts at 0; otherwise the stored angle is restored, and the
                                // next button press adds to it or subtracts from it.
                                if (mediaView.getTag(i + 2131298281) == null) {
                                    rotation=0;
                                }else {
                                    rotation= (int)mediaView.getTag(i + 2131298281);
                                }

                                break;
                            }
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        xuanzhuan90.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("sahdjashdhashd",position+""+pager.getChildCount());

                View currentView = getCurrentView(pager);
                if (currentView != null && currentView instanceof FrameLayout) {
                    FrameLayout layout = (FrameLayout) currentView;

                    for (int i = 0; i < layout.getChildCount(); i++) {
                        if (layout.getChildAt(i) instanceof PhotoView) {
                            PhotoView mediaView = (PhotoView) layout.getChildAt(i);
                            if (mediaView != null) {
                                // Subtracts 90 from the shared angle without wrapping: from 0, two
                                // presses give -180 and four give -360.
                                rotation=rotation- 90;
                                mediaView.setScaleType(ImageView.ScaleType.MATRIX);
                                mediaView.getAttacher().setBaseRotation(rotation);//设置基础角度
                                mediaView.setRotationTo(rotation);//设置旋转（最终）的角度
                                // Copies the attacher's supplementary matrix, which now holds the
                                // new rotation, and applies it as the display matrix.
                                Matrix matrix = new Matrix();
                                mediaView.getSuppMatrix(matrix);
                                mediaView.setDisplayMatrix(matrix);
                                //更新 设置过的旋转角
                                mediaView.setTag(position + 2131298281,rotation);
                                break;
                            }
                        }
                    }
                }




            }
        });
        dismiss3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        nuxuanzhuan90.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View currentView = getCurrentView(pager);
                if (currentView != null && currentView instanceof FrameLayout) {
                    FrameLayout layout = (FrameLayout) currentView;

                    for (int i = 0; i < layout.getChildCount(); i++) {
                        if (layout.getChildAt(i) instanceof PhotoView) {
                            PhotoView mediaView = (PhotoView) layout.getChildAt(i);
                            // Mirrors the other button but adds 90, so from 0 one press gives 90,
                            // and one press of each button returns the angle to 0.
                            if (mediaView != null) {
                                rotation=rotation + 90;//当前旋转角

                                mediaView.setScaleType(ImageView.ScaleType.MATRIX);
                                mediaView.getAttacher().setBaseRotation(rotation);//设置基础角度
                                mediaView.setRotationTo(rotation);//设置旋转（最终）的角度
                                Matrix matrix = new Matrix();
                                mediaView.getSuppMatrix(matrix);
                                mediaView.setDisplayMatrix(matrix);

                                //更新 设置过的旋转角
                                mediaView.setTag(position + 2131298281,rotation);

                                break;
                            }
                        }
                    }
                }
            }
        });
    }
    @Override
    protected void onShow() {
        super.onShow();
    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    // ViewPager.LayoutParams.position 不可直接访问，通过反射找出当前页对应的子 View
    private View getCurrentView(ViewPager viewPager) {
        // Walks the pager's attached children and reads each child's non-public position field by
        // reflection. It returns the first non-decor child whose position equals the current item.
        // A missing or inaccessible field is swallowed and null is returned, as it is when no
        // child matches, so callers then skip their action.
        try {
            final int currentItem = viewPager.getCurrentItem();
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                final View child = viewPager.getChildAt(i);
                final ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) child.getLayoutParams();
                Field f = layoutParams.getClass().getDeclaredField("position");
                f.setAccessible(true);
                int position = (Integer) f.get(layoutParams);
                if (!layoutParams.isDecor && currentItem == position) {
                    return child;
                }
            }
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
        return null;
    }

}
