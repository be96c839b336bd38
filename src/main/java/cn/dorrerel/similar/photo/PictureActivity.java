/*
 * Shows the photos that PhotoRepository returns in a three-column grid, lets the user tick photos,
 * and deletes the ticked ones after a confirmation dialog. Loading and deleting run on worker
 * threads and report back through the main-thread handler, so the shared photos list and the
 * header counters change only on the main thread. The photos list is the same instance the adapter
 * reads, and checkedImages tracks ticked grid positions so the header can switch between totals
 * and the selection. On Android 6.0 and above, the load starts only once both storage permissions
 * are granted. After a delete, a result screen is opened for result, and a result code of 8226
 * shows an interstitial ad and closes this screen.
 */
package cn.dorrerel.similar.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorrerel.similar.photo.entry.Photo;
import cn.dorrerel.similar.photo.util.FormatUtils;
import cn.dorrerel.similar.photo.util.MediaUtils;
import cn.dorrerel.similar.photo.util.PhotoRepository;

import com.bumptech.glide.Glide;
import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.view.AdMobInterstitialView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureActivity extends Activity implements View.OnClickListener, AdMobInterstitialView.InterstitialAdMobAdListener {
    /**
     * Content URI of the external volume's files table; getUriFromFile queries and inserts rows
     * here, and a row URI is built by appending its _ID.
     */
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private TextView backTv, picSizeTv, picUnitTv, picNumTv;//返回,图片大小,单位,数量
    private ImageView deleteEptBtn, deleteNorBtn;//删除有同类,删除单选的图片
    /**
     * The handler clears and refills this list in place rather than replacing it, because the
     * adapter keeps a reference to this same instance.
     */
    private List<Photo> photos = new ArrayList<>();//获取到本机上图片集合
    /**
     * Becomes false when any requested permission is denied; the activity then finishes and no
     * load starts.
     */
    private boolean havePermission = true;// 判断权限
    private Context context;
    private RecyclerView recyclerView;//第三方的RecyclerView控件
    private ProgressDialog progressDialog;//显示加载进度的控件
    private MyAdapter mAdapter;//RecyclerView适配器
    private MyPhotoThread myPhotoThread;
    private AdMobInterstitialView mAdMobInterstitialView;
    /**
     * Maps a grid position to the path of the photo ticked there; only its size is read, to show
     * the selected count and to decide whether the delete button is visible.
     */
    private Map<Integer, String> checkedImages = new HashMap<>();
    /**
     * Nothing in this class sets it back to true once back has been pressed on the loading dialog.
     */
    private boolean isCanShow = true;
    private Dialog mConfirmDialog = null;
    /**
     * Bytes freed by the latest DeleteThread run; it is written on the worker thread and read on
     * the main thread when message 2 arrives.
     */
    private long mDeleteSize = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(11, PhotoRepository.getPhoto(context)).sendToTarget();
        }
    };
    /**
     * Runs when the confirmation dialog is accepted. The dialog calls are skipped once the
     * activity is finishing, but the delete thread still starts.
     */
    private View.OnClickListener clickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!isFinishing() && !isDestroyed()) {
                if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                    mConfirmDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
            new DeleteThread().start();
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 11 means the photo load finished and 2 means a delete finished; both are
            // sent from worker threads so the views and the grid's list are touched on the main
            // thread.
            switch (msg.what) {
                case 11: {
                    // isCanShow turns false when back is pressed on the loading dialog, so a load
                    // that ends after that leaves the grid and counters as they were.
                    if (isCanShow) {
                        photos.clear();
                        photos.addAll((List<Photo>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                        setPicData();
                        if (!isFinishing() && !isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                    break;
                }
                // Request code 8225 opens the result screen; onActivityResult looks only at the
                // result code.
                case 2: {
                    Intent intent = new Intent(PictureActivity.this, DeletePhotoDialog.class);
                    intent.putExtra("mDeleteSize", mDeleteSize);
                    startActivityForResult(intent, 8225);
                    break;
                }
            }
        }
    };

    /**
     * The views, listeners and adapter are set up before any load starts, because the load's
     * message 11 uses mAdapter and the counter views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        context = this;
        initView();
        setListener();
        initData();
        //申请必须的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前是不是6.0以上的系统
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the code that onRequestPermissionsResult checks for.
                requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {//我们需要的权限都已经授予，接下就是处理我们的相关事务
                getPhotos();
            }
        } else {//如果当前我们的系统是6.0以前版本则我们直接处理我们的相关事务
            getPhotos();
        }

        // The interstitial view is created here so that onActivityResult can show it after a
        // delete.
        getFullAdMobView();

        GoogleAnalyticsManager.trackScreen("PictureActivity");
    }

    /**
     * Any denied entry finishes the activity and blocks the load. An empty grantResults array
     * leaves havePermission true, so the load starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    havePermission = false;
                    finish();
                }
            }
            if (havePermission) {
                getPhotos();
            }
        }
    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        backTv = (TextView) findViewById(R.id.title_back);
        picSizeTv = (TextView) findViewById(R.id.pic_size);
        picUnitTv = (TextView) findViewById(R.id.pic_unit);
        picNumTv = (TextView) findViewById(R.id.pic_num);
        deleteEptBtn = (ImageView) findViewById(R.id.delete_empty);
        deleteNorBtn = (ImageView) findViewById(R.id.delete_normal);
        recyclerView = (RecyclerView) findViewById(R.id.grid);
        deleteEptBtn.setEnabled(false);
    }

    /**
     * 一些控件的设置点击事件的地方
     */
    private void setListener() {
        backTv.setOnClickListener(this);
        deleteEptBtn.setOnClickListener(this);
        deleteNorBtn.setOnClickListener(this);
    }

    /**
     * 初始化适配器
     */
    private void initData() {
        // Three columns; ViewHolder.onBind relies on this count to hide the right divider of the
        // last cell in each row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mAdapter = new MyAdapter(photos);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The listener callbacks this registers are the four empty methods near the end of the class.
     */
    private void getFullAdMobView() {
        mAdMobInterstitialView = new AdMobInterstitialView(this);
        mAdMobInterstitialView.setInterstitialAdListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("----------------", "    code:" + requestCode + " code2:" + resultCode);
        // A result code of 8226 from any activity started for result shows the interstitial and
        // closes this screen; any other code leaves it open.
        if (resultCode == 8226) {
            mAdMobInterstitialView.showFullAd();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // interrupt only sets the thread's flag, and MyPhotoThread.run never checks it.
        if (myPhotoThread != null) {
            myPhotoThread.interrupt();
            myPhotoThread = null;
        }
        super.onDestroy();
    }

    /**
     * Each call builds a new dialog and replaces the field, so clickConfirm and the handler act on
     * the most recent one.
     */
    private void showLoadingDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        if (!isFinishing() && !isDestroyed()) {
            progressDialog.show();
        }
        // A transparent background, so only the dialog content is drawn.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setMessage(getString(R.string.photo_load));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back on the dialog marks the result as unwanted; returning false keeps the default
        // handling, so back still cancels the dialog and other keys do what they did.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isCanShow = false;
                }
                return false;
            }
        });
    }

    /**
     * 获取图片数据
     */
    private void getPhotos() {
        showLoadingDialog(this);
        // The delete button stays hidden until at least one photo is ticked.
        deleteNorBtn.setVisibility(View.GONE);
        // getPhotos must run at most once while this field is set, because starting the same
        // Thread twice throws IllegalThreadStateException.
        if (myPhotoThread == null) {
            myPhotoThread = new MyPhotoThread();
        }
        myPhotoThread.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {//返回界面
            finish();
        } else if (id == R.id.delete_empty) {//查看不同类型(这个功能暂时无法提供)
            startActivity(new Intent(this, GroupActivity.class));
        } else if (id == R.id.delete_normal) {//删除多选的图片
            // A new confirmation dialog is built on each tap; clickConfirm starts the delete when
            // it is accepted.
            mConfirmDialog = DialogPhoto.showYesNoDialog(this, "",
                    getResources().getString(R.string.dialog_msg), clickConfirm, false);
            if (!isFinishing() && !isDestroyed()) {
                mConfirmDialog.show();
            }
        }
    }

    /**
     * 删除相关的图片
     */
    public boolean deleteFile(File f) {
        // Tries a plain File.delete first. If that fails on 4.4 or later, it deletes the file's
        // media store row, then reports success by whether the file is gone from disk. Any
        // exception in that fallback is logged and gives false.
        boolean fileDeleted = f.delete();

        if (fileDeleted == false) {
            // Starting Android 4.4, fall back to deleting through the ContentResolver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                try {
                    // A path with no media store row gets one inserted by getUriFromFile, so the
                    // resolver still has a row to delete.
                    Uri uri = getUriFromFile(f.getAbsolutePath());
                    if (uri != null) {
                        contentResolver.delete(uri, null, null);
                    }
                    fileDeleted = !f.exists();
                } catch (Exception e) {
                    Log.e("-------------", "Error when deleting file " + f.getAbsolutePath(), e);
                    return false;
                }
            } else {
                fileDeleted = !f.exists();
            }
        }
        return fileDeleted;
    }

    /**
     * Get a URI for the File path.
     * This uri is used to delete a file starting from Android 4.4
     */
    public Uri getUriFromFile(String filePath) {
        ContentResolver contentResolver = getApplicationContext().getContentResolver();

        // Matches the DATA column against the exact absolute path, newest first, so with duplicate
        // rows the most recently added one is used.
        Cursor filecursor = contentResolver.query(FILES_URI,
                new String[]{BaseColumns._ID}, MediaStore.Files.FileColumns.DATA + " = ?",
                new String[]{filePath}, MediaStore.Files.FileColumns.DATE_ADDED + " desc");

        if (filecursor == null) {
            return null;
        }
        filecursor.moveToFirst();

        // With no matching row, the cursor is closed and a new files row is inserted for the path.
        // Its URI is returned, or null if the insert gives none.
        if (filecursor.isAfterLast()) {
            filecursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, filePath);
            return contentResolver.insert(FILES_URI, values);
        }
        int imageId = filecursor.getInt(filecursor.getColumnIndex(BaseColumns._ID));
        // For example, _ID 42 yields the files URI with "/42" appended.
        Uri uri = FILES_URI.buildUpon().appendPath(
                Integer.toString(imageId)).build();
        filecursor.close();
        return uri;
    }

    /**
     * 这里设置主页图片的张数和大小
     */
    private void setPicData() {
        // Sums the recorded size of every loaded photo; FormatUtils turns the total into separate
        // number and unit texts for the two views.
        long size = 0;
        for (Photo photo : photos) {
            size += photo.getSize();
        }
        picNumTv.setText(photos.size() + " images total");
        picSizeTv.setText(FormatUtils.convertFileSize(size));
        picUnitTv.setText(FormatUtils.getUnit(String.valueOf(size)));
    }

    /**
     * 这里设置选中图片的张数和大小
     */
    private void setSelectedPicData() {
        // The size counts photos whose checked flag is set, while the count is the number of
        // positions held in checkedImages.
        long size = 0;
        for (Photo photo : photos) {
            if (photo.isChecked()) {
                size += photo.getSize();
            }
        }
        picNumTv.setText(checkedImages.size() + " pics selected");
        picSizeTv.setText(FormatUtils.convertFileSize(size));
        picUnitTv.setText(FormatUtils.getUnit(String.valueOf(size)));
    }

    @Override
    public void onFullAdMobError(String error) {

    }

    @Override
    public void onFullAdMobAdClicked() {

    }

    @Override
    public void onFullAdMobSuccess() {

    }

    @Override
    public void onFullAdMobDisplay() {

    }

    /**
     * RecyclerView适配器
     */
    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * This is the activity's own photos list, so the handler's refill and DeleteThread's
         * removeAll appear here after notifyDataSetChanged.
         */
        List<Photo> photos;

        public MyAdapter(List<Photo> photos) {
            this.photos = photos;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The holder reads the activity's photos field, which is the same list this adapter
            // holds.
            holder.onBind(position);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    /**
     * RecyclerView的每一条数据的视图
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        View rDivider;
        View bDivider;

        public ViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * The listeners capture this position and photo, so each rebind of a recycled cell
         * replaces them with ones for its new item.
         */
        public void onBind(final int position) {
            final Photo photo = photos.get(position);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            rDivider = itemView.findViewById(R.id.divider_right);
            bDivider = itemView.findViewById(R.id.divider_bottom);
            // With three columns, positions 2, 5 and 8 give (position + 1) % 3 == 0 and lose the
            // right divider; the bottom divider is looked up but never changed.
            if ((position + 1) % 3 == 0) {
                rDivider.setVisibility(View.GONE);
            } else {
                rDivider.setVisibility(View.VISIBLE);
            }
            // 先移除复用视图上旧的监听，避免把状态写到上一张图片
            checkBox.setOnCheckedChangeListener(null);
            //设置复选框状态
            if (photo.isChecked()) {
                // Set while no listener is attached, so restoring a recycled cell's state does not
                // touch checkedImages or the counters.
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            //使用Glide图片显示
            Glide.with(context).load(photo.getPath()).centerCrop().into(imageView);
            //点击图片
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaUtils.openFiles(context, photo.getPath());
                }
            });
            //点击复选框
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Setting the state it already has does not fire the listener again, because
                    // CompoundButton notifies only on a change.
                    checkBox.setChecked(isChecked);
                    photo.setChecked(isChecked);
                    if (isChecked == true) {
                        // Keyed by position, so ticking the same cell again overwrites its entry
                        // instead of adding a duplicate.
                        checkedImages.put(position, photo.getPath());
                    } else {
                        checkedImages.remove(position);
                    }
                    // The header shows the selection while anything is ticked, and falls back to
                    // the full totals when nothing is.
                    if (checkedImages.size() > 0) {
                        setSelectedPicData();
                        deleteNorBtn.setVisibility(View.VISIBLE);
                    } else {
                        setPicData();
                        deleteNorBtn.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 自定义的一个线程，用来获取图片数据
     */
    private class MyPhotoThread extends Thread {
        @Override
        public void run() {
            // Runs the photo query off the main thread and posts the resulting list as message 11,
            // whose handler casts obj back to List<Photo>.
            handler.obtainMessage(11, PhotoRepository.getPhoto(context)).sendToTarget();
        }
    }

    /**
     * 删除图片相关线程
     */
    private class DeleteThread extends Thread {
        @Override
        public void run() {
            // Reset at the start of each run, so the result screen reports only this delete.
            mDeleteSize = 0;
            final List<Photo> deleted = new ArrayList<>();
            // The loop only reads the shared list; the removals wait for the main-thread block
            // below.
            for (int i = 0; i < photos.size(); i++) {
                final Photo photo = photos.get(i);
                String path = photo.getPath();
                if (photo.isChecked()) {
                    File file = new File(path);
                    // Opening a FileOutputStream truncates the file to zero bytes before the
                    // delete; only a file whose folder allows the delete is emptied, so one that
                    // cannot be deleted keeps its content.
                    if (file.getParentFile().canWrite()) {
                        try {
                            DataOutputStream writer = new DataOutputStream(new FileOutputStream(file));
                            writer.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A file already gone from disk is still removed from the list but adds
                    // nothing to mDeleteSize; one that cannot be deleted stays listed.
                    if (file != null && file.exists()) {
                        if (!file.delete()) {
                            continue;
                        }
                        // The size comes from the Photo record, because the file itself was
                        // truncated to zero bytes above.
                        mDeleteSize += photo.getSize();
                        MediaUtils.updateMedia(context, path, file);
                    }
                    deleted.add(photo);
                }
            }
            // The list, the checked map and the views change on the main thread, where the adapter
            // reads them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The grid reads the list on the main thread, so the photos leave it here.
                    photos.removeAll(deleted);
                    checkedImages.clear();
                    deleteNorBtn.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    setPicData();
                    if (!isFinishing() && !isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                    // Sent after the list and counters are updated, so the result screen opens
                    // with this run's final mDeleteSize.
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }
}
