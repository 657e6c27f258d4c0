/*
 * Feeds a list view of network tracks. Each row is bound from the NetAudioBean at its index,
 * except rows 4 and 24, which hold an AdMob native express ad instead. Favorite state comes from
 * the list stored under "music_favorites_data": the constructor and each star click read it
 * through ConfigUtils into the favorites field, and getView picks the star icon from that cached
 * copy. Click listeners are attached once per inflated view and find their track through
 * ViewHolder.position, which getView rewrites on every bind. Add-to-playlist clicks and the
 * favorite animation are handed to callbacks the caller sets.
 */
package com.sytenia.freecloudmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenia.freecloudmusic.Interface.FavoriteAniCallBack;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.utils.AdmobUtils;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;
import java.util.Random;

public class MusicAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps the reference it is given, not a copy, so later changes to this list show
     * once the view is told to refresh.
     */
    private List<NetAudioBean> mediaItems;
    private FavoriteAniCallBack favoriteAniCallBack;
    /**
     * Cached copy of the stored favorites; the bind code and the click code both treat null as no
     * favorites.
     */
    private List<NetAudioBean> favorites;

    public MusicAdapter(Context context, List<NetAudioBean> mediaItems) {
        super();
        this.context = context;
        this.mediaItems = mediaItems;
        // Taken again after each star click; rebinding picks the star icon from this list.
        favorites = ConfigUtils.getPlayList(context, "music_favorites_data");
    }

    @Override
    public int getCount() {
        // The list passed in must be non-null; the ad rows at indexes 4 and 24 are counted within
        // this same size.
        return mediaItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are inflated and listeners attached only when no recycled view is given; later
        // binds reuse the holder kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.player_add_to_playlist = convertView.findViewById(R.id.player_add_to_playlist);
            viewHolder.music_artist = convertView.findViewById(R.id.music_artist);
            viewHolder.music_name = convertView.findViewById(R.id.music_name);
            viewHolder.music_image = convertView.findViewById(R.id.music_image);
            viewHolder.music_play_count = convertView.findViewById(R.id.music_play_count);
            viewHolder.music_likes_count = convertView.findViewById(R.id.music_likes_count);
            viewHolder.addToFavorites = convertView.findViewById(R.id.addToFavorites);
            viewHolder.adLayout = convertView.findViewById(R.id.adLayout);
            viewHolder.contentLayout = convertView.findViewById(R.id.contentLayout);
            viewHolder.music_operate = convertView.findViewById(R.id.music_operate);
            // Reads viewHolder.position at click time rather than capturing this first bind's
            // position, because the view is reused for other rows.
            viewHolder.player_add_to_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddToPlaylistClickListener != null) {
                        onAddToPlaylistClickListener.onAddToPlaylistListener(v, mediaItems.get(viewHolder.position));
                    }
                }
            });
            viewHolder.addToFavorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Membership is checked against the freshly stored list, not the cached field,
                    // so the toggle follows what is saved; contains relies on NetAudioBean
                    // equality.
                    List<NetAudioBean> playlist = ConfigUtils.getPlayList(context, "music_favorites_data");
                    NetAudioBean netAudioBean = mediaItems.get(viewHolder.position);
                    // A track that is already a favorite gets the plain icon back and is removed.
                    // Otherwise it is added, the filled star is set, and the animation callback
                    // runs on the star view if one is set.
                    if (playlist != null && playlist.contains(netAudioBean)) {
                        viewHolder.addToFavorites.setImageResource(R.drawable.player_add_to_favorites);
                        ConfigUtils.deletePlayList(context, "music_favorites_data", mediaItems.get(viewHolder.position));
                    } else {
                        ConfigUtils.addPlayListOne(context, "music_favorites_data", mediaItems.get(viewHolder.position));
                        viewHolder.addToFavorites.setImageResource(R.drawable.ic_star);
                        if (favoriteAniCallBack != null) {
                            favoriteAniCallBack.playAnimation(viewHolder.addToFavorites);
                        }
                    }
                    // Taken again, so a row bound later shows the star as it now is.
                    favorites = ConfigUtils.getPlayList(context, "music_favorites_data");
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set before either branch, so the click listeners and the ad callback read the row this
        // view now shows.
        viewHolder.position = position;
        // fixed rows that show an ad instead of a track
        if (position != 0 && (position == 4 || position == 24)) {
            DLog.d("yhy", "====onAdLoaded==item=getTag=：" + viewHolder.adLayout.getTag());
            // A tag of "adView" means a request was already sent on this view and has not failed,
            // so the ad is only shown again and no new request is made.
            if (viewHolder.adLayout.getTag() != null && viewHolder.adLayout.getTag().toString().equals("adView")) {
                viewHolder.adLayout.setVisibility(View.VISIBLE);
                viewHolder.music_image.setVisibility(View.GONE);
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.music_operate.setVisibility(View.GONE);
            } else {
                //=====广告
                viewHolder.adLayout.loadAd(AdmobUtils.request);
                // The track content is hidden at once, as on the tagged branch above, so a row
                // recycled from a track shows none of that track while the ad loads or if it fails.
                viewHolder.adLayout.setVisibility(View.VISIBLE);
                viewHolder.music_image.setVisibility(View.GONE);
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.music_operate.setVisibility(View.GONE);
                // A new listener is set with each request; its callbacks capture this holder and
                // read holder.position only when they run.
                viewHolder.adLayout.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The row may since have been recycled for a track: only an ad row is
                        // switched to the ad.
                        if (viewHolder.position != 4 && viewHolder.position != 24) {
                            return;
                        }
                        viewHolder.adLayout.setVisibility(View.VISIBLE);
                        viewHolder.music_image.setVisibility(View.GONE);
                        viewHolder.contentLayout.setVisibility(View.GONE);
                        viewHolder.music_operate.setVisibility(View.GONE);
                        DLog.d("yhy", "====onAdLoaded==item=");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Cleared so the next bind of an ad row on this view asks again.
                        viewHolder.adLayout.setTag(null);
                    }
                });
                // The tag is set when the request is sent; a failed load clears it.
                viewHolder.adLayout.setTag("adView");
            }
        } else {
            // Track rows undo any hiding an ad row left on this recycled view. The adLayout tag
            // stays in place, so a later ad bind on this view shows its earlier ad without a new
            // request.
            viewHolder.adLayout.setVisibility(View.GONE);
            viewHolder.music_image.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.music_operate.setVisibility(View.VISIBLE);

            //赋值
            viewHolder.music_name.setText(mediaItems.get(position).getTitle());
            // getUser must be non-null for every track, or the bind throws.
            viewHolder.music_artist.setText(mediaItems.get(position).getUser().getUsername());
            int favoriteCount;
            if (mediaItems.get(position).getFavoritings_count() == 0) {
                favoriteCount = new Random().nextInt(1000);
            } else {
                favoriteCount = mediaItems.get(position).getFavoritings_count();
            }
            viewHolder.music_likes_count.setText(favoriteCount + "");

            int playCount;
            if (mediaItems.get(position).getPlayback_count() == 0) {
                playCount = new Random().nextInt(10000);
            } else {
                playCount = mediaItems.get(position).getPlayback_count();
            }
            viewHolder.music_play_count.setText(playCount + "");

            // Uses the cached favorites field, refreshed after each star click, so the icon
            // matches storage as of construction or the last click.
            if (favorites != null && favorites.contains(mediaItems.get(position))) {
                viewHolder.addToFavorites.setImageResource(R.drawable.ic_star);
            } else {
                viewHolder.addToFavorites.setImageResource(R.drawable.player_add_to_favorites);
            }

            // Glide shows the music_icon placeholder until the artwork arrives; loading into the
            // same ImageView again replaces the earlier request.
            Glide.with(context)
                    .load(mediaItems.get(position).getArtwork_url())
                    .placeholder(R.drawable.music_icon)
                    .into(viewHolder.music_image);
        }
        return convertView;
    }

    /**
     * Per-view cache of child views plus the index last bound to it; position changes on every
     * bind because the listeners, set once, read it on every click.
     */
    static class ViewHolder {
        int position;
        TextView music_name;
        TextView music_artist;
        ImageView music_image;
        TextView music_play_count;
        TextView music_likes_count;
        ImageView addToFavorites;
        ImageView player_add_to_playlist;
        NativeExpressAdView adLayout;
        LinearLayout contentLayout;
        LinearLayout music_operate;
    }

    /**
     * Receives the clicked button and the track of the row the view currently shows.
     */
    public interface OnAddToPlaylistClickListener {
        void onAddToPlaylistListener(View v, NetAudioBean audio);
    }

    private OnAddToPlaylistClickListener onAddToPlaylistClickListener;

    public void setOnAddToPlaylistClickListener(OnAddToPlaylistClickListener onAddToPlaylistClickListener) {
        this.onAddToPlaylistClickListener = onAddToPlaylistClickListener;
    }

    /**
     * Optional; when it is null, adding a favorite changes the icon without any animation.
     */
    public void setOnFavoriteListener(FavoriteAniCallBack favoriteAniCallBack) {
        this.favoriteAniCallBack = favoriteAniCallBack;
    }
}
