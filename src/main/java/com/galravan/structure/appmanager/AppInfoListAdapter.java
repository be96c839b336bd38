/*
 * Shows AppInfo items as ListView rows and offers to uninstall an app on long press. getView fills
 * icon, name, package name, formatted date and formatted size, and stores the item in the row's
 * tag. The long-click listener reads that tag back and passes it to deleteApk, which shows a
 * confirmation dialog whose OK button starts the system delete intent for that package. The list
 * is held by reference, so the owner's changes appear after notifyDataSetChanged.
 */
package com.galravan.structure.appmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravan.structure.appmanager.utils.AppUtil2;
import com.galravan.structure.appmanager.utils.DateUtils;

import java.util.List;

public class AppInfoListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's list object itself; AppListView clears and refills this same list on
     * every reload.
     */
    private List<AppInfo> mDataList;

    public AppInfoListAdapter(Context context, List<AppInfo> data) {
        mContext = context;
        mDataList = data;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //加载XML布局文件
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_item, null);
        // convertView is not reused, so each call inflates a new row; with an empty list, the bare
        // inflated layout is returned unfilled.
        if(mDataList.size() > 0){
            AppInfo appInfo = mDataList.get(position);
            ImageView mImageView = (ImageView) view.findViewById(R.id.item_IconImageView);
            TextView mNameTextView = (TextView) view.findViewById(R.id.item_NameTextView);
            TextView mPackageNameTextView = (TextView) view.findViewById(R.id.item_PackageNameTextView);
            TextView mVersionNameTextView = (TextView) view.findViewById(R.id.item_VersionNameTextView);
            TextView mAppSize = (TextView) view.findViewById(R.id.item_AppSize);
            //图标为空则使用默认图标
            Drawable icon = appInfo.getIcon();
            if(icon == null){
                mImageView.setImageResource(R.mipmap.ic_logo_icon2);
            }else{
                mImageView.setImageDrawable(icon);
            }
            mNameTextView.setText(appInfo.getName());
            mPackageNameTextView.setText(appInfo.getPackageName());
            String date =  DateUtils.formatDate(Long.valueOf(appInfo.getAppDate()));
            mVersionNameTextView.setText(date);
            String packageSize = appInfo.getAppPackageSize();
            // A null size leaves the layout's default text. Otherwise the string must be a decimal
            // number, because Long.valueOf parses it before AppUtil2 formats it.
            if(packageSize != null){

                mAppSize.setText(AppUtil2.formatFileSize(mContext, Long.valueOf(appInfo.getAppPackageSize())));
            }
            // The listener takes the item from the view tag set just below rather than from
            // position, so it always acts on the item bound to this row.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AppInfo appInfo = (AppInfo) v.getTag();
                    deleteApk(appInfo);
                    return true;
                }
            });
            view.setTag(mDataList.get(position));
        }
        //返回View对象，将listViewItem显示到ListView
        return view;
    }


    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView packageName;
        TextView versionName;
        TextView appSize;
    }


    /**
     * The custom layout is put on the window after show(), replacing the content the dialog built
     * when shown. The title is the uninstall string, then the app name and a question mark.
     */
    public void deleteApk(final AppInfo appInfo){
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_mian_view);

        TextView tv_title = (TextView) window.findViewById(R.id.dialog_title);
        tv_title.setText(mContext.getString(R.string.uninstall) + " " + appInfo.getName() + "?");
        TextView tv_ok = (TextView) window.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) window.findViewById(R.id.cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A package: URI with ACTION_DELETE hands removal to the system uninstaller. This
                // dialog closes right away; success is reported separately by AppListView's
                // receiver.
                Uri packageURI = Uri.parse("package:" + appInfo.getPackageName());
                Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                mContext.startActivity(intent);
                alertDialog.dismiss();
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
