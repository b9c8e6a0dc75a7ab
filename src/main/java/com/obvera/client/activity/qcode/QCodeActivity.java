/*
 * Scans a QR code from live camera frames or from one picked picture, and passes the text to
 * onScanned. For camera frames, requestFrame arms a one-shot preview callback and onPreviewFrame
 * hands the frame to a background HandlerThread for decoding. The result returns on the main
 * thread, where a miss arms the next frame and a hit sets found. A picked picture is loaded,
 * scaled and decoded on an RxJava io thread with harder decoding hints. The camera opens only when
 * the surface exists, the permission is held and no camera is open, and it is released on pause,
 * on surface loss and on destroy.
 */
package com.obvera.client.activity.qcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.utils.BitmapLuminanceSource;
import com.obvera.client.utils.ImageEngine;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 扫一扫: reads a QR code through the back camera's preview, or from a picture picked from the
 * album ("相册"). A web address (http/https) opens in the web screen, whose page can lead on to a
 * patient's or an expert's screen through its JS bridge; any other content is shown on the screen,
 * and a tap on it scans again. Without the camera permission the popup of type 1118 offers the
 * app's system settings, and its other button closes this screen.
 *
 * Server paths: none (the scanned address is opened as it is).
 */
public class QCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code that links the permission reply to this screen's camera request.
     */
    private static final int REQUEST_CAMERA = 0x120;
    /**
     * Request code for the album picker, checked in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 189;

    private RelativeLayout relView;
    private GlideImageView left_back;
    private TextView albumTv, resultTv;
    private SurfaceView preview;

    private Camera camera;
    /**
     * Set by the surface callbacks. startCamera waits for it because the preview needs a live
     * surface.
     */
    private boolean surfaceReady;
    /** True from a found code until the user scans again, so no further frames are decoded. */
    private boolean found;
    /**
     * Camera frames are decoded on this background thread so the main thread is not blocked. It is
     * quit in onDestroy.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Posts decode results back to the main thread, where the views and the camera are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.activity_qcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Moves the top bar down by the status bar height, because the translucent status bar is
        // drawn over the content. This applies only above API 19.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public void initView() {
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        albumTv = findViewById(R.id.qcode_album);
        resultTv = findViewById(R.id.qcode_result);
        preview = findViewById(R.id.qcode_preview);
        // Registers this screen for the surface callbacks that set surfaceReady and start or stop
        // the camera.
        preview.getHolder().addCallback(this);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for one still image, with no camera, crop, compression or GIF.
                // The pick comes back in onActivityResult under REQUEST_ALBUM.
                PictureSelector.create(QCodeActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngine.getImageEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .maxSelectNum(1)
                        .isCamera(false)
                        .isEnableCrop(false)
                        .isCompress(false)
                        .isGif(false)
                        .forResult(REQUEST_ALBUM);
            }
        });
        resultTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // found must be cleared before requestFrame, which does nothing while found is
                // set. With no open camera, the tap only hides the text.
                resultTv.setVisibility(View.GONE);
                found = false;
                requestFrame();
            }
        });
    }

    @Override
    public void initData() {
        decodeThread = new HandlerThread("qcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // When the permission is already held, nothing is asked here, and onResume or
        // surfaceCreated opens the camera.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when the user returns from the settings page, so a permission granted there is
        // picked up here.
        startCamera();
    }

    @Override
    protected void onPause() {
        // Releasing the camera on pause lets other apps use it; onResume opens it again.
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopCamera();
        // Quitting the looper drops frames still waiting to be decoded.
        if (decodeThread != null) {
            decodeThread.quit();
        }
        // Drops decode results not yet delivered, so onScanned cannot run after the screen is
        // gone.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults, as when the request is cut short, counts as a refusal and shows
        // the popup.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // "确认" opens this app's page in the system settings; "取消" closes this screen.
            ComCenter2Pop pop = new ComCenter2Pop(this, 1118, new ComCenter2Pop.ComPopInterLisnter() {
                @Override
                public void mComPopInterLisnter() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            });
            // The popup cannot be dismissed by touch or back, so the user must pick one of its
            // buttons.
            new XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(pop).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    /** Opens the back camera onto the preview once the surface exists and the permission is held. */
    private void startCamera() {
        // These checks let the method be called from onResume, surfaceCreated and the permission
        // reply in any order. Whichever call comes last with all conditions met opens the camera,
        // and a repeat call does nothing.
        if (camera != null || !surfaceReady || !hasCameraPermission()) {
            return;
        }
        try {
            // Falls back to camera 0 when no back-facing camera is listed. With no camera at all,
            // Camera.open throws and the catch below reports it.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // The info is read again for the chosen id, because after a loop with no match, info
            // holds the last camera checked.
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(displayOrientation(info));
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when listed as supported, since setParameters rejects
            // an unsupported mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            // Arms the first frame. Each later frame is armed only after the previous one is
            // decoded.
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened but failed in a later step, so the next startCamera
            // can try again.
            stopCamera();
            ToastUtil.toastShortMessage("相机打开失败，可从相册选择二维码图片");
        }
    }

    /** Rotation that shows the camera image upright on the current screen orientation. */
    private int displayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Example: a sensor at 90 gives 90 on a portrait screen (rotation 0) and (90 - 90 + 360) %
        // 360 = 0 at rotation 90. Adding 360 keeps the value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame is delivered for a camera being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // A null camera lets startCamera open it again, and makes requestFrame and
            // onPreviewFrame do nothing meanwhile.
            camera = null;
        }
    }

    /** Asks the camera for the next preview frame, unless a code was already found. */
    private void requestFrame() {
        if (camera != null && !found) {
            // A one-shot callback delivers a single frame and must then be armed again, so at most
            // one frame waits for decoding.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Ignores a frame that arrives after the camera was released or after a code was found.
        if (data == null || camera == null || found) {
            return;
        }
        // Width and height are read here on the main thread and copied into finals. The decode
        // thread therefore never touches the camera, which may be released by the time it runs.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // The preview frames are NV21; their first width * height bytes are the luminance.
                final String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false), false);
                // Returns the result to the main thread, where found, the views and the camera are
                // used.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onScanned(text);
                        } else {
                            // A miss asks for the next frame, so scanning continues frame by frame
                            // until a code is read.
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /** The text of the QR code in source, or null when none is found. */
    private static String decode(LuminanceSource source, boolean tryHarder) {
        // The hints limit the reader to QR codes and read the bytes as UTF-8. Only the album path
        // passes tryHarder; camera frames pass false.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            // HybridBinarizer is tried first. If it fails, the reader is reset so that any second
            // pass starts clean.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            reader.reset();
        }
        // Only with tryHarder is there a second pass, using GlobalHistogramBinarizer, which sets
        // one threshold from the image's overall histogram.
        if (tryHarder) {
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                return result.getText();
            } catch (Exception e) {
                reader.reset();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on any other request, a cancelled pick or missing result data.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        LocalMedia media = selectList.get(0);
        final String path = !TextUtils.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Bitmap bitmap = loadBitmap(path);
                if (bitmap == null) {
                    // An empty string stands for no code, because RxJava 2 reports a null from
                    // fromCallable as an error.
                    return "";
                }
                String text = decode(new BitmapLuminanceSource(bitmap), true);
                bitmap.recycle();
                return text == null ? "" : text;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // Loading is shown when the work subscribes. onError and onComplete both hide
                    // it, since exactly one of them ends the stream.
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(String text) {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.toastShortMessage("未识别到二维码");
                        } else {
                            // Album results also go through onScanned, so they set found and stop
                            // camera decoding until the shown text is tapped.
                            onScanned(text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // A file that cannot be opened or decoded is reported the same way as a
                        // picture without a code.
                        ToastUtil.toastShortMessage("未识别到二维码");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * The picture at path (a file path or a content:// address), scaled down so that its longer
     * side is at most 1024 pixels, in ARGB_8888 as the luminance source reads it.
     */
    private Bitmap loadBitmap(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(path, options);
        // Example: a 4000 × 3000 picture gives longer 4000. sample goes 1 (4000), 2 (2000), then 4
        // (1000 ≤ 1024), so the picture decodes at about 1000 × 750. If the bounds could not be
        // read, both sizes are -1 and sample stays 1.
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > 1024) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds, so this second pass returns pixels instead of
        // only sizes.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decodeStream(path, options);
    }

    private Bitmap decodeStream(String path, BitmapFactory.Options options) throws Exception {
        if (path.startsWith("content://")) {
            InputStream in = getContentResolver().openInputStream(Uri.parse(path));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // The stream is closed even when decoding throws.
                if (in != null) {
                    in.close();
                }
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** What a read code does: a web address opens in the web screen, other text is shown. */
    private void onScanned(String text) {
        // found is set before anything else, so later frame results are ignored until the shown
        // text is tapped.
        found = true;
        String content = text.trim();
        if (content.startsWith("http://") || content.startsWith("https://")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", content);
            intent.putExtra("title", "扫一扫");
            startActivity(intent);
            finish();
        } else {
            resultTv.setText("扫描结果：" + content + "\n\n轻触继续扫描");
            resultTv.setVisibility(View.VISIBLE);
        }
    }
}
