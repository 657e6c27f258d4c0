/*
 * Lists custom playlists with their name and track count; in edit mode each row also shows a
 * checkbox that marks the playlist for removal. The selection is kept on each PlayList through
 * setIsChecked rather than in the view, so it survives view recycling. removeData then drops every
 * checked playlist from this list and from the stored "music_custom_playlist_data". setPlayLists
 * and addList change the data without notifying the list view, so notifyDataSetChanged has to be
 * called for the change to show.
 */
package com.sytenia.freecloudmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.domain.PlayList;
import com.sytenia.freecloudmusic.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter {
    private List<PlayList> playLists;
    private Context context;
    /**
     * Chooses whether getView shows the checkboxes; it is set at construction or with
     * setPlayLists.
     */
    private boolean isEdit;

    public PlaylistAdapter(Context context, List<PlayList> playLists, boolean isEdit) {
        super();
        this.context = context;
        this.playLists = playLists;
        this.isEdit = isEdit;
    }

    public void setPlayLists(List<PlayList> playLists, boolean isEdit) {
        this.playLists = playLists;
        this.isEdit = isEdit;

    }

    public class ViewHolder {
        TextView playlists_name;
        TextView playlists_tracks_account;
        CheckBox checkbox_playlists;
    }

    /**
     * Creates the list on first use, so an adapter built with a null list can still be added to;
     * getCount needs a non-null list.
     */
    public void addList(PlayList list) {
        if (playLists == null) {
            playLists = new ArrayList<>();
        }
        playLists.add(list);
    }

    @Override
    public int getCount() {
        return playLists.size();
    }

    @Override
    public PlayList getItem(int position) {
        return playLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playlists, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.playlists_name = convertView.findViewById(R.id.playlists_name);
            viewHolder.playlists_tracks_account = convertView.findViewById(R.id.playlists_tracks_account);
            viewHolder.checkbox_playlists = convertView.findViewById(R.id.checkbox_playlists);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PlayList playList = playLists.get(position);
        viewHolder.playlists_name.setText(playList.getListname());
        // A playlist whose datas is null counts as zero tracks, shown as "0 audio".
        int size = playList.getDatas() == null ? 0 : playList.getDatas().size();
        viewHolder.playlists_tracks_account.setText(size + " audio");
        if (isEdit) {
            viewHolder.checkbox_playlists.setVisibility(View.VISIBLE);
            // A recycled row's box shows this playlist's selection, not the previous row's.
            viewHolder.checkbox_playlists.setChecked(playList.isChecked());
            // The listener is reset on each bind with this position, so a recycled box writes its
            // state to the playlist it now shows.
            viewHolder.checkbox_playlists.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playLists.get(position).setIsChecked(viewHolder.checkbox_playlists.isChecked());
                }
            });
        } else {
            viewHolder.checkbox_playlists.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * The iterator's own remove lets items be dropped during the loop without a
     * ConcurrentModificationException. Each checked playlist is deleted from storage before it
     * leaves the list, and a null or empty list does nothing.
     */
    public void removeData() {
        if (playLists != null && playLists.size() > 0) {
            for (Iterator<PlayList> it = playLists.iterator(); it.hasNext(); ) {
                PlayList value = it.next();
                if (value.isChecked()) {
                    ConfigUtils.delCustomPlayList(context, "music_custom_playlist_data", value);
                    it.remove();
                }
            }
        }
    }
}
