/*
 * Binds a province list to a spinner. Each row shows the item's toString, which is its name;
 * spinner_me draws the closed view and spinner_me_down1 draws the dropdown rows.
 */
package cn.com.dranomex.nationalreading.questions.model.ssq;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.com.dranomex.nationalreading.R;

import java.util.List;

// 下拉框显示名称（Province.toString()），getItem 返回实体
public class ProvinceAdapter extends ArrayAdapter<Province> {

    public ProvinceAdapter(Context context, List<Province> list) {
        super(context, R.layout.spinner_me, list);
        setDropDownViewResource(R.layout.spinner_me_down1);
    }
}
