/*
 * Lists zip and rar archives found on the device, lets the user act on one of them or on a
 * selection, and unpacks them with a progress dialog. getAllFile chooses where to look:
 * /mnt/sdcard on API 29 and below, or the app cache directory after a manual pick on newer
 * systems. inflateListView then walks that tree into listItems, which backs the adapter. Row menus
 * and the select bar run decompress, rename, delete and share; unpacking goes through
 * ZipUtil.unzip, which reports back through mHandler. The stored "GRANTED" flag, isGet and
 * tempPath decide which step checkPermission and getAllFile take, and a "zip" broadcast re-runs
 * that check.
 */
package com.bralerix.decompressiontool.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.decompressiontool.R;
import com.bralerix.decompressiontool.ad.ADManager;
import com.bralerix.decompressiontool.adapter.DeAdapter;
import com.bralerix.decompressiontool.base.BaseFragment;
import com.bralerix.decompressiontool.bean.DeInfo;
import com.bralerix.decompressiontool.util.DateUtil;
import com.bralerix.decompressiontool.util.FileHandlePresenter;
import com.bralerix.decompressiontool.util.PreferenceHelper;
import com.bralerix.decompressiontool.util.SizeUtil;
import com.bralerix.decompressiontool.util.ZipUtil;
import com.bralerix.decompressiontool.widget.AllDellDialog;
import com.bralerix.decompressiontool.widget.AskDialog;
import com.bralerix.decompressiontool.widget.CreateDialog;
import com.bralerix.decompressiontool.widget.DeDialog;
import com.bralerix.decompressiontool.widget.DeleteDialog;
import com.bralerix.decompressiontool.widget.DetailDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Handles clicks on the select bar and the empty-state panel itself in onClick; row taps and row
 * menus go through the list and adapter listeners set up in initView.
 */
public class DeFragment extends BaseFragment implements View.OnClickListener {

    private ListView mListView;
    /**
     * Shared by the adapter and every callback; positions handed to the dialogs index into it, so
     * it is cleared and refilled after rename and delete to keep positions in line with what is on
     * screen.
     */
    private List<DeInfo> listItems;
    private DeAdapter mAdapter;
    private RelativeLayout rlNoData, rlAllSelect;
    private ImageView ivAllSelect, ivCancel;
    private TextView tvRefresh, tvSelected;
    /**
     * Position of the row whose menu was opened last; both the direct decompress path and the ad
     * close callback in showAd read it.
     */
    private int pos;
    private View line;
    /**
     * Toggle state of the all-select icon; only the iv_all_select branch of onClick changes it, so
     * cancelling selection mode or rescanning leaves it as it was.
     */
    private boolean isAllSelect = false;
    /**
     * One progress dialog for every decompression, including batch runs, which all report into it
     * through mHandler.
     */
    private ProgressDialog dialog;

    /**
     * Becomes true after a file has been picked on API 30 and above; it switches getAllFile from
     * launching the picker to listing tempPath, and is reset when tempPath no longer exists.
     */
    private boolean isGet = false;

    private ADManager manager;

    /**
     * Top-level entries of the last scanned root; inflateListView recurses from these.
     */
    private File[] currentFiles;

