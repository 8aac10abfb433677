package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.view.View;

final class HomePersonFragmentLambda6 implements View.OnClickListener {
    private final HomePersonFragment fragment;

    HomePersonFragmentLambda6(HomePersonFragment homePersonFragment) {
        this.fragment = homePersonFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$initEvent$5(view);
    }
}
