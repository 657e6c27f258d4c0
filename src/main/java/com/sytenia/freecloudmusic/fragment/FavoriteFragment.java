/*
 * Shows the stored favorites in a ListView and lets the user play them, add one to a playlist, or
 * remove the checked ones. onCreateView finds the views and calls initData, which loads the list
 * through getFavorites and builds the adapter. changeView, the remove button and recovery each
 * switch the edit flag, reload the list from storage and hand it to that same adapter.
 * favoriteDatas is the list the adapter shows, and a row click passes it to PlayActivity through
 * the shared Utils.mediaItems. changeView and getCheckData use the views and the adapter, so they
 * must come after onCreateView.
 */
package com.sytenia.freecloudmusic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.sytenia.freecloudmusic.adapter.FavoritesAdapter;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites list ("music_favorites_data"). In edit mode the checked rows can be removed.
 */
public class FavoriteFragment extends Fragment implements View.OnClickListener {

    private ListView listView_favorites;
    private ImageView favorites_remove;
    /**
     * Handed to every new or refreshed adapter; changeView, onClick and recovery set the remove
     * button's visibility along with it.
     */
    private boolean isEdit = false;
    private FavoritesAdapter favoritesAdapter;
    /**
     * Replaced, not edited, on every reload; the row click listener reads it at click time, so it
     * plays the list last loaded.
     */
    private List<NetAudioBean> favoriteDatas;

    /**
     * Used for the adapter, the stored-list lookup and every intent, in place of the host
     * activity.
     */
    public Context context;

    public FavoriteFragment() {
    }

    @SuppressLint("ValidFragment")
    public FavoriteFragment(Context context) {
        this.context = context;
    }

    /**
     * Lets the fragment start in edit mode, with a checkbox on each row.
     */
    @SuppressLint("ValidFragment")
    public FavoriteFragment(Context context, boolean isEdit) {
        this.context = context;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites_pager, container, false);
        listView_favorites = (ListView) view.findViewById(R.id.listView_favorites);
        favorites_remove = (ImageView) view.findViewById(R.id.favorites_remove);

        favorites_remove.setOnClickListener(this);
        initData();
        return view;
    }

    public void initData() {
        // Called from onCreateView; a second call would build a new adapter and register both
        // listeners on it again.
        favoriteDatas = getFavorites();
        favoritesAdapter = new FavoritesAdapter(context, favoriteDatas, isEdit);
        favoritesAdapter.setOnAddToPlaylistClickListener(clickListener);
        listView_favorites.setAdapter(favoritesAdapter);
        listView_favorites.setOnItemClickListener(new MyOnItemClickListener());
    }

    /**
     * The stored favorites, or an empty list, since FavoritesAdapter needs a non-null list.
     */
    private List<NetAudioBean> getFavorites() {
        List<NetAudioBean> datas = ConfigUtils.getPlayList(context, "music_favorites_data");
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * Toggles edit mode; the remove button shows while it is on.
     */
    public void changeView() {
        if (isEdit) {
            isEdit = false;
            favorites_remove.setVisibility(View.GONE);
        } else {
            isEdit = true;
            favorites_remove.setVisibility(View.VISIBLE);
        }
        favoriteDatas = getFavorites();
        // setData swaps the list and the mode together, before notifyDataSetChanged redraws the
        // rows.
        favoritesAdapter.setData(favoriteDatas, isEdit);
        favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.favorites_remove:
                // removeData works on the adapter's current list, which still holds the checked
                // flags, so it must run before the reload below replaces that list.
                favoritesAdapter.removeData();
                // Removing always ends edit mode, and the list is then reloaded from storage after
                // removeData.
                isEdit = false;
                favoriteDatas = getFavorites();
                favoritesAdapter.setData(favoriteDatas, isEdit);
                favoritesAdapter.notifyDataSetChanged();

                favorites_remove.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Leaves edit mode and reloads. Before the views exist the exception is caught and logged.
     */
    public void recovery() {
        try {
            // The flag is cleared before the first view access, so it is reset even when the views
            // do not exist yet and the next line throws.
            isEdit = false;
            favorites_remove.setVisibility(View.GONE);
            favoriteDatas = getFavorites();
            favoritesAdapter.setData(favoriteDatas, isEdit);
            favoritesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            DLog.d("FreeCloudMusic", e.toString());
        }
    }

    /**
     * The checked favorites in display order; empty when none is checked.
     */
    public List<NetAudioBean> getCheckData() {
        List<NetAudioBean> checkDatas = new ArrayList<>();
        // Walks the adapter's list in order and keeps the beans whose checked flag is set; flags
        // false, true, true give the second and third bean.
        for (NetAudioBean netAudioBean : favoritesAdapter.getData()) {
            if (netAudioBean.isChecked()) {
                checkDatas.add(netAudioBean);
            }
        }
        return checkDatas;
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(context, PlayActivity.class);
            // PlayActivity receives only the position; the list travels through the static
            // Utils.mediaItems, which MusicService.openAudio takes up, so it must be set before
            // startActivity.
            Utils.mediaItems = favoriteDatas;
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * The adapter calls this for a row's add-to-playlist action; that single bean goes to
     * AddToPlaylists under mediaItem, with no FROM extra.
     */
    FavoritesAdapter.OnAddToPlaylistClickListener clickListener = new FavoritesAdapter.OnAddToPlaylistClickListener() {
        @Override
        public void onAddToPlaylistListener(View view, int position, NetAudioBean netAudioBean) {
            Intent intent = new Intent(context, AddToPlaylists.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaItem", netAudioBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