    /**
     * Directory listed on API 30 and above once isGet is true; onActivityResult sets it to the
     * cache directory that picked copies are written into.
     */
    private String tempPath = "";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_de, container, false);
        // initView also registers the broadcast receiver, so it must run once for every view
        // created, matching the unregister in onDestroyView.
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView registers the receiver again with each new view
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Builds the list and its callbacks for a fresh view. If the permission flow succeeded on an
     * earlier run ("GRANTED" stored true), it calls checkPermission at once so the list fills
     * without a tap; otherwise the empty panel waits for the user.
     */
    private void initView(View view) {
        manager = ADManager.getInstance();
        // The action string must match the broadcasts that should trigger a rescan; mReceiver
        // reacts by calling checkPermission.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.bralerix.decompressiontool.zip"));
        // A new list per view, bound to a new adapter, so nothing from a previous view's scan is
        // kept.
        listItems = new ArrayList<>();
        mListView = view.findViewById(R.id.lv_de);
        mAdapter = new DeAdapter(listItems, mContext);
        rlAllSelect = view.findViewById(R.id.rl_all_select);

        line = view.findViewById(R.id.line);
        ivAllSelect = view.findViewById(R.id.iv_all_select);
        ivCancel = view.findViewById(R.id.iv_cancel);
        tvSelected = view.findViewById(R.id.tv_selected);
        tvRefresh = view.findViewById(R.id.tv_refresh);

        tvSelected.setOnClickListener(this);
        ivAllSelect.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        rlNoData = view.findViewById(R.id.rl_no_data);
        rlNoData.setOnClickListener(this);

        // The field outlives the view, so a retained fragment reuses the same progress dialog
        // rather than creating another.
        if (dialog == null) {
            dialog = new ProgressDialog(mContext);
        }
        dialog.setCancelable(false);
        mListView.setAdapter(mAdapter);
        // A plain row tap only toggles that row's check through setCheck; the action menu is
        // opened by the adapter's own edit callback below.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setCheck(position);
            }
        });

        mAdapter.setOnItemClickListener(new DeAdapter.OnItemClickListener() {
            @Override
            public void onItemEditClick(int position) {
                // Saved in the field as well as captured, because the ad path decompresses from
                // onAdClose, outside this listener.
                pos = position;
                DeDialog deDialog = new DeDialog(mContext, R.style.ShareDialog);
                deDialog.setOnEditListener(new DeDialog.EditListener() {
                    @Override
                    public void detail() {
                        deDialog.dismiss();
                        DetailDialog detailDialog = new DetailDialog(mContext, R.style.ShareDialog);
                        DeInfo deInfo = listItems.get(position);
                        detailDialog.setData(deInfo.getFileName(), deInfo.getFilePath(), deInfo.getFileDetail(), deInfo.getFileSize());
                        detailDialog.show();
                    }

                    @Override
                    public void decom() {
                        deDialog.dismiss();
                        // after this date decompressing requires watching a reward ad first
                        if (System.currentTimeMillis() > (DateUtil.commonChangeUnixDate("yyyy-MM-dd","2024-03-05") * 1000L) ) {
                            // showDialog only offers the ad; the decompression itself runs later
                            // from onAdClose in showAd.
                            showDialog();
                        } else {
                            // 1 from doDecompression means the archive opened and is being
                            // extracted, and only then is the unzip broadcast sent; any other
                            // value is reported as a damaged archive.
                            if (doDecompression(pos) == 1) {
                                getActivity().sendBroadcast(new Intent("com.bralerix.decompressiontool.unzip"));

                            } else {
                                Toast.makeText(mContext, "解压失败，压缩包破损不可用", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void rename() {
                        deDialog.dismiss();
                        // This local dialog shadows the progress dialog field inside the rename
                        // callback.
                        CreateDialog dialog = new CreateDialog(mContext, R.style.ShareDialog);
                        dialog.setOnConfirmListener(new CreateDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String name) {
                                dialog.dismiss();
                                String oldPath = listItems.get(position).getFilePath();
                                // The file name, quoted as plain text, is cut off the path, leaving
                                // the directory with its trailing separator. For example,
                                // "/mnt/sdcard/a/b.zip" split on "b.zip" gives "/mnt/sdcard/a/".
                                // The new name always gets ".zip" appended, whatever the old
                                // suffix was.
                                String[] dirParts = oldPath.split(Pattern.quote(listItems.get(position).getFileName()));
                                Log.e("yanwei", "oldPath = " + oldPath + "         dirParts = " + dirParts[0] + "         name = " + name);
                                // The rename goes through ZipUtil, then the list is rescanned so
                                // the row shows the new name and positions match the new order.
                                ZipUtil.renameFile(listItems.get(position).getFilePath(), dirParts[0] + name + ".zip");
                                listItems.clear();
                                getAllFile();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void delete() {
                        deDialog.dismiss();
                        // After deleting, the rescan rebuilds listItems, so every later position
                        // refers to the new list.
                        ZipUtil.deleteLocal(new File(listItems.get(position).getFilePath()));
                        listItems.clear();
                        getAllFile();
                    }

                    @Override
                    public void share() {
                        deDialog.dismiss();
                        ZipUtil.shareFile(mContext, new File(listItems.get(position).getFilePath()));
                    }

                    @Override
                    public void all() {
                        deDialog.dismiss();
                        // Enters selection mode: the select bar and divider appear and the adapter
                        // switches to type 1; the iv_cancel branch of onClick reverses all three.
                        rlAllSelect.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        mAdapter.setType(1);
                    }
                });
                deDialog.show();
            }
        });
        // Defaults to false, so on a first run or after a denied request nothing is scanned until
        // the empty panel is tapped.
        if (PreferenceHelper.get(getContext(), "decom_data", "GRANTED", false).booleanValue()) {
            checkPermission();
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE if it is missing. Once it is granted, this scans /mnt/sdcard
     * on API 29 and below. Above 29 it either asks for all-files access, lists the picked copies
     * again once a pick has been made, or shows the manual-pick prompt. GRANTED is stored as true
     * whether or not all-files access was given.
     */
    private void checkPermission() {
        int state = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must match the code checked in onRequestPermissionsResult.
        int mCode = 10000;
        if (state != PackageManager.PERMISSION_GRANTED) {
            // The toast appears only when the system reports that the user refused before; the
            // request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(mContext, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, mCode);//申请权限
        } else {
            Log.e("yanwei", "已有存储权限");
            //开启读写权限获取用户的包
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                // Without all-files access, AskDialog leads to the system settings screen, whose
                // result returns to onActivityResult under code 153.
                if (!Environment.isExternalStorageManager()) {
                    getManager();
                } else if (isGet) {
                    getAllFile();
                }else {
                    // This exact text is also a state marker: onClick compares the empty panel's
                    // text with it to choose between opening the picker and re-running this check.
                    tvRefresh.setText("Android系统版本在11以上，压缩包须手动获取，点击选择想要解压的压缩包");
                }
            } else {
                getAllFile();
            }
            PreferenceHelper.put(getContext(), "decom_data", "GRANTED", true);
        }
    }

    /**
     * Handles only request code 10000. On a grant, API 30 and above goes on to ask for all-files
     * access and older systems scan at once. On a denial, "GRANTED" is stored false, so the next
     * initView skips the automatic check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("yanwei", "requestCode = " + requestCode);
        if (requestCode == 10000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    getManager();
                } else {
                    getAllFile();
                }
            } else {
                PreferenceHelper.put(getContext(), "decom_data", "GRANTED", false);
                Toast.makeText(getActivity(), "请开启存储权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives two results: code 153 from the all-files access settings screen opened by
     * getManager, and REQUEST_PICK from the file picker that getAllFile launches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            //手动获得文件权限
            case 153:
                // Acts only when access was actually given, storing the flag and setting the
                // prompt text so that the next tap on the empty panel opens the picker.
                if (Environment.isExternalStorageManager()) {
                    Log.e("yanwei", "okokokok");
                    PreferenceHelper.put(getContext(), "decom_data", "GRANTED", true);
                    tvRefresh.setText("Android系统版本在11以上，压缩包须手动获取，点击选择想要解压的压缩包");
                }
                break;
            //用户手动获取文件
            case FileHandlePresenter.REQUEST_PICK:
                // Any exception, including the IllegalStateException from a failed copy, is
                // printed and ends handling here, so isGet and tempPath keep their old values and
                // no rescan happens.
                try {
                    String pickedName = "";
                    String prefix = "decom";//前缀名
                    String suffix = ".zip";//后缀名

                    String fileName = "";
                    Uri uri = data.getData();
                    pickedName = new File("" + uri).getName();
                    // The name is split on dots, so "a.b.zip" gives the prefix "a" and the suffix
                    // "zip". File.createTempFile rejects prefixes shorter than three characters,
                    // so a short one like that of "x.zip" stays "decom".
                    String[] parts = pickedName.split("\\.");
                    if (null != parts) {
                        if(parts.length > 1) {
                            prefix = parts[0].length() < 3 ? prefix : parts[0];
                            // When the name has no dot, parts has one element and prefix and
                            // suffix keep their defaults.
                            suffix = parts[parts.length - 1];
                            Log.d("yanwei", " prefix = " + prefix + "   suffix = " + suffix);
                        }
                    } else {
                        Log.d("yanwei", " parts = null");
                    }

                    // With the suffix "zip" this becomes ".zip", the extension inflateListView
                    // looks for.
                    fileName = "." + suffix;
                    // createTempFile inserts generated characters between prefix and suffix, so
                    // each pick creates a new file in the cache directory, for example "photos" +
                    // digits + ".zip", and earlier picks stay there.
                    File interFile = File.createTempFile(prefix, fileName, getActivity().getCacheDir());
                    Log.d("yanwei", " read external storage file = " +uri.toString() + ", dest path = " + interFile.getAbsolutePath() );
                    copyFileUriToInnerStorage(uri, interFile);
                    // The whole cache directory becomes the scan root, so every earlier pick and
                    // any other zip or rar under it is listed too.
                    tempPath = mContext.getCacheDir().getPath();
                    // Set before getAllFile so that it lists tempPath instead of launching the
                    // picker again.
                    isGet = true;
                    getAllFile();
                    Toast.makeText(getActivity(), "Read External Storage file Success! Save Path = " + interFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Copies the content behind a Uri into fileDest, replacing any existing file. A failure is
     * logged, the partial copy deleted, and rethrown, so the caller lists nothing and reports no
     * success.
     */
    public void copyFileUriToInnerStorage(Uri uri, File fileDest) {
        FileOutputStream fos = null;
        InputStream  ips = null;
        try {
            ips = getActivity().getContentResolver().openInputStream(uri);
            if(fileDest.exists()) {  // 如果目标文件存在，则先删除
                fileDest.delete();
            }
            fos = new FileOutputStream(fileDest);
            // read returns -1 at end of stream; a read of 0 bytes writes nothing and the loop goes
            // on.
            byte[] buffer = new byte[4096];
            int r = 0;
            while ((r = ips.read(buffer)) >= 0) {
                fos.write(buffer,0, r);
            }
        } catch (Exception e) {
            Log.e("yanwei", " copy file uri to inner storage e = " + e.toString());
            fileDest.delete();
            throw new IllegalStateException(e);
        } finally {
            // Close errors are only logged, so they never replace an exception already thrown from
            // the copy.
            try {
                if (null != fos) {
                    fos.flush();
                    fos.getFD().sync();  //将此文件输出流的所有系统缓冲区与基础设备同步  可以保证将数据完全写入设备
                    fos.close();
                }
                if (null != ips) {
                    ips.close();
                }
            } catch (Exception e) {
                Log.e("yanwei", " close stream e = " + e.toString());
            }
        }
    }

    /**
     * Shows AskDialog; confirming opens the system all-files access screen for this package with
     * request code 153. No cancel handler is set, so declining leaves the state unchanged.
     */
    private void getManager() {
        AskDialog dialog = new AskDialog(mContext, new AskDialog.DialogListener() {
            @Override
            public void onConfirmClick(Dialog b) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, 153);
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds listItems from one source. On API 30 and above without a pick, it shows the prompt
     * and launches the picker instead of listing; after a pick, it lists tempPath. On API 29 and
     * below, it walks /mnt/sdcard.
     */
    private void getAllFile() {
        Log.e("yanwei", "getAllFile");
        // inflateListView only appends, so the list has to be emptied before each scan.
        listItems.clear();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!isGet) {
                tvRefresh.setText("Android系统版本在11以上，压缩包须手动获取，点击选择想要解压的压缩包");
                FileHandlePresenter fileHandlePresenter = new FileHandlePresenter(this);
                // The pick is expected back in onActivityResult under REQUEST_PICK, which copies
                // the file and calls this method again.
                fileHandlePresenter.requestReadExternalStorage();
            } else {
                Log.e("yanwei", "tempPath = " + tempPath);
                File file = new File(tempPath);
                if (file.exists()) {
                    currentFiles = file.listFiles();
                    inflateListView(currentFiles);
                } else {
                    tvRefresh.setText("还未获取压缩包，点击重试");
                    // Cleared so that the next call launches the picker again.
                    isGet = false;
                }
            }
        } else {
            // A fixed path; the whole tree below it is walked recursively, so a large card takes a
            // full traversal on this thread.
            File file = new File("/mnt/sdcard");
            if (file.exists()) {
                currentFiles = file.listFiles();
                inflateListView(currentFiles);
            } else {
                tvRefresh.setText("未检测到手机SD卡，无法获取压缩包");
            }
        }
    }

    /**
     * Depth-first walk that appends archives to listItems. Every call, including each nested one,
     * updates the empty panel and adapter when it finishes, so the top-level call, which finishes
     * last, sets the final state. For example, /mnt/sdcard holding only dir/a.zip: the nested call
     * adds a.zip and shows it, then the outer call sees one item and keeps it shown.
     */
    private void inflateListView(File[] files) {
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // A fresh DeInfo per entry, but it is only added when the entry is an archive.
                DeInfo info = new DeInfo();
                if (files[i].isDirectory()) {
                    inflateListView(files[i].listFiles());
                } else {
                    // The suffix is the text after the last dot, so "a.tar.zip" gives "zip"; names
                    // without a dot produce one part and are skipped.
                    String[] sourceStrArray = files[i].getName().split("\\.");
                    if (sourceStrArray != null) {
                        if(sourceStrArray.length > 1) {
                            String suffix = sourceStrArray[ sourceStrArray.length -1];
                            if (!suffix.isEmpty()) {
                                // only zip and rar archives are listed
                                if (suffix.contains("zip") || suffix.contains("rar")) {
                                    info.setFileIcon(R.mipmap.icon_zip);
                                    info.setFilePath(files[i].getPath());
                                    info.setFileName(files[i].getName());
                                    String size = SizeUtil.getSize(files[i].length());
                                    // When the file has vanished since the listing, the row still
                                    // gets added, but with no size and a placeholder detail.
                                    if (files[i].exists()) {
                                        long modifiedTime = files[i].lastModified();
                                        // Formats the modification time in the device's default
                                        // time zone.
                                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Log.i("yanwei", simpleDate.format(new Date(modifiedTime)));
                                        info.setFileDetail(simpleDate.format(new Date(modifiedTime)));
                                        info.setFileSize(size);
                                    } else {
                                        Log.e("yanwei", "no exists");
                                        info.setFileDetail("未知");
                                    }
                                    listItems.add(info);
                                }
                            }
                        }
                    }
                }
            }
            // Only a scan that found at least one archive hides the empty panel; otherwise the
            // panel shows a tap-to-refresh prompt.
            if (listItems.size() > 0) {
                rlNoData.setVisibility(View.GONE);
                mAdapter.setData(listItems);
                mAdapter.notifyDataSetChanged();
            } else {
                rlNoData.setVisibility(View.VISIBLE);
                tvRefresh.setText("未检测到手机中有压缩包，请点此刷新");
            }
        } else {
            // listFiles returns null for a path that is not a readable directory; the UI is then
            // left as it was.
            Log.e("yanwei", "files.length  = " + null);
        }
    }

    /**
     * Unpacks into <app external files>/deFile/<name up to the first dot>. For example,
     * "photos.2023.zip" goes to deFile/photos, so archives sharing that prefix share a folder.
     * The work runs on a worker thread; progress and the final outcome are reported through
     * mHandler, and the returned value is 1 once it has started.
     */
    private int doDecompression(int position) {
        String fileName = listItems.get(position).getFileName();
        // A name starting with a dot, such as ".zip", gives an empty first part, so the output
        // goes straight into deFile.
        String[] nameParts = fileName.split("\\.");
        File file = new File(mContext.getExternalFilesDir(null), "deFile");
        if (!file.exists()) {
            // mkdirs also creates missing parents of the app's external files directory.
            file.mkdirs();
        }
        String outFile = file.getAbsolutePath() + File.separator + nameParts[0];
        Log.e("yanwei", "outFile = " + outFile);
        return ZipUtil.unzip(listItems.get(position).getFilePath(), outFile, mHandler);
    }

    /**
     * Registered in initView for the "zip" action and unregistered in onDestroyView, so it is
     * active only while a view exists.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each zip broadcast re-runs the permission check, which rescans when access is
            // already granted (on API 30 and above, once a pick has been made).
            checkPermission();
        }
    };

    /**
     * A no-argument Handler uses the Looper of the thread that creates the fragment, so the unzip
     * worker's messages are handled there. what 0 carries the progress, 1 means success and 99
     * failure; other codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // obj must be an Integer here; it is unboxed by the cast.
                    int progress = (int) msg.obj;
                    // The dialog is set up again on every progress message, but it is shown only
                    // on the first one, because isShowing guards the call.
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setProgress(progress);
                    dialog.setMessage("解压进度");
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    Log.e("yanwei", " progress = " + progress);
                    break;
                case 1:
                    // Success and failure both dismiss the shared dialog, so in a batch run the
                    // first archive to finish hides it until the next progress message shows it
                    // again.
                    dialog.dismiss();
                    Toast.makeText(mContext, "解压成功，详见解压文件列表", Toast.LENGTH_SHORT).show();
                    break;
                case 99:
                    dialog.dismiss();
                    Toast.makeText(mContext, "解压失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Offers the reward ad before decompressing. Only the look button goes on to showAd; a touch
     * outside does not close it, and closing it any other way leaves the chosen item unpacked.
     */
    private void showDialog() {
        Dialog aDialog = new Dialog(mContext);
        aDialog.setContentView(R.layout.dialog_ad1);
        aDialog.setCanceledOnTouchOutside(false);
        TextView tvLook = aDialog.findViewById(R.id.tv_look);
        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
                showAd();
            }
        });
        aDialog.show();
    }

    /**
     * Plays the preloaded reward video when ADManager has one ready. Decompression of pos runs in
     * onAdClose, whether or not the reward was verified. With no ad ready, this only requests a
     * new load, so that tap decompresses nothing.
     */
    private void showAd() {

        if (manager.mttRewardVideoAd != null && manager.mIsLoaded) {
            manager.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("ADManager", "Callback --> " + "rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("ADManager", "Callback --> " + "rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("ADManager", "Callback --> " + "rewardVideoAd close");
                    // Requests the next ad before unpacking, so a later decompression has one
                    // ready; onVideoComplete requests one as well.
                    manager.loadRewardVideoAd(mContext);
                    if (doDecompression(pos) == 1) {
                        getActivity().sendBroadcast(new Intent("com.bralerix.decompressiontool.unzip"));
                    } else {
                        Toast.makeText(mContext, "解压失败，压缩包破损不可用", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.d("ADManager", "Callback --> " + "rewardVideoAd complete");
                    manager.loadRewardVideoAd(mContext);
                }

                @Override
                public void onVideoError() {
                    Log.e("ADManager", "Callback --> " + "rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e("ADManager", "Callback --> " + logString);
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                }

                @Override
                public void onSkippedVideo() {
                    Log.e("ADManager", "Callback --> " + "rewardVideoAd has onSkippedVideo");
                }
            });
            manager.mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Cleared right after showing so the same ad object is never played twice; the next
            // play waits for loadRewardVideoAd to supply one.
            manager.mttRewardVideoAd = null;
        } else {
            Log.e("ADManager", "-----------------------广告加载失败------------------------");
            manager.loadRewardVideoAd(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selected:
                // The batch menu acts on the adapter's selection map, which is keyed by list
                // position.
                AllDellDialog dialog = new AllDellDialog(mContext, R.style.ShareDialog);
                dialog.setOnEditListener(new AllDellDialog.EditListener() {
                    @Override
                    public void decom() {
                        HashMap<Integer, Boolean> map = mAdapter.getIsSelected();
                        // Entries that the all-select toggle has set back to false do not count.
                        if (map.containsValue(true)) {
                            for (int i = 0; i < listItems.size(); i++) {
                                // containsKey guards rows never toggled, which have no entry;
                                // map.get is unboxed only when the key is present.
                                if (map.containsKey(i) && map.get(i)) {
                                    // Return values are ignored, and each call starts its own
                                    // worker; the toast and broadcast below follow once all have
                                    // started, not when they finish.
                                    doDecompression(i);
                                }
                            }
                            Toast.makeText(mContext, "批量解压完成", Toast.LENGTH_SHORT).show();
                            getActivity().sendBroadcast(new Intent("com.bralerix.decompressiontool.unzip"));
                        } else {
                            Toast.makeText(mContext, "请先选择批处理文件", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void delete() {
                        // The batch menu closes first; a confirmation dialog guards the actual
                        // delete.
                        dialog.dismiss();
                        HashMap<Integer, Boolean> map = mAdapter.getIsSelected();
                        if (map.containsValue(true)) {
                            DeleteDialog deleteDialog = new DeleteDialog(mContext, new DeleteDialog.DialogListener() {
                                @Override
                                public void onConfirmClick(Dialog b) {
                                    // Deletes every row marked true, then rescans, which rebuilds
                                    // listItems and its positions.
                                    for (int i = 0; i < listItems.size(); i++) {
                                        if (map.containsKey(i)) {
                                            if (map.get(i)) {
                                                ZipUtil.deleteLocal(new File(listItems.get(i).getFilePath()));
                                            }
                                        }
                                    }
                                    listItems.clear();
                                    getAllFile();
                                    Toast.makeText(mContext, "已删除", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancelClick(Dialog b) {

                                }
                            });
                            deleteDialog.show();
                        } else {
                            Toast.makeText(mContext, "请先选择批处理文件", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.rl_no_data:
                Log.e("yanwei", "checkPermission");
                // The prompt text means API 30 and above with access in place, so the tap calls
                // getAllFile, which opens the picker while isGet is false; any other text re-runs
                // the permission check.
                if ("Android系统版本在11以上，压缩包须手动获取，点击选择想要解压的压缩包".equals(tvRefresh.getText().toString())) {
                    getAllFile();
                } else {
                    checkPermission();
                }
                break;
            case R.id.iv_cancel:
                rlAllSelect.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                // Leaves selection mode; the selection map and isAllSelect are not reset here.
                mAdapter.setType(0);
                break;
            case R.id.iv_all_select:
                // The first tap marks every position true; the next tap sets true entries back to
                // false, which needs every position to have an entry, and the first branch creates
                // one for each.
                if (!isAllSelect) {
                    for (int i = 0; i < listItems.size(); i++) {
                        mAdapter.getIsSelected().put(i, true);
                    }
                    mAdapter.notifyDataSetChanged();
                    isAllSelect = true;
                } else {
                    for (int i = 0; i < listItems.size(); i++) {
                        if (mAdapter.getIsSelected().get(i)) {
                            mAdapter.getIsSelected().put(i, false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    isAllSelect = false;
                }
                break;
            default:
                break;
        }
    }
}
