/*
 * Lists SubsidiaryInfo entries, and only entries whose status is "no" get a label and two actions.
 * One action opens ModifySubsidiaryDialog to rename the entry. The other saves the entry id as the
 * account id in SdkPreferences and then fires the SDK login listener. If an account id was already
 * stored, the logout listener fires first and login follows after a delay behind a loading dialog.
 * The SubsidiaryListener is handed to the rename dialog and told to close its dialog after a
 * switch, and the context must be an Activity because both dialogs are shown on it through a cast.
 */
package com.cy.yyjia.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.c.LoadingDialog;
import com.cy.yyjia.sdk.c.ModifySubsidiaryDialog;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.e.SubsidiaryListener;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.ResourceUtils;

import java.util.List;

public class SubsidiaryAdapter extends BaseAdapter {

    private Context mContext;
    private SubsidiaryListener accountMgr;
    private List<SubsidiaryInfo> list;

    public SubsidiaryAdapter(Context context, List<SubsidiaryInfo> list, SubsidiaryListener accountMgr) {
        this.mContext = context;
        this.list = list;
        this.accountMgr = accountMgr;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_subsidiary_account"), parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(ResourceUtils.getIdById(mContext, "tv_name"));
            viewHolder.tvModify = (TextView) convertView.findViewById(ResourceUtils.getIdById(mContext, "tv_modify"));
            viewHolder.tvGo = (TextView) convertView.findViewById(ResourceUtils.getIdById(mContext, "tv_go"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only rows whose status is "no" get a name and click handlers; other rows are cleared.
        if (list.get(position).getStatus().equals("no")) {
            // An empty name falls back to a label numbered from the position, so row 0 shows 小号1
            // and row 2 shows 小号3. getStatus and getName are compared directly, so both must be
            // non-null.
            if (list.get(position).getName().equals("")) {
                viewHolder.tvName.setText("小号" + (position + 1));
            } else {
                viewHolder.tvName.setText(list.get(position).getName());
            }

            // The final copy lets the click handler read the label as it is currently shown, so
            // the rename dialog opens with that text, including the numbered fallback.
            final ViewHolder holder = viewHolder;
            viewHolder.tvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModifySubsidiaryDialog accountDialog = new ModifySubsidiaryDialog(holder.tvName.getText().toString(), list.get(position).getId());
                    accountDialog.setAccountMgr(accountMgr);
                    accountDialog.showDialog((Activity) mContext);
                }
            });
            viewHolder.tvGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty stored account id is taken to mean no account is active: the chosen
                    // id is saved and login is reported at once. Otherwise the new id is saved,
                    // logout is reported, and login is reported two seconds later.
                    if (SdkPreferences.getAccountId(mContext).equals("")) {
                        String id = list.get(position).getId();
                        SdkPreferences.setAccountId(mContext, id);
                        // 进行登录操作
                        SdkCenter.getInstance().getLoginListener().onSuccess();
                        accountMgr.closeDialog();
                    } else {
                        String id = list.get(position).getId();
                        SdkPreferences.setAccountId(mContext, id);
                        // 进行注销操作
                        SdkCenter.getInstance().getLogoutListener().onSuccess(); // 注销回调
                        LoadingDialog.startDialog((Activity) mContext);
                        // The Handler is bound to the thread running the click callback, so the
                        // delayed runnable runs on that same thread. That runnable can then stop
                        // the loading dialog and close the enclosing dialog.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                LoadingDialog.stopDialog();
                                // 进行登录操作
                                SdkCenter.getInstance().getLoginListener().onSuccess();
                                accountMgr.closeDialog();
                            }
                        }, 2000);
                    }
                }
            });
        } else {
            // Clearing the text and both listeners stops a recycled view that came from a "no" row
            // from keeping its old label and acting on that row's position.
            viewHolder.tvName.setText("");
            viewHolder.tvModify.setOnClickListener(null);
            viewHolder.tvGo.setOnClickListener(null);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvName, tvModify, tvGo;
    }
}
