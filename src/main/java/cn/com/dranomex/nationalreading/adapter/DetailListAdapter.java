/*
 * Binds task entries to rows of a list, inflating one row layout per new view and caching its
 * child lookups in a ViewHolder stored as the view's tag. getView fills in the title, counts,
 * days, address and distance itself. It then passes the holder and the entity to the
 * OnViewLoadListener, so the caller sets up the widgets this class never touches: the two buttons,
 * the completion count and the LinearLayout. The list is kept by reference, so getCount and
 * getView always read the caller's current contents.
 */
package cn.com.dranomex.nationalreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.bean.TaskListEntity;

import java.util.List;

public class DetailListAdapter extends BaseAdapter {

    /**
     * Stored but not read by any method of this adapter; inflation goes through the inflater built
     * from it.
     */
    private Context context;
    LayoutInflater inflater;
    List<TaskListEntity> list;
    private OnViewLoadListener viewLoadListener;

    /**
     * The listener must be non-null, because getView calls it for every non-null entity without a
     * check.
     */
    public DetailListAdapter(Context context, List<TaskListEntity> list, OnViewLoadListener onViewLoadListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        viewLoadListener = onViewLoadListener;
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
        // The id is just the position, so it moves with a row when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new view inflates the layout and looks up each child once. A recycled view reuses the
        // holder in its tag, so every field set below must be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_task_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);
            viewHolder.yuyuerenwu = convertView.findViewById(R.id.yuyuerenwu);
            viewHolder.tvTargetNum = convertView.findViewById(R.id.targetNum);
            viewHolder.tvPassNum = convertView.findViewById(R.id.residueNum);
            viewHolder.tvTaskDays = convertView.findViewById(R.id.tv_task_days);
            viewHolder.tvLatticeName = convertView.findViewById(R.id.latticeName);
            viewHolder.tvDistance =  convertView.findViewById(R.id.distance);
            viewHolder.tvcompleteNum =  convertView.findViewById(R.id.completeNum);
            viewHolder.btnBegin = convertView.findViewById(R.id.btnShort);
            viewHolder.btnLong = convertView.findViewById(R.id.btnLong);
            viewHolder.tv7 = convertView.findViewById(R.id.tv7);
            viewHolder.tv8 = convertView.findViewById(R.id.tv8);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TaskListEntity entity = list.get(position);
        // A null entity skips both the binding and the listener, and the row keeps whatever the
        // recycled view last showed.
        if (entity != null) {

            viewHolder.tvTitle.setText(entity.getSite_name());
            viewHolder.tvTargetNum.setText(entity.getNum());
            viewHolder.tvPassNum.setText(entity.getPass_num());
            viewHolder.tvTaskDays.setText(entity.getDays());


            // A null and an empty address are treated alike: the text is cleared and tv8 becomes
            // INVISIBLE, which keeps its space in the layout rather than collapsing it.
            if (entity.getAddress() == null || entity.getAddress().equals("")){
                viewHolder.tvLatticeName.setText("");
                viewHolder.tv8.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.tvLatticeName.setText(entity.getAddress());
                viewHolder.tv8.setVisibility(View.VISIBLE);
            }
            // Only an exact 0.0 counts as no distance. Any other value is divided by 1000 and
            // shown with two decimals in the default locale, so 1534.0 becomes 1.534 and shows as
            // "1.53Km".
            if (entity.getRealdistance() == 0.0){
                viewHolder.tvDistance.setText("");
                viewHolder.tv7.setVisibility(View.INVISIBLE);
            }else {
                double distance = entity.getRealdistance()/1000;
                viewHolder.tvDistance.setText(String.format("%.2f", distance)+"Km");
                viewHolder.tv7.setVisibility(View.VISIBLE);
            }

            // Runs after the standard fields are filled, so the listener can override any of them
            // as well as set its own.
            viewLoadListener.onViewLoad(viewHolder, entity);
        }
        return convertView;
    }

    public interface OnViewLoadListener {
        void onViewLoad(ViewHolder holder, TaskListEntity entity);
    }

    /**
     * Public so that listener implementations outside the adapter can reach the cached views.
     */
    public static class ViewHolder {
        public TextView tvTitle;
        public TextView tvTargetNum,tvPassNum, tvTaskDays,tv7,tv8;
        public TextView tvDistance, tvLatticeName,tvcompleteNum;
        public Button btnBegin,btnLong;
        public LinearLayout yuyuerenwu;

    }
}
