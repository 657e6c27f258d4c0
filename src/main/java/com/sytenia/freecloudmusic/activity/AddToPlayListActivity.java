/*
 * Lets the user tick songs on three pages (favorites, recents, local) and returns the chosen songs
 * to the caller as an activity result. onCreate builds one fragment per page and hands them to a
 * ViewPager. The radio buttons and the pager keep each other in step: a tap moves the pager, and a
 * swipe checks the matching button and sets the title. When the confirm icon is pressed, each
 * fragment's getCheckData is merged into one set, which is placed in a result Intent with
 * RESULT_OK before the activity finishes.
 */
package com.sytenia.freecloudmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.fragment.FavoriteFragment;
import com.sytenia.freecloudmusic.fragment.LocalFragment;
import com.sytenia.freecloudmusic.fragment.RecentsFragment;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * It is the start point of adding data to a playlist
 */
public class AddToPlayListActivity extends FragmentActivity implements View.OnClickListener{

    private RadioButton rb_favorites;
    private RadioButton rb_recents;
    private RadioButton rb_local;

    /**
     * These page indexes are shared by FragmentAdapter.getItem, onPageSelected and onClick. They
     * must stay 0, 1, 2 in this order and agree with FragmentAdapter.TAB_COUNT.
     */
    private final int TAB_FAVORITES = 0;
    private final int TAB_RECENTS = 1;
    private final int TAB_LOCAL = 2;

    private ViewPager viewPager;
    private RecentsFragment recentsFragment;
    private LocalFragment localFragment;
    private FavoriteFragment favoriteFragment;
    private TextView tv_titler;

    private ImageView tv_ok;

    private ImageView tv_back;
    /**
     * Collects the picked songs from all pages. Because it is a HashSet, a bean picked on two
     * pages is kept once, as judged by NetAudioBean's equals and hashCode.
     */
    private Set<NetAudioBean> netAudioBeanSet = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window setup comes before super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been added. null: the pages saved before a
        // re-creation are not rebuilt, so the ones built below (in edit mode) are shown.
        super.onCreate(null);
        setContentView(R.layout.activity_add_to_play_list);
        TextView tips_tv = (TextView)findViewById(R.id.tips_tv);
        tv_titler = (TextView)findViewById(R.id.tv_titler);
        // The extra is optional; when it is missing or empty, the tips text keeps its layout
        // default.
        String name = getIntent().getStringExtra("name");
        if(name !=null && !name.equals("")){
            // The name is filled into the format placeholder of the addplaylist_tips string
            // resource.
            tips_tv.setText(String.format(getResources().getString(R.string.addplaylist_tips),name));
        }

        // Each fragment is built once and handed to the adapter by reference. This means the OK
        // handler's getCheckData calls read the same instances the pager shows.
        recentsFragment = new RecentsFragment(AddToPlayListActivity.this,true);
        localFragment = new LocalFragment(AddToPlayListActivity.this, true);
        favoriteFragment = new FavoriteFragment(AddToPlayListActivity.this,true);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        rb_favorites = (RadioButton) findViewById(R.id.rb_favorites);
        rb_recents = (RadioButton) findViewById(R.id.rb_recents);
        rb_local = (RadioButton) findViewById(R.id.rb_local);

        rb_favorites.setOnClickListener(this);
        rb_recents.setOnClickListener(this);
        rb_local.setOnClickListener(this);

        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without setResult, so the caller gets RESULT_CANCELED and no data.
                finish();
            }
        });
        tv_ok = (ImageView) findViewById(R.id.tv_ok) ;
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three pages are read in favorites, recents, local order, and a null list is
                // skipped. With nothing ticked, the result still carries an empty set rather than
                // no extra.
                List<NetAudioBean> list = favoriteFragment.getCheckData();
                if(list != null && list.size() > 0){
                    netAudioBeanSet.addAll(list);
                }
                list = recentsFragment.getCheckData();
                if(list != null && list.size() > 0){
                    netAudioBeanSet.addAll(list);
                }
                list = localFragment.getCheckData();
                if(list != null && list.size() > 0){
                    netAudioBeanSet.addAll(list);
                }

                // Returns the result to the calling interface ShowSinglePlaylist
                Intent intent = new Intent(AddToPlayListActivity.this, ShowSinglePlaylist.class);
                Bundle bundle = new Bundle();
                // HashSet implements Serializable, so the cast holds. The receiver gets a Set, not
                // a List, under "mediaItems".
                bundle.putSerializable("mediaItems", (Serializable)netAudioBeanSet);
                intent.putExtras(bundle);
                // setResult must come before finish for the caller's onActivityResult to see
                // RESULT_OK and this intent.
                AddToPlayListActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        // With only three pages, a limit of 3 keeps every page created while swiping, so ticks
        // made on one page are not lost when another is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        addListener();
    }

    /**
     * Add the checked items of the list to the set
     * @param list
     */
    private void addCheckedData(List<NetAudioBean> list ){
        if(list != null && list.size() > 0){
            Iterator<NetAudioBean> iterator = list.iterator();
            while(iterator.hasNext()){
                NetAudioBean netAudioBean = iterator.next();
                // Only beans whose isChecked flag is set are added; a null or empty list adds
                // nothing.
                if(netAudioBean.isChecked()){
                    netAudioBeanSet.add(netAudioBean);
                }
            }
        }
    }
    /**
     * Listener event handler
     */
    private void addListener(){
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the ViewPager still handles
                // swipes itself.
                return false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // A swipe sets the title and checks the matching radio button; positions outside 0
                // to 2 change nothing.
                switch (position){
                    case TAB_FAVORITES:
                        tv_titler.setText("Favorites");
                        rb_favorites.setChecked(true);
                        break;
                    case TAB_RECENTS:
                        tv_titler.setText("Recents");
                        rb_recents.setChecked(true);
                        break;
                    case TAB_LOCAL:
                        tv_titler.setText("Local");
                        rb_local.setChecked(true);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_favorites:
                // Passing false jumps without the slide animation. The page change still reaches
                // onPageSelected, which updates the title.
                viewPager.setCurrentItem(TAB_FAVORITES, false);

                break;
            case R.id.rb_recents:
                viewPager.setCurrentItem(TAB_RECENTS, false);
                break;
            case R.id.rb_local:
                viewPager.setCurrentItem(TAB_LOCAL, false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the fragments built in onCreate instead of making new ones. FragmentPagerAdapter
     * asks getItem for a position only when it has no fragment stored for it.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        private static final int TAB_COUNT = 3;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case TAB_FAVORITES:
                    fragment = favoriteFragment;
                    break;
                case TAB_RECENTS:
                    fragment = recentsFragment;
                    break;
                case TAB_LOCAL:
                    fragment = localFragment;
                    break;
                // getCount limits positions to 0 to 2, so the null result here is not asked for by
                // the pager.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount(){
            return TAB_COUNT;
        }
    }
}
