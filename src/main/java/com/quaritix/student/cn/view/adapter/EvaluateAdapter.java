/*
 * Feeds a list with a rating summary header at position 0, followed by one row per comment.
 * getView builds or reuses a row and keeps the matching holder in the view's tag. It then fills
 * either the header from the three scores in coachInfoData, or a comment row from dataList shifted
 * by one. The two view types keep recycled header views and comment views apart, and the holder
 * casts depend on that.
 */
package com.quaritix.student.cn.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.vo.CommentListVo;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.util.DensityUtils;

import java.util.List;

/**
 * 评价列表适配器
 */

public class EvaluateAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference; row i+1 shows element i.
     */
    private List<CommentListVo.CommentData> dataList;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Only the header reads it: its service, technology and vehicle scores are strings shown with
     * a percent sign.
     */
    private UserInfoData coachInfoData;

    private interface ViewType {
        int VIEW_HEADER = 0;
        int VIEW_CONTENT = 1;
    }

    public EvaluateAdapter(Activity activity, UserInfoData coachInfoData, List<CommentListVo.CommentData> dataList) {
        this.dataList = dataList;
        this.activity = activity;
        this.coachInfoData = coachInfoData;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // One extra row is added for the header. Three comments give a count of 4, and an empty
        // list still shows the header.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getView, which also treats position 0 as the header.
        if (position == 0) {
            return ViewType.VIEW_HEADER;
        } else {
            return ViewType.VIEW_CONTENT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the comment data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluateHeaderHolder headerHolder = null;
        EvaluateContentHolder contentHolder = null;

        // A new view gets its holder built once. A reused view already carries its holder in the
        // tag, and recycling by view type makes the cast match the position.
        if (convertView == null) {
            if (position == 0) {
                convertView = inflater.inflate(R.layout.fragment_evaluate_detail_header_layout, parent, false);
                headerHolder = new EvaluateHeaderHolder();

                headerHolder.rb1 = (RatingBar) convertView.findViewById(R.id.rb_scores_bar1);
                headerHolder.rb2 = (RatingBar) convertView.findViewById(R.id.rb_scores_bar2);
                headerHolder.rb3 = (RatingBar) convertView.findViewById(R.id.rb_scores_bar3);

                headerHolder.tvScore1 = (TextView) convertView.findViewById(R.id.tv_scores_percent1);
                headerHolder.tvScore2 = (TextView) convertView.findViewById(R.id.tv_scores_percent2);
                headerHolder.tvScore3 = (TextView) convertView.findViewById(R.id.tv_scores_percent3);

                convertView.setTag(headerHolder);
            } else {
                convertView = inflater.inflate(R.layout.fragment_evaluate_detail_item_content_layout, parent, false);
                contentHolder = new EvaluateContentHolder();

                contentHolder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
                contentHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                contentHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                contentHolder.tvCtime = (TextView) convertView.findViewById(R.id.tv_ctime);

                convertView.setTag(contentHolder);
            }
        } else {
            if (position == 0) {
                headerHolder = (EvaluateHeaderHolder) convertView.getTag();
            } else {
                contentHolder = (EvaluateContentHolder) convertView.getTag();
            }
        }

        if (position == 0) {
            // A non-empty score must parse as a number and is divided by 20 for the stars, so "85"
            // gives a rating of 4.25 and the text "85%". An empty or null score gives a rating of
            // 0 and the text "0" with no percent sign.
            headerHolder.rb1.setRating(TextUtils.isEmpty(coachInfoData.service_score) ? 0 : Float.valueOf(coachInfoData.service_score)/20);
            headerHolder.tvScore1.setText(TextUtils.isEmpty(coachInfoData.service_score) ? "0" : coachInfoData.service_score + "%");

            headerHolder.rb2.setRating(TextUtils.isEmpty(coachInfoData.technology_score) ? 0 : Float.valueOf(coachInfoData.technology_score)/20);
            headerHolder.tvScore2.setText(TextUtils.isEmpty(coachInfoData.technology_score) ? "0" : coachInfoData.technology_score + "%");

            headerHolder.rb3.setRating(TextUtils.isEmpty(coachInfoData.vehicle_score) ? 0 : Float.valueOf(coachInfoData.vehicle_score)/20);
            headerHolder.tvScore3.setText(TextUtils.isEmpty(coachInfoData.vehicle_score) ? "0" : coachInfoData.vehicle_score + "%");


        } else {
            // Position 1 is the first comment, so the list index is one less than the position.
            CommentListVo.CommentData commentData = dataList.get(position - 1);
            // The avatar is decoded at 60 dp square, converted to pixels for this screen's
            // density. A default head icon is shown while it loads.
            Glide.with(activity)
                    .load(commentData.head_portrait)
                    .override(DensityUtils.dp2px(activity, 60), DensityUtils.dp2px(activity, 60))
                    .placeholder(R.drawable.norma_header_icon)
                    .crossFade()
                    .into(contentHolder.ivHeader);

            contentHolder.tvName.setText(commentData.user_name);
            contentHolder.tvCtime.setText(commentData.ctime);
            contentHolder.tvContent.setText(commentData.user_why);
        }

        return convertView;
    }

    /**
     * Holds the header views found once when the header is inflated. rb1 to rb3 and tvScore1 to
     * tvScore3 pair with the service, technology and vehicle scores, in that order.
     */
    public static class EvaluateHeaderHolder {
        public RatingBar rb1;
        public RatingBar rb2;
        public RatingBar rb3;

        public TextView tvScore1;
        public TextView tvScore2;
        public TextView tvScore3;
    }

    /**
     * Holds the views of one comment row, found once when the row is inflated.
     */
    public static class EvaluateContentHolder {
        public ImageView ivHeader;
        public TextView tvName;
        public TextView tvCtime;
        public TextView tvContent;
    }
}
