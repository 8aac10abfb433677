/*
 * Lists CompanyBean entries for a Spinner, holding the caller's list and showing only each
 * company's name.
 */
package cn.com.dranomex.nationalreading.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.CompanyBean;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private List<CompanyBean> list;

    public SpinnerAdapter(List<CompanyBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no entries and getItem is never asked
        // for one.
        return list == null ? 0 : list.size();
    }

    @Override
    public CompanyBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter's drop-down view falls back to this method, so the closed spinner and its
     * drop-down use the same layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // The layout's root view is cast to TextView, so item_spinner_company must have a
            // TextView as its root.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_spinner_company, viewGroup, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
