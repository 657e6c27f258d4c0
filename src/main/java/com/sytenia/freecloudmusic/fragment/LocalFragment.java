/*
 * Lists the audio files that MediaStore knows on external storage, plays one on a click, and sends
 * one song or a checked set of songs to AddToPlaylists. onCreateView finds the views, sets the row
 * listener and calls initData, which copies the MediaStore rows into mediaItems and builds the
 * adapter. changeView switches edit mode and clears every checked flag. onClick sends the checked
 * songs and then leaves edit mode, and getCheckData reads the flags back from the adapter. A row
 * click shares mediaItems with playback through Utils.mediaItems.
 */
package com.sytenia.freecloudmusic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.AddToPlaylists;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.adapter.AudioPagerAdapter;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.UserBean;
import com.sytenia.freecloudmusic.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The music on the device, read from MediaStore. In edit mode the checked songs can be sent to a
 * playlist together.
 */
public class LocalFragment extends Fragment implements View.OnClickListener {

    private ListView listView_local;
    private ImageView local_add;
    private boolean isEdit = false;
    private AudioPagerAdapter audioPagerAdapter;

    /**
     * Rebuilt by each initData; the adapter is given this same list, so flags cleared on these
     * beans show on screen after notifyDataSetChanged.
     */
    public List<NetAudioBean> mediaItems;
    public Context context;

    public LocalFragment() {
    }

    @SuppressLint("ValidFragment")
    public LocalFragment(Context context) {
        this.context = context;
    }

    /**
     * Lets the fragment start in edit mode, with a checkbox on each row.
     */
    @SuppressLint("ValidFragment")
    public LocalFragment(Context context, boolean isEdit) {
        this.context = context;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_pager, container, false);
        listView_local = (ListView) view.findViewById(R.id.listView_local);
        local_add = (ImageView) view.findViewById(R.id.local_add);

        local_add.setOnClickListener(this);
        listView_local.setOnItemClickListener(new MyOnItemClickListener());
        initData();
        return view;
    }

    /**
     * Reads the device's audio into mediaItems, the file path serving as stream_url, and shows it.
     */
    public void initData() {
        mediaItems = new ArrayList<>();
        // The cursor is read by index below, so this order fixes the indices: 0 id, 1 title, 2
        // artist, 3 file path, 4 duration.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION
        };
        // No selection or sort order is given, so every audio row is read in the provider's
        // default order; a null cursor leaves the list empty.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NetAudioBean item = new NetAudioBean();
                item.setId(cursor.getLong(0));
                item.setTitle(cursor.getString(1));
                // The artist goes into a UserBean username, the field MusicService.getArtist reads
                // when showing the current song.
                UserBean user = new UserBean();
                user.setUsername(cursor.getString(2));
                item.setUser(user);
                // The file path is stored as stream_url, which MusicService.play hands to the
                // player as the source.
                item.setStream_url(cursor.getString(3));
                // MediaStore durations are in milliseconds.
                item.setDuration(cursor.getInt(4));
                mediaItems.add(item);
            }
            // Closed once every row has been copied into a bean, since nothing reads the cursor
            // after this.
            cursor.close();
        }
        audioPagerAdapter = new AudioPagerAdapter(context, mediaItems, isEdit);
        audioPagerAdapter.setOnAddToPlaylistClickListener(clickListener);
        listView_local.setAdapter(audioPagerAdapter);
    }

    /**
     * Toggles edit mode; the button that sends the checked songs to a playlist shows while it is
     * on.
     */
    public void changeView() {
        if (isEdit) {
            isEdit = false;
            local_add.setVisibility(View.GONE);
        } else {
            isEdit = true;
            local_add.setVisibility(View.VISIBLE);
        }
        // Flags are cleared on every toggle, in both directions, so a new edit session starts with
        // nothing checked and leaving edit mode drops the selection.
        for (NetAudioBean item : mediaItems) {
            item.setIsChecked(false);
        }
        audioPagerAdapter.setData(mediaItems, isEdit);
        audioPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.local_add:
                List<NetAudioBean> checkDatas = getCheckData();
                // AddToPlaylists shows the first song's title, so it opens only with a selection.
                if (checkDatas.size() > 0) {
                    Intent intent = new Intent(context, AddToPlaylists.class);
                    intent.putExtra("FROM", "local");
                    Bundle bundle = new Bundle();
                    // The list is cast to Serializable so the whole selection fits in one extra.
                    // Unlike the row listener, which sends one bean and no FROM, this sends the
                    // list with FROM set to local.
                    bundle.putSerializable("mediaItem", (Serializable) checkDatas);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Runs whether or not anything was sent; the button is made visible only when edit
                // mode is switched on, so here this toggle turns edit mode off.
                changeView();
                break;
        }
    }

    /**
     * The checked songs in display order; empty when none is checked.
     */
    public List<NetAudioBean> getCheckData() {
        List<NetAudioBean> checkDatas = new ArrayList<>();
        // Same beans as mediaItems; flags false, true, true give the second and third song.
        for (NetAudioBean item : audioPagerAdapter.getData()) {
            if (item.isChecked()) {
                checkDatas.add(item);
            }
        }
        return checkDatas;
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(context, PlayActivity.class);
            // PlayActivity gets only the position; the list goes through the static
            // Utils.mediaItems, which MusicService.openAudio takes up, so row positions index into
            // mediaItems.
            Utils.mediaItems = mediaItems;
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * The tapped row's single bean goes to AddToPlaylists under mediaItem, without FROM.
     */
    AudioPagerAdapter.OnAddToPlaylistClickListener clickListener = new AudioPagerAdapter.OnAddToPlaylistClickListener() {
        @Override
        public void onAddToPlaylistListener(View v, int position, NetAudioBean audioBean) {
            Intent intent = new Intent(context, AddToPlaylists.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaItem", audioBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
