/*
 * A dialog that lists the account_regions entries as "name +code". Tapping the title closes it
 * without a choice. Tapping an entry sends its name and code to the listener, if one is set, and
 * then closes the dialog.
 */
package com.valnotra.lxclouddict.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen list of regions with their calling codes. Picking one hands the listener an Intent
 * with the extras "region" (the name) and "region_code" (the code without "+"), then closes.
 */
public class RegionPickerDialog extends Dialog {

    public interface OnRegionSelectedListener {
        void onRegionSelected(Intent data);
    }

    private OnRegionSelectedListener listener;

    public RegionPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_region_picker);

        // Each entry is "name,code".
        final String[] entries = getContext().getResources().getStringArray(R.array.account_regions);
        List<String> labels = new ArrayList<>();
        for (String entry : entries) {
            // Splits an entry like "name,code" in two: parts[0] is the name and parts[1] the
            // calling code, so ",86" style codes become labels such as "name +86".
            String[] parts = entry.split(",");
            labels.add(parts[0] + " +" + parts[1]);
        }

        // The title acts as a close button, so the listener is not called.
        TextView title = (TextView) findViewById(R.id.txt_region_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView list = (ListView) findViewById(R.id.region_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The labels were built from entries in the same order, so the clicked position
                // also points to the raw entry, and it is split again here to get the name and
                // code without the "+".
                String[] parts = entries[position].split(",");
                Intent data = new Intent();
                data.putExtra("region", parts[0]);
                data.putExtra("region_code", parts[1]);
                if (listener != null) {
                    listener.onRegionSelected(data);
                }
                // The dialog closes even when no listener is set.
                dismiss();
            }
        });
    }
}
