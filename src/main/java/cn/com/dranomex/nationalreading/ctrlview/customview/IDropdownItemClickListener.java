/*
 * Callback for a picked dropdown entry, giving its text value and its position in the list.
 */
package cn.com.dranomex.nationalreading.ctrlview.customview;

public interface IDropdownItemClickListener {
	void onItemClick(String value,int position);
}
