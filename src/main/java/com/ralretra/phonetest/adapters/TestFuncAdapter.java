/*
 * Shows TestInfo entries in a RecyclerView of item_rv_test_func rows, each with a title, an icon
 * and a background taken from the list returned by Constant.getlistBT. Data and backgrounds are
 * matched by position, so row n gets the nth background. Taps go through each ViewHolder to an
 * optional ItemClickListener, which receives the tapped view and its adapter position.
 */
package com.ralretra.phonetest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.models.TestInfo;
import com.ralretra.phonetest.ultis.Constant;

import java.util.ArrayList;

public class TestFuncAdapter extends RecyclerView.Adapter<TestFuncAdapter.ViewHolder> {

    private ArrayList<TestInfo> mData;
    /**
     * Background resource ids indexed by row position; it needs at least as many entries as mData,
     * or binding a later row throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> listBT;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    // data is passed into the constructor
    public TestFuncAdapter(Context context, ArrayList<TestInfo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.listBT = Constant.getlistBT();
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rv_test_func, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull TestFuncAdapter.ViewHolder holder, int position) {
        holder.txtName.setText(mData.get(position).getTitle());
        holder.imgIcon.setImageResource(mData.get(position).getTitleIcon());
        // Uses the same position as the data, e.g. row 3 gets the background listBT.get(3).
        holder.lyBG.setBackgroundResource(listBT.get(position));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout lyBG;
        TextView txtName;
        ImageView imgIcon;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            lyBG = itemView.findViewById(R.id.lyBG);

            // The holder is its own click listener, so each row view keeps a single listener
            // across every rebinding.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // mClickListener is read when the tap happens, so setClickListener may be called after
            // rows exist; the position can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Package-private accessor that reads mData directly, so any position outside 0 to size minus
     * 1 throws.
     */
    TestInfo getItem(int position) {
        return mData.get(position);
    }


}
