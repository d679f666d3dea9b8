/*
 * Supplies a list widget with one row per MobileArea, and each row shows only the area code with a
 * "+" in front. The constructor makes sure the backing list is never empty. Rows are inflated from
 * a layout looked up by name through ResourceUtils and are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.cy.yyjia.sdk.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.h.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeAdapter extends BaseAdapter {

    private Context mContext;
    private List<MobileArea> mData;

    public AreaCodeAdapter(Context context, List<MobileArea> data) {
        this.mContext = context;
        // A null list and an empty list both take this branch, so getCount never returns zero. A
        // non-empty list is kept by reference, so later changes to it appear here once the widget
        // refreshes.
        if (data == null || data.size() <= 0) {
            // Fall back to a single default entry (+86, China)
            mData = new ArrayList<>();
            MobileArea area = new MobileArea();
            area.setCode(ResourceUtils.getStringByString(mContext, "yyj_sdk_phone_code_86"));
            area.setName(ResourceUtils.getStringByString(mContext, "yyj_sdk_china_zh"));
            area.setOrderBy("1");
            mData.add(area);
        } else {
            mData = data;
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_area_code"), parent, false);
            holder.tvName = (TextView) convertView.findViewById(ResourceUtils.getIdById(mContext, "tv_name"));
            convertView.setTag(holder);
        } else {
            // Reusing convertView skips both inflation and the findViewById lookup. This works
            // because every view passed back in was created above with its ViewHolder set as the
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }
        MobileArea item = mData.get(position);
        // A code of 86 is shown as "+86"; the area name is stored on the item but not shown in the
        // row.
        holder.tvName.setText("+" + item.getCode());
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
    }
}
