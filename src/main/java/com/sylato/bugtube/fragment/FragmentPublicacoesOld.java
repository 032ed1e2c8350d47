/*
 * Shows only the static fragment_r1 layout: there is no data loading, state or listener, and
 * newInstance just returns a new instance.
 */
package com.sylato.bugtube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylato.bugtube.R;

public class FragmentPublicacoesOld extends Fragment {

    public static FragmentPublicacoesOld newInstance() {
        FragmentPublicacoesOld fragmentPublicacoesOld = new FragmentPublicacoesOld();
        return fragmentPublicacoesOld;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_r1, container, false);
    }
}
