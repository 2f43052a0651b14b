/*
 * Shows menu buttons from a list of HomeLeftMenu, each row with the entry's btnName as text and
 * its btnImage as an image resource. onCreateViewHolder inflates a row, and MyHolder finds its
 * views once. onBindViewHolder fills them and sets a click handler that passes the entry's name
 * and position to the listener registered through setClickListner.
 */
package com.quaritix.student.cn.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.vo.HomeLeftMenu;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_home_rv_btn_item_layout, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, int position) {
        myHolder.tvItem.setText(contents.get(position).btnName);
        // btnImage must be a drawable resource id, since it goes to setImageResource.
        myHolder.ivItem.setImageResource(contents.get(position).btnImage);

        // The listener is replaced on every bind and reads the holder's position when clicked, so
        // a recycled or shifted holder reports the item it now shows.
        myHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = myHolder.getAdapterPosition();
                // Clicks are ignored until a listener is set, and on a row that is being removed.
                if (clickListner != null && position != RecyclerView.NO_POSITION) {
                    clickListner.onItemClick(contents.get(position).btnName, position);
                }
            }
        });
    }

    /**
     * Can be called before or after binding, because the click handler reads this field at click
     * time, not at bind time.
     */
    public void setClickListner(OnItemClickListner clickListner) {
        this.clickListner = clickListner;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Stored by reference from the constructor. getItemCount and binding read it directly, so
     * changes to the list appear only after the adapter is notified.
     */
    private List<HomeLeftMenu> contents;

    public MyAdapter(List<HomeLeftMenu> contents) {
        this.contents = contents;
    }

    /**
     * 定义一个接口
     */
    public interface OnItemClickListner {
        /**
         * Receives the clicked entry's btnName and its adapter position.
         */
        void onItemClick(String name, int position);
    }

    private OnItemClickListner clickListner;

    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tvItem;           //字体
        public ImageView ivItem;          //图标
        public RelativeLayout rlItem;     //列表

        /**
         * Looks up the three views once per holder, so binding does no view searches.
         */
        public MyHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tvItem = (TextView) itemView.findViewById(R.id.tv_btn_item);
            ivItem = (ImageView) itemView.findViewById(R.id.iv_item);
        }
    }
}
