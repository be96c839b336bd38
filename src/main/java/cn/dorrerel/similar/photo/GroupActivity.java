/*
 * Finds groups of similar photos on a background thread and shows each group as a three-column
 * grid inside a vertical list, where photos can be ticked and deleted. After the storage
 * permission check, getPicture shows a loading dialog, starts the search thread and a one-minute
 * timer. The search posts message 10 to the main-thread handler, which fills the shared groups
 * list, updates the totals and stops the timer. Ticking photos drives the selected totals and the
 * delete button. Confirming deletion runs DeleteThread, which removes files, prunes groups on the
 * main thread and sends message 0 to open DeletePhotoDialog; a RESULT_CODE reply shows the
 * full-screen ad view and finishes.
 */
package cn.dorrerel.similar.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.Toast;

import cn.dorrerel.similar.photo.entry.Group;
import cn.dorrerel.similar.photo.entry.Photo;
import cn.dorrerel.similar.photo.util.FormatUtils;
import cn.dorrerel.similar.photo.util.MediaUtils;
import cn.dorrerel.similar.photo.util.PhotoRepository;

import com.bumptech.glide.Glide;
import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.ui.CustomViewActivity;
import com.pridatra.cute.adview.util.LogSun;
import com.pridatra.cute.adview.view.AdMobInterstitialView;
import com.pridatra.cute.adview.widget.ToastSnackBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupActivity extends Activity implements View.OnClickListener, AdMobInterstitialView.InterstitialAdMobAdListener {

    /**
     * Span of the search timer: 60000 ms, ticking every 1000 ms, so the slow-search notice appears
     * one minute after getPicture unless a result cancels the timer first.
     */
    public static final long LENGTH_MILLISECONDS = 60000;

    /**
     * Request code for starting DeletePhotoDialog; onActivityResult reacts to RESULT_CODE alone
     * and does not compare the request code.
     */
    public static final int REQUEST_CODE = 0x2021;
    public static final int RESULT_CODE = 0x2022;
    /**
     * Checked photo paths keyed by themselves, as positions repeat from one group to the next; the
     * delete button shows only while this map is non-empty.
     */
    private Map<String, String> checkedImages = new HashMap<>();
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to MyAdapter, so changes made here followed by
     * notifyDataSetChanged refresh the outer list; it is filled by message 10 and pruned after
     * deletion.
     */
    private List<Group> groups = new ArrayList<>();
    private MyAdapter mAdapter;
    private Context context;
    private TextView picSizeTv;
    private TextView picUnitTv;
    private TextView backTv;
    private TextView picNumTv;
    private ImageView deleteNorBtn;
    private ImageView deleteEptBtn;
    private ProgressDialog progressDialog;

    private Handler mHandler;
    private MyPhotoThread myPhotoThread;
    /**
     * Turned false when any requested permission is denied, which finishes the activity instead of
     * starting the search.
     */
    private boolean havePermission = true;
    /**
     * Cleared by back on the loading dialog, so results that arrive afterwards are not applied to
     * the views.
     */
    private boolean isCanShow = true;
    /**
     * Set when the full-screen ad fails to load; onActivityResult then opens CustomViewActivity as
     * well.
     */
    private boolean isLoadFailed = false;
    private AdMobInterstitialView mAdMobInterstitialView;
    private Dialog mConfirmDialog = null;
    /**
     * Bytes freed by the latest DeleteThread run, counting only files whose delete call succeeded;
     * sent to DeletePhotoDialog under the key "mDeleteSize".
     */
    private long mDeleteSize = 0;

    private CountDownTimer mCountDownTimer = null;
    private ToastSnackBar mToastSnackBar = null;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(10, SimilarPhoto.find(context, PhotoRepository.getPhoto(context))).sendToTarget();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        context = this;
        initView();
        setListener();

        initData();
        // From API 23 on, both storage permissions must be granted at run time before searching;
        // otherwise onRequestPermissionsResult starts the search once the user answers. Older
        // versions search at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                getPicture();
            }
        } else {
            getPicture();
        }

        getFullAdMobView();

        GoogleAnalyticsManager.trackScreen(GroupActivity.class.getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the call in onCreate. Each denied entry finishes the activity.
        // For example, results {GRANTED, DENIED} set havePermission to false, so the search never
        // starts.
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    havePermission = false;
                    finish();
                }
            }
            if (havePermission) {
                getPicture();
            }
        }
    }

    /**
     * Groups are cleared first because message 10 appends with addAll, so a repeated search would
     * otherwise show every group twice.
     */
    private void getPicture() {
        showLoadingDialog(context);
        groups.clear();
        mHandler = new Handler(getMainLooper());
        myPhotoThread = new MyPhotoThread();
        myPhotoThread.start();
        myPhotoThread.interrupt();

        createTimer();
    }

    /**
     * Any earlier timer is cancelled so only one runs. The notice in onFinish is shown only while
     * the activity is alive. Message 10 and onDestroy both cancel the timer.
     */
    private void createTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(LENGTH_MILLISECONDS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogSun.d("--------------- millisUnitFinished:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                LogSun.d("--------------- millisUnitFinished:");

                mToastSnackBar = new ToastSnackBar(GroupActivity.this, getString(R.string.toast_long_time));
                if (!isFinishing() && !isDestroyed()) {
                    mToastSnackBar.show();
                }
            }
        };

        mCountDownTimer.start();
    }

    /**
     * A new dialog is built on each call and shown before its message is set. Back cancels it, an
     * outside touch does not. clickConfirm reuses the same dialog as the progress indicator while
     * deleting.
     */
    private void showLoadingDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        if (!isFinishing() && !isDestroyed()) {
            progressDialog.show();
        }
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setMessage(getString(R.string.search_photo));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning false lets the dialog still handle the key, so back both cancels it
                // and stops results from being shown, while other keys leave the search alone.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isCanShow = false;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("----------------", "    code:" + requestCode + " code2:" + resultCode);
        if (resultCode == RESULT_CODE) {
            mAdMobInterstitialView.showFullAd();
            if (isLoadFailed) {
                Intent intent = new Intent(this, CustomViewActivity.class);
                intent.putExtra("CustomViewActivity", "GroupActivity");
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isFinishing() && !isDestroyed()) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (myPhotoThread != null) {
            myPhotoThread.interrupt();
            myPhotoThread = null;
        }

        toastDismiss();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * The notice is dismissed only while the activity is neither finishing nor destroyed.
     */
    private void toastDismiss() {
        if (!isFinishing() && !isDestroyed()) {
            if (mToastSnackBar != null) {
                if (mToastSnackBar.isShowing()) {
                    mToastSnackBar.dismiss();
                }
            }
        }
    }

    private void initView() {
        backTv = (TextView) findViewById(R.id.title_back);
        picSizeTv = (TextView) findViewById(R.id.pic_size);
        picUnitTv = (TextView) findViewById(R.id.pic_unit);
        picNumTv = (TextView) findViewById(R.id.pic_num);
        deleteEptBtn = (ImageView) findViewById(R.id.delete_empty);
        deleteNorBtn = (ImageView) findViewById(R.id.delete_normal);
        recyclerView = (android.support.v7.widget.RecyclerView) findViewById(R.id.grid);

        deleteEptBtn.setEnabled(false);
    }

    private void setListener() {
        backTv.setOnClickListener(this);
        deleteEptBtn.setOnClickListener(this);
        deleteNorBtn.setOnClickListener(this);
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mAdapter = new MyAdapter(groups);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void getFullAdMobView() {
        mAdMobInterstitialView = new AdMobInterstitialView(this);
        mAdMobInterstitialView.setInterstitialAdListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.delete_empty:
                break;
            case R.id.delete_normal:
                // The yes/no dialog gets clickConfirm as its confirm action, and it is shown only
                // while the activity is alive.
                mConfirmDialog = DialogPhoto.showYesNoDialog(GroupActivity.this, "", getResources().getString(R.string.dialog_msg), clickConfirm, false);
                if (!isFinishing() && !isDestroyed()) {
                    mConfirmDialog.show();
                }
                break;
        }
    }

    /**
     * On confirm, the question dialog closes, the loading dialog from getPicture shows as a
     * progress indicator, and DeleteThread starts. The thread starts even if the activity is
     * already finishing.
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

    /**
     * The handler is created while the activity is being constructed, so it runs on the main
     * thread. What 0 means: deletion finished, so open the result dialog. What 10 means: search
     * results, a List of Group in msg.obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(GroupActivity.this, DeletePhotoDialog.class);
                    intent.putExtra("mDeleteSize", mDeleteSize);
                    startActivityForResult(intent, REQUEST_CODE);
                break;
                case 10:
                    // When the user pressed back on the loading dialog, results are not shown;
                    // the timer and notice are still stopped. The list is the adapter's, so it is
                    // filled here on the main thread.
                    if (isCanShow) {
                        groups.addAll((List<Group>) msg.obj);
                        setPicData();
                        mAdapter.notifyDataSetChanged();
                        if (!isFinishing() && !isDestroyed()) {
                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        }
                    }
                    toastDismiss();
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                break;
            }
        }
    };

    /**
     * Sums every photo in every group. For example, groups of 3 and 2 photos of 1 MB each show "5
     * pics total" and 5 MB, with number and unit in separate views. An empty list shows the
     * no-similar toast and finishes, both after a search with no match and after deletions leave
     * no group.
     */
    private void setPicData() {
        long size = 0;
        int num = 0;
        for (Group group : groups) {
            num += group.getPhotos().size();
            for (Photo p : group.getPhotos()) {
                size += p.getSize();
            }
        }

        picNumTv.setText(num + " pics total");
        picSizeTv.setText(FormatUtils.convertFileSize(size));
        picUnitTv.setText(FormatUtils.getUnit(String.valueOf(size)));

        if (groups.size() == 0) {
            Toast.makeText(GroupActivity.this, getString(R.string.photo_no_similar), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Counts only photos whose checked flag is set, so the totals follow the Photo objects rather
     * than checkedImages.
     */
    private void setSelectedPicData() {
        long size = 0;
        int num = 0;
        for (Group group : groups) {
            for (Photo p : group.getPhotos()) {
                if (p.isChecked()) {
                    size += p.getSize();
                    num++;
                }
            }
        }

        picNumTv.setText(num + " pics selected");
        picSizeTv.setText(FormatUtils.convertFileSize(size));
        picUnitTv.setText(FormatUtils.getUnit(String.valueOf(size)));
    }

    /**
     * Outer adapter with one row per group; its list is the activity's groups, so both see the
     * same changes.
     */
    private class MyAdapter extends RecyclerView.Adapter<ParentViewHolder> {

        private List<Group> groups;

        public MyAdapter(List<Group> groups) {
            this.groups = groups;
        }

        @Override
        public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ParentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_group, parent, false));
        }

        @Override
        public void onBindViewHolder(ParentViewHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    private class ParentViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private TextView groupTv;

        public ParentViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_group_recyclerView);
            groupTv = (TextView) itemView.findViewById(R.id.item_group_name);
        }

        /**
         * Each bind builds a new grid adapter and layout manager for that group's photos; groups
         * are numbered from 1 in the header.
         */
        public void onBind(int position) {
            groupTv.setText("Group: " + (position + 1));
            List<Photo> photos = groups.get(position).getPhotos();
            MyChildAdapter childAdapter = new MyChildAdapter(photos);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(childAdapter);

            for (Photo p : photos) {
                Log.d("Finger: ", "" + p.getFinger());
            }
        }
    }

    private class MyChildAdapter extends RecyclerView.Adapter<ChildViewHolder> {

        List<Photo> photos;

        public MyChildAdapter(List<Photo> photos) {
            this.photos = photos;
        }

        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false));
        }

        @Override
        public void onBindViewHolder(ChildViewHolder holder, int position) {
            holder.onBind(photos, position);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CheckBox checkBox;
        View rDivider;
        View bDivider;

        public ChildViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            rDivider = itemView.findViewById(R.id.divider_right);
            bDivider = itemView.findViewById(R.id.divider_bottom);
        }

        /**
         * Binds one grid cell; the photo's checked flag, not the view, holds the tick state across
         * recycling.
         */
        public void onBind(List<Photo> photos, int position) {

            Photo photo = photos.get(position);

            // The right divider is hidden on the last column. With three columns, positions 2, 5
            // and 8 give (position + 1) % 3 == 0.
            if ((position + 1) % 3 == 0) {
                rDivider.setVisibility(View.GONE);
            } else {
                rDivider.setVisibility(View.VISIBLE);
            }

            // The reused cell's listener still belongs to the photo it showed before.
            checkBox.setOnCheckedChangeListener(null);
            if (photo.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // Glide loads the file path center-cropped into the cell; tapping the image hands the
            // same path to MediaUtils.openFiles.
            Glide.with(context).load(photo.getPath()).centerCrop().into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaUtils.openFiles(context, photo.getPath());
                }
            });

            // The photo's flag is what DeleteThread reads, while the path map only decides which
            // totals show and whether the delete button is visible. For example, tick two photos,
            // then untick one: the map holds one path, so selected totals show and the button
            // stays visible.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkBox.setChecked(isChecked);
                    photo.setChecked(isChecked);

                    if (isChecked) {
                        checkedImages.put(photo.getPath(), photo.getPath());
                    } else {
                        checkedImages.remove(photo.getPath());
                    }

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
     * Runs the similarity search off the main thread and delivers its result as message 10 to
     * handler.
     */
    private class MyPhotoThread extends Thread {
        @Override
        public void run() {
            super.run();
            handler.obtainMessage(10, SimilarPhoto.find(context, PhotoRepository.getPhoto(context))).sendToTarget();
        }
    }

    /**
     * Walks every group for checked photos and deletes their files on this worker thread; list
     * changes are left to the main thread.
     */
    private class DeleteThread extends Thread {
        @Override
        public void run() {
            // Reset so the reported size covers only this run.
            mDeleteSize = 0;
            final List<Photo> deleted = new ArrayList<>();
            for (int j = 0; j < groups.size(); j++) {
                Group group = groups.get(j);
                List<Photo> photos = group.getPhotos();
                for (int i = 0; i < photos.size(); i++) {
                    Photo photo = photos.get(i);
                    if (photo.isChecked()) {
                        File deleteFile = new File(photo.getPath());
                        // Only a file that is really removed counts as freed; one that is gone, also
                        // one already gone from disk, leaves its group.
                        if (deleteFile != null && deleteFile.delete()) {
                            mDeleteSize += photo.getSize();
                            MediaUtils.updateMedia(context, photo.getPath(), deleteFile);
                        }
                        if (!deleteFile.exists()) {
                            deleted.add(photo);
                        }
                    }
                }
            }

            // Views, and the lists the adapters show, may only be changed on the main thread, so
            // the removals, the refresh and the follow-up message are posted there.
            GroupActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int j = 0; j < groups.size(); j++) {
                        List<Photo> photos = groups.get(j).getPhotos();
                        photos.removeAll(deleted);
                        // a group with fewer than two photos no longer counts as similar; j steps
                        // back so the group that slides into slot j is not skipped
                        if (photos.size() < 2) {
                            groups.remove(j);
                            j--;
                        }
                    }
                    // The selection ends after deletion: the path map is emptied and the delete
                    // button hidden, so the next tick starts counting again.
                    checkedImages.clear();
                    deleteNorBtn.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    // Totals are recomputed from the pruned groups; if no group is left this shows
                    // the no-similar toast and finishes.
                    setPicData();
                    if (!isFinishing() && !isDestroyed()) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                    // Sent after the refresh, so DeletePhotoDialog opens with the mDeleteSize
                    // computed by this run.
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    @Override
    public void onFullAdMobSuccess() {

    }

    @Override
    public void onFullAdMobError(String error) {
        isLoadFailed = true;
    }

    @Override
    public void onFullAdMobDisplay() {

    }

    @Override
    public void onFullAdMobAdClicked() {

    }
}
