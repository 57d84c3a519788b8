/*
 * Base class: subclasses supply a layout id and set up their views in initViewsAndEvents.
 */
package com.ct.dianshang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Inflates getContentViewLayoutID(), binds the ButterKnife fields to it, then calls
 * initViewsAndEvents.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, which comes before onCreateView, so subclasses can use it in
        // initViewsAndEvents.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        // Binding first means the ButterKnife fields are already set when initViewsAndEvents reads
        // them.
        ButterKnife.bind(this, view);
        initViewsAndEvents(savedInstanceState);
        return view;
    }
}
