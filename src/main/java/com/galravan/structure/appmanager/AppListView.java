/*
 * 根据筛选条件显示已安装应用列表: only system apps or only non-system apps, sorted newest first or largest first.
 * The constructor registers a package-change receiver, inflates the layout and starts
 * GetAppAsyncTask. Its send callback refills the shared list, sorts it and posts message 0, so the
 * handler reattaches the adapter and refreshes it. Every package added, removed or changed
 * broadcast runs the same load again. The owner must call unRegisterReceiver, since registration
 * happens at construction and nothing here undoes it.
 */
package com.galravan.structure.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 根据自定义view的步骤来定义
 */
public class AppListView extends RelativeLayout {
    private Context mContext;
    private ListView mListView;
    private List<AppInfo> mListData;
    private AppInfoListAdapter mListAdapter;
    /**
     * true keeps only apps whose isSystem() is true; false keeps only the others.
     */
    private boolean mIsScanSysApp = false;
    /**
     * true sorts by package size and also stops start/end from reaching mCallBack, so no loading
     * dialog is shown for this view.
     */
    private boolean mIsSortBySize = false;
    private CallBack mCallBack;
    public AppListView(Context context, boolean isScanSysApp, boolean isSortBySize, CallBack callBack) {
        super(context);
        this.mContext = context;
        this.mIsScanSysApp = isScanSysApp;
        this.mIsSortBySize = isSortBySize;
        this.mCallBack = callBack;
        initView();
    }

    /**
     * Runs the adapter refresh on the thread that built this view, whatever thread delivers the
     * task's result.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    mListView.setAdapter(mListAdapter);
                    mListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    //初始化界面
    private void initView(){
        // Each AppListView registers its own receiver, so an owner with several views must
        // unregister each one.
        deleteApkUpdate();
        LayoutInflater.from(mContext).inflate(R.layout.activity_applist, this);
        mListView = (ListView) findViewById(R.id.listview);
        mListData = new ArrayList<AppInfo>();
        mListAdapter = new AppInfoListAdapter(mContext, mListData);
        mListView.setAdapter(mListAdapter);
        getDatas();
    }
    private DeleteReceiver mDeleteReceiver;
    /**
     * 卸载应用程序广播接受者
     */
    public void deleteApkUpdate() {
        mDeleteReceiver = new DeleteReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addDataScheme("package");
        mContext.registerReceiver(mDeleteReceiver, intentFilter);
    }

    public void unRegisterReceiver(){
        mContext.unregisterReceiver(mDeleteReceiver);
    }
    //获取listView的数据
    private void getDatas(){
        GetAppAsyncTask getAppAsyncTask = new GetAppAsyncTask(mContext, new GetAppAsyncTask.CallBack() {
            @Override
            public void send(List<AppInfo> result) {
                // Every finished reload, including one from a broadcast, starts from an empty list,
                // so results are not doubled.
                mListData.clear();
                for(AppInfo appModel : result){
                    // For example, with isScanSysApp false and results [system A, user B], only B
                    // is kept.
                    if (mIsScanSysApp) {//查看系统应用程序
                        if(appModel.isSystem()){
                            mListData.add(appModel);
                        }
                    } else {//查看应用程序
                        if (!appModel.isSystem()) {
                            mListData.add(appModel);
                        }
                    }
                }
                // The list is sorted before the refresh message is posted, so the adapter never
                // shows an unsorted reload.
                sortList(mIsSortBySize);
                handler.sendEmptyMessage(0);
                //按大小排序的列表不显示loading
                if(!mIsSortBySize){
                    mCallBack.end();
                }
            }

            @Override
            public void start() {
                // start and end are forwarded only when sorting by date, so only date-sorted views
                // drive the owner's loading dialog.
                if(!mIsSortBySize){
                    mCallBack.start();
                }
            }
        });
        //执行线程
        getAppAsyncTask.execute();
    }

    public interface CallBack{
        void start();
        void end();
    }

    private void sortList(boolean isSortBySize){
        if(isSortBySize) {
            //按包大小排序
            Collections.sort(mListData, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    // Sorts by size, largest first: sizes 500 and 2000 end up as 2000 then 500,
                    // and equal sizes compare as 0. Each comparison parses the size strings with
                    // Long.valueOf, so every size must be numeric.
                    return Long.valueOf(lhs.getAppPackageSize()) < Long.valueOf(rhs.getAppPackageSize()) ?
                            1 : (Long.valueOf(lhs.getAppPackageSize()).equals(Long.valueOf(rhs.getAppPackageSize())) ? 0 : -1);
                }
            });
            for (AppInfo ai : mListData) {
                Log.d("-----------------", " getAppPackageSize==" + ai.getAppPackageSize());

            }
        }else{
            //按安装时间排序
            Collections.sort(mListData, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    // Sorts by install date, newest first: dates 100 and 300 end up as 300 then
                    // 100.
                    return Long.valueOf(lhs.getAppDate()) < Long.valueOf(rhs.getAppDate()) ?
                            1 : (Long.valueOf(lhs.getAppDate()).equals(Long.valueOf(rhs.getAppDate())) ? 0 : -1);
                }
            });
            for (AppInfo ai : mListData) {
                Log.d("-----------------", " getAppDate==" + ai.getAppDate());

            }
        }

    }

    /**
     * Called for the three actions in the filter. It shows a toast only for removal but reloads
     * the list in every case.
     */
    public class DeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
                Toast.makeText(context, mContext.getString(R.string.delete_succeeded), Toast.LENGTH_SHORT).show();
            }
            getDatas();
        }

    }
}
