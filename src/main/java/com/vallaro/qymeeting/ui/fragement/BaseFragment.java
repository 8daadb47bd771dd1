/*
 * Shared base for the app's fragments; it adds no behaviour beyond Fragment's own onCreate.
 */
package com.vallaro.qymeeting.ui.fragement;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
