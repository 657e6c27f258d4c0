/*
 * Shows the songs of one playlist passed in through the launching intent, and lets the user play,
 * add to or remove from it. The activity's `list` is the same object the PlaylistDetailAdapter
 * displays. Each edit changes or replaces `list`, writes it back into `playlist`, saves it through
 * ConfigUtils.updateCustomPlayList and then refreshes the adapter. Songs are added through
 * AddToPlayListActivity and merged in onActivityResult. Playback passes the list to PlayActivity
 * through the static Utils.mediaItems, along with a start position.
 */
package com.sytenia.freecloudmusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.adapter.PlaylistDetailAdapter;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.PlayList;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShowSinglePlaylist extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts as an empty list so the adapter still gets a non-null list when the playlist carries
     * no songs.
     */
    private List<NetAudioBean> list = new ArrayList<>();
    private PlayList playlist;
    private ListView listView;
    private PlaylistDetailAdapter musicAdapter;
    private TextView titleName;
    private ImageView show_singleplaylist_back, show_singleplaylist_add, show_singleplaylist_edit,
            show_singleplaylist_shuffle, playlist_remove;

    /**
     * Toggled by the edit button; when true, the remove button is visible and the adapter shows
     * selection checkboxes.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above, the status and navigation bars are made translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The "playlist" extra must be present; when it has no songs, `list` stays empty and
        // setNotChecked is skipped.
        playlist = (PlayList) getIntent().getSerializableExtra("playlist");
        if (playlist.getDatas() != null) {
            list = playlist.getDatas();
            setNotChecked();
        }
        String name = playlist.getListname();
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_showsingleplaylist);
        listView = findViewById(R.id.show_singleplaylist_listview);
        // The adapter gets this same list reference, so in-place changes made in onActivityResult
        // show after notifyDataSetChanged.
        musicAdapter = new PlaylistDetailAdapter(this, list, isEdit);
        listView.setAdapter(musicAdapter);
        listView.setOnItemClickListener(this);
        titleName = findViewById(R.id.show_singleplaylist_name);
        titleName.setText(name);
        show_singleplaylist_back = findViewById(R.id.show_singleplaylist_back);
        show_singleplaylist_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        show_singleplaylist_add = findViewById(R.id.show_singleplaylist_add);
        show_singleplaylist_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowSinglePlaylist.this, AddToPlayListActivity.class);
                // The picker receives the playlist name as "name"; its result is handled by result
                // code only, not by this request code 0.
                intent.putExtra("name", name);
                startActivityForResult(intent, 0);
            }
        });
        show_singleplaylist_edit = findViewById(R.id.show_singleplaylist_edit);
        show_singleplaylist_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    isEdit = false;
                    playlist_remove.setVisibility(View.GONE);
                } else {
                    isEdit = true;
                    playlist_remove.setVisibility(View.VISIBLE);
                }
                musicAdapter.setEdit(isEdit);
                musicAdapter.notifyDataSetChanged();

            }
        });
        show_singleplaylist_shuffle = findViewById(R.id.show_singleplaylist_shuffle);
        show_singleplaylist_shuffle.setOnClickListener(this);
        // The edit listener above uses this field only when clicked, which happens after onCreate
        // has assigned it.
        playlist_remove = findViewById(R.id.playlist_remove);
        playlist_remove.setOnClickListener(this);

    }
    /**
     * Clears the checked flag on every song so edit mode starts with nothing selected, including
     * flags carried in serialized beans.
     */
    public void setNotChecked(){
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsChecked(false);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; any other result goes straight to super.
        switch (resultCode){
            case RESULT_OK:
                HashSet<NetAudioBean> datas = (HashSet<NetAudioBean>) data.getSerializableExtra("mediaItems");
                if(datas!=null){
                    // If Utils.getCompareList returns a list of zero or one items, the merged list
                    // is also saved as "last_play_data".
                    List<NetAudioBean> diff = Utils.getCompareList(list,Utils.mediaItems);
                    boolean saveLastPlayData=false;
                    if(diff!=null && diff.size()<2){
                        saveLastPlayData=true;
                    }
                    // The merge goes through the set, so duplicates are dropped by NetAudioBean
                    // equality and the order follows HashSet iteration. Example: list [A, B] and
                    // picked {B, C} give A, B and C once each, in set order. `list` is cleared and
                    // refilled rather than replaced, so the adapter keeps seeing it.
                    datas.addAll(list);
                    list.clear();
                    list.addAll(datas);
                    if(saveLastPlayData){
                        ConfigUtils.setPlayList(this,"last_play_data", list);
                    }
                }
                // These steps run even when no "mediaItems" came back, so the playlist is re-saved
                // unchanged.
                setNotChecked();
                playlist.setDatas(list);
                ConfigUtils.updateCustomPlayList(this,"music_custom_playlist_data",playlist);
                musicAdapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_singleplaylist_shuffle:
                Intent intent = new Intent(ShowSinglePlaylist.this, PlayActivity.class);
                // Starts PlayActivity at index 0; the list is passed in its current order.
                Utils.mediaItems=list;
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.playlist_remove:
                // Keeps only the unchecked songs, saves them, and then leaves edit mode and hides
                // the remove button.
                list=musicAdapter.getNotCheckedData();
                playlist.setDatas(list);
                ConfigUtils.updateCustomPlayList(this,"music_custom_playlist_data",playlist);
                isEdit = false;
                musicAdapter.setEdit(isEdit);
                musicAdapter.notifyDataSetChanged();
                playlist_remove.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(ShowSinglePlaylist.this, PlayActivity.class);
        // The tapped row's index becomes the start position within the shared list.
        Utils.mediaItems=list;
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
