/*
 * Shows every photo that PhotoRepository returns in a three-column grid, lets the user check
 * photos, and deletes the checked files after a confirm dialog. Loading runs on MyPhotoThread and
 * deleting runs on DeleteThread. Both hand their results to the UI thread, where the shared photos
 * list, which the adapter also holds, is changed and the handler redraws the grid. After a delete,
 * the handler opens DeletePhotoDialog with the summed size and broadcasts the deleted paths. A
 * receiver registered in initView removes paths that arrive by broadcast, and the host must call
 * onDestroy once to unregister it.
 */
package cn.dorrerel.similar.photo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorrerel.similar.photo.entry.Photo;
import cn.dorrerel.similar.photo.util.MediaUtils;
import cn.dorrerel.similar.photo.util.PhotoRepository;

import com.bumptech.glide.Glide;
import com.pridatra.cute.adview.util.LogSun;
import com.pridatra.cute.adview.view.AdMobInterstitialView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllPhotoLayout extends LinearLayout implements View.OnClickListener,
        AdMobInterstitialView.InterstitialAdMobAdListener {

    private RecyclerView recyclerView;
    private MyAdapter mAdapter;
    /**
     * The adapter keeps this same instance, so the list is only cleared or refilled in place and
     * never replaced. Each Photo's checked flag is the selection that DeleteThread reads.
     */
    private List<Photo> photos = new ArrayList<>();
    /**
     * Created lazily in getPhotos and set to null in onDestroy; as a Thread it can be started only
     * once.
     */
    private MyPhotoThread myPhotoThread;
    /**
     * Keyed by the checked photo's path, which stays its own when a removal shifts positions; a
     * non-empty map is what makes the delete button visible.
     */
    private Map<String, String> checkedImages = new HashMap<>();
    /**
     * Built by showLoadingDialog and reused: the confirm click shows it again for the delete, and
     * message 8455 or the UI step of DeleteThread cancels it.
     */
    private ProgressDialog progressDialog;
    private ImageView deleteEptBtn, deleteNorBtn;
    private UpdateImgAllPhotoReceiver mUpdateImgAllPhotoReceiver;//更新图片的广播接收者
    private boolean isCanShow = true;
    private Activity mContext;

    private Dialog mConfirmDialog = null;
    private AdMobInterstitialView mAdMobInterstitialView;

    /**
     * Written by DeleteThread off the UI thread and read by message 8456, which is posted only
     * after the thread's loop has ended.
     */
    private long mDeleteSize = 0;
    /**
     * Paths from the last delete; message 8466 puts this same list instance into its broadcast.
     */
    private List<String> mDeleteImgs = new ArrayList<>();

    /**
     * Order matters: initView finds the views and registers the receiver, initData wires the
     * adapter to the list, and getPhotos needs deleteNorBtn and the dialog context already set.
     */
    public AllPhotoLayout(Activity context) {
        super(context);
        this.mContext = context;
        photos.clear();
        initView();
        initData();
        setListener();
        getPhotos();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Inflates into this layout itself, so the findViewById calls below search its children.
        LayoutInflater.from(mContext).inflate(R.layout.all_view_group, this);
        recyclerView = findViewById(R.id.grid);
        deleteEptBtn = findViewById(R.id.delete_empty);
        deleteNorBtn = findViewById(R.id.delete_normal);

        deleteEptBtn.setEnabled(false);
        registerReceiver();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Three columns; ViewHolder.onBind hides the right divider of every third cell to match
        // this span.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3) ;
        mAdapter = new MyAdapter(photos);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        deleteEptBtn.setOnClickListener(this);
        deleteNorBtn.setOnClickListener(this);
    }

    /**
     * 创建插屏广告视图
     */
    private void getFullAdMobView() {
        mAdMobInterstitialView = new AdMobInterstitialView(mContext);
        mAdMobInterstitialView.setInterstitialAdListener(this);
    }


    /**
     * 注册更新图片页面的广播
     */
    private void registerReceiver() {
        mUpdateImgAllPhotoReceiver = new UpdateImgAllPhotoReceiver();
        IntentFilter filter = new IntentFilter();
        // This action differs from the two actions the handler sends, so this layout's own deletes
        // do not come back to this receiver.
        filter.addAction("cn.photodev.similar.photo_spo_update_data_allphoto_receiver");
        mContext.registerReceiver(mUpdateImgAllPhotoReceiver, filter);
    }

    /**
     * 更新图片的广播接收类
     */
    private class UpdateImgAllPhotoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null){
                // Runs on the UI thread, as it edits the same list the adapter shows; the UI refresh
                // is posted through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Serializable extra;
                        try {
                            // A missing or unreadable extra ends the runnable, so the broadcast is
                            // ignored.
                            extra = intent.getSerializableExtra("deleteInfo");
                        } catch (RuntimeException e) {
                            return;
                        }
                        // A null extra also fails instanceof, and so does any extra that is not a
                        // List.
                        if (!(extra instanceof List)) {
                            return;
                        }
                        List<?> list = (List<?>) extra;
                        LogSun.d("-------------------- 0000 list  "+list.size());
                        // Trace: photos [a, b, c] and list [b]. At i = 1, b matches and is
                        // removed, i falls back to 0, and the next pass checks c at index 1. The
                        // break stops comparing a photo that is already removed.
                        for (int i = 0 ; i < photos.size(); i++){
                            for (int j = 0; j < list.size(); j++){
                                Object item = list.get(j);
                                if (item instanceof String && item.equals(photos.get(i).getPath())){
                                    photos.remove(i);
                                    i--;
                                    // One refresh message per removed photo; each one redraws the
                                    // whole grid.
                                    handler.sendEmptyMessage(8455) ;
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }



    /**
     * 图片适配器
     */
    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Same instance as the outer photos list, so getItemCount always reads its live size.
         */
        List<Photo> photos;

        public MyAdapter(List<Photo> data) {
            this.photos = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            return new ViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.item_grid_image, container, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.onBind(position);
        }

        @Override
        public int getItemCount() {
            return this.photos.size();
        }
    }


    /**
     * 图片所需视图类
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CheckBox checkBox;
        View bDivider, rDivider;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the child views on every bind and builds fresh click and check listeners that
         * capture this photo, so a recycled cell acts on the photo it now shows.
         */
        public void onBind(final int position) {
            final Photo photo = photos.get(position);
            imageView = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.check);
            rDivider = itemView.findViewById(R.id.divider_right);
            bDivider = itemView.findViewById(R.id.divider_bottom);


            // Positions 2, 5, 8 and so on are the last column. For example, position 5 gives 6 % 3
            // = 0, so its right divider is hidden; position 4 gives 5 % 3 = 2, so its divider
            // stays visible.
            if ((position+1)%3 == 0){
                rDivider.setVisibility(View.GONE);
            }else {
                rDivider.setVisibility(View.VISIBLE);
            }

            // The reused cell's listener still belongs to the photo it showed before.
            checkBox.setOnCheckedChangeListener(null);
            // The checked state lives on the Photo and not on the cell, so a cell scrolled back
            // into view shows it again.
            if (photo.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            Glide.with(mContext)
                    .load(photo.getPath())
                    .centerCrop()
                    .into(imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaUtils.openFiles(mContext, photo.getPath());
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkBox.setChecked(isChecked);
                    photo.setChecked(isChecked);

                    if (isChecked == true) {
                        // Stored under the photo's path, not the position bound here.
                        checkedImages.put(photo.getPath(), photo.getPath());
                    } else {
                        checkedImages.remove(photo.getPath());
                    }

                    // The delete button shows while at least one path is in the map and hides
                    // again when the last one is unchecked.
                    if (checkedImages.size() > 0){
                        setSelectedPicData();
                        deleteNorBtn.setVisibility(View.VISIBLE);
                    }else {
                        setPicData();
                        deleteNorBtn.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 获取全部图片
     */
    public void getPhotos() {
        // The dialog exists before the thread starts, so the 8455 message that follows the load
        // has a dialog to cancel.
        showLoadingDialog(mContext);
        // Hidden until a photo is checked.
        deleteNorBtn.setVisibility(View.GONE);
        if (myPhotoThread == null) {
            myPhotoThread = new MyPhotoThread();
        }
        myPhotoThread.start();
    }


    /**
     * 显示dialog
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // Each call creates a new dialog and replaces the field. It is shown only while the
        // activity is alive, since a dialog cannot be shown on a finishing or destroyed activity.
        progressDialog = new ProgressDialog(context);
        if (!mContext.isFinishing() && !mContext.isDestroyed()){
            progressDialog.show();
        }
        if (null != progressDialog.getWindow()) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                    (Color.TRANSPARENT));
        }

        progressDialog.setMessage(mContext.getString(R.string.photo_load));
        progressDialog.setIndeterminate(true);
        // Back may cancel it but touches outside may not. The key listener returns false, so keys
        // go on to the dialog's default handling.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return false;
            }
        });
    }


    /**
     * 开启线程获取图片，更新数据
     */
    private class MyPhotoThread extends Thread {

        @Override
        public void run() {
            // Loads on a worker thread; the list the grid shows is cleared and refilled in place on
            // the UI thread, then 8455 refreshes the grid and closes the loading dialog.
            final List<Photo> loaded = PhotoRepository.getPhoto(mContext);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    photos.clear();
                    photos.addAll(loaded);
                    handler.sendEmptyMessage(8455);
                }
            });

        }
    }


    /**
     * 删除
     */
    private class DeleteThread extends Thread {

        /**
         * Deletes every checked photo, records its path and adds its size, then reports back on
         * the UI thread, where the deleted photos leave the list the grid shows.
         */
        public void run() {
            // Reset so that the size and the paths describe only this delete.
            mDeleteImgs.clear();
            mDeleteSize = 0;
            final List<Photo> deleted = new ArrayList<>();

            Photo photo;
            String path = null;
            // Trace: photos a (checked, size 10), b, and c (checked, size 5), with both files
            // deletable, give mDeleteSize 15, mDeleteImgs [a, c] and deleted [a, c].
            for (int i = 0; i < photos.size(); i++) {
                photo = photos.get(i);
                path = photo.getPath();

                if (photo.isChecked()) {
                    File file = new File(path);
                    DataOutputStream dos;
                    // Opening the file for writing truncates it to zero bytes before it is
                    // deleted; only where its folder allows the delete, so a file that cannot be
                    // deleted keeps its content.
                    if (file.getParentFile().canWrite()) {
                        try {
                            dos = new DataOutputStream(new FileOutputStream(file));
                            dos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A file that cannot be deleted stays listed and counts for nothing.
                    if (file != null && file.exists()) {
                        if (!file.delete()) {
                            continue;
                        }
                        mDeleteSize += photo.getSize();
                        MediaUtils.updateMedia(mContext, path, file);
                    }
                    // Removed from the list even when the file no longer existed.
                    mDeleteImgs.add(path);
                    deleted.add(photo);
                }
            }

            // The list shrinks and the grid redraws here on the UI thread. Messages 8456 and 8466
            // are posted last, after this thread has finished writing mDeleteSize and mDeleteImgs.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photos.removeAll(deleted);
                    // The deleted photos are gone from the list, so the selection is dropped.
                    checkedImages.clear();
                    deleteNorBtn.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    setPicData();
                    if (!mContext.isFinishing() && !mContext.isDestroyed()){
                        if (null != progressDialog && true == progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                    // 8456 opens DeletePhotoDialog with request code 8225 and sends one more
                    // broadcast with no extras; 8466 broadcasts the deleted paths.
                    handler.sendEmptyMessage(8456);
                    handler.sendEmptyMessage(8466) ;
                }
            });
        }
    }



    /**
     * 设置全部图片的大小
     */
    private void setPicData() {
        long size = 0;
        for (Photo bean : photos){
            size += bean.getSize() ;
        }
    }

    /**
     * 设置选中图片的大小
     */
    private void setSelectedPicData() {
        long size = 0;
        for (Photo bean : photos){
            if (bean.isChecked()){
                size += bean.getSize() ;
            }
        }
    }



    /**
     * 点击确定
     */
    private View.OnClickListener clickConfirm = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The loading dialog from showLoadingDialog doubles as the delete's progress dialog.
            // The delete thread starts even when the activity is finishing; only the dialogs are
            // skipped then.
            if (!mContext.isFinishing() && !mContext.isDestroyed()){
                if (null != mConfirmDialog && mConfirmDialog.isShowing()) {
                    mConfirmDialog.dismiss();
                }
                if (progressDialog != null){
                    progressDialog.show();
                }
            }
            new DeleteThread().start();
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_empty:
                break;
            case R.id.delete_normal:
                // A new confirm dialog is built on each click, and clickConfirm runs the delete
                // when it is confirmed.
                mConfirmDialog = DialogPhoto.showYesNoDialog(mContext, "", getResources().getString(R.string.dialog_msg), clickConfirm, false);
                if (!mContext.isFinishing() && !mContext.isDestroyed()){
                    mConfirmDialog.show();
                }
                break;
        }
    }



    /**
     * 更新UI
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent after a load and after each photo the receiver removes; it redraws the grid
                // and closes the loading dialog if it is showing.
                case 8455:
                    mAdapter.notifyDataSetChanged();
                    setPicData() ;
                    if (!mContext.isFinishing() && !mContext.isDestroyed()){
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                    break;
                case 8456:
                    Intent intent = new Intent(mContext, DeletePhotoDialog.class);
                    // DeletePhotoDialog finishes at once when this is 0 or less, for example when
                    // every checked file was already gone.
                    intent.putExtra("mDeleteSize",mDeleteSize) ;
                    mContext.startActivityForResult(intent, 8225);
                    mContext.sendBroadcast(new Intent("cn.photodev.similar.photo_spo_update_data_folderphoto_receiver"));
                    break;
                case 8466:
                    Intent intentInfo = new Intent("cn.photodev.similar.photo_spo_update_data_group_receiver");
                    Bundle bundle = new Bundle();
                    // Uses the same deleteInfo key, holding a List of String paths, that
                    // UpdateImgAllPhotoReceiver reads.
                    bundle.putSerializable("deleteInfo", (Serializable) mDeleteImgs);
                    intentInfo.putExtras(bundle) ;

                    mContext.sendBroadcast(intentInfo);
                    break;
            }
        }
    };


    /**
     * 释放资源
     */
    public void onDestroy() {
        if (myPhotoThread != null) {
            myPhotoThread.interrupt();
            myPhotoThread = null;
        }

        // Must run exactly once per layout, because unregistering a receiver that is no longer
        // registered throws IllegalArgumentException.
        mContext.unregisterReceiver(mUpdateImgAllPhotoReceiver);
    }


    @Override
    public void onFullAdMobError(String s) {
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
}
