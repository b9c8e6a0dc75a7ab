/*
 * Shows one tappable text that opens a PDF attachment from the serialized list passed under the
 * "pdflist" argument. With exactly one entry, a tap goes straight to a storage-permission check.
 * With more entries, a bottom popup lists them and the chosen position goes through the same
 * check. The check first asks for all-files access on Android 11 and later, then for runtime read
 * and write permission on Android 6 and later. Only when both pass does it start PdfViewActivity
 * with the entry's URL and name as extras.
 */
package com.obvera.client.fragment.ins;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lxj.xpopup.XPopup;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.PdfViewActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.InspectBean;
import com.obvera.client.popview.PDFButtomPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is loaded or opened until the user taps; all behavior sits in the click listener set up
 * in initViews.
 */
public class InsPdfFragment extends BaseFragment {
    /**
     * The empty list from the initializer is replaced in initViews by whatever the arguments
     * carry, which may be null.
     */
    private List<InspectBean.DataBean.GroupListBean.PDFList> pdfList = new ArrayList<>();
    private TextView chilckpdfTxt;

    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Unchecked cast: the caller must put a serializable List of PDFList under "pdflist". A
        // missing key yields null, which the click handler treats as nothing to open.
        // getArguments() must be non-null here or this line throws.
        pdfList = (List<InspectBean.DataBean.GroupListBean.PDFList>) getArguments().getSerializable("pdflist");
        chilckpdfTxt = holder.get(R.id.chilckpdfTxt);
        chilckpdfTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty list makes the tap do nothing; a single entry skips the chooser
                // popup and opens index 0.
                if (pdfList != null) {
                    if (pdfList.size() > 0) {
                        if (pdfList.size() == 1) {
                            // On API 30 and above the app must be an external storage manager
                            // before anything else is checked. If it is not, only the explanation
                            // dialog is shown, and the read/write checks below are not reached on
                            // this tap.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                                builder1.setMessage("请允许医者健康App获取所有文件访问权限及读写权限，以方便您顺利打开pdf文件");
                                //点击确定
                                builder1.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the system settings screen for all-files access.
                                        // No result is awaited, so the user must tap the text
                                        // again after returning to open the file.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                        mContext.startActivity(intent);
                                    }
                                });
                                //点击取消
                                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder1.create().show();
                            } else {
                                // From API 23 read and write storage are runtime permissions;
                                // below that they are granted at install time, so the else branch
                                // opens the viewer directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Collects only the missing permissions, so the request asks
                                    // for exactly those; for example, if write is granted but read
                                    // is not, the list holds only READ_EXTERNAL_STORAGE.
                                    List<String> permissions = new ArrayList<>();
                                    if (ActivityCompat.checkSelfPermission(App.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                    if (ActivityCompat.checkSelfPermission(App.instance, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                                    }
                                    if (permissions.size() != 0) {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                                        builder1.setMessage("请允许医者健康App获取读写权限，以方便您顺利打开pdf文件");
                                        //点击确定
                                        builder1.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The grant result is delivered to the host
                                                // activity's permission callback, not here. This
                                                // branch only asks, so the viewer opens on a later
                                                // tap once both permissions are held.
                                                String[] _permissions = permissions.toArray(new String[permissions.size() - 0]);
                                                ActivityCompat.requestPermissions(
                                                        getActivity(),
                                                        _permissions,
                                                        1001000);
                                            }
                                        });
                                        //点击取消
                                        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder1.create().show();
                                    } else {
                                        // Both permissions are held, so the only entry is opened.
                                        // Concatenating with "" turns a null URL or name into the
                                        // string "null" instead of a null extra.
                                        Intent intent = new Intent(getActivity(), PdfViewActivity.class);
                                        intent.putExtra("fileUrl", pdfList.get(0).getUrl() + "");
                                        intent.putExtra("filename", pdfList.get(0).getName() + "");
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), PdfViewActivity.class);
                                    intent.putExtra("fileUrl", pdfList.get(0).getUrl() + "");
                                    intent.putExtra("filename", pdfList.get(0).getName() + "");
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // Two or more entries: the popup shows the list and reports the tapped
                            // index through mClickIml, which repeats the same permission check
                            // before opening that entry.
                            new XPopup.Builder(getActivity())
                                    .asCustom(new PDFButtomPopWindow(getActivity(),
                                            pdfList, new PDFButtomPopWindow.ClickIml() {
                                        @Override
                                        public void mClickIml(int position) {
                                            // The permissions are checked when an entry is picked
                                            // rather than before the popup is shown, so the check
                                            // reflects the state at selection time.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                                                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                                                builder1.setMessage("请允许医者健康App获取所有文件访问权限及读写权限，以方便您顺利打开pdf文件");
                                                //点击确定
                                                builder1.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                                        mContext.startActivity(intent);
                                                    }
                                                });
                                                //点击取消
                                                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                builder1.create().show();
                                            } else {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    List<String> permissions = new ArrayList<>();
                                                    if (ActivityCompat.checkSelfPermission(App.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                    }
                                                    if (ActivityCompat.checkSelfPermission(App.instance, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                                    }

                                                    // An empty list means both permissions are already
                                                    // granted and the selected entry can be opened at
                                                    // once.
                                                    if (permissions.size() != 0) {
                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                                                        builder1.setMessage("请允许医者健康App获取读写权限，以方便您顺利打开pdf文件");
                                                        //点击确定
                                                        builder1.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                String[] _permissions = permissions.toArray(new String[permissions.size() - 0]);
                                                                ActivityCompat.requestPermissions(
                                                                        getActivity(),
                                                                        _permissions,
                                                                        273);
                                                            }
                                                        });
                                                        //点击取消
                                                        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        builder1.create().show();
                                                    } else {
                                                        // position indexes pdfList directly, so it must lie
                                                        // within 0..size-1 of the list handed to the popup.
                                                        Intent intent = new Intent(getActivity(), PdfViewActivity.class);
                                                        intent.putExtra("fileUrl", pdfList.get(position).getUrl() + "");
                                                        intent.putExtra("filename", pdfList.get(position).getName() + "");
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    Intent intent = new Intent(getActivity(), PdfViewActivity.class);
                                                    intent.putExtra("fileUrl", pdfList.get(position).getUrl() + "");
                                                    intent.putExtra("filename", pdfList.get(position).getName() + "");
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    })).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * initViews looks up chilckpdfTxt in this layout and calls setOnClickListener on it, so that
     * id must exist in the layout or the lookup result is null.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdf;
    }
}
