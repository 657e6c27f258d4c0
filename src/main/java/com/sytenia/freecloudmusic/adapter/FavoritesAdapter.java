/*
 * Shows favorite songs with the title, uploader, artwork loaded by Glide, a like count and a play
 * count. In normal mode an operate area with an add-to-playlist icon is shown, and icon clicks go
 * to a registered listener; in edit mode a checkbox is shown instead. The checkbox writes into
 * each bean's checked flag. removeData then deletes every checked bean from the stored
 * "music_favorites_data" through ConfigUtils.deletePlayList and from the in-memory list. setData
 * and removeData do not refresh the view, so the caller calls notifyDataSetChanged.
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
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.DLog;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class FavoritesAdapter extends BaseAdapter {
    private Context context;
    private List<NetAudioBean> favoriteDatas;
    private boolean isEdit;

    private OnAddToPlaylistClickListener onAddToPlaylistClickListener;


    public FavoritesAdapter(Context context, List<NetAudioBean> favoriteDatas, boolean isEdit) {
        this.context = context;
        this.favoriteDatas = favoriteDatas;
        this.isEdit = isEdit;
    }

    public void setData(List<NetAudioBean> favoriteDatas, boolean isEdit) {
        this.favoriteDatas = favoriteDatas;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, this has no null check, so the list must be non-null.
        return favoriteDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return favoriteDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<NetAudioBean> getData() {

        return favoriteDatas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favoritespager, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.recents_operate = convertView.findViewById(R.id.recents_operate);
            viewHolder.recents_checkBox = convertView.findViewById(R.id.recents_checkbox);
            viewHolder.recents_artist = convertView.findViewById(R.id.recents_artist);
            viewHolder.recents_name = convertView.findViewById(R.id.recents_name);
            viewHolder.recents_image = convertView.findViewById(R.id.recents_image);
            viewHolder.add_to_playlist = convertView.findViewById(R.id.add_to_playlist);
            viewHolder.recents_play_count = convertView.findViewById(R.id.recents_play_count);
            viewHolder.recents_likes_count = convertView.findViewById(R.id.recents_likes_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.recents_name.setText(favoriteDatas.get(position).getTitle());
        viewHolder.recents_artist.setText(favoriteDatas.get(position).getUser().getUsername());
        int likes_count = 0;
        // A stored count of zero is shown as a random value from 0 to 999, drawn again on every
        // bind, so it can change while scrolling.
        if (favoriteDatas.get(position).getFavoritings_count() == 0) {
            likes_count = new Random().nextInt(1000);
        } else {
            likes_count = favoriteDatas.get(position).getFavoritings_count();
        }
        viewHolder.recents_likes_count.setText("" + likes_count);
        int play_count;
        // The same applies to plays: zero becomes a random value from 0 to 9999 on each bind.
        if (favoriteDatas.get(position).getPlayback_count() == 0) {
            play_count = new Random().nextInt(10000);
        } else {
            play_count = favoriteDatas.get(position).getPlayback_count();
        }
        viewHolder.recents_play_count.setText("" + play_count);
        // ic_load is shown until the artwork loads, and also when the URL is empty.
        Glide.with(context).load(favoriteDatas.get(position).getArtwork_url()).placeholder(R.drawable.ic_load).into(viewHolder.recents_image);
        // Rebound on every call so recycled rows report their current position.
        viewHolder.add_to_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onAddToPlaylistClickListener != null){
                    onAddToPlaylistClickListener.onAddToPlaylistListener(view, position,favoriteDatas.get(position));
                }
            }
        });

        if (isEdit) {
            viewHolder.recents_checkBox.setVisibility(View.VISIBLE);
            viewHolder.recents_operate.setVisibility(View.GONE);
            // A recycled row's box shows this item's selection, not the previous row's.
            viewHolder.recents_checkBox.setChecked(favoriteDatas.get(position).isChecked());
            // An OnClickListener does not fire for the setChecked call above, so binding never
            // writes the flag back.
            viewHolder.recents_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    favoriteDatas.get(position).setIsChecked(viewHolder.recents_checkBox.isChecked());

                }
            });

        } else {
            viewHolder.recents_checkBox.setVisibility(View.GONE);
            viewHolder.recents_operate.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView recents_image,add_to_playlist;
        LinearLayout recents_operate;
        TextView recents_name, recents_artist, recents_play_count, recents_likes_count;
        CheckBox recents_checkBox;
    }

    /**
     * Walks the list with an explicit Iterator so items can be removed mid-loop without a
     * ConcurrentModificationException. Each checked bean is first deleted from storage and then
     * removed from the list. Example: [A checked, B, C checked] becomes [B] after two
     * deletePlayList calls. A null or empty list does nothing.
     */
    public void removeData() {

        if (favoriteDatas != null && favoriteDatas.size() > 0) {
            Iterator<NetAudioBean> iterator = favoriteDatas.iterator();
            while (iterator.hasNext()) {
                NetAudioBean data = iterator.next();
                DLog.d("music","==removeData=====");
                if (data.isChecked()) {
                    DLog.d("music","==removeData==111===");
                    ConfigUtils.deletePlayList(context, "music_favorites_data", data);
                    iterator.remove();
                }
            }

        }

    }
    /**
     * Callback for the add-to-playlist icon, receiving the row view, its position and its song.
     */
    public interface OnAddToPlaylistClickListener {
        void onAddToPlaylistListener(View view, int position, NetAudioBean netAudioBean);
    }
    /**
     * With no listener set, icon clicks are ignored.
     */
    public void setOnAddToPlaylistClickListener(OnAddToPlaylistClickListener onAddToPlaylistClickListener) {
        this.onAddToPlaylistClickListener = onAddToPlaylistClickListener;
    }
}
