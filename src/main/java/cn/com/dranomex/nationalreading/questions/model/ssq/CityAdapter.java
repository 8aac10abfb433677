package cn.com.dranomex.nationalreading.questions.model.ssq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<City> list;

    public CityAdapter(Context context, List<City> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public City getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(R.layout.spinner_me, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(R.layout.spinner_me_down1, position, convertView, parent);
    }

    private View bind(int layout, int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView == null ? inflater.inflate(layout, parent, false) : convertView);
        textView.setText(list.get(position).getName());
        return textView;
    }
}
