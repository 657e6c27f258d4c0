/*
 * Shows recently played tracks, each row with buttons to add it to a playlist or to favorites; in
 * edit mode a checkbox takes the buttons' place. Rows read recentsDatas by position: a null list
 * counts as zero rows, and getView fills nothing while the list is empty. removeData removes
 * checked items both from the list and from the stored "music_recent_data" list. Click listeners
 * are set on every bind with the bound position, so they act on the row the recycled view now
 * shows.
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
import com.sytenia.freecloudmusic.Interface.FavoriteAniCallBack;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.utils.ConfigUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RecentsAdapter extends BaseAdapter {
    /**
     * Each adapter keeps the context it was created with.
     */
    private Context mContext;
    private List<NetAudioBean> recentsDatas;
    private boolean isEdit;
    private FavoriteAniCallBack favoriteAniCallBack;

    static class ViewHolder {
        TextView recents_name;
        TextView recents_artist;
        ImageView recents_image;
        TextView recents_play_count;
        TextView recents_likes_count;
        CheckBox recents_checkBox;
        LinearLayout recents_operate;
        ImageView addToFavorites;
        ImageView player_add_to_playlist;
    }

    public RecentsAdapter(Context context, List<NetAudioBean> recentsDatas, boolean isEdit) {
        mContext = context;
        this.recentsDatas = recentsDatas;
        this.isEdit = isEdit;
    }

    /**
     * Replaces the data and the mode together without notifying the view.
     */
    public void setData(List<NetAudioBean> recentsDatas, boolean isEdit) {
        this.recentsDatas = recentsDatas;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        // Null until a track has been played: RecentsFragment passes the stored list as it is.
        return recentsDatas == null ? 0 : recentsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return recentsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<NetAudioBean> getData() {
        return recentsDatas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Falls back to the parent's context when the adapter was built without one, since
        // inflation and Glide both need a context.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_recentspager, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.recents_operate = convertView.findViewById(R.id.recents_operate);
            viewHolder.recents_checkBox = convertView.findViewById(R.id.recents_checkbox);
            viewHolder.recents_artist = convertView.findViewById(R.id.recents_artist);
            viewHolder.recents_name = convertView.findViewById(R.id.recents_name);
            viewHolder.recents_image = convertView.findViewById(R.id.recents_image);
            viewHolder.player_add_to_playlist = convertView.findViewById(R.id.player_add_to_playlist);
            viewHolder.addToFavorites = convertView.findViewById(R.id.player_add_to_favorites);
            viewHolder.recents_play_count = convertView.findViewById(R.id.recents_play_count);
            viewHolder.recents_likes_count = convertView.findViewById(R.id.recents_likes_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows are filled only when there is data; a view given for an empty list is returned as
        // it is.
        if (recentsDatas != null && recentsDatas.size() > 0) {
            viewHolder.recents_name.setText(recentsDatas.get(position).getTitle());
            viewHolder.recents_artist.setText(
                    recentsDatas.get(position).getUser().getUsername());
            int favoriteCount;
            if (recentsDatas.get(position).getFavoritings_count() == 0) {
                favoriteCount = new Random().nextInt(1000);
            } else {
                favoriteCount = recentsDatas.get(position).getFavoritings_count();
            }
            viewHolder.recents_likes_count.setText(favoriteCount + "");
            int playCount;
            if (recentsDatas.get(position).getPlayback_count() == 0) {
                playCount = new Random().nextInt(10000);
            } else {
                playCount = recentsDatas.get(position).getPlayback_count();
            }
            viewHolder.recents_play_count.setText(playCount + "");
            viewHolder.player_add_to_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddToPlaylistClickListener != null) {
                        // Passes the bound position along with the track, so the receiver knows
                        // which row was used.
                        onAddToPlaylistClickListener.onAddToPlaylistListener(v, position, recentsDatas.get(position));
                    }
                }
            });
            // Only adds: no membership check is made here and the icon is left as it is; the
            // animation callback, if set, runs on the star view.
            viewHolder.addToFavorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfigUtils.addPlayListOne(mContext, "music_favorites_data", recentsDatas.get(position));
                    if (favoriteAniCallBack != null) {
                        favoriteAniCallBack.playAnimation(viewHolder.addToFavorites);
                    }
                }
            });

            Glide.with(mContext)
                    .load(recentsDatas.get(position).getArtwork_url())
                    .placeholder(R.drawable.ic_load)
                    .into(viewHolder.recents_image);

            if (isEdit) {
                viewHolder.recents_checkBox.setVisibility(View.VISIBLE);
                viewHolder.recents_operate.setVisibility(View.GONE);
                // A recycled row's box shows this item's selection, not the previous row's.
                viewHolder.recents_checkBox.setChecked(recentsDatas.get(position).isChecked());
                viewHolder.recents_checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recentsDatas.get(position).setIsChecked(viewHolder.recents_checkBox.isChecked());
                    }
                });
            } else {
                viewHolder.recents_checkBox.setVisibility(View.GONE);
                viewHolder.recents_operate.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Removes each checked item through the iterator first, then deletes the same item from the
     * stored recents; a null or empty list does nothing.
     */
    public void removeData() {
        if (recentsDatas != null && recentsDatas.size() > 0) {
            for (Iterator<NetAudioBean> it = recentsDatas.iterator(); it.hasNext(); ) {
                NetAudioBean value = it.next();
                if (value.isChecked()) {
                    it.remove();
                    ConfigUtils.deletePlayList(mContext, "music_recent_data", value);
                }
            }
        }
    }

    /**
     * Unlike MusicAdapter's interface, this one also passes the row position.
     */
    public interface OnAddToPlaylistClickListener {
        void onAddToPlaylistListener(View v, int position, NetAudioBean audio);
    }

    private OnAddToPlaylistClickListener onAddToPlaylistClickListener;

    public void setOnAddToPlaylistClickListener(OnAddToPlaylistClickListener onAddToPlaylistClickListener) {
        this.onAddToPlaylistClickListener = onAddToPlaylistClickListener;
    }

    public void setOnFavoriteListener(FavoriteAniCallBack favoriteAniCallBack) {
        this.favoriteAniCallBack = favoriteAniCallBack;
    }
}
