/*
 * Lists project-centre entries: project name, the auditor's nickname and mobile, the bonus with a
 * yuan sign, four task counts, the creation time, a questionnaire-download tag and a status badge.
 * While binding, it asks QuestionOffline whether the entry's questionnaire is stored and writes
 * the answer back onto the entity. The entity's offline flag is therefore refreshed each time its
 * row is drawn. Child views are cached in a ViewHolder kept in the view tag.
 */
package cn.com.dranomex.nationalreading.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.customview.TagView;
import cn.com.dranomex.nationalreading.entity.bean.ProjectCentreEntity;
import cn.com.dranomex.nationalreading.entity.datasupport.QuestionOffline;
import cn.com.dranomex.nationalreading.utils.TimeUtils;

import java.util.List;

public class ProjectCentreAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    List<ProjectCentreEntity> list;

    public ProjectCentreAdapter(Context context, List<ProjectCentreEntity> list) {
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
        // The layout is inflated and searched only for a new view; recycled views return the
        // holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_item_view, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = convertView.findViewById(R.id.tvTitle);
            viewHolder.tv2 = convertView.findViewById(R.id.tvDudao);
            viewHolder.tv3 = convertView.findViewById(R.id.tvTel);
            viewHolder.tv4 = convertView.findViewById(R.id.tvMoney);
            viewHolder.status = convertView.findViewById(R.id.iv2);
            viewHolder.tv5 = convertView.findViewById(R.id.tv_customer_name);
            viewHolder.pass = convertView.findViewById(R.id.task_pass_num);
            viewHolder.complete = convertView.findViewById(R.id.task_complete_num);
            viewHolder.action = convertView.findViewById(R.id.task_act_num);
            viewHolder.total = convertView.findViewById(R.id.task_total_num);
            viewHolder.tagV1 = convertView.findViewById(R.id.offline);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProjectCentreEntity projectCentreEntity = list.get(position);
        if (projectCentreEntity != null) {
            viewHolder.tv1.setText(projectCentreEntity.getProject_name());
            // The auditor object is dereferenced directly, so each non-null entry is expected to
            // carry one.
            viewHolder.tv2.setText(projectCentreEntity.getAuditor().getNickname());
            viewHolder.tv3.setText(projectCentreEntity.getAuditor().getMobile());
            viewHolder.tv4.setText("￥"+projectCentreEntity.getBonus());
            // The four counts are split across four TextViews that together read
            // "(pass/complete/act/num)", so 3, 5, 7 and 10 show as "(3/", "5/", "7/" and "10)".
            // The brackets and slashes live in these strings, so the views must stay side by side
            // in this order.
            viewHolder.pass.setText("("+projectCentreEntity.getPass_num()+"/");
            viewHolder.complete.setText(projectCentreEntity.getComplete_num() + "/");
            viewHolder.action.setText(projectCentreEntity.getAct_num()+"/");
            viewHolder.total.setText(projectCentreEntity.getNum()+")");
            // Create_time holds seconds as a string, multiplied by 1000 into milliseconds for
            // TimeUtils, with dashes turned into dots. A null or empty value clears the text, and
            // a non-numeric value throws NumberFormatException from Long.valueOf.
            if (projectCentreEntity.getCreate_time() != null && !projectCentreEntity.getCreate_time().equals("")) {
                viewHolder.tv5.setText(TimeUtils.getTimeStr(Long.valueOf(projectCentreEntity.getCreate_time()) * 1000).replace("-", "."));
            } else {
                viewHolder.tv5.setText("");
            }

            // This writes into the list's own entity, so code that later reads getOffline sees the
            // result from the last time this row was bound. A stored questionnaire gets a teal tag
            // and the downloaded text; otherwise the tag is grey with the not-downloaded text.
            projectCentreEntity.setOffline(QuestionOffline.hasQuestionId(projectCentreEntity.getQuestion_id()));
            if (projectCentreEntity.getOffline()) {
                viewHolder.tagV1.setBgColor(Color.parseColor("#4BB9C3"));
                viewHolder.tagV1.setText("问卷已下载");
            } else {
                viewHolder.tagV1.setBgColor(Color.parseColor("#DADADA"));
                viewHolder.tagV1.setText("问卷未下载");
            }


            // Only codes 1 and 2 are mapped here, with 2 shown as completed. Any other code
            // changes neither text nor background.
            if ("1".equals(projectCentreEntity.getStatus())){
                viewHolder.status.setText("待执行");
                viewHolder.status.setBackgroundResource(R.mipmap.iv_ptype);
            }else  if ("2".equals(projectCentreEntity.getStatus())){
                viewHolder.status.setText("已完成");
                viewHolder.status.setBackgroundResource(R.mipmap.iv_stop);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv1, tv2, tv3, tv4, tv5, action, complete, pass, total, status;
        TagView tagV1;
    }
}
