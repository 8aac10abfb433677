/*
 * Shows project entries in a list. Each row gets the name, a distributed-over-total count, a
 * formatted last time, a status badge and a logo that Glide loads with rounded corners. New rows
 * inflate the item layout once and keep their child views in a ViewHolder tag, and recycled rows
 * reuse it. Every value is set again on each getView call.
 */
package cn.com.dranomex.nationalreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.bean.GetProjectEntity;
import cn.com.dranomex.nationalreading.utils.GlideRoundTransform;
import cn.com.dranomex.nationalreading.utils.TimeUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class GetProjectAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    List<GetProjectEntity> list;

    public GetProjectAdapter(Context context, List<GetProjectEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Lookups happen only when a view is first inflated; afterwards the holder comes back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_item3, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = convertView.findViewById(R.id.notice_title);
            viewHolder.tv2 = convertView.findViewById(R.id.notice_date);
            viewHolder.tv3 = convertView.findViewById(R.id.tv_num);
            viewHolder.status = convertView.findViewById(R.id.iv2);
            viewHolder.ivlogo = convertView.findViewById(R.id.notice_logo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GetProjectEntity getProjectEntity = list.get(position);
        // A null entry leaves the recycled row showing its previous content.
        if (getProjectEntity != null) {
            viewHolder.tv1.setText(getProjectEntity.getName());
            // Distributed count over total in brackets, so 3 and 10 show as "(3/10)".
            viewHolder.tv2.setText("("+getProjectEntity.getDistribute_num()+"/"+getProjectEntity.getNum()+")");
            // Last_time is a string of seconds, multiplied by 1000 into milliseconds for
            // TimeUtils, with dashes in the result replaced by dots, so "120" becomes 120000 ms. A
            // non-numeric string throws NumberFormatException from Long.valueOf. A null or empty
            // value clears the text.
            if (getProjectEntity.getLast_time() != null && !getProjectEntity.getLast_time().equals("")) {
                viewHolder.tv3.setText(TimeUtils.getTimeStr(Long.valueOf(getProjectEntity.getLast_time()) * 1000).replace("-", "."));
            } else {
                viewHolder.tv3.setText("");
            }

            // Comparing against the literal keeps a null status from throwing. Codes 1 and 2 share
            // one background image and codes 3 and 4 another. Any other code changes neither the
            // text nor the background.
            if ("1".equals(getProjectEntity.getStatus())){
                viewHolder.status.setText("待执行");
                viewHolder.status.setBackgroundResource(R.mipmap.iv_ptype);
            }else  if ("2".equals(getProjectEntity.getStatus())){
                viewHolder.status.setText("执行中");
                viewHolder.status.setBackgroundResource(R.mipmap.iv_ptype);
            }else  if ("3".equals(getProjectEntity.getStatus())){
                viewHolder.status.setText("暂停");
                viewHolder.status.setBackgroundResource(R.mipmap.iv_stop);
            }else  if ("4".equals(getProjectEntity.getStatus())){
                viewHolder.status.setText("已完成");
                viewHolder.status.setBackgroundResource(R.mipmap.iv_stop);
            }

            // The logo is requested on every bind with a corner argument of 15. A new into() on
            // the same ImageView replaces the request a recycled row made before.
            Glide.with(context).load(getProjectEntity.getLogo()).transform(new GlideRoundTransform(context, 15)).into(viewHolder.ivlogo);
        }
        return convertView;
    }

    /**
     * Per-row cache of child views. status is a TextView used as a badge, with text and background
     * set together.
     */
    private class ViewHolder {
        TextView tv1, tv2, tv3,tvsummary,status;
        ImageView ivlogo;
    }
}
