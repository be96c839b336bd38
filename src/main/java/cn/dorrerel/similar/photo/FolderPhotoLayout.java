/*
 * Builds the gallery list in three steps: a worker thread loads every photo from PhotoRepository
 * and groups them by parent directory, the UI thread swaps the result into the shared folders
 * list, and the adapter binds one row per folder from that list. The broadcast receiver registered
 * in the constructor reruns the same load, and the owner must call onDestroy to unregister it
 * before the activity goes. Only the UI thread changes folders, so the adapter never sees it half
 * filled.
 */
package cn.dorrerel.similar.photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorrerel.similar.photo.entry.Photo;
import cn.dorrerel.similar.photo.util.PhotoRepository;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Gallery tab: the photos by folder, each folder with its count and its newest photo as the
 * cover. Reloads when another tab reports a delete.
 */
public class FolderPhotoLayout extends LinearLayout {

    private Activity mActivity;
    /**
     * One inner list per folder, never empty, in the order the repository first gave a photo of
     * that folder.
     */
    private List<List<Photo>> folders = new ArrayList<>();
    private MyAdapter mAdapter;
    private UpdateImgFolderReceiver mUpdateImgFolderReceiver;

    public FolderPhotoLayout(Activity context) {
        super(context);
        this.mActivity = context;
        LayoutInflater.from(mActivity).inflate(R.layout.folder_photo_layout, this);
        RecyclerView recyclerView = findViewById(R.id.grid);
        mAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);

        mUpdateImgFolderReceiver = new UpdateImgFolderReceiver();
        // Registered on the activity, so each broadcast with this action reloads; it stays
        // registered until onDestroy.
        mActivity.registerReceiver(mUpdateImgFolderReceiver,
                new IntentFilter("cn.photodev.similar.photo_spo_update_data_folderphoto_receiver"));
        updateView();
    }

    /**
     * Reloads the photos off the main thread and shows them by folder, in the order of their
     * newest photo.
     */
    public void updateView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps folders in the order their first photo arrived, so row
                // order follows the repository's photo order.
                Map<String, List<Photo>> byFolder = new LinkedHashMap<>();
                for (Photo photo : PhotoRepository.getPhoto(mActivity)) {
                    String folder = new File(photo.getPath()).getParent();
                    if (!byFolder.containsKey(folder)) {
                        byFolder.put(folder, new ArrayList<Photo>());
                    }
                    byFolder.get(folder).add(photo);
                }
                // Copied so the worker never writes to folders, which the adapter reads on the UI
                // thread.
                final List<List<Photo>> loaded = new ArrayList<>(byFolder.values());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folders.clear();
                        folders.addAll(loaded);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    public void onDestroy() {
        mActivity.unregisterReceiver(mUpdateImgFolderReceiver);
    }

    private class UpdateImgFolderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast starts its own thread; overlapping loads are allowed, and the last
            // one to post replaces the list.
            updateView();
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            List<Photo> photos = folders.get(position);
            // Index 0 exists because a folder list is only made for a photo that is added at once;
            // that photo is the cover and gives the folder name.
            File cover = new File(photos.get(0).getPath());
            holder.nameTv.setText(cover.getParentFile().getName());
            holder.countTv.setText(String.valueOf(photos.size()));
            Glide.with(mActivity).load(cover.getPath()).centerCrop().into(holder.coverImg);
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImg;
        TextView nameTv;
        TextView countTv;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.folder_cover);
            nameTv = (TextView) itemView.findViewById(R.id.folder_name);
            countTv = (TextView) itemView.findViewById(R.id.folder_count);
        }
    }
}
