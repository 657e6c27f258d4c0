/*
 * Lists playlists as rows showing the name, the song count and a checkbox. The checkbox state is
 * stored in each PlayList's checked flag, so a caller can read the selection back through getData.
 * Row views are reused through a ViewHolder.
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

import java.util.List;

public class AddToPlaylistAdapter extends BaseAdapter {

    private Context context;
    private List<PlayList> playLists;

    public AddToPlaylistAdapter(Context context, List<PlayList> playLists) {
        this.context = context;
        this.playLists = playLists;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return playLists == null ? 0 : playLists.size();
    }

    @Override
    public Object getItem(int position) {
        return playLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same list whose checked flags the checkboxes update.
     */
    public List<PlayList> getData() {

        return playLists;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addtoplaylist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.add_to_playlist_tracks_account = convertView.findViewById(R.id.add_to_playlist_tracks_account);
            viewHolder.add_to_playlist_listname = convertView.findViewById(R.id.add_to_playlist_listname);
            viewHolder.checkbox_add_to_playlist = convertView.findViewById(R.id.checkbox_add_to_playlist);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PlayList playList = playLists.get(position);
        viewHolder.add_to_playlist_listname.setText(playList.getListname());
        // A playlist without data counts as zero songs; three songs display as "3 audio".
        int count = 0;
        if (playList.getDatas() != null) {
            count = playList.getDatas().size();
        }
        viewHolder.add_to_playlist_tracks_account.setText(count + " audio");
        final CheckBox cb = viewHolder.checkbox_add_to_playlist;
        // A recycled row's box shows this playlist's selection, not the previous row's.
        cb.setChecked(playList.isChecked());
        // The listener is rebuilt on every bind. It runs after the click has toggled the box, so
        // it stores the new state into the playlist at this row's position.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playLists.get(position).setIsChecked(cb.isChecked());
            }
        });

        return convertView;
    }
    /**
     * Holds the row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView add_to_playlist_tracks_account;
        TextView add_to_playlist_listname;
        CheckBox checkbox_add_to_playlist;
    }
}
