/*
 * Returns a newly made, centered TextView with a fixed label each time its view is created, with
 * no layout, data or listeners behind it.
 */
package com.ixratix.dzw.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The 答题 tab: a plain page showing its title.
 */
public class AnswerFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setText("答题");
        return tv;
    }
}
