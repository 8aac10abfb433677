/*
 * Binds notice items to list rows using the same item layout as the other notice list: title,
 * formatted date, summary and an optional logo rounded by GlideRoundTransform. Each row's child
 * views are looked up once and kept in a ViewHolder tag, then rebound from the list entry on every
 * getView call.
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
import cn.com.dranomex.nationalreading.entity.bean.Ls;
import cn.com.dranomex.nationalreading.utils.GlideRoundTransform;
import cn.com.dranomex.nationalreading.utils.TimeFormatTool;

import com.bumptech.glide.Glide;

import java.util.List;

public class NoticeMainAdapter extends BaseAdapter {


    private Context context;
    LayoutInflater inflater;
    List<Ls> list;

    public NoticeMainAdapter(Context context, List<Ls> list) {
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
        // Only a new view is inflated and searched; a recycled one hands back its cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notice_new, viewGroup, false);
            viewHolder = new ViewHolder();
           viewHolder.tv1 = convertView.findViewById(R.id.notice_title);
            viewHolder.tv2 = convertView.findViewById(R.id.notice_date);
            viewHolder.tvsummary = convertView.findViewById(R.id.notice_summary);
            viewHolder.ivlogo = convertView.findViewById(R.id.notice_logo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Ls newsItem = list.get(position);
        // When the entry is null, nothing is rebound and the recycled row keeps its old content.
        if (newsItem != null) {
            viewHolder.tv1.setText(newsItem.getTitle());
            // TimeFormatTool formats the raw Last_time value into the date text.
            viewHolder.tv2.setText(TimeFormatTool.getDateFormat(newsItem.getLast_time()));
            viewHolder.tvsummary.setText(newsItem.getSummary());
            // Without a logo, Glide.clear drops any image or pending load left on the reused
            // ImageView by an earlier item.
            if (newsItem.getLogo() != null && !newsItem.getLogo().equals("")) {
                // The corner argument of 15 goes to GlideRoundTransform for each load.
                Glide.with(context).load(newsItem.getLogo()).transform(new GlideRoundTransform(context, 15)).into(viewHolder.ivlogo);

            } else {
                Glide.clear(viewHolder.ivlogo);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv1, tv2, tvsummary;
        ImageView ivlogo;
    }
}
