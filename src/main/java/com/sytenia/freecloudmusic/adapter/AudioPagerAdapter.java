/*
 * Binds NetAudioBean songs to rows showing the title and the uploader's username, in one of two
 * modes. In normal mode an add-to-playlist icon is shown, and its clicks go to the registered
 * listener with the row's position and bean. In edit mode a checkbox is shown instead, and it
 * writes into each bean's checked flag. setData swaps the list and the mode together; the caller
 * then has to call notifyDataSetChanged, because setData does not.
 */
package com.sytenia.freecloudmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.domain.NetAudioBean;

import java.util.ArrayList;
import java.util.List;

public class AudioPagerAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor always replaces this initial empty list.
     */
    private List<NetAudioBean> mediaItems = new ArrayList<>();
    private boolean isEdit;
    private OnAddToPlaylistClickListener onAddToPlaylistClickListener;


    public AudioPagerAdapter(Context context, List<NetAudioBean> mediaItems, boolean isEdit) {
        this.context = context;
        this.mediaItems = mediaItems;
        this.isEdit = isEdit;
    }
    /**
     * Does not refresh the view; call notifyDataSetChanged afterwards.
     */
    public void setData(List<NetAudioBean> mediaItems, boolean isEdit){
        this.mediaItems = mediaItems;
        this.isEdit = isEdit;
    }
    @Override
    public int getCount() {
        // A null list shows zero rows.
        return mediaItems == null ? 0 : mediaItems.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_localpager, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_artist = convertView.findViewById(R.id.tv_artist_local);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name_local);
            viewHolder.add_playlist_local = convertView.findViewById(R.id.add_playlist_local);
            viewHolder.local_checkBox = convertView.findViewById(R.id.local_checkBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebound on every call so recycled rows report their current position
        viewHolder.add_playlist_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onAddToPlaylistClickListener != null){
                    onAddToPlaylistClickListener.onAddToPlaylistListener(view, position,mediaItems.get(position));
                }
            }
        });
        final NetAudioBean mediaItem = mediaItems.get(position);
        viewHolder.tv_name.setText(mediaItem.getTitle());
        // Each bean must have a non-null user.
        viewHolder.tv_artist.setText(mediaItem.getUser().getUsername());
        if (isEdit) {
            viewHolder.local_checkBox.setVisibility(View.VISIBLE);
            viewHolder.add_playlist_local.setVisibility(View.GONE);
            // The box is set from the bean before the listener is attached. An OnClickListener
            // fires only on user clicks, so this setChecked does not write back.
            viewHolder.local_checkBox.setChecked(mediaItems.get(position).isChecked());
            viewHolder.local_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Runs after the click toggles the box, so isChecked() is already the new
                    // state.
                    mediaItems.get(position).setIsChecked(viewHolder.local_checkBox.isChecked());

                }
            });

        } else {
            // In normal mode the hidden checkbox keeps its old listener, but it cannot be clicked
            // while GONE.
            viewHolder.local_checkBox.setVisibility(View.GONE);
            viewHolder.add_playlist_local.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Callback for the add-to-playlist icon, receiving the row view, its position and its song.
     */
    public interface OnAddToPlaylistClickListener {
        void onAddToPlaylistListener(View v, int position,NetAudioBean audioBean);
    }
    /**
     * With no listener set, icon clicks are ignored.
     */
    public void setOnAddToPlaylistClickListener(OnAddToPlaylistClickListener onAddToPlaylistClickListener) {
        this.onAddToPlaylistClickListener = onAddToPlaylistClickListener;
    }
    /**
     * Holds the row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_artist;
        CheckBox local_checkBox;
        ImageView add_playlist_local;
    }
}
