/*
 * Shows a bottom-anchored dialog-styled activity listing apps from the "packageNames" extra in a
 * grid, with a count line above. At most the first five names are looked up in the app-info
 * database. Names with no stored row are dropped, and the screen closes when nothing remains. The
 * check time is recorded through UtilProcess. OK opens MemoryCleanActivity and Cancel closes; both
 * log an analytics event and finish.
 */
package com.pridatra.cute.clean.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.util.LogSun;
import com.pridatra.cute.clean.adapter.PopGridViewAdapter;
import com.pridatra.cute.clean.base.ParentActivity;
import com.pridatra.cute.clean.bean.InstallOrRemoveInfos;
import com.pridatra.cute.clean.db.AppInfoDbOperate;
import com.pridatra.cute.clean.utils.UtilProcess;

import java.util.ArrayList;
import java.util.List;

public class ProcessDialog extends ParentActivity {
	private TextView mTextView, mButtonCancel, mButtonOk;
	private GridView mGridView;
	private PopGridViewAdapter mPopGridViewAdapter;
	private List<InstallOrRemoveInfos> mInfos;
	private ArrayList<String> packageNames = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Taps outside the window do not close it, so only the two buttons do.
		setFinishOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.process_dialog);
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		initView();
		initData();
		GoogleAnalyticsManager.trackEvent(mContext, "activity", "start", "process_dialog");
		LogSun.d("--------------- ProcessDialog ");
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.pop_grid_view);
		mTextView = (TextView) findViewById(R.id.found_process_tx);
		mButtonCancel = (TextView) findViewById(R.id.process_cancel);
		mButtonOk = (TextView) findViewById(R.id.process_ok);
		mButtonCancel.setOnClickListener(clickListener);
		mButtonOk.setOnClickListener(clickListener);

	}

	private void initData() {
		mInfos = new ArrayList<>();
		if (getIntent() != null) {
			packageNames = getIntent().getStringArrayListExtra("packageNames");
			// A missing list finishes and returns before the adapter or the check time is set.
			if (packageNames == null) {
				finish();
				return;
			}
			int size = packageNames.size();
			// Caps the lookups at five. With 8 names, only the first 5 are queried, and misses are
			// skipped, so the grid can hold fewer than five.
			if (size > 5)
				size = 5;
			for (int i = 0; i < size; i++) {
				InstallOrRemoveInfos info = AppInfoDbOperate.getInstance(getApplicationContext()).queryInfoData(packageNames.get(i));
				if (info != null)
					mInfos.add(info);
			}
			mPopGridViewAdapter = new PopGridViewAdapter(getApplicationContext(), mInfos);
			mGridView.setAdapter(mPopGridViewAdapter);
			// The check time is stored even when the list turns out empty and the screen closes
			// right after.
			UtilProcess.setCheckProcessTime(this, System.currentTimeMillis());
			// The count is of rows found, not names passed: 8 names with 3 found shows 3.
			mTextView.setText(String.format(getString(R.string.process_found), mInfos.size()));
			if (mInfos.size() <= 0)
				finish();
		} else
			finish();
	}

	/**
	 * One listener serves both buttons and dispatches on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.process_cancel:
				GoogleAnalyticsManager.trackEvent(mContext, "button", "click", "process_dialog_cancel");
				finish();
				break;
			case R.id.process_ok:
				Intent memoryCleanActivity = new Intent(ProcessDialog.this, MemoryCleanActivity.class);
				// The memory-clean screen starts with FLAG_ACTIVITY_NEW_TASK before this dialog
				// finishes.
				memoryCleanActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(memoryCleanActivity);
				GoogleAnalyticsManager.trackEvent(mContext, "button", "click", "process_dialog_ok");
				finish();
				break;
			default:
				break;
			}
		}
	};
}
