/*
 * Scans the device's photos on a worker thread, groups similar ones with SimilarPhoto.find and
 * lists each group as a three-column grid of checkable thumbnails. The scan result comes back as
 * message 10 to the handler, which fills the shared groups list that MyAdapter reads. A 60-second
 * CountDownTimer shows a snack-bar notice if the scan takes longer. Checking photos reveals a
 * delete button; confirming the dialog starts DeleteThread, which deletes the files and then, on
 * the main thread, prunes the groups and broadcasts the removed paths. The owner must call
 * onDestroy to cancel the timer and unregister the receiver registered in initView.
 */
package cn.dorrerel.similar.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorrerel.similar.photo.entry.Group;
import cn.dorrerel.similar.photo.entry.Photo;
import cn.dorrerel.similar.photo.util.MediaUtils;
import cn.dorrerel.similar.photo.util.PhotoRepository;

import com.bumptech.glide.Glide;
import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.util.LogSun;
import com.pridatra.cute.adview.view.AdMobInterstitialView;
import com.pridatra.cute.adview.widget.ToastSnackBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupLayout extends LinearLayout implements View.OnClickListener, AdMobInterstitialView.InterstitialAdMobAdListener {

    /**
     * 60 * 1000 = 60000 ms, so the long-scan notice appears one minute after the scan starts
     * unless message 10 cancels the timer first.
     */
    public static final long LENGTH_MILLISECONDS = 60 * 1000;
    private Activity mActivity;
    private RecyclerView recyclerView;
    private ImageView deleteEptBtn;
    private ImageView deleteNorBtn;
    private TextView mTextRemind;
    /**
     * Keyed by path, so a path counts once; only its size is used, with more than zero meaning the
     * delete button is shown.
     */
    private Map<String, String> checkedImages = new HashMap<>();
    /**
     * MyAdapter holds this same list object, so adding or removing groups here changes what is
     * shown after a notifyDataSetChanged.
     */
    private List<Group> groups = new ArrayList<>();
    private MyAdapter mAdapter;
    private AdMobInterstitialView mAdMobInterstitialView;
    private Dialog mConfirmDialog = null;
    private UpdateImgGroupReceiver mUpdateImgGroupReceiver;
    private CountDownTimer mCountDownTimer = null;
    private ToastSnackBar mToastSnackBar = null;
    /**
     * False while a scan thread runs and set back to true by message 10, so getPicture ignores
     * calls made during a scan.
     */
    private boolean isScanFinish = true;
    /**
     * Paths removed by the latest DeleteThread run; message 8466 sends them as the "deleteInfo"
     * extra.
     */
    private List<String> mDeleteImgs = new ArrayList<>();

    /**
     * Runs on a worker thread and hands the grouped result to the handler as message 10, so groups
     * is filled on the handler's thread and not here.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(10, SimilarPhoto.find(mActivity, PhotoRepository.getPhoto(mActivity))).sendToTarget();
        }
    };

    /**
     * The call order matters: initView inflates and finds the views that setListener, initData and
     * getPicture use, so it must run first.
     */
    public GroupLayout(Activity context) {
        super(context);
        this.mActivity = context;
        groups.clear();

        initView();
        setListener();
        initData();
        getPicture();
        GoogleAnalyticsManager.trackScreen("GroupActivity");
    }

    /**
     * Message 10 appends to groups, so the list is cleared first; otherwise groups from an earlier
     * scan would appear twice.
     */
    public void getPicture() {
        if (isScanFinish) {
            isScanFinish = false;
            groups.clear();
            new Thread(runnable).start();
            createTimer();
            mTextRemind.setText(mActivity.getString(R.string.search_photo));
        }
    }

    /**
     * Any running timer is canceled first, so at most one countdown is active; onTick only logs.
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
                mToastSnackBar = new ToastSnackBar(mActivity, mActivity.getString(R.string.toast_long_time));
                // The snack bar is only shown while the activity is neither finishing nor
                // destroyed.
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mToastSnackBar.show();
                }

            }
        };
        mCountDownTimer.start();
    }

    /**
     * Dismisses the notice, stops the countdown and unregisters the receiver that registerReceiver
     * added to the activity.
     */
    public void onDestroy() {
        toastDismiss();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        handler.removeCallbacks(runnable);
        mActivity.unregisterReceiver(mUpdateImgGroupReceiver);
    }

    /**
     * Dismisses the long-scan snack bar only when one exists, is showing and the activity is still
     * alive.
     */
    private void toastDismiss() {
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (mToastSnackBar != null && mToastSnackBar.isShowing()) {
                mToastSnackBar.dismiss();
            }
        }
    }

    private void initView() {
        LayoutInflater.from(mActivity).inflate(R.layout.similar_group, this);
        deleteEptBtn = (ImageView) findViewById(R.id.delete_empty);
        deleteNorBtn = (ImageView) findViewById(R.id.delete_normal);
        recyclerView = (RecyclerView) findViewById(R.id.grid);
        mTextRemind = (TextView) findViewById(R.id.similar_toast);

        // Nothing in this class enables this button again, and onClick only handles delete_normal.
        deleteEptBtn.setEnabled(false);
        registerReceiver();
    }

    private void setListener() {
        deleteEptBtn.setOnClickListener(this);
        deleteNorBtn.setOnClickListener(this);

    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);

        // The adapter keeps the groups reference rather than a copy.
        mAdapter = new MyAdapter(groups);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void getFullAdMobView() {
        mAdMobInterstitialView = new AdMobInterstitialView(mActivity);
        mAdMobInterstitialView.setInterstitialAdListener(this);
    }

    @Override
    public void onFullAdMobSuccess() {

    }

    @Override
    public void onFullAdMobError(String error) {

    }

    @Override
    public void onFullAdMobAdClicked() {

    }

    @Override
    public void onFullAdMobDisplay() {

    }

    private void registerReceiver() {
        mUpdateImgGroupReceiver = new UpdateImgGroupReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        // UpdateImgGroupReceiver handles this action; this class itself broadcasts different
        // actions in message 8466.
        mIntentFilter.addAction("cn.photodev.similar.photo_spo_update_data_group_receiver");
        mActivity.registerReceiver(mUpdateImgGroupReceiver, mIntentFilter);
    }

    @Override
    public void onClick(View v) {
        // Only delete_normal is handled; it opens a yes/no dialog whose confirm listener is
        // clickConfirm.
        switch (v.getId()) {
            case R.id.delete_normal:
                mConfirmDialog = DialogPhoto.showYesNoDialog(mActivity, "", getResources().getString(R.string.dialog_msg), clickConfirm, false);
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mConfirmDialog.show();
                }
                break;
        }
    }

    /**
     * Closes the dialog if it is still showing, then starts DeleteThread so file deletion runs off
     * the main thread.
     */
    private View.OnClickListener clickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                    mConfirmDialog.dismiss();
                }
            }
            new DeleteThread().start();
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 follows any shrinking of groups, 10 carries the scan result, and 8466
            // broadcasts the paths just deleted.
            switch (msg.what) {
                case 0:
                    // Resets the selection count and hides the delete button after the groups
                    // changed.
                    checkedImages.clear();
                    deleteNorBtn.setVisibility(View.GONE);

                    mAdapter.notifyDataSetChanged();
                    setPicData();
                    break;
                case 10:
                    LogSun.d("-------------   000000000  ======");
                    isScanFinish = true;
                    // msg.obj is the List<Group> built by SimilarPhoto.find in runnable;
                    // getPicture already cleared groups.
                    groups.addAll((List<Group>) msg.obj);
                    setPicData();
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    toastDismiss();
                    // The scan finished in time, so the timer is stopped before onFinish can show
                    // the notice.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    break;
                case 8466:
                    // The first broadcast carries the deleted paths under "deleteInfo";
                    // PhotoActivity listens for this action and drops the paths from its header
                    // count.
                    Intent intentInfo = new Intent("cn.photodev.similar.photo_spo_update_data_allphoto_receiver");
                    Bundle bundle = new Bundle();
                    // The cast holds because mDeleteImgs is an ArrayList, which is Serializable.
                    bundle.putSerializable("deleteInfo", (Serializable) mDeleteImgs);
                    intentInfo.putExtras(bundle);
                    mActivity.sendBroadcast(intentInfo);
                    mActivity.sendBroadcast(new Intent("cn.photodev.similar.photo_spo_update_data_folderphoto_receiver"));
                    break;
            }
        }
    };

    private void setPicData() {
        // With no groups, the hint text and a toast both report that no similar photos exist;
        // otherwise the hint is hidden.
        if (groups.size() == 0) {
            mTextRemind.setText(mActivity.getString(R.string.photo_no_similar));
            mTextRemind.setVisibility(VISIBLE);
            Toast.makeText(mActivity, mActivity.getString(R.string.photo_no_similar), Toast.LENGTH_LONG).show();
        } else {
            mTextRemind.setVisibility(GONE);
        }
    }

    /**
     * One row per group: a numbered label above a nested three-column grid of that group's photos.
     */
    private class ParentViewHolder extends RecyclerView.ViewHolder {
        private TextView groupTv;
        private RecyclerView recyclerView;

        public ParentViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_group_recyclerView);
            groupTv = (TextView) itemView.findViewById(R.id.item_group_name);
        }

        public void onBind(int pos) {
            // Positions are zero-based while the label is one-based: position 0 shows "Group: 1".
            groupTv.setText("Group: " + (pos + 1));
            List<Photo> photos = groups.get(pos).getPhotos();
            // A new child adapter is built on each bind, but it holds the group's own photo list,
            // so check state stored on each Photo survives rebinding.
            final MyChildAdapter adapter = new MyChildAdapter(photos);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            for (Photo p : photos) {
                Log.d("Finger: ", p.getFinger() + "");
            }
        }
    }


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

    private class MyChildAdapter extends RecyclerView.Adapter<ChildViewHolder> {

        List<Photo> photos;

        public MyChildAdapter(List<Photo> photos) {
            this.photos = photos;
        }

        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_group, parent, false));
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
        CheckBox checkBox;
        ImageView imageView;
        View rDivider;
        View bDivider;

        public ChildViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            rDivider = itemView.findViewById(R.id.divider_right);
            bDivider = itemView.findViewById(R.id.divider_bottom);
        }

        public void onBind(List<Photo> photos, final int position) {
            final Photo photo = photos.get(position);
            // In a three-column grid, positions where (position + 1) % 3 == 0 end a row and lose
            // the right divider: position 2 gives 3 % 3 = 0 and hides it, position 3 gives 4 % 3 =
            // 1 and shows it.
            if ((position + 1) % 3 == 0) {
                rDivider.setVisibility(View.GONE);
            } else {
                rDivider.setVisibility(View.VISIBLE);
            }

            // The reused cell's listener still belongs to the photo it showed before.
            checkBox.setOnCheckedChangeListener(null);
            // Check state comes from the Photo, not the reused view.
            if (photo.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            Glide.with(mActivity).load(photo.getPath()).centerCrop().into(imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaUtils.openFiles(mActivity, photo.getPath());
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkBox.setChecked(isChecked);

                    // DeleteThread reads the Photo's checked flag, while checkedImages only
                    // decides whether the delete button shows.
                    photo.setChecked(isChecked);
                    if (isChecked) {
                        checkedImages.put(photo.getPath(), photo.getPath());
                    } else {
                        checkedImages.remove(photo.getPath());
                    }
                    if (checkedImages.size() > 0) {
                        deleteNorBtn.setVisibility(View.VISIBLE);
                    } else {
                        // When the last check is cleared, setPicData refreshes the hint text and
                        // the delete button is hidden.
                        setPicData();
                        deleteNorBtn.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private class UpdateImgGroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // On the main thread, as the adapters read the same lists.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the extra is missing, deleteInfo is null and the size call below
                            // throws; the generic catch then leaves groups unchanged.
                            List<String> deleteInfo = (List<String>) intent.getSerializableExtra("deleteInfo");
                            Group group = null;
                            List<Photo> tempPhotos = null;
                            for (int j = 0; j < groups.size(); j++) {
                                group = groups.get(j);
                                tempPhotos = group.getPhotos();
                                for (int i = 0; i < deleteInfo.size(); i++) {
                                    // After a removal, k-- makes the loop revisit the same index:
                                    // removing index 1 from [a, b, c] moves c to index 1, which is
                                    // checked next.
                                    for (int k = 0; k < tempPhotos.size(); k++) {
                                        if (deleteInfo.get(i).equals(tempPhotos.get(k).getPath())) {
                                            tempPhotos.remove(k);
                                            k--;
                                        }
                                    }
                                }

                                // A group with fewer than two photos no longer holds similar
                                // photos, so it is removed and j-- keeps the next group from being
                                // skipped.
                                if (tempPhotos.size() < 2) {
                                    groups.remove(j);
                                    j--;
                                }
                                // Sent inside the loop, so one refresh message is queued for each
                                // group visited.
                                handler.sendEmptyMessage(0);
                            }
                        } catch (IndexOutOfBoundsException e) {

                        } catch (Exception e) {

                        }
                    }
                });
            }

        }
    }

    private class DeleteThread extends Thread {

        @Override
        public void run() {

            // Cleared on each run, so message 8466 reports only this run's deletions.
            mDeleteImgs.clear();
            final List<Photo> deleted = new ArrayList<>();
            // Visits every photo of every group and deletes the file of each one that is checked.
            for (int j = 0; j < groups.size(); j++) {
                Group tempGroup = groups.get(j);

                List<Photo> photos = tempGroup.getPhotos();
                for (int i = 0; i < photos.size(); i++) {

                    Photo photo = photos.get(i);

                    if (photo.isChecked()) {
                        File file = new File(photo.getPath());
                        // MediaUtils.updateMedia is only called when File.delete reports success.
                        if (file != null && file.delete()) {
                            MediaUtils.updateMedia(mActivity, photo.getPath(), file);
                        }
                        // Only a file that is gone, also one already gone from disk, leaves its
                        // group and is reported.
                        if (!file.exists()) {
                            mDeleteImgs.add(photo.getPath());
                            deleted.add(photo);
                        }
                    }
                }

            }
            // Group lists are pruned on the main thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapters read these lists, so they shrink on the main thread.
                    for (int j = 0; j < groups.size(); j++) {
                        List<Photo> photos = groups.get(j).getPhotos();
                        // deleted holds the same Photo objects taken from these lists.
                        photos.removeAll(deleted);
                        // As in the receiver, a group left with fewer than two photos is removed,
                        // and j-- keeps the index on the group that shifted into its place.
                        if (photos.size() < 2) {
                            groups.remove(j);
                            j--;
                        }
                    }
                    // Both messages are queued in order: 0 refreshes the list and selection first,
                    // then 8466 broadcasts the removed paths.
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(8466);
                }
            });
        }
    }
}
