/*
 * Shows each rank's cover and title in the sideways header list, from a list shared by reference
 * with its owner. Rows are recycled through a ViewHolder kept in the view's tag, and every
 * position is treated alike, with no ad row. The item id is the position.
 */
package com.sytenia.freecloudmusic.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.fm.model.Rank;

import java.util.List;

/**
 * Cells of the header ranks (type 1) in the sideways list above the rank list: cover and title.
 */
public class RankHeaderAdapter extends BaseAdapter {
    private Context context;
    private List<Rank> ranks;

    public RankHeaderAdapter(Context context, List<Rank> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_header, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rank_header_cover = convertView.findViewById(R.id.rank_header_cover);
            viewHolder.rank_header_title = convertView.findViewById(R.id.rank_header_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every call rebinds the title and reloads the cover, since a recycled cell still holds
        // its old content.
        Rank rank = ranks.get(position);
        viewHolder.rank_header_title.setText(rank.getTitle());
        // Glide shows music_icon until the cover arrives, and a null cover leaves only that
        // placeholder.
        Glide.with(context)
                .load(rank.getCover())
                .placeholder(R.drawable.music_icon)
                .into(viewHolder.rank_header_cover);
        return convertView;
    }

    /**
     * Caches the two views of one header cell.
     */
    static class ViewHolder {
        ImageView rank_header_cover;
        TextView rank_header_title;
    }
}
