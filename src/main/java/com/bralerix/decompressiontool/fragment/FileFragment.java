/*
 * Shows one directory at a time as a list and runs archive and file actions on its entries. Each
 * listing sets currentParent and currentFiles and then calls inflateListView, which rebuilds
 * listItems into sorted rows for the adapter. Row handlers map a row back to its File by matching
 * names against currentFiles. Extract, compress, rename, delete and share go through ZipUtil, and
 * the zip and unzip Handlers turn progress messages into one shared ProgressDialog. Below API 30
 * the start folder is listed once the storage permission is granted; from API 30 the listing is
 * the cache directory, which receives a document picked through FileHandlePresenter.
 */
package com.bralerix.decompressiontool.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bralerix.decompressiontool.R;
import com.bralerix.decompressiontool.adapter.FileAdapter;
import com.bralerix.decompressiontool.base.BaseFragment;
import com.bralerix.decompressiontool.bean.FileInfo;
import com.bralerix.decompressiontool.util.FileHandlePresenter;
import com.bralerix.decompressiontool.util.ZipUtil;
import com.bralerix.decompressiontool.widget.AskDialog;
import com.bralerix.decompressiontool.widget.BottomDialog;
import com.bralerix.decompressiontool.widget.CreateDialog;
import com.bralerix.decompressiontool.widget.SortPopWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Listens for clicks on the back, sort and empty-state views itself; onClick tells them apart by
 * view id.
 */
