/*
 * Renders a list of strings in which the last entry is styled as a centred footer row with no
 * delete icon, while every other row shows its text beside a delete icon. A tap on a delete icon
 * goes to the listener registered with setDeleteListener, which receives the tapped view and the
 * row position.
 */
package com.cy.yyjia.sdk.a;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.h.ResourceUtils;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private Context mContext;
    private OnItemActionListener mDeleteListener;
    private OnItemActionListener mItemClickListener;
    private List<String> mData;

    public StringListAdapter(Context mContext, List<String> data) {
        this.mContext = mContext;
        this.mData = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_spinner_list"), parent, false);
            holder.tvName = (TextView) convertView.findViewById(ResourceUtils.getIdById(mContext, "tv_name"));
            holder.ivDelete = (ImageView) convertView.findViewById(ResourceUtils.getIdById(mContext, "iv_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(mData.get(position));
        // The style depends only on position. With three strings, positions 0 and 1 get 16sp
        // left-aligned text and a visible delete icon, and position 2 gets 14sp centred text and
        // no icon. Both branches set all three properties because a recycled view still carries
        // the styling of the row it last showed.
        if (position == mData.size() - 1) {
            holder.tvName.setGravity(Gravity.CENTER);
            holder.tvName.setTextSize(14);
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.tvName.setGravity(Gravity.CENTER_VERTICAL);
            holder.tvName.setTextSize(16);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind so that the captured position is the row now
        // shown, not the row the recycled view was first built for.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mDeleteListener is called without a null check, so setDeleteListener has to be
                // called before any delete icon can be tapped.
                mDeleteListener.onClick(view, position);
            }
        });
        return convertView;
    }

    public void setItemClickListener(OnItemActionListener listener) {
        this.mItemClickListener = listener;
    }

    public void setDeleteListener(OnItemActionListener listener) {
        this.mDeleteListener = listener;
    }

    public interface OnItemActionListener {
        void onClick(View view, int position);
    }

    private class ViewHolder {
        ImageView ivDelete;
        TextView tvName;
    }
}
