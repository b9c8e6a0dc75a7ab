/*
 * Shows a PDF fetched from the URL given in the launching intent. initView reads the fileUrl and
 * filename extras and wires the back button. initData asks for external-storage read and write
 * permission and, only once it is granted, downloads the file through HttpManagerService into a
 * folder on external storage. When the download hands back a File, the PDFView loads it with this
 * activity as its page-change, load-complete and page-error listener, and those callbacks only
 * write to the log. On API 30 and above the activity also opens the all-files-access settings
 * screen when that access is missing.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.master.permissionhelper.PermissionHelper;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.shockwave.pdfium.PdfDocument;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PdfViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private String fileUrl;
    private String filename = "";
    /**
     * Relative folder under the external storage root where downloads are saved. It is public and
     * static so the static getAppRootDir can use it without an instance.
     */
    public static String path2 = "yizhejiankang/tbs";
    private PermissionHelper permissionHelper;
    public PDFView pdfview;
    private String TAG = "pdfbug";
    private TextView title;
    private RelativeLayout relView;
    private GlideImageView left_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Moves the title bar down by the status bar height, because the translucent status bar
        // would otherwise cover it. relView must already be assigned at this point, so initView
        // has to have run first.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }

        // The settings screen opens only when all-files access is not yet granted. startActivity
        // returns at once, so nothing here waits for the user to come back from that screen.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
            }
        }
    }

    @Override
    public void initView() {
        pdfview = findViewById(R.id.pdfview);
        // getExtras() is used without a check, so the activity must be started with an extras
        // bundle that holds fileUrl. If filename is missing, the empty default is replaced by
        // null.
        fileUrl = getIntent().getExtras().getString("fileUrl");
        filename = getIntent().getExtras().getString("filename");
        title = findViewById(R.id.title);
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // Request code 100 matches this request to the results forwarded through
        // onRequestPermissionsResult. Because the download starts only in onPermissionGranted,
        // nothing is fetched while permission is refused.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                downLoadFromNet(fileUrl);
            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
            }

            @Override
            public void onPermissionDeniedBySystem() {
                // Runs when the system will no longer show the permission dialog. The user gets a
                // toast and is sent to the app's details page to grant storage access by hand.
                ToastUtil.toastShortMessage("请在权限中打开存储权限");
                permissionHelper.openAppDetailsActivity();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results on to the helper so its callbacks in initData fire. The null check covers
        // a result that arrives before initData has created the helper.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    //文件存放在sd卡
    public static File getAppRootDir() {
        // Returns the path2 folder under the external storage root and creates any missing
        // directories. It stays null when storage is not mounted or an exception is caught;
        // downLoadFromNet handles that case.
        File root = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                root = Environment.getExternalStorageDirectory();
                root = new File(root, PdfViewActivity.path2);
                if (!root.exists()) {
                    root.mkdirs();
                }
            } catch (Exception e) {
                Log.e("Storage", "root error", e);
            }
        }
        return root;
    }

    public void downLoadFromNet(String filepath) {
        File root = getAppRootDir();
        // Used only when getAppRootDir returned null. It spells out the same folder as path2, with
        // a trailing slash.
        String target = Environment.getExternalStorageDirectory() + "/yizhejiankang/tbs/";
        HttpManagerService.downFileLoad(filepath, root != null ? root.getAbsolutePath() : target, filename, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
                Log.d("adasdsdasd", "onProgress: " + progress + "===" + total);
            }

            @Override
            public void onError(String e) {
                Log.d("", "onError: " + e);
                ToastUtil.toastShortMessage("文件下载失败，请稍后重试");
            }

            @Override
            public void onResponse(File file) {
                // Runs after the download finishes. The viewer opens on page index 0, leaves 10 dp
                // between pages, and reports to the three listener methods below.
                pdfview.fromFile(file)
                        .defaultPage(0)
                        .onPageChange(PdfViewActivity.this)
                        .onLoad(PdfViewActivity.this)
                        .spacing(10) // in dp
                        .onPageError(PdfViewActivity.this)
                        .load();
            }

            @Override
            public void onBefore() {

            }
        });
    }

    @Override
    public void loadComplete(int nbPages) {
        Log.d(TAG, "loadComplete: " + nbPages);
        // Metadata is only logged; the screen does not change.
        PdfDocument.Meta meta = pdfview.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        printBookmarksTree(pdfview.getTableOfContents(), "-");
    }

    /**
     * Walks the outline depth-first and adds one dash per level. For example, a top-level entry
     * logs as "- Intro, p 0" and its child as "-- Part, p 1".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Logs the view's own page count and current page instead of the callback's arguments.
        Log.d(TAG, pdfview.getPageCount() + "onPageChanged: " + pdfview.getCurrentPage());
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.d(TAG, "onPageError: " + page);
        t.printStackTrace();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_view;
    }

    /**
     * 接受数据回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean msg) {
    }
}
