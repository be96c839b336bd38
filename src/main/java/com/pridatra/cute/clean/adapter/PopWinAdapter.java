/*
 * Builds one list row per PermissionType entry. getView reuses a recycled row through its
 * ViewHolder tag, turns the entry's permission string into a localized label by comparing it with
 * three fixed string arrays, and picks an icon from the entry's numeric type. Label and icon are
 * chosen separately, so the array a permission sits in does not decide its risk icon; only getType
 * does.
 */
package com.pridatra.cute.clean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.bean.PermissionType;

import java.util.List;

public class PopWinAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's own list, not a copy, so changes to it change what the count, items and
     * rows report.
     */
    private List<PermissionType> mLists;

    //high-risk <-> risk <-> warning
    public static final int TYPE_ONE = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    //高危权限
    String[] strHighRisk = {"android.permission.BRICK","android.permission.INSTALL_PACKAGES"};
    //通常权限
    String[] strRisk= {"android.permission.WRITE_SMS","android.permission.SEND_SMS",
            "android.permission.WRITE_SETTINGS","android.permission.WRITE_CONTACTS",
            "android.permission.CALL_PRIVILEGED","android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE","android.permission.CLEAR_APP_USER_DATA"};
    //谨慎权限
    String[] strOther= {"android.permission.SET_WALLPAPER","android.permission.READ_SMS",
            "android.permission.READ_OWNER_DATA","android.permission.RECEIVE_SMS",
            "android.permission.WRITE_CALENDAR","android.permission.REBOOT",
            "android.permission.MODIFY_PHONE_STATE","android.permission.INTERNET",

            "android.permission.ACCESS_WIFI_STATE","android.permission.CHANGE_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE"};



    public PopWinAdapter(Context con, List<PermissionType> list) {
        mContext = con;
        mLists = list;
    }

    public int getCount() {
        return mLists.size();
    }

    public Object getItem(int position) {
        return mLists.get(position);
    }

    /**
     * The position doubles as the id, so an id moves with its row whenever the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row can be reused; the new row keeps its holder as a tag so
        // later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            // With a null parent, the layout params on the item layout's root are not applied when
            // it is inflated.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.permission_item, null);

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.item_icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.p_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getString must not return null, since equals is called on it. Matching is exact and
        // case-sensitive and reads array entries by index, so reordering an array changes which
        // label a permission gets.
        String string = mLists.get(position).getString();
        if(string.equals(strHighRisk[0])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_brick));
        } else if(string.equals(strHighRisk[1])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_install));
        } else if(string.equals(strRisk[0])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_write_sms));
        } else if(string.equals(strRisk[1])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_send_sms));
        } else if(string.equals(strRisk[2])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_write_settings));
        } else if(string.equals(strRisk[3])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_write_contacts));
        } else if(string.equals(strRisk[4]) || string.equals(strRisk[5])) {
            // Both call permissions, CALL_PRIVILEGED and CALL_PHONE, get this one label.
            holder.name.setText(mContext.getResources().getString(R.string.permission_call_phone));
        } else if(string.equals(strRisk[6])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_read_phone_state));
        } else if(string.equals(strRisk[7])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_clear_user_data));

        } else if(string.equals(strOther[0])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_set_wallpaper));
        } else if(string.equals(strOther[1])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_read_sms));
        } else if(string.equals(strOther[2])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_read_owner_data));
        } else if(string.equals(strOther[3])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_receive_sms));
        } else if(string.equals(strOther[4])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_write_calendar));

        } else if(string.equals(strOther[5])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_reboot));
        } else if(string.equals(strOther[6])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_modify_phone));
        } else if(string.equals(strOther[7])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_network));
        } else if(string.equals(strOther[8])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_wifi));
        } else if(string.equals(strOther[9])) {
            holder.name.setText(mContext.getResources().getString(R.string.permission_change_network));
        } else {
            // Any string not matched above lands here, strOther[10] (CHANGE_WIFI_STATE) among
            // them, so an unknown permission is shown with the change-Wi-Fi label.
            holder.name.setText(mContext.getResources().getString(R.string.permission_change_wifi));
        }

        // The icon follows the type alone: 1 gives high risk, 2 gives risk and 3 gives warning.
        int type = mLists.get(position).getType();
        switch (type){
            case TYPE_ONE:
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.high_risk));
                break;
            case TYPE_SECOND:
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.risk));
                break;
            case TYPE_THIRD:
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.warn));
                break;
            // Any other value, such as 0 or a negative number, shows the same warning icon as
            // TYPE_THIRD.
            default:
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.warn));
                break;
        }
        return convertView;
    }

    /**
     * Caches a row's two child views; each inflated row carries one instance in its tag.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
