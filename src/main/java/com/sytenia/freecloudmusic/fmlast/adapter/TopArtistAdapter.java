/*
 * Shows each artist's picture and name in the top-artist grid. The list is held by reference, and
 * setArtistTags only swaps that reference, so the caller must call notifyDataSetChanged
 * afterwards. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.sytenia.freecloudmusic.fmlast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.fmlast.model.ImageTags;
import com.sytenia.freecloudmusic.fmlast.model.TopArtistTags;

import java.util.List;

/**
 * Cells of the top-artist grid on the search page: the artist's picture and name.
 */
public class TopArtistAdapter extends BaseAdapter {
    private Context context;
    private List<TopArtistTags> artistTags;

    public TopArtistAdapter(Context context, List<TopArtistTags> artistTags) {
        this.context = context;
        this.artistTags = artistTags;
    }

    public void setArtistTags(List<TopArtistTags> artistTags) {
        this.artistTags = artistTags;
    }

    @Override
    public int getCount() {
        // Counts the current list, the last one given to the constructor or to setArtistTags.
        return artistTags.size();
    }

    @Override
    public Object getItem(int position) {
        return artistTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_top_artist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.artist_image = convertView.findViewById(R.id.artist_image);
            viewHolder.artist_name = convertView.findViewById(R.id.artist_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TopArtistTags tags = artistTags.get(position);
        viewHolder.artist_name.setText(tags.getName());
        // The "large" picture, else the last one listed.
        String url = null;
        // Each image overwrites url until one sized "large" stops the loop. For small, medium,
        // large and extralarge the large url is kept; with no "large" the last url wins, and with
        // no images url stays null.
        for (ImageTags image : tags.getImage()) {
            url = image.getText();
            if ("large".equals(image.getSize())) {
                break;
            }
        }
        // Glide shows music_icon until the picture arrives.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.music_icon)
                .into(viewHolder.artist_image);
        return convertView;
    }

    /**
     * Caches the image and name views of one grid cell.
     */
    static class ViewHolder {
        ImageView artist_image;
        TextView artist_name;
    }
}
