/*
 * Hosts three AppListView pages in a WorkSpace, with tab and underline indicators: user apps by
 * date, user apps by size, and system apps by size. All three pages share one CallBack that shows
 * a non-cancelable ProgressDialog on start and dismisses it on end. Only the date-sorted page
 * forwards those calls, so the dialog follows that page's load. A key released while loading opens
 * an exit confirmation. onDestroy unregisters every page's package receiver and closes the dialog.
 */
package com.galravan.structure.appmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.cute.adview.view.workspace.TabPageIndicator;
import com.pridatra.cute.adview.view.workspace.UnderlinePageIndicator;
import com.pridatra.cute.adview.view.workspace.WorkSpace;

public class AppManagerActivity extends Activity implements WorkSpace.OnScreenSwitchListener{
    private WorkSpace mWorkspace;
    private TabPageIndicator mTabPageIndicator;
    private UnderlinePageIndicator mUnderlinePageIndicator;
    private AppListView mAppListViewDate;
    private AppListView mAppListViewSize;
    private AppListView mAppListViewSystem;
    private LinearLayout mLinearLayout;
    private ImageView mBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉title，必须在setContentView之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_layout);

        mWorkspace = (WorkSpace)findViewById(R.id.workspace);
        mWorkspace.addOnScreenSwitchListener(this);
        mTabPageIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        mUnderlinePageIndicator = (UnderlinePageIndicator)findViewById(R.id.indicator2);
        mLinearLayout = (LinearLayout) findViewById(R.id.alert_layout);
        mBack = (ImageView) findViewById(R.id.ic_back);
        // The flags are (isScanSysApp, isSortBySize). The addView positions 0 to 2 must match the
        // tab indexes added below.
        mAppListViewDate = new AppListView(this, false, false, callBack);
        mWorkspace.addView(mAppListViewDate, 0);
        mAppListViewSize = new AppListView(this, false, true, callBack);
        mWorkspace.addView(mAppListViewSize, 1);
        mAppListViewSystem = new AppListView(this, true, true, callBack);
        mWorkspace.addView(mAppListViewSystem, 2);

        mTabPageIndicator.setWorkSpace(mWorkspace);
        mUnderlinePageIndicator.setWorkSpace(mWorkspace);

        // Tab index n labels the page added at position n: date, size, then system.
        mTabPageIndicator.addTab(0, getString(R.string.tab_date));
        mTabPageIndicator.addTab(1, getString(R.string.tab_size));
        mTabPageIndicator.addTab(2, getString(R.string.tab_system));

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each page registered a receiver when it was constructed. All three are unregistered here
        // before the activity's context goes away.
        if(mAppListViewSize != null){
            mAppListViewSize.unRegisterReceiver();
        }
        if(mAppListViewDate != null){
            mAppListViewDate.unRegisterReceiver();
        }
        if(mAppListViewSystem != null){
            mAppListViewSystem.unRegisterReceiver();
        }
        // Closes any loading dialog still showing, so none is left attached to the finishing
        // activity.
        dismiss();
        super.onDestroy();
    }

    @Override
    public void onScreenSwitched(int screen) {
        // Screen 2 is the system app page; alert_layout is hidden only there.
        if(screen == 2){
            mLinearLayout.setVisibility(View.GONE);
        }else{
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Field initializers run when the activity object is created, before onCreate, so this is
     * non-null when it is passed to the page constructors.
     */
    private AppListView.CallBack callBack = new AppListView.CallBack() {
        @Override
        public void start() {
            //先显示加载loading,默认的是第一页
            showDialog();
        }

        @Override
        public void end() {
            dismiss();
        }
    };

    private ProgressDialog mProgressDialog;
    /**
     * 显示loading
     */
    public void showDialog(){
        // Each call creates a new dialog and replaces the field, so dismiss() acts only on the
        // most recent one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.load_wait));
        // The dialog cannot be cancelled, so Back does not close it. On key-up, this listener
        // opens the exit confirmation instead, and returning false leaves default key handling in
        // place.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    alert();
                }
                return false;
            }
        });
        mProgressDialog.show();
    }

    /**
     * 关闭loading
     */
    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    //加载中按键时弹出退出确认窗
    public void alert() {
        // Uses the same pattern as the uninstall dialog: show() first, then swap in the custom
        // layout on the shown window.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_mian_view);

        TextView tv_title = (TextView) window.findViewById(R.id.dialog_title);
        tv_title.setText(getString(R.string.exit));
        TextView tv_ok = (TextView) window.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) window.findViewById(R.id.cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes this dialog and finishes the activity; onDestroy then closes
                // the loading dialog and unregisters the receivers.
                alertDialog.dismiss();
                finish();

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
