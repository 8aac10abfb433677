/*
 * Drop-down menu that lists the given strings in a popup. Tapping a row closes the popup and
 * reports the string and its position to an optional listener. showAt places the menu so its right
 * edge lines up with a square anchor button.
 */
package cn.com.dranomex.nationalreading.ctrlview.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.dranomex.nationalreading.R;

import java.util.List;

/**
 * 首页右上角的下拉菜单
 */
public class TypePopupwindow extends PopupWindow {
	private Activity activity;
	private List<String> list;
	private IDropdownItemClickListener itemClickListener;

	public TypePopupwindow(Activity activity, List<String> list) {
		super(View.inflate(activity, R.layout.popup_type, null));
		this.activity = activity;
		this.list = list;
		ListView listView = (ListView) getContentView().findViewById(R.id.popup_list);
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_popup_type, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes even when no listener is set.
				dismiss();
				if (itemClickListener != null) {
					itemClickListener.onItemClick(TypePopupwindow.this.list.get(position), position);
				}
			}
		});
		// A background drawable together with outside-touchable lets taps outside the popup close
		// it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public void setItemClickListener(IDropdownItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * location 为按钮左下角，height 为按钮高度（方形图标），菜单右边与按钮右边对齐
	 */
	public void showAt(int[] location, int width, int height, boolean focusable) {
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(focusable);
		// x = left + height - width. For a 60px square button at x 900 and a 300px menu, x = 660,
		// so the menu's right edge (960) meets the button's right edge.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP,
				location[0] + height - width, location[1]);
	}
}
