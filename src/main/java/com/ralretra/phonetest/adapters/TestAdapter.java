/*
 * Lists TestInfo entries in an ArrayAdapter, each row built from the given layout resource and
 * showing the test's title icon and title.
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
import com.ralretra.phonetest.models.TestInfo;

import java.util.List;

public class TestAdapter extends ArrayAdapter<TestInfo> {

    Activity activity;
    int resource;
    List<TestInfo> objects;
    TextView txtNameTest;
    ImageView imgIconTest;
    LayoutInflater inflater;
    /**
     * itemView and the two view fields are shared across calls and refer only to the row built
     * most recently.
     */
    View itemView = null;

    public TestAdapter(Activity activity, int resource, List<TestInfo> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        this.resource = resource;
        this.objects = objects;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemView = inflater.inflate(resource, null);

        imgIconTest = itemView.findViewById(R.id.imgIconTest);
        txtNameTest = itemView.findViewById(R.id.txtNameTest);

        // getTitleIcon must return a drawable resource id, because it goes straight to
        // setImageResource.
        imgIconTest.setImageResource(objects.get(position).getTitleIcon());
        txtNameTest.setText(objects.get(position).getTitle());


        return itemView;
    }
}