public class FileFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvSort;
    private TextView tvRefresh;
    private ListView lvFiles;
    private RelativeLayout rlNoData;
    private TextView tvPath;
    /**
     * Rows shown by the adapter; this same list instance is handed to the adapter, and
     * inflateListView clears and refills it in place, so row positions index into it.
     */
    private List<FileInfo> listItems;
    /**
     * Directory being shown. Back navigation walks up from it, and the output paths for extract,
     * compress and rename are built from its canonical path. It stays null until the first
     * listing.
     */
    private File currentParent;
    /**
     * Entries of currentParent as returned by listFiles, in file-system order and possibly null.
     * Handlers search it by name because listItems is sorted differently.
     */
    private File[] currentFiles;
    private FileAdapter mAdapter;
    /**
     * Sort key applied in inflateListView: 1 name, 2 modified time, 3 type, 4 size. Any other
     * value keeps the order listFiles returned.
     */
    private int sortType = 1;//默认为1
    /**
     * Stays empty until a document is picked on API 30+. It then holds the cache directory path,
     * and getAllFile lists that folder instead of showing the empty state.
     */
    private String tempPath = "";
    /**
     * Single non-cancelable progress dialog shared by zipHandler and unzipHandler, so only one
     * operation's progress can be shown at a time.
     */
    private ProgressDialog dialog;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, makes the status bar view transparent and then wires the views;
        // initView needs the inflated view to find its children.
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        setStatusBarColor(view,R.id.tv_status_bar,Color.TRANSPARENT);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Created before the adapter, which keeps a reference to this list.
        listItems = new ArrayList<>();
        tvPath = view.findViewById(R.id.tv_path);
        lvFiles = view.findViewById(R.id.lv_file);

        ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvSort = view.findViewById(R.id.tv_sort);
        tvSort.setOnClickListener(this);

        rlNoData = view.findViewById(R.id.rl_no_data);
        rlNoData.setOnClickListener(this);

        tvRefresh = view.findViewById(R.id.tv_refresh);

        // Created only when missing, so rebuilding the view reuses the same dialog instance.
        if(dialog == null){
            dialog = new ProgressDialog(mContext);
        }
        dialog.setCancelable(false);

        mAdapter = new FileAdapter(listItems,mContext);
        lvFiles.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The row's name is matched against currentFiles rather than indexing by position,
                // because sorting reorders listItems. Names are unique within one directory, so at
                // most one File matches.
                String fileName = listItems.get(position).getFileName();
                for (File file : currentFiles){
                    if(file.getName().equals(fileName)) {
                        if (file.isFile()) {
                            Intent intent =
                                    openFile(file.getAbsolutePath());
                            startActivity(intent);
                        } else {//可能是文件路径
                            // listFiles gives null when the folder cannot be read, and an empty
                            // array when it has no entries. In both cases the user stays in the
                            // current folder and sees a toast.
                            File[] tmp = file.listFiles();
                            if (tmp == null || tmp.length == 0) {
                                Toast.makeText(mActivity,
                                        "当前路径不可访问或者该路径下没有文件"
                                        , Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                // Parent and entries are updated before inflateListView so that
                                // the path label it writes shows the new folder.
                                currentParent = file;
                                currentFiles = tmp;
                                inflateListView(currentFiles);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemEditClick(int position) {
                // Bottom sheet offering five actions for the row at position; each one dismisses
                // the sheet first and then looks the File up by name.
                BottomDialog bottomDialog = new BottomDialog(mContext,R.style.ShareDialog);
                bottomDialog.setOnEditListener(new BottomDialog.EditListener() {
                    @Override
                    public void decom() {
                        bottomDialog.dismiss();

                        String fileName = listItems.get(position).getFileName();
                        for (File file : currentFiles){
                            if(file.getName().equals(fileName)){
                                //获取文件类型，根据不同类型，进行压缩或者解压处理
                                if(file.isFile()){
                                    // Splits the name on literal dots, e.g. "a.b.zip" gives
                                    // ["a","b","zip"]. A name made only of dots such as "..."
                                    // gives an empty array, because split drops trailing empty
                                    // strings.
                                    String[] nameParts = file.getName().split("\\.");
                                    if(nameParts == null){
                                        return;
                                    }

                                    if(nameParts.length <=0){
                                        return;
                                    }

                                    // The last part is the extension, tested by substring, so
                                    // "zip", "rar" and "zipx" all pass. The early returns here
                                    // also skip the refresh at the end of decom.
                                    String type = nameParts[nameParts.length -1];
                                    if(!type.contains("zip") && !type.contains("rar")){
                                        return;
                                    }

                                    String inFile = file.getAbsolutePath();
                                    String outFile = "";
                                    try {
                                        // The target folder is named after the first dot-part, so
                                        // "photos.2020.zip" in /x extracts to /x/photos.
                                        outFile = currentParent.getCanonicalPath()
                                                + File.separator +nameParts[0];
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Progress, completion and failure arrive on unzipHandler as
                                    // message codes 0, 1 and 99. The toast that follows is shown
                                    // straight after the call, whatever the outcome.
                                    ZipUtil.unzip(inFile,outFile,unzipHandler);
                                    Toast.makeText(mContext,"解压到"+outFile,Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mContext,"非压缩文件，不能解压",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }


                        // getAllFile lists the start folder (the sd root or tempPath) again, not
                        // currentParent, so after an action the view returns to the top.
                        getAllFile();
                    }

                    @Override
                    public void compress() {
                        bottomDialog.dismiss();
                        String fileName = listItems.get(position).getFileName();
                        for (File file : currentFiles){
                            if(file.getName().equals(fileName)) {
                                //获取文件类型，根据不同类型，进行压缩或者解压处理
                                if(file.isFile()){
                                    // Output is named after the first dot-part. For example
                                    // "notes.v2.txt" becomes notes.zip in the same folder, and
                                    // "README" (one part, extension "README") becomes README.zip.
                                    String[] nameParts = fileName.split("\\.");
                                    if(nameParts != null){
                                        if(nameParts.length > 0){
                                            String type = nameParts[nameParts.length -1];
                                            if(!type.contains("zip") && !type.contains("rar")){
                                                try {
                                                    String outFile = currentParent.getCanonicalPath()
                                                            + File.separator +nameParts[0];
                                                    Log.e("yanwei","outFile = "+outFile);
                                                    ZipUtil.zipFile(file.getAbsolutePath(),
                                                            outFile+".zip",zipHandler);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }else{
                                                Toast.makeText(mContext,"已是压缩文件，不能压缩",Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            try {
                                                ZipUtil.zipFile(file.getAbsolutePath(),currentParent.getCanonicalPath()
                                                                + File.separator
                                                                +fileName+".zip",
                                                        zipHandler);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }else{
                                        try {
                                            ZipUtil.zipFile(file.getAbsolutePath(),
                                                    currentParent.getCanonicalPath()+File.separator
                                                            +fileName+".zip",
                                                    zipHandler);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }else {
                                    // Folders are zipped under their full name, e.g. "photos"
                                    // becomes photos.zip beside it.
                                    try {
                                        ZipUtil.zipFile(file.getAbsolutePath(),
                                                currentParent.getCanonicalPath()+File.separator
                                                        +fileName+".zip",
                                                zipHandler);


                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Sent after the loop whether or not anything was compressed, so any
                        // receiver registered for this action is told on every compress tap.
                        getActivity().sendBroadcast(new Intent("com.bralerix.decompressiontool.zip"));
                        getAllFile();
                    }

                    @Override
                    public void rename() {
                        bottomDialog.dismiss();
                        String fileName = listItems.get(position).getFileName();
                        for (File file : currentFiles){
                            if(file.getName().equals(fileName)) {
                                // This local dialog shadows the ProgressDialog field within the
                                // listener. The entered text becomes the new name inside
                                // currentParent, used exactly as typed.
                                CreateDialog dialog = new CreateDialog(mContext,R.style.ShareDialog);
                                dialog.setOnConfirmListener(new CreateDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(String str) {
                                        dialog.dismiss();
                                        try {
                                            ZipUtil.renameFile(file.getAbsolutePath(),
                                                    currentParent.getCanonicalPath()+File.separator
                                                            +str);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // Refreshes only after confirmation; closing the rename
                                        // dialog any other way leaves the list as it was.
                                        getAllFile();
                                    }
                                });
                                dialog.show();

                            }
                        }
                    }

                    @Override
                    public void delete() {
                        bottomDialog.dismiss();
                        String fileName = listItems.get(position).getFileName();
                        for (File file : currentFiles){
                            if(file.getName().equals(fileName)){
                                // ZipUtil.deleteLocal reports success as a boolean, which picks
                                // the success or failure toast.
                                if(ZipUtil.deleteLocal(file)){
                                    Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        getAllFile();
                    }

                    @Override
                    public void share() {
                        bottomDialog.dismiss();
                        String fileName = listItems.get(position).getFileName();
                        for (File file : currentFiles){
                            if(file.getName().equals(fileName)){
                                Log.e("yanwei","path = "+file.getAbsolutePath());
                                // Only regular files go to ZipUtil.shareFile; folders get a toast
                                // instead.
                                if(file.isFile()){
                                    ZipUtil.shareFile(mContext, file);
                                }else {
                                    Toast.makeText(mContext,"文件夹不能分享",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                bottomDialog.show();
            }
        });

        /************************检查存储权限**********************/
        checkPermission();
    }

    //检查存储权限
    private void checkPermission(){
        // Without write permission the empty-state text asks the user to tap; that tap goes
        // through onClick to the permission request or the document picker. The rationale toast is
        // shown only when the system says an explanation is due.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Toast.makeText(mContext,"请开通相关权限，否则无法正常使用本应用！",Toast.LENGTH_SHORT).show();
            }
            tvRefresh.setText("点此获取存储权限,查看本地文件目录");
        } else {//已经有存储权限了
            Log.e("yanwei","已有存储权限");
            // Above Q (API 29) means API 30 or later. There, broad file access is granted on a system
            // settings screen rather than through a runtime permission dialog.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                //判断读写权限
                if (!Environment.isExternalStorageManager()) {
                    // On API 30+ a missing all-files access opens the explanation dialog instead
                    // of listing.
                    getManager();
                }
            }else{
                getAllFile();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("yanwei","requestCode = "+requestCode);
        // 10000 is the request code passed to requestPermissions in onClick.
        if(requestCode == 10000){
            // An empty result array, e.g. from an interrupted request, counts as a refusal.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){//用户同意获取存储权限
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    //判断读写权限
                    getManager();
                }else{
                    getAllFile();
                }
            }else{//用户不同意，自行处理即可
                Toast.makeText(getActivity(),"请开启存储权限，否则无法正常使用本应用！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Intent openFile(String filePath)
    {
        File file = new File(filePath);
        // Returns null for a path that no longer exists; otherwise getAllIntent builds the view
        // intent.
        if (!file.exists()) return null;
        return getAllIntent(filePath);
    }

    // Android获取一个用于打开文件的intent
    public Intent getAllIntent(String filePath)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 a content URI from FileProvider is used, with a read grant so the receiving
        // app can open it. The authority string must match the provider this app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mContext, "com.bralerix.decompressiontool.fileprovider",
                    new File(filePath));
        } else {
            // Older versions use a plain file URI, with the new-task flag set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(new File(filePath));
        }

        // A wildcard MIME type lets any app that handles ACTION_VIEW offer to open the file,
        // whatever its kind.
        intent.setDataAndType(uri, "*/*");
        return intent;
    }

    private void getAllFile() {
        // On API 30+ the folder of the picked documents, tempPath, is listed anew. Before a pick
        // this only shows the empty-state view and asks for all-files access.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            if(!TextUtils.isEmpty(tempPath)){
                currentParent = new File(tempPath);
                currentFiles = currentParent.listFiles();
                inflateListView(currentFiles);
                return;
            }
            rlNoData.setVisibility(View.VISIBLE);
            //判断读写权限
            if (!Environment.isExternalStorageManager()) {
                getManager();
            }
        }else{
            // Below API 30 the empty state is hidden, and the fixed sd path is listed only if it
            // exists; otherwise the previous listing stays.
            rlNoData.setVisibility(View.GONE);
            File root = new File("/mnt/sdcard");
            //获取系统存储路径
            if (root.exists()) {
                currentParent = root;
                currentFiles = root.listFiles();
                //把所有的文件加入列表
                inflateListView(currentFiles);
            }
        }

    }

    //提示获取全部文件读写权限
    private void getManager() {
        new AskDialog(mContext, new AskDialog.DialogListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                // Opens the system page where the user grants all-files access to this package.
                // onActivityResult reacts only to REQUEST_PICK, so returning from this page does
                // not reload the list by itself.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 153);
            }

        }).show();
    }

    private void inflateListView(File[] files) {
        // Cleared first so rows are never appended to an old listing; a null array leaves an empty
        // list while the path label is still updated.
        listItems.clear();
        //遍历local文件
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                FileInfo info = new FileInfo();
                // Folders get type "file", which is where they fall when sorting by type.
                if(files[i].isDirectory()){//如果是文件夹
                    info.setFileIcon(R.mipmap.icon_folder);
                    info.setFileType("file");
                }else{//如果是文件
                    // The extension test is case-sensitive substring matching, and the first match
                    // wins. "photo.JPG" gets the no-type icon, "a.docx" the doc icon and "b.pptx"
                    // the ppt icon.
                    String[] nameParts = files[i].getName().split("\\.");
                    if(nameParts != null){
                        if(nameParts.length > 1){
                            String type = nameParts[nameParts.length -1];
                            if(!TextUtils.isEmpty(type)){
                                info.setFileType(type);
                                if(type.contains("zip") || type.contains("rar")){
                                    info.setFileIcon(R.mipmap.icon_zip);
                                }else if(type.contains("apk")){
                                    info.setFileIcon(R.mipmap.icon_apk);
                                }else if(type.contains("mp3")){
                                    info.setFileIcon(R.mipmap.icon_mp3);
                                }else if(type.contains("mp4") || type.contains("avi") || type.contains("wmv")
                                        || type.contains("rm") || type.contains("3gp")
                                                || type.contains("mov") || type.contains("mkv") || type.contains("flv")){
                                    info.setFileIcon(R.mipmap.icon_mp4);
                                }else if(type.contains("ppt")){
                                    info.setFileIcon(R.mipmap.icon_ppt);
                                }else if(type.contains("pdf")){
                                    info.setFileIcon(R.mipmap.icon_pdf);
                                }else if(type.contains("jpg") || type.contains("png") || type.contains("jpeg")){
                                    info.setFileIcon(R.mipmap.icon_pic);
                                } else if(type.contains("xls")){
                                    info.setFileIcon(R.mipmap.icon_xls);
                                } else if(type.contains("doc")){
                                    info.setFileIcon(R.mipmap.icon_doc);
                                } else if(type.contains("jar") || type.contains("java")){
                                    info.setFileIcon(R.mipmap.icon_jar);
                                }else if(type.contains("txt")){
                                    info.setFileIcon(R.mipmap.icon_txt);
                                }else if(type.contains("txt")){
                                    info.setFileIcon(R.mipmap.icon_link);
                                }else{
                                    info.setFileIcon(R.mipmap.icon_no_type);
                                }
                            }else{
                                info.setFileIcon(R.mipmap.icon_no_type);
                            }
                        }else{
                            // A name with no dot lands here with only the no-type icon; its file
                            // type is not set.
                            info.setFileIcon(R.mipmap.icon_no_type);
                        }
                    }else{
                        info.setFileIcon(R.mipmap.icon_no_type);
                    }
                }

                info.setFileName(files[i].getName());
                // exists can be false even for a listed entry, e.g. a dangling link; such rows get
                // an unknown-time placeholder.
                if(files[i].exists()){
                    info.setFileSize(files[i].length());
                    long dateTime = files[i].lastModified();
                    // A fixed-width, year-first pattern, so comparing these strings as text orders
                    // rows by time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Log.i("yanwei",sdf.format(new Date(dateTime)));//时间戳转换成时间
                    info.setFileDetail(sdf.format(new Date(dateTime)));
                }else{
                    Log.e("yanwei","no exists");
                    info.setFileDetail("未知");
                }
                listItems.add(info);
            }

            if(sortType == 1){//根据名称排序
                Collections.sort(listItems, new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        // String compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                        return o1.getFileName().compareTo(o2.getFileName());
                    }
                });
            }else if(sortType == 2){//根据时间排序
                Collections.sort(listItems, new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        // Compares the formatted date text in ascending order, oldest first. Rows
                        // with the placeholder sort by that text.
                        return o1.getFileDetail().compareTo(o2.getFileDetail());
                    }
                });
            }else if(sortType == 3){//根据类型排序
                Collections.sort(listItems, new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        // Orders by extension text, e.g. "apk" before "file" (folders) before
                        // "zip".
                        return o1.getFileType().compareTo(o2.getFileType());
                    }
                });
            }else if(sortType == 4){//根据大小排序
                Collections.sort(listItems, new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        // Ascending by byte length as File.length reports it.
                        return Long.compare(o1.getFileSize(), o2.getFileSize());
                    }
                });
            }
        }
        // The adapter already holds this list; notifyDataSetChanged makes the ListView redraw it.
        mAdapter.setData(listItems);
        mAdapter.notifyDataSetChanged();

        try {
            //更新当前路径
            tvPath.setText("当前路径:"+currentParent.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:{
                try {
                    // A null currentParent, before anything is listed, throws here; the empty
                    // catch below swallows it, so the tap does nothing.
                    String  path = currentParent.getCanonicalPath();
                    Log.e("yanwei","path = "+path);
                    // getCanonicalPath resolves symlinks, so the root test compares the resolved
                    // path. The top of the file system, "/", has no parent and counts as root too.
                    if (!path.equals("/storage/emulated/0") && currentParent.getParentFile() != null) {
                        // listFiles on the parent may return null for an unreadable folder, which
                        // shows as an empty list.
                        currentParent = currentParent.getParentFile();
                        currentFiles = currentParent.listFiles();
                        inflateListView(currentFiles);
                    } else {
                        Toast.makeText(mContext, "当前是根目录", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
            break;

            case R.id.rl_no_data:
                // From API 30 tapping the empty state opens the document picker; below it, the
                // runtime write permission is requested with code 10000.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                   get11Data();
                }else{
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10000);
                }
                break;

            case R.id.tv_sort:
                WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
                // Dims the whole window to 30% while the sort popup is open.
                lpa.alpha = 0.3f;
                getActivity().getWindow().setAttributes(lpa);

                SortPopWindow popWindow = new SortPopWindow(getActivity(),mContext);
                popWindow.setOnEditListener(new SortPopWindow.SortListener() {
                    @Override
                    public void name() {
                        // Each choice stores the sort key before getAllFile re-lists, because
                        // inflateListView reads sortType while building rows.
                        sortType = 1;
                        getAllFile();
                        popWindow.dismiss();
                        tvSort.setText("名称");
                    }

                    @Override
                    public void time() {
                        sortType = 2;
                        getAllFile();
                        popWindow.dismiss();
                        tvSort.setText("时间");
                    }

                    @Override
                    public void type() {
                        sortType = 3;
                        getAllFile();
                        popWindow.dismiss();
                        tvSort.setText("类型");
                    }

                    @Override
                    public void size() {
                        sortType = 4;
                        getAllFile();
                        popWindow.dismiss();
                        tvSort.setText("大小");
                    }
                });

                popWindow.showAsDropDown(tvSort);

        }

    }

    private void get11Data(){
        // The picker result comes back to onActivityResult under FileHandlePresenter.REQUEST_PICK.
        new FileHandlePresenter(this).requestReadExternalStorage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles REQUEST_PICK: the picked document is copied into the cache dir, and that dir
        // becomes the listed folder.
        if (requestCode == FileHandlePresenter.REQUEST_PICK) {
            // resultCode is not checked. A cancelled pick with null data throws at getData, and
            // the catch below logs it.
            try {
                //获取文件的类型
                Uri fileUri = data.getData();
                Log.e("yanwei","fileUri = "+fileUri);
                String fileFullPath = fileUri + "";
                // The name comes from the Uri string. "report.final.pdf" gives prefix "report" and
                // suffix ".pdf". Without a dot the prefix stays "decom" and there is no suffix, and
                // a prefix shorter than three characters, which createTempFile rejects, stays
                // "decom" too.
                String[] nameParts = new File(fileFullPath).getName().split("\\.");
                String prefix = "decom";
                String suffix = "";
                if(nameParts != null){
                    if(nameParts.length > 1){
                        // "ab.txt" gives prefix "decom" and suffix "txt".
                        prefix = nameParts[0].length() < 3 ? prefix : nameParts[0];
                        suffix = nameParts[nameParts.length -1];
                        Log.d("yanwei", " prefix = " + prefix + "   suffix = " + suffix);
                    }

                }else{
                    Log.d("yanwei", " nameParts = null");
                }


                // The copy goes into app-private cache, which this fragment can list without
                // storage permission.
                File destFileDir =  getActivity().getCacheDir();
                File destFile;
                if(TextUtils.isEmpty(suffix)){
                    // createTempFile inserts random digits between prefix and suffix, so repeated
                    // picks get distinct files.
                    destFile = File.createTempFile(prefix,"", destFileDir);
                }else{
                    destFile = File.createTempFile(prefix,"."+suffix,destFileDir);}


                Log.d("yanwei", " read external storage file = " + fileUri.toString()
                        + ", dest path = " + destFile.getAbsolutePath());
                // Throws IllegalStateException on failure, which skips the tempPath update and
                // listing below.
                copyFileUriToInnerStorage(fileUri, destFile);
                // Set after the copy succeeds, so later getAllFile calls list the cache dir
                // instead of the empty state.
                tempPath = mContext.getCacheDir().getPath();
                Log.d("yanwei", " tempPath = " + tempPath);
                rlNoData.setVisibility(View.GONE);
                File root = new File(tempPath);
                //获取系统存储路径
                if (root.exists()) {
                    currentParent = root;
                    currentFiles = root.listFiles();
                    //把所有的文件加入列表
                    inflateListView(currentFiles);
                }

                Toast.makeText(getActivity(), "Read External Storage file Success! Save Path = " +
                        destFile.getAbsolutePath(), Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                Log.d("yanwei", " Exception = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void copyFileUriToInnerStorage(Uri uri, File destFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = getActivity().getContentResolver().openInputStream(uri);
            // createTempFile has already made an empty file, so this normally runs;
            // FileOutputStream creates the file again.
            if (destFile.exists()) {
                destFile.delete();
            }

            fos = new FileOutputStream(destFile);
            // Copies in 4096-byte chunks until read returns -1. A read of 0 bytes just loops
            // again.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) >= 0) {
                fos.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("yanwei", " copy file uri to inner storage e = " + e.toString());
            // no partial copy is left to be listed, and the caller reports no success
            destFile.delete();
            // Rethrown unchecked so the caller's catch sees the failure.
            throw new IllegalStateException(e);
        } finally {
            try {
                if (fos != null) {
                    // Flushes and syncs to disk before closing so the file is complete when it is
                    // listed; errors while closing are only logged.
                    fos.flush();
                    fos.getFD().sync();
                    fos.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Log.e("yanwei", " close stream e = " + e.toString());
            }
        }
    }

    /**
     * Message codes: 0 carries an Integer progress in obj, 1 means done, 99 means failed. The cast
     * unboxes obj, so it must be an Integer.
     */
    private Handler zipHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://更新进度
                    int progress = (int) msg.obj;
                    // The horizontal style is set before show because a ProgressDialog's style
                    // takes effect only if set before it is first shown.
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setProgress(progress);
                    dialog.setMessage("压缩进度");
                    // show runs only once per operation; later progress messages just update the
                    // bar.
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                    Log.e("yanwei"," progress " + " = " +progress);
                    break;

                case 1://操作完成
                    dialog.dismiss();
                    Toast.makeText(mContext,"压缩成功，详见压缩包列表",Toast.LENGTH_SHORT).show();
                    break;

                case 99:
                    dialog.dismiss();
                    Toast.makeText(mContext,"压缩失败",Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Same message codes as zipHandler, used for extraction. Both share the single ProgressDialog.
     */
    private Handler unzipHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Same handling as the compress progress branch, with the extraction message text.
                case 0://更新进度
                    int progress = (int) msg.obj;
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setProgress(progress);
                    dialog.setMessage("解压进度");
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                    Log.e("yanwei"," progress " + " = " +progress);
                    break;

                // Completion hides the shared dialog and reports success.
                case 1://操作完成
                    dialog.dismiss();
                    Toast.makeText(mContext,"解压成功，详见解压文件列表",Toast.LENGTH_SHORT).show();
                    break;

                // Failure hides the dialog and shows a failure toast.
                case 99:
                    dialog.dismiss();
                    Toast.makeText(mContext,"解压失败",Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
}
