/*
 * Shows the tracks of one playlist with title, artist, counts and artwork. Each row shows either
 * its operate buttons or a selection checkbox, depending on isEdit. As in the other adapters, the
 * selection is stored on each NetAudioBean, so getNotCheckedData can build the list of tracks left
 * after the user ticks some. This adapter writes nothing to storage itself.
 */
package com.sytenia.freecloudmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.domain.NetAudioBean;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read by index in every method; getCount needs it to be non-null.
     */
    private List<NetAudioBean> mediaItems;

    private boolean isEdit;

    static class ViewHolder {
        TextView recents_name;
        TextView recents_artist;
        ImageView recents_image;
        TextView recents_play_count;
        TextView recents_likes_count;
        CheckBox recents_checkBox;
        LinearLayout recents_operate;
    }

    public PlaylistDetailAdapter(Context context, List<NetAudioBean> mediaItems, boolean isEdit) {
        super();
        this.context = context;
        this.mediaItems = mediaItems;
        this.isEdit = isEdit;

    }

    /**
     * Neither this setter nor setEdit notifies the view; notifyDataSetChanged has to follow for
     * the change to show.
     */
    public void setList(List<NetAudioBean> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<NetAudioBean> getData() {
        return mediaItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_playlistdetail, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.recents_operate = convertView.findViewById(R.id.recents_operate);
            viewHolder.recents_checkBox = convertView.findViewById(R.id.recents_checkbox);
            viewHolder.recents_artist = convertView.findViewById(R.id.recents_artist);
            viewHolder.recents_name = convertView.findViewById(R.id.recents_name);
            viewHolder.recents_image = convertView.findViewById(R.id.recents_image);
            viewHolder.recents_play_count = convertView.findViewById(R.id.recents_play_count);
            viewHolder.recents_likes_count = convertView.findViewById(R.id.recents_likes_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.recents_name.setText(mediaItems.get(position).getTitle());
        viewHolder.recents_artist.setText(mediaItems.get(position).getUser().getUsername());
        // Both counts are shown as stored, zero included.
        viewHolder.recents_likes_count.setText(
                mediaItems.get(position).getFavoritings_count() + "");
        viewHolder.recents_play_count.setText(
                mediaItems.get(position).getPlayback_count() + "");
        Glide.with(context)
                .load(mediaItems.get(position).getArtwork_url())
                .placeholder(R.drawable.ic_load)

                .into(viewHolder.recents_image);
        // Edit mode hides the operate buttons and shows the checkbox in their place; the other
        // branch reverses both, so a recycled view is correct in either mode.
        if (isEdit) {
            viewHolder.recents_checkBox.setVisibility(View.VISIBLE);
            viewHolder.recents_operate.setVisibility(View.GONE);
            // A recycled row's box shows this item's selection, not the previous row's.
            viewHolder.recents_checkBox.setChecked(mediaItems.get(position).isChecked());
            // The listener is reset on every bind and captures this position, so a recycled box
            // updates the item it now shows.
            viewHolder.recents_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaItems.get(position).setIsChecked(viewHolder.recents_checkBox.isChecked());
                }
            });
        } else {
            viewHolder.recents_checkBox.setVisibility(View.GONE);
            viewHolder.recents_operate.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Keeps the unchecked tracks in their order and makes that new list the adapter's data,
     * leaving the old list unchanged. For example, items A, B and C with B checked give [A, C]. A
     * null or empty list gives an empty list, which also becomes the adapter's data.
     */
    public List<NetAudioBean> getNotCheckedData() {
        List<NetAudioBean> list = new ArrayList<>();
        if (mediaItems != null && mediaItems.size() > 0) {
            for (NetAudioBean value : mediaItems) {
                if (!value.isChecked()) {
                    list.add(value);
                }
            }
        }
        mediaItems = list;
        return list;
    }

}
