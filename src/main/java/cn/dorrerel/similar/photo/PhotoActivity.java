/*
 * Hosts three pages in a WorkSpace with tab and underline indicators: all photos, folders and
 * similar-photo groups. Once both storage permissions are granted, it loads the full photo list on
 * a worker thread and shows the count and total size in a header through handler message 8457. A
 * receiver drops deleted paths from that list and re-renders the header. onDestroy unregisters the
 * receiver and forwards onDestroy to each of the three pages.
 */
package cn.dorrerel.similar.photo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorrerel.similar.photo.entry.Photo;
import cn.dorrerel.similar.photo.util.FormatUtils;
import cn.dorrerel.similar.photo.util.PhotoRepository;

import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.util.LogSun;
import com.pridatra.cute.adview.view.AdMobInterstitialView;
import com.pridatra.cute.adview.view.workspace.TabPageIndicator;
import com.pridatra.cute.adview.view.workspace.UnderlinePageIndicator;
import com.pridatra.cute.adview.view.workspace.WorkSpace;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity implements View.OnClickListener, WorkSpace.OnScreenSwitchListener, AdMobInterstitialView.InterstitialAdMobAdListener {

    private UpdateImgDataReceiver mUpdateImgDataReceiver;
    private TextView picNumTv;
    private TextView picSizeTv;
    private TextView picUnitTv;
    private TextView backTv;
    private WorkSpace mWorkspace;
    private TabPageIndicator mTabPageIndicator;
    private UnderlinePageIndicator mUnderlinePageIndicator;
    private AllPhotoLayout mAllPhotoView;
    private FolderPhotoLayout mFolderPhotoLayout;
    private GroupLayout mGroupLayout;
    private ImageView mImgSearch;
    private boolean havePermission = true;
    private AdMobInterstitialView mAdMobInterstitialView;
    /**
     * Backs the header; it is only changed on the main thread.
     */
    private List<Photo> photos = new ArrayList<>();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Loaded here, while the list itself changes on the main thread, where it is read.
            final List<Photo> loaded = PhotoRepository.getPhoto(getBaseContext());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The list is replaced rather than appended to, so repeated loads do not
                    // double the count or size.
                    photos.clear();
                    photos.addAll(loaded);
                    handler.sendEmptyMessage(8457);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initView();

        // On API 23 and above, if either storage permission is missing both are requested with
        // code 1 and loading waits for onRequestPermissionsResult; older releases load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            initData();
        }
        getFullAdMobView();
        GoogleAnalyticsManager.trackScreen("PictureActivity");
    }

    private void initData() {
        new Thread(runnable).start();
    }

    private void initView() {
        // The receiver is registered before the pages are built; onDestroy unregisters it.
        registerReceiver();
        mImgSearch = (ImageView) findViewById(R.id.ic_search_img);
        backTv = (TextView) findViewById(R.id.title_back);
        picSizeTv = (TextView) findViewById(R.id.pic_size);
        picUnitTv = (TextView) findViewById(R.id.pic_unit);
        picNumTv = (TextView) findViewById(R.id.pic_num);

        mWorkspace = (WorkSpace) findViewById(R.id.workspace);
        mWorkspace.addOnScreenSwitchListener(this);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mUnderlinePageIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator2);

        mAllPhotoView = new AllPhotoLayout(this);
        mFolderPhotoLayout = new FolderPhotoLayout(this);
        // GroupLayout starts its similar-photo scan from its constructor.
        mGroupLayout = new GroupLayout(this);

        // Page indexes 0 to 2 match the tab indexes added below.
        mWorkspace.addView(mAllPhotoView, 0);
        mWorkspace.addView(mFolderPhotoLayout, 1);
        mWorkspace.addView(mGroupLayout, 2);

        mTabPageIndicator.setWorkSpace(mWorkspace);
        mUnderlinePageIndicator.setWorkSpace(mWorkspace);

        mTabPageIndicator.addTab(0, getString(R.string.all_photo));
        mTabPageIndicator.addTab(1, getString(R.string.gallery_photo));
        mTabPageIndicator.addTab(2, getString(R.string.similar_photo));

        backTv.setOnClickListener(this);
        mImgSearch.setOnClickListener(this);

        mImgSearch.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_anim));
    }

    private void setPicData() {

        // A long sum of every photo's size, passed as bytes to FormatUtils for the number and unit
        // text; for example, sizes 1000 and 2000 give 3000.
        long size = 0;
        for (Photo photo : photos) {
            size += photo.getSize();
        }
        picNumTv.setText(photos.size() + " images total");
        picSizeTv.setText(FormatUtils.convertFileSize(size));
        picUnitTv.setText(FormatUtils.getUnit(String.valueOf(size)));

        LogSun.d("------------ photos.size():" + photos.size());
    }

    /**
     * The allphoto action is the one GroupLayout sends after deleting files, with the paths in
     * "deleteInfo".
     */
    private void registerReceiver() {
        mUpdateImgDataReceiver = new UpdateImgDataReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("cn.photodev.similar.photo_spo_update_data_receiver");
        mIntentFilter.addAction("cn.photodev.similar.photo_spo_update_data_allphoto_receiver");
        mIntentFilter.addAction("cn.photodev.similar.photo_spo_update_data_group_receiver");
        registerReceiver(mUpdateImgDataReceiver, mIntentFilter);
    }

    private void unRegisterReceiver() {
        unregisterReceiver(mUpdateImgDataReceiver);
    }

    private class UpdateImgDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogSun.d("----------- 0000  UpdateImgDataReceiver");
            if (intent != null) {
                // On the main thread, where the header reads the same list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<String> deleteInfo = (List<String>) intent.getSerializableExtra("deleteInfo");
                        // Each photo is compared with every deleted path; on a match it is
                        // removed, i-- makes the shifted photo at the same index be checked next,
                        // and break ends the inner loop since that photo is gone.
                        for (int i = 0; i < photos.size(); i++) {
                            for (int j = 0; j < deleteInfo.size(); j++) {
                                if (deleteInfo.get(j).equals(photos.get(i).getPath())) {
                                    photos.remove(i);
                                    // Sent once for each removed photo, so the header is redrawn
                                    // per removal.
                                    handler.sendEmptyMessage(8457);
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Recomputes the header from the current photos list.
                case 8457:
                    setPicData();
                    break;
            }
        }
    };

    private void setSelectedPicData() {

    }

    private void getFullAdMobView() {
        mAdMobInterstitialView = new AdMobInterstitialView(this);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ic_search_img:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request in onCreate.
        switch (requestCode) {
            case 1:

                for (int i = 0; i < grantResults.length; i++) {
                    // Any denied permission sets havePermission to false and finishes the
                    // activity, which blocks initData below.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        havePermission = false;
                        finish();
                    }
                }
                if (havePermission) {
                    // 没问题的时候初始化多媒体数据
                    initData();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result code 8464 is ignored, 8465 refreshes the folder page, and any other request
            // code with result code 8226 shows the interstitial ad and closes the activity.
            case 8464:
                break;
            case 8465:
                if (mFolderPhotoLayout != null) {
                    mFolderPhotoLayout.updateView();
                }
                break;
            default:
                if (resultCode == 8226) {
                    mAdMobInterstitialView.showFullAd();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver goes first, then each page's onDestroy; GroupLayout's also cancels its
        // timer and unregisters its own receiver.
        unRegisterReceiver();
        if (mGroupLayout != null) {
            mGroupLayout.onDestroy();
        }

        if (mAllPhotoView != null) {
            mAllPhotoView.onDestroy();
        }

        if (mFolderPhotoLayout != null) {
            mFolderPhotoLayout.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onScreenSwitched(int screen) {

    }
}
