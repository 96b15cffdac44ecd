/*
 * Backs a sticky-header ListView of DeviceDetail name/value rows grouped under titled headers.
 * Each row's id does three jobs: it is the header id that groups rows under one sticky header, the
 * index into listhead that gives that header's title, and the section number used for fast
 * scrolling. getPositionForSection assumes ids rise with position, and every id must be a valid
 * index into listhead or header lookup throws.
 */
package com.ralretra.phonetest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.models.DeviceDetail;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DeviceDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private final Context mContext;
    ArrayList<DeviceDetail> listItem;
    ArrayList<String> listhead;
    private final LayoutInflater mInflater;


    /**
     * listSectionPos becomes listhead, the header titles indexed by row id; both lists are stored
     * by reference.
     */
    public DeviceDetailAdapter(Context context, ArrayList<String> listSectionPos, ArrayList<DeviceDetail> listItem) {
        this.mContext = context;
        this.listItem = listItem;
        this.listhead = listSectionPos;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so inflation and view lookup
        // happen only for new rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_lvdevicedetail, parent, false);

            viewHolder.txtName = convertView.findViewById(R.id.txtName);
            viewHolder.txtValue = convertView.findViewById(R.id.txtValue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtName.setText(listItem.get(position).getName());

        // Values longer than 20 characters are cut to their first 20, e.g. a 25-character value
        // shows characters 0 to 19; a null value skips the cut and goes to setText unchanged.
        if (listItem.get(position).getValue() != null && listItem.get(position).getValue().length() > 20)
            viewHolder.txtValue.setText(listItem.get(position).getValue().substring(0, 20));
        else viewHolder.txtValue.setText(listItem.get(position).getValue());

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return listhead.toArray();
    }

    /**
     * A section is a header group: section n starts at the first row whose id is n or more, and a
     * row's section is its id.
     */
    @Override
    public int getPositionForSection(int position) {
        // Scans rows in order: with ids [0, 0, 1, 1, 2], section 1 returns row 2, while section 5
        // matches no row.
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getId() >= position) {
                return i;
            }
        }
        // No row reached the section, so the last row is returned; an empty list gives 0.
        return Math.max(listItem.size() - 1, 0);
    }

    @Override
    public int getSectionForPosition(int position) {
        return listItem.get(position).getId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.item_lvdevicedetail_header, parent, false);


            //item main header
            holder.txtTitle = convertView.findViewById(R.id.txtTitle);
            holder.layout = convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // set data header
        holder.txtTitle.setText(listhead.get(listItem.get(position).getId()));

        // The title match is exact and case-sensitive, so a header titled "CPU Information" would
        // keep layout_item visible.
        if (listhead.get(listItem.get(position).getId()).equals("Sim Card Information") || listhead.get(listItem.get(position).getId()).equals("Storage Information") || listhead.get(listItem.get(position).getId()).equals("CPU information") || listhead.get(listItem.get(position).getId()).equals("Memory information")) {
            holder.layout.setVisibility(View.GONE);
        } else {
            // recycled header views may have been hidden before
            holder.layout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same id share one sticky header, and getHeaderView finds that header's
        // title through the same id.
        return listItem.get(position).getId();
    }

    class HeaderViewHolder {
        TextView txtTitle;
        RelativeLayout layout;
    }


    class ViewHolder {
        TextView txtName;
        TextView txtValue;
    }


}
