/*
 * Adds one song, or a batch of local songs, to whichever of the user's saved playlists are ticked,
 * and lets a new playlist be created on the spot. initData reads the song or songs from the
 * intent: a list when the "FROM" extra is "local", otherwise a single NetAudioBean. It then loads
 * the playlists through ConfigUtils under "music_custom_playlist_data". The confirm handler merges
 * the song or songs into each checked playlist and saves it back under the same key. onCreateList
 * is the NewPlaylistFragment callback: it saves a new playlist and rebuilds the list view from
 * storage.
 */
package com.sytenia.freecloudmusic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.adapter.AddToPlaylistAdapter;
import com.sytenia.freecloudmusic.animation.NewPlaylistFragment;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.PlayList;
import com.sytenia.freecloudmusic.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddToPlaylists extends Activity implements NewPlaylistFragment.CreateListListener{

    private TextView add_to_playList_trackname;
    private ListView add_to_playList_listview;
    /**
     * The data displayed in the dialog
     */
    private List<PlayList> playlists;
    /**
     * Only one of mediaItem and mediaItems is filled, depending on the "FROM" extra. The OK
     * handler repeats the same check to pick which one to add.
     */
    private NetAudioBean mediaItem;
    private AddToPlaylistAdapter addToPlaylistAdapter;
    private List<NetAudioBean> mediaItems;
    private String from;
    private ImageView add_to_playlist_back;
    private RelativeLayout add_to_playlist_addNew;
    private ImageView add_to_playlist_ok;
    private PlayList playList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtoplaylists);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        add_to_playList_trackname = (TextView) findViewById(R.id.add_to_playList_trackname);
        add_to_playList_listview = (ListView) findViewById(R.id.add_to_playList_listview);
        add_to_playlist_back = (ImageView) findViewById(R.id.add_to_playlist_back);
        add_to_playlist_ok = (ImageView) findViewById(R.id.add_to_playlist_ok);
        add_to_playlist_addNew = (RelativeLayout) findViewById(R.id.add_to_playlist_addNew);
    }

    private void initListener() {
        add_to_playlist_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_to_playlist_addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPlaylistFragment newPlaylistFragment = new NewPlaylistFragment();
                newPlaylistFragment.show(getFragmentManager(), "");
            }
        });

        add_to_playlist_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != addToPlaylistAdapter) {
                    // Every checked playlist gets the song(s); with none checked the screen just
                    // closes.
                    for(PlayList target : playlists) {
                        if(!target.isChecked()) {
                            continue;
                        }
                        // The existing songs and the new ones pass through a HashSet, so a song
                        // already in the playlist is not added twice, per NetAudioBean equality.
                        // The playlist's earlier order is not kept.
                        Set<NetAudioBean> merged = new HashSet<>();
                        merged.addAll(target.getDatas());
                        // Whether the data source is local music
                        if(from != null && from.equals("local")){
                            merged.addAll(mediaItems);
                        }else {
                            merged.add(mediaItem);
                        }
                        // The list returned by getDatas is cleared and refilled in place, so the
                        // PlayList passed to updateCustomPlayList carries the merged songs.
                        target.getDatas().clear();
                        target.getDatas().addAll(merged);
                        // The check mark only picks the target playlist.
                        target.setIsChecked(false);
                        // Each checked playlist is written back on its own, inside the loop.
                        ConfigUtils.updateCustomPlayList(AddToPlaylists.this, "music_custom_playlist_data", target);
                    }

                    //update the dialogue immidiatly
                    List<PlayList> savedPlaylists = ConfigUtils.getCustomPlayList(AddToPlaylists.this, "music_custom_playlist_data");
                    add_to_playList_listview.setAdapter(new AddToPlaylistAdapter(AddToPlaylists.this,savedPlaylists));
                }
                finish();
            }
        });
    }

    /**
     * Initialize the data
     */
    private void initData() {
        playlists = new ArrayList<>();
        from = getIntent().getStringExtra("FROM");
        if(from != null && from.equals("local")) {
            // For a local batch, the extra holds a serialized list, and the first song's title
            // stands for the whole batch.
            mediaItems = (List<NetAudioBean>) getIntent().getSerializableExtra("mediaItem");
            add_to_playList_trackname.setText(mediaItems.get(0).getTitle());
        } else {
            mediaItem = (NetAudioBean) getIntent().getSerializableExtra("mediaItem");
            add_to_playList_trackname.setText(mediaItem.getTitle());
        }


        playlists = ConfigUtils.getCustomPlayList(this, "music_custom_playlist_data");
        addToPlaylistAdapter = new AddToPlaylistAdapter(this,playlists);
        add_to_playList_listview.setAdapter(addToPlaylistAdapter);
        // With no saved playlists, the screen stays open after the toast, so a new list can still
        // be made through add_to_playlist_addNew.
        if(playlists == null || playlists.size() <= 0){
            Toast.makeText(this,"no playlist found！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateList(String listname) {
        PlayList myList = new PlayList();
        myList.setIsChecked(false);
        // The new id is the number of playlists currently shown; for example, with 3 lists listed
        // the new one gets id 3. It is 0 when there is no adapter.
        myList.setListId(addToPlaylistAdapter != null ? addToPlaylistAdapter.getCount() : 0);
        myList.setListname(listname.trim());
        ConfigUtils.addCustomPlayList(AddToPlaylists.this, "music_custom_playlist_data", myList);
        // The list is reloaded from storage instead of appended locally, so the view shows what
        // was saved. If the reload comes back null or empty, the old adapter stays.
        playlists = ConfigUtils.getCustomPlayList(this, "music_custom_playlist_data");
        if(playlists != null && playlists.size() > 0) {
            addToPlaylistAdapter = new AddToPlaylistAdapter(this,playlists);
            add_to_playList_listview.setAdapter(addToPlaylistAdapter);
        }
    }
}
