/*
 * Lists ranks from a list shared by reference with its owner, so the owner's changes show after
 * notifyDataSetChanged. getView reuses rows through a ViewHolder kept in the view's tag. It
 * switches by position: row 3 hides the rank content and shows the ad container, and every other
 * row does the reverse. The item id is simply the position.
 */
package com.sytenia.freecloudmusic.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.fm.model.Rank;
import com.sytenia.freecloudmusic.utils.AdmobUtils;

import java.util.List;

/**
 * Rows of the FM rank list: cover and title. Row 3 holds the empty Rank that MusicFragment puts
 * there and shows an ad in its place.
 */
public class RankAdapter extends BaseAdapter {
    private Context context;
    private List<Rank> ranks;

    public RankAdapter(Context context, List<Rank> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        // The count includes the ad row, because its placeholder Rank sits in the list.
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rank_cover = convertView.findViewById(R.id.rank_cover);
            viewHolder.rank_title = convertView.findViewById(R.id.rank_title);
            viewHolder.rank_content = convertView.findViewById(R.id.rank_content);
            viewHolder.rank_ad = convertView.findViewById(R.id.rank_ad);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // the fixed row that shows an ad instead of a rank
        if (position == 3) {
            // The Rank at index 3 is never read; a list shorter than four rows shows no ad.
            viewHolder.rank_content.setVisibility(View.GONE);
            viewHolder.rank_ad.setVisibility(View.VISIBLE);
            // The "adView" tag marks a row that already holds an ad view, so a recycled row does
            // not load another one.
            if (!"adView".equals(viewHolder.rank_ad.getTag())) {
                // Always loads a fixed 320x100 ad into the row's container.
                AdmobUtils.getAdView(new AdSize(320, 100), AdmobUtils.DETAIL_AD, viewHolder.rank_ad);
                viewHolder.rank_ad.setTag("adView");
            }
        } else {
            // A recycled ad row would otherwise stay hidden.
            viewHolder.rank_ad.setVisibility(View.GONE);
            viewHolder.rank_content.setVisibility(View.VISIBLE);
            // Ranks are read only for non-ad rows.
            Rank rank = ranks.get(position);
            viewHolder.rank_title.setText(rank.getTitle());
            // The placeholder shows until the cover loads, so a recycled row does not keep showing
            // the previous rank's cover.
            Glide.with(context)
                    .load(rank.getCover())
                    .placeholder(R.drawable.music_icon)
                    .into(viewHolder.rank_cover);
        }
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView rank_cover;
        TextView rank_title;
        LinearLayout rank_content;
        LinearLayout rank_ad;
    }
}
