/*
 * Lists the files under the deFile folder of the app's external files directory and can show one
 * native express ad in the fl_ad container. initView builds the list and registers a receiver so
 * an unzip broadcast reloads the root. It also wires item taps: a file opens through a view
 * intent, a non-empty directory becomes the current one, and the edit button offers rename, delete
 * and share. currentParent and currentFiles are always set together, and inflateListView rebuilds
 * listItems in the same order, so an adapter position indexes currentFiles directly. The ad path
 * runs loadAd, bindAdListener, showAdView and bindData, which attaches the dislike and download
 * callbacks.
 */
package com.bralerix.decompressiontool.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralerix.decompressiontool.R;
import com.bralerix.decompressiontool.ad.ADManager;
import com.bralerix.decompressiontool.adapter.FileAdapter;
import com.bralerix.decompressiontool.base.BaseFragment;
import com.bralerix.decompressiontool.bean.FileInfo;
import com.bralerix.decompressiontool.util.DateUtil;
import com.bralerix.decompressiontool.util.PreferenceHelper;
import com.bralerix.decompressiontool.util.ZipUtil;
import com.bralerix.decompressiontool.widget.CreateDialog;
import com.bralerix.decompressiontool.widget.DislikeDialog;
import com.bralerix.decompressiontool.widget.UnDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener only for the back arrow; the list rows report clicks through
 * FileAdapter's own listener.
 */
