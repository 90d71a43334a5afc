// Stand-in for the drama SDK's (DJX) drama-home widget: the catalogue as a list; a tap hands the
// drama to the app's home listener.
package com.bytedance.sdk.djx;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;

import java.util.HashMap;
import java.util.Map;

public final class DJXHomeFragment extends Fragment {
    private DJXWidgetDramaHomeParams params;

    static IDJXWidget widget(DJXWidgetDramaHomeParams params) {
        DJXHomeFragment f = new DJXHomeFragment();
        f.params = params;
        return DJXPlayerFragment.widget(f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        ScrollView scroll = new ScrollView(requireContext());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        if (params != null && params.showBackBtn) {
            TextView back = new TextView(requireContext());
            back.setText("<");
            back.setPadding(32, 32, 32, 32);
            back.setOnClickListener(v -> requireActivity().finish());
            list.addView(back);
        }
        DJXStore store = DJXSdk.store;
        if (store == null) {
            TextView t = new TextView(requireContext());
            t.setText("短剧服务未启动");
            list.addView(t);
            return scroll;
        }
        // No request is made: the rows come from the in-process store's catalogue when the view is
        // created, not from the drama service, so later store changes show only after the view is
        // recreated.
        for (DJXDrama d : store.catalogue) {
            DJXDrama drama = store.view(d);
            TextView row = new TextView(requireContext());
            row.setText(drama.title + " · " + drama.type + " · " + drama.total + "集");
            row.setTextColor(Color.DKGRAY);
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                if (params == null || params.listener == null) return;
                Map<String, Object> m = new HashMap<>();
                m.put("drama_id", drama.id);
                m.put("index", drama.index);
                m.put("total", drama.total);
                params.listener.onItemClick(drama, m);
            });
            list.addView(row);
        }
        return scroll;
    }
}
