package com.teldetro.gamesdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * DialogFragment whose content is the layout named by getLayoutId(); initView is handed the
 * inflated root once the dialog exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(NofUtils.addRInfo("layout", getLayoutId()), container, false);
        if (getDialog() != null) {
            initView(rootView);
        }
        return rootView;
    }

    public abstract String getLayoutId();

    public abstract void initView(View rootView);
}
