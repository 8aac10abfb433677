package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.view.View;

final class HomePersonFragmentLambda8 implements View.OnClickListener {
    private final HomePersonFragment fragment;

    HomePersonFragmentLambda8(HomePersonFragment homePersonFragment) {
        this.fragment = homePersonFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$initEvent$7(view);
    }
}
