/*
 * Lists the items of the info_items string array and turns a tap into a fixed item code for the
 * hosting activity. The listener is taken from the context in onAttach, so only a host that
 * implements OnInfoItemSelectedListener receives taps. The reported code comes from ITEM_CODES at
 * the tapped list position.
 */
package com.renvalor.hruilib.apps.fragments.appinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * The items of the info screen. A tap reports the item's code: 0 site, 5 FAQ, 10 tutorial video,
 * 15 support e-mail, 20 hardware info, 25 credits, 30 device remote configuration.
 */
public class InfoListFragment extends HRFragment {

    public interface OnInfoItemSelectedListener {
        /**
         * Despite its name, the argument is a code from ITEM_CODES, not the list position.
         */
        void onInfoItemSelected(int position);
    }

    /**
     * Indexed by list position, so its order must match the info_items array. For example,
     * position 2 reports 10 and position 4 reports 20.
     */
    private static final int[] ITEM_CODES = {0, 5, 10, 15, 20, 25, 30};

    private OnInfoItemSelectedListener listener;

    public static InfoListFragment newInstance() {
        return new InfoListFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null, and taps do
        // nothing.
        if (context instanceof OnInfoItemSelectedListener)
            listener = (OnInfoItemSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.apps_fragment_info_list, container, false);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                inflater.getContext().getResources().getStringArray(R.array.info_items)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null)
                    listener.onInfoItemSelected(ITEM_CODES[position]);
            }
        });
        return listView;
    }
}
