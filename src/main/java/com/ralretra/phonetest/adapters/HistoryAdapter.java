/*
 * Lists History entries in an ArrayAdapter, each row showing the entry's date and a summary field
 * taken from its comma-separated result string.
 */
package com.ralretra.phonetest.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.models.History;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<History> {

    Activity activity;
    int resource;
    List<History> objects;
    TextView txtDate,txtDes;
    LayoutInflater inflater;
    /**
     * itemView, txtDate and txtDes are shared fields that refer only to the row built most
     * recently.
     */
    View itemView = null;

    public HistoryAdapter(Activity activity, int resource, List<History> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        this.resource = resource;
        this.objects = objects;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemView = inflater.inflate(resource, null);

        txtDate = itemView.findViewById(R.id.txtDate);
        txtDes = itemView.findViewById(R.id.txtDes);

        txtDate.setText(objects.get(position).getDate());
        // Takes the field at index 24 and appends " function work". split drops trailing empty
        // fields, so a result with fewer than 25 fields left throws
        // ArrayIndexOutOfBoundsException.
        txtDes.setText(objects.get(position).getResult().split(",")[24]+" function work");

        return itemView;
    }
}