public class UnFragment extends BaseFragment implements View.OnClickListener {
    private ListView unListView;
    private List<FileInfo> listItems;
    private FileAdapter mAdapter;
    /**
     * Children of currentParent in listing order; row positions from the adapter index into this
     * array, so it must be replaced only together with a call to inflateListView.
     */
    private File[] currentFiles;
    /**
     * Directory being shown; rename builds new paths from it and the back button climbs from it.
     */
    private File currentParent;
    private TextView tvPath;
    /**
     * 返回上一层
     */
    private ImageView ivBack;
    /**
     * Container that receives the rendered ad view and is hidden when the user dislikes the ad.
     */
    private FrameLayout flAd;
    private ADManager mManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_un, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView registers the receiver again with each new view
        getActivity().unregisterReceiver(mReceiver);
    }

    private void initView(View view) {

        mManager = ADManager.getInstance();
        flAd = view.findViewById(R.id.fl_ad);
        // The ad loads only when the firstRule preference is true and the clock has passed a fixed
        // cutoff. The parsed cutoff is multiplied by 1000, so it is treated as seconds and
        // compared against the millisecond clock.
        boolean firstRule = PreferenceHelper.get(mContext, "decom_data", "firstRule", false);
        if (firstRule) {
            if (System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2024-03-05") * 1000L) {
                loadAd();
            }
        }

        // Registered on every view creation and unregistered in onDestroyView, so registrations
        // stay paired one to one.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.bralerix.decompressiontool.unzip"));
        listItems = new ArrayList<FileInfo>();
        unListView = view.findViewById(R.id.lv_un);
        tvPath = view.findViewById(R.id.tv_path);
        ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        // The adapter receives the same listItems list that inflateListView clears and refills.
        mAdapter = new FileAdapter(listItems, mContext);
        unListView.setAdapter(mAdapter);
        // Must come after the adapter and tvPath are set, because inflateListView uses both.
        getAllFile();
        mAdapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 由于每次点击后需要获取当前点击项的子目录内容，因此定义一个临时变量保存
                File[] tmp = null;
                // 如果点击的是文件
                if (currentFiles[position].isFile()) {
                    // 打开文件
                    Intent intent = openFile(currentFiles[position].getAbsolutePath());
                    startActivity(intent);
                    // 获取用户点击项的子目录的内容
                } else if ((tmp = currentFiles[position].listFiles()) != null &&
                        tmp.length != 0) {
                    // 获取用户单击的列表项对应的文件，设置为当前文件
                    currentParent = currentFiles[position];
                    // 把tmp赋给currentFiles，用于显示
                    currentFiles = tmp;
                    // 再次更新ListView
                    inflateListView(currentFiles);
                    // 目录不可访问或为空，Toast提示
                } else {
                    Toast.makeText(mActivity, "当前路径不可访问或者该路径下没有文件", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onItemEditClick(int position) {

                // 弹出选项-重命名，删除，分享
                UnDialog unDialog = new UnDialog(mContext, R.style.ShareDialog);
                // Each action dismisses the menu first and captures position, so it works on the
                // row that opened the menu.
                unDialog.setOnEditListener(new UnDialog.EditListener() {
                    @Override
                    public void rename() {
                        unDialog.dismiss();
                        CreateDialog createDialog = new CreateDialog(mContext, R.style.ShareDialog);
                        createDialog.setOnConfirmListener(new CreateDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String fileName) {
                                createDialog.dismiss();
                                // For a file, only the last extension is kept after the typed
                                // name; a directory takes the typed name as is.
                                String targetPath = "";
                                if (currentFiles[position].isFile()) {
                                    // The extension is the text after the last dot, so renaming
                                    // "a.tar.gz" to "b" gives "b.gz". A name with no dot has no
                                    // extension, so "readme" renamed to "x" becomes "x".
                                    String[] split = currentFiles[position].getName().split("\\.");
                                    if (split != null && split.length > 0) {
                                        try {
                                            // The new path goes into currentParent, which holds
                                            // this row because it is the parent of every entry in
                                            // currentFiles.
                                            targetPath = currentParent.getCanonicalPath() + File.separator + fileName + (split.length > 1 ? "." + split[split.length - 1] : "");
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        targetPath = currentParent.getCanonicalPath() + File.separator + fileName;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // After the rename the listing is rebuilt from the root, not from
                                // the subdirectory the user was in.
                                ZipUtil.renameFile(currentFiles[position].getAbsolutePath(), targetPath);
                                getAllFile();
                            }
                        });
                        createDialog.show();
                    }

                    @Override
                    public void delete() {
                        unDialog.dismiss();
                        // Like rename, deletion reloads the root listing, so the user is returned
                        // to the top folder.
                        ZipUtil.deleteLocal(currentFiles[position]);
                        getAllFile();
                    }

                    @Override
                    public void share() {
                        unDialog.dismiss();
                        Log.e("filelog", "path = " + currentFiles[position].getAbsolutePath());
                        // Only regular files are passed to shareFile; directories get a toast
                        // instead.
                        if (currentFiles[position].isFile()) {
                            ZipUtil.shareFile(mContext, currentFiles[position]);
                        } else {
                            Toast.makeText(mContext, "文件夹不能分享", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                unDialog.show();
            }
        });
    }

    /*
     * 收到解压广播后重新获取文件
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the unzip action reloads the root, so newly extracted files
            // appear without user action.
            getAllFile();
        }
    };

    private void getAllFile() {
        // Root of the browser; the back button stops here and rename and delete return here.
        File file = new File(mContext.getExternalFilesDir(null), "deFile");
        // When the folder does not exist yet, currentParent, currentFiles and the list keep their
        // previous values.
        if (file.exists()) {
            // 解压目录作为根目录
            currentParent = file;
            // 获取根目录下的所有文件
            currentFiles = currentParent.listFiles();
            // 将所有文件存入list中
            inflateListView(currentFiles);
        }
    }

    /*
     * 将文件名与路径列表展示
     * @param files
     */
    private void inflateListView(File[] files) {
        listItems.clear();
        // 每次将现将集合中的内容清空
        // 将files中的文件与路径全部加入集合中
        for (int i = 0; i < files.length; i++) {
            FileInfo fileInfo = new FileInfo();
            // Directories get the folder icon; a file's icon comes from the text after its last
            // dot.
            if (files[i].isDirectory()) {
                fileInfo.setFileIcon(R.mipmap.icon_folder);
            } else {
                String[] nameParts = files[i].getName().split("\\.");
                if (nameParts != null) {
                    if (nameParts.length > 1) {
                        String tail = nameParts[nameParts.length - 1];
                        if (!tail.isEmpty()) {
                            // Tests are substring checks in order and the first match wins. For
                            // example "b.docx" has tail "docx" and gets the doc icon, "s.xlsx"
                            // gets the xls icon, and "a.tar.gz" has tail "gz" and falls through to
                            // the no-type icon.
                            if (tail.contains("zip") || tail.contains("rar")) {
                                fileInfo.setFileIcon(R.mipmap.icon_zip);
                            } else if (tail.contains("apk")) {
                                fileInfo.setFileIcon(R.mipmap.icon_apk);
                            } else if (tail.contains("mp3")) {
                                fileInfo.setFileIcon(R.mipmap.icon_mp3);
                            } else if (tail.contains("mp4") || tail.contains("avi") || tail.contains("wmv") || tail.contains("rm") || tail.contains("3gp") || tail.contains("mov") || tail.contains("mkv") || tail.contains("flv")) {
                                fileInfo.setFileIcon(R.mipmap.icon_mp4);
                            } else if (tail.contains("ppt")) {
                                fileInfo.setFileIcon(R.mipmap.icon_ppt);
                            } else if (tail.contains("pdf")) {
                                fileInfo.setFileIcon(R.mipmap.icon_pdf);
                            } else if (tail.contains("jpg") || tail.contains("png") || tail.contains("jpeg")) {
                                fileInfo.setFileIcon(R.mipmap.icon_pic);
                            } else if (tail.contains("xls")) {
                                fileInfo.setFileIcon(R.mipmap.icon_xls);
                            } else if (tail.contains("doc")) {
                                fileInfo.setFileIcon(R.mipmap.icon_doc);
                            } else if (tail.contains("jar") || tail.contains("java")) {
                                fileInfo.setFileIcon(R.mipmap.icon_jar);
                            } else if (tail.contains("txt")) {
                                fileInfo.setFileIcon(R.mipmap.icon_txt);
                            } else if (tail.contains("txt")) {
                                fileInfo.setFileIcon(R.mipmap.icon_link);
                            } else {
                                fileInfo.setFileIcon(R.mipmap.icon_no_type);
                            }
                        } else {
                            fileInfo.setFileIcon(R.mipmap.icon_no_type);
                        }
                    } else {
                        // A name without a dot, such as "README", splits into one part and gets
                        // the no-type icon.
                        fileInfo.setFileIcon(R.mipmap.icon_no_type);
                    }

                } else {
                    fileInfo.setFileIcon(R.mipmap.icon_no_type);
                }

            }
            fileInfo.setFileName(files[i].getName());
            // Entries with no existing file get an "unknown" detail text instead of a modification
            // time.
            if (files[i].exists()) {
                long time = files[i].lastModified();
                // The pattern has no locale or time zone, so the time is shown in the device's
                // default zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Log.i("filelog", dateFormat.format(new Date(time)));
                fileInfo.setFileDetail(dateFormat.format(new Date(time)));
            } else {
                Log.e("filelog", "no exists");
                fileInfo.setFileDetail("未知");
            }
            listItems.add(fileInfo);
        }
        // The adapter is handed the refilled list and then notified so the ListView redraws every
        // row.
        mAdapter.setData(listItems);
        mAdapter.notifyDataSetChanged();
        try {
            // Shows the canonical form of the current directory; a failure to resolve it leaves
            // the old label.
            tvPath.setText("当前路径:" + currentParent.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a path that no longer exists; otherwise builds the view intent.
     */
    public Intent openFile(String filePath) {
        if (!new File(filePath).exists()) {
            return null;
        }
        return getAllIntent(filePath);
    }

    public Intent getAllIntent(String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the FileProvider declared for this app, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(mContext, "com.bralerix.decompressiontool.fileprovider", new File(filePath));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(new File(filePath));
        }
        intent.setDataAndType(uri, "*/*");
        return intent;
    }

    private void loadAd() {
        // Display width in pixels is passed as the accepted ad width.
        float expressViewWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .setAdCount(1) //请求1条广告
                .build();
        // Uses the TTAdNative instance held by the ADManager singleton; errors are ignored, so a
        // failed load leaves fl_ad empty.
        mManager.mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result means there is nothing to render, so the container stays
                // as it was.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                bindAdListener(ads);
            }
        });
    }

    private void bindAdListener(List<TTNativeExpressAd> ads) {
        // Every returned ad is rendered and placed into the same container; since showAdView
        // clears it first, the last ad wins, and the request asks for one.
        for (TTNativeExpressAd ad : ads) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });
            ad.render();
            // The ad view is added right after render() is called, without waiting for
            // onRenderSuccess.
            showAdView(flAd, ad);
        }
    }

    /**
     * Binds the callbacks, then replaces the contents of flAd with the ad's view and returns the
     * container.
     */
    private View showAdView(FrameLayout flAd, @NonNull TTNativeExpressAd ad) {
        bindData(flAd, ad);
        if (flAd != null) {
            View view = ad.getExpressAdView();
            if (view != null) {
                // Clearing first keeps at most one ad view in the container.
                flAd.removeAllViews();
                // A view that already has a parent cannot be added again without an
                // IllegalStateException, so it is only added when detached.
                if (view.getParent() == null) {
                    flAd.addView(view);
                }
            }
        }
        return flAd;
    }

    private void bindData(FrameLayout flAd, TTNativeExpressAd ad) {
        // Called with false, so the SDK's default dislike dialog is used rather than
        // DislikeDialog.
        bindDislike(ad, false);
        int interactionType = ad.getInteractionType();
        // Download callbacks are attached only for ads whose interaction type is an app download.
        if (interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(ad);
        }
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom branch needs filter words from the ad; with none it returns without setting
        // any dialog.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {

                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // The cast requires mContext to be an Activity, which the SDK's dislike dialog needs to
        // show.
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Picking any dislike reason hides the whole ad container for the life of this
                // view.
                flAd.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    private void bindDownloadListener(TTNativeExpressAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {

            // Per-ad flag set on the first active download callback and never reset.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            private boolean isValid() {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here; other clicks are ignored.
        if (v.getId() == R.id.iv_back) {
            // 获取当前目录的规范路径
            try {
                String parentPath = currentParent.getCanonicalPath();
                File file = new File(mContext.getExternalFilesDir(null), "deFile");
                Log.e("filelog", "root = " + file.getAbsolutePath());
                // At the root the user gets a toast; anywhere deeper the parent directory becomes
                // current. Exceptions during the climb are swallowed and leave the view unchanged.
                if (!parentPath.equals(file.getAbsolutePath())) {
                    // 未到根目录时返回上一级目录
                    currentParent = currentParent.getParentFile();
                    // 获取上一级目录的所有文件
                    currentFiles = currentParent.listFiles();
                    // 再次更新ListView
                    inflateListView(currentFiles);

                } else {
                    Toast.makeText(mContext, "当前是根目录", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        }
    }

}
