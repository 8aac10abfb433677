/*
 * Shows the family member list and lets each row delete itself. The Person list is shared with the
 * caller by reference, so a delete changes the caller's data. The same click also updates the
 * header TextView and the add button passed in. Rows reuse their views through a ViewHolder stored
 * in the view tag.
 */
package cn.com.dranomex.nationalreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.questions.model.Person;

import java.util.List;

/**
 * 家庭成员列表
 */
public class PerpleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Person> list;
    private TextView tvshow;
    private Button add;

    public PerpleAdapter(Context context, List<Person> list, TextView tvshow, Button add) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.tvshow = tvshow;
        this.add = add;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_person, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvNo = (TextView) convertView.findViewById(R.id.person_no);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.person_name);
            viewHolder.tvSex = (TextView) convertView.findViewById(R.id.person_sex);
            viewHolder.tvAge = (TextView) convertView.findViewById(R.id.person_age);
            viewHolder.tvHome = (TextView) convertView.findViewById(R.id.person_home);
            viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.person_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Person person = list.get(position);
        // The number shown is 1-based, so the row at position 0 shows "1".
        viewHolder.tvNo.setText(String.valueOf(position + 1));
        viewHolder.tvName.setText(person.getName());
        viewHolder.tvSex.setText(person.getSex());
        // The age gets the suffix "岁"; for example, 30 shows as "30岁".
        viewHolder.tvAge.setText(person.getAge() + "岁");
        // Only the value 1 counts as at home; any other value shows as not at home.
        viewHolder.tvHome.setText(person.getIsathome() == 1 ? "在家" : "不在家");
        // The listener is set again on every bind, so a recycled row always captures the position
        // it currently shows, not the one it was created for.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a removal the later rows shift down one place. notifyDataSetChanged
                // rebinds every row, so the numbers and captured positions match the list again.
                list.remove(position);
                add.setText("添加");
                // The header is hidden only when the last row goes; nothing here shows it again.
                if (list.size() == 0) {
                    tvshow.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views, saved as the row's tag so a rebind avoids findViewById.
     */
    private class ViewHolder {
        TextView tvNo, tvName, tvSex, tvAge, tvHome, tvDelete;
    }
}
