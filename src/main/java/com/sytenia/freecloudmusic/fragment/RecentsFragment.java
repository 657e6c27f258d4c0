/*
 * Lists recently played tracks stored by ConfigUtils under "music_recent_data" and plays, deletes
 * or adds them to playlists. Each refresh reads the stored list again and gives it to the adapter
 * with the isEdit flag, which also decides whether the remove button is visible. A tap shares the
 * adapter's full list through the static Utils.mediaItems and opens PlayActivity at the tapped
 * position. The adapter calls back into clickListener to open AddToPlaylists, and into
 * favoriteAniCallBack for favorites.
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

import com.sytenia.freecloudmusic.Interface.FavoriteAniCallBack;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.AddToPlaylists;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.adapter.RecentsAdapter;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近播放的最近播放界面
 */
public class RecentsFragment extends Fragment implements View.OnClickListener {

    private ListView listView_recents;
    private boolean isEdit = false;
    private ImageView recents_remove;
    /**
     * Supplied by the MainActivity constructor and passed on to the adapter in initData.
     */
    private FavoriteAniCallBack favoriteAniCallBack;
    private RecentsAdapter recentsAdapter;
    private List<NetAudioBean> recentsDatas;

    public Context context;

    public RecentsFragment() {
    }

    /**
     * MainActivity收藏回调函数
     *
     * @param mainActivity
     * @param favoriteAniCallBack
     */
    @SuppressLint("ValidFragment")
    public RecentsFragment(Context mainActivity, FavoriteAniCallBack favoriteAniCallBack) {
        context = mainActivity;
        this.favoriteAniCallBack = favoriteAniCallBack;
    }

    @SuppressLint("ValidFragment")
    public RecentsFragment(Context mainActivity, boolean isEdit) {
        context = mainActivity;
        // Sets the starting mode, which initData hands to the adapter.
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recents_pager, container, false);
        listView_recents = (ListView) view.findViewById(R.id.listView_recents);
        recents_remove = (ImageView) view.findViewById(R.id.recents_remove);

        recents_remove.setOnClickListener(this);
        initData();
        return view;
    }

    /**
     * A null read from storage becomes an empty list, so the adapter is always built with a list.
     */
    public void initData() {

        recentsDatas = ConfigUtils.getPlayList(getActivity(), "music_recent_data");

        if (recentsDatas == null) {
            recentsDatas = new ArrayList<>();
        }
        recentsAdapter = new RecentsAdapter(context, recentsDatas, isEdit);
        recentsAdapter.setOnAddToPlaylistClickListener(clickListener);
        recentsAdapter.setOnFavoriteListener(favoriteAniCallBack);
        listView_recents.setAdapter(recentsAdapter);
        listView_recents.setOnItemClickListener(new MyOnItemClickListener());

    }

    /**
     * 用于删除状态
     */
    public void changeView() {
        if (isEdit == true) {
            isEdit = false;
            recents_remove.setVisibility(View.GONE);
        } else {//预删除
            isEdit = true;
            recents_remove.setVisibility(View.VISIBLE);
        }
        recentsAdapter.setData(ConfigUtils.getPlayList(getActivity(), "music_recent_data"), isEdit);
        recentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recents_remove:
                // The adapter deletes the checked tracks; the fragment then leaves edit mode,
                // reloads from storage and hides the button.
                recentsAdapter.removeData();
                isEdit = false;
                recentsAdapter.setData(ConfigUtils.getPlayList(getActivity(), "music_recent_data"), isEdit);
                recentsAdapter.notifyDataSetChanged();

                recents_remove.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Forces normal mode; an exception, such as one from views not yet created, is logged and
     * ignored.
     */
    public void recovery() {
        try {
            isEdit = false;
            recents_remove.setVisibility(View.GONE);
            recentsAdapter.setData(ConfigUtils.getPlayList(getActivity(), "music_recent_data"), isEdit);
            recentsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            DLog.d("FreeCloudMusic",e.toString());
        }
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // With the no-argument constructor context is null, so the list view's own context
                // is taken and kept.
                if (context == null) {
                    context = adapterView.getContext();
                }
                Intent intent = new Intent(context, PlayActivity.class);
                // PlayActivity reads the queue from this shared static, and "position" indexes
                // into it, so both must come from the same adapter list.
                Utils.mediaItems = recentsAdapter.getData();
                intent.putExtra("position", position);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list of the adapter's items whose checked flag is set, in list order; it is
     * empty when none are checked.
     */
    public List<NetAudioBean> getCheckData() {
        List<NetAudioBean> checkDatas = new ArrayList<>();
        List<NetAudioBean> recentsData = recentsAdapter.getData();
        for (NetAudioBean netAudioBean : recentsData) {
            if (netAudioBean.isChecked()) {
                checkDatas.add(netAudioBean);
            }
        }
        return checkDatas;
    }

    /**
     * Assigned when the fragment is constructed, so it exists before initData registers it with
     * the adapter. The tapped track is sent to AddToPlaylists serialized as "mediaItem".
     */
    RecentsAdapter.OnAddToPlaylistClickListener clickListener = new RecentsAdapter.OnAddToPlaylistClickListener() {
        @Override
        public void onAddToPlaylistListener(View v, int position, NetAudioBean netAudioBean) {
            Intent intent = new Intent(context, AddToPlaylists.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaItem", netAudioBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
