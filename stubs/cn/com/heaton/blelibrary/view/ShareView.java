/*
 * Stand-in for the Android-BLE library's ShareView (the library is not served): a view that
 * shows the user's name and renders itself to the bitmap the meter displays.
 */
package cn.com.heaton.blelibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ShareView extends View {

    private static final int WIDTH = 64;
    private static final int HEIGHT = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String info = "";

    public ShareView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24f);
    }

    public void setInfo(String info) {
        this.info = info == null ? "" : info;
        invalidate();
    }

    public Bitmap createImage() {
        measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawText(info, 2f, HEIGHT - 6f, paint);
    }
}
