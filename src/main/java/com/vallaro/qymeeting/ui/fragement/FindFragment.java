/*
 * Static screen that only inflates fragment_find_layout; it loads no data, sets no listeners and
 * keeps no state.
 */
package com.vallaro.qymeeting.ui.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallaro.qymeeting.R;

public class FindFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view to the container itself.
        return inflater.inflate(R.layout.fragment_find_layout,container,false);
    }
}
