package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.view.View;

final class HomePersonFragmentLambda4 implements View.OnClickListener {

    HomePersonFragmentLambda4() {
    }

    @Override
    public void onClick(View view) {
        HomePersonFragment._lambda$initEvent$3(view);
    }
}
