package com.pridatra.cute.clean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.bean.InstallOrRemoveInfos;

import java.util.List;

/**
 * The icon and label of each app, for ProcessDialog's grid.
 */
public class PopGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<InstallOrRemoveInfos> mLists;

    public PopGridViewAdapter(Context con, List<InstallOrRemoveInfos> list) {
        mContext = con;
        mLists = list;
    }

    public int getCount() {
        return mLists.size();
    }

    public Object getItem(int position) {
        return mLists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_grid_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.pop_grid_icon);
            holder.name = (TextView) convertView.findViewById(R.id.pop_grid_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InstallOrRemoveInfos info = mLists.get(position);
        holder.icon.setImageDrawable(info.getIcon());
        holder.name.setText(info.getLabelName());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
