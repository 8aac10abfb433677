/*
 * Lists saved answers that are waiting for upload or being uploaded. Each row shows a
 * questionnaire-type tag, the project and site names, the date part of the time, a selection tick,
 * the upload state and the progress. State labels come from a static map filled once when the
 * class loads and shared by all instances. The two selection icons are loaded once per adapter and
 * shared by all its rows. Every bind reads selection, progress, state and upload flags from the
 * AnswerBean, so the caller updates those fields and refreshes the adapter to show upload
 * progress.
 */
package cn.com.dranomex.nationalreading.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.constant.AnswerStatic;
import cn.com.dranomex.nationalreading.ctrlview.customview.TagView;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.utils.HLog;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.HashMap;
import java.util.List;

public class UploadAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AnswerBean> list;
    /**
     * Keys are AnswerStatic state codes and values are the labels shown in brackets on each row.
     */
    private static HashMap<Integer, String> stateMap = new HashMap<>();
    private Drawable unSelect;
    private Drawable selected;

    static {
        stateMap.put(AnswerStatic.STATE_UPDATE_ERROR, "更新失败");
        stateMap.put(AnswerStatic.STATE_ERROR, "上传失败");
        stateMap.put(AnswerStatic.STATE_NORMAL, "未上传");
        stateMap.put(AnswerStatic.STATE_WATE, "等待上传");
        stateMap.put(AnswerStatic.STATE_UPLOADING, "上传中");
        stateMap.put(AnswerStatic.STATE_FINISH, "已上传");
    }

    /**
     * The drawables are fetched once here rather than per row, and the same two instances are set
     * on every row's ImageView.
     */
    public UploadAdapter(Context context, List<AnswerBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        Resources resources = context.getResources();
        unSelect = resources.getDrawable(R.mipmap.icon_offline_unselect);
        selected = resources.getDrawable(R.mipmap.icon_offline_select);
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
        // Inflation and the casts from findViewById happen only for new views; recycled views
        // reuse the holder in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_offline_task, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.task_state);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.task_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tvsitename = (TextView) convertView.findViewById(R.id.tvsitename);
            viewHolder.progressMsg = (TextView) convertView.findViewById(R.id.progressBarMsg);
            viewHolder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.imgSelect = (ImageView) convertView.findViewById(R.id.select_item);
            viewHolder.tag_view = (TagView) convertView.findViewById(R.id.tag_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AnswerBean bean = list.get(position);
        // Logs the type code of every row on each bind.
        HLog.e("bean.getQtype()", "bean.getQtype()=" + bean.getQtype());

        // Maps the type code string to a label and tag colour. A code outside "1" to "5" leaves
        // the tag text and colour as the recycled view last had them.
        switch (bean.getQtype()) {
            case "1":
                viewHolder.tag_view.setText("神秘顾客");
                viewHolder.tag_view.setBgColor(Color.parseColor("#524996"));

                break;
            case "2":
                viewHolder.tag_view.setText("座谈会");
                viewHolder.tag_view.setBgColor(Color.parseColor("#6489DA"));
                break;
            case "3":
                viewHolder.tag_view.setText("网络调研");
                viewHolder.tag_view.setBgColor(Color.parseColor("#FFE122"));
                break;
            case "4":
                viewHolder.tag_view.setText("面访执行");
                viewHolder.tag_view.setBgColor(Color.parseColor("#39C798"));
                break;
            case "5":
                viewHolder.tag_view.setText("活动报名");
                viewHolder.tag_view.setBgColor(Color.parseColor("#FE6669"));
                break;
        }

        viewHolder.tvsitename.setText("网点名称：" + bean.getSite_name());
        viewHolder.tvTitle.setText(bean.getProjectName());
        // Keeps only the text before the first space, so "A B" shows as "A". A time with no space
        // is shown whole.
        viewHolder.tvTime.setText("时间：" + bean.getTime().split(" ")[0]);
        if (bean.isSelected()) {
            viewHolder.imgSelect.setImageDrawable(selected);
        } else {
            viewHolder.imgSelect.setImageDrawable(unSelect);

        }
        // "10000" is tested before the all-digits check, otherwise it would read as question
        // number 10000. Null or empty shows waiting, digits such as "7" show as uploading question
        // 7, and any other text is shown as it is.
        if (bean.getQuestionInfo() == null || bean.getQuestionInfo().equals("")) {
            viewHolder.progressMsg.setText("等待上传");
        } else if ("10000".equals(bean.getQuestionInfo())) {
            viewHolder.progressMsg.setText("正在上传全程录音");

        } else {

            try {
                if (!bean.getQuestionInfo().matches("\\d+")) {
                    viewHolder.progressMsg.setText(bean.getQuestionInfo());
                } else {
                    viewHolder.progressMsg.setText("正在上传第" + bean.getQuestionInfo() + "题");
                }
            } catch (Exception e) {

            }


        }
        // Progress comes straight from the bean on every bind, so a refresh after the bean changes
        // moves the bar.
        viewHolder.progressBar.setProgress(bean.getProgress());
        // The label is looked up by state, and a state with no map entry shows as "(null)".
        viewHolder.tvState.setText("(" + stateMap.get(bean.getState()) + ")");
        // The message is visible only for the error, waiting and uploading states. For all other
        // states it is GONE and frees its space.
        switch (bean.getState()) {
            case AnswerStatic.STATE_ERROR:
            case AnswerStatic.STATE_WATE:
            case AnswerStatic.STATE_UPLOADING:
                viewHolder.progressMsg.setVisibility(View.VISIBLE);
                break;

            default:
                viewHolder.progressMsg.setVisibility(View.GONE);
                break;
        }
        // Bar visibility follows the upload flag alone, independently of the state shown above.
        if (bean.isUpload()) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvState, tvTitle, tvTime, tvsitename;
        TextView progressMsg;
        NumberProgressBar progressBar;
        ImageView imgSelect;
        TagView tag_view;
    }

}
