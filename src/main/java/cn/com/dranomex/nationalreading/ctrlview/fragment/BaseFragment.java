/*
 * An empty common parent for support-library fragments that adds nothing to Fragment.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
