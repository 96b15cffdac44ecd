/*
 * Lists Result entries in an ArrayAdapter, each row showing the result's icon and name plus a
 * status image chosen from its status code.
 */
package com.ralretra.phonetest.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.models.Result;

import java.util.List;

public class ResultAdapter extends ArrayAdapter<Result> {

    Activity activity;
    int resource;
    List<Result> objects;
    TextView txtName;
    ImageView imgIcon, imgStatus;
    LayoutInflater inflater;
    /**
     * itemView and the view fields are shared across calls and refer only to the row built most
     * recently.
     */
    View itemView = null;

    public ResultAdapter(Activity activity, int resource, List<Result> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        this.resource = resource;
        this.objects = objects;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemView = inflater.inflate(resource, null);

        txtName = itemView.findViewById(R.id.txtName);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        imgStatus = itemView.findViewById(R.id.imgStatus);

        imgIcon.setImageResource(objects.get(position).getIcon());
        txtName.setText(objects.get(position).getName());

            // Status 0 shows the caution image and 1 the select image; any other value, such as 2
            // or -1, falls through to the failed image.
            if (objects.get(position).getStatus() == 0) {
                imgStatus.setImageResource(R.drawable.ic_caution);
            }else if (objects.get(position).getStatus() == 1) {
                imgStatus.setImageResource(R.drawable.ic_select);
            }else{
                    imgStatus.setImageResource(R.drawable.failred);
            }

        return itemView;
    }
}
