package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.view.View;

final class HomePersonFragmentLambda1 implements View.OnClickListener {
    private final HomePersonFragment fragment;

    HomePersonFragmentLambda1(HomePersonFragment homePersonFragment) {
        this.fragment = homePersonFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$initEvent$0(view);
    }
}
