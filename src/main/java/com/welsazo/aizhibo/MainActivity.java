/*
 * Shows a fixed list of streaming-site entries as a grid that a D-pad remote can move through, and
 * opens the chosen entry's address in WebActivity. onCreate fills the cards list through initDatas
 * before it attaches MyGridViewAdapter, which reads that same list by position, so list order is
 * grid order. An item click and the ENTER or DPAD_CENTER key in onKeyDown both pass
 * cards.get(position).url as the "url" extra. A BorderView draws a frame around the focused cell,
 * and each newly selected cell plays the normal_to_large animation.
 */
package com.welsazo.aizhibo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsazo.android.gameuntangle.R;

import java.util.ArrayList;

import org.evilbinary.tv.widget.BorderEffect;
import org.evilbinary.tv.widget.BorderView;
import org.evilbinary.tv.widget.TvGridView;

public class MainActivity extends BaseActivity {
    /**
     * One grid entry: a drawable resource id used as the icon, the label shown under it, and the
     * address that WebActivity loads. It is a non-static inner class, so each instance holds a
     * reference to the activity.
     */
    public class Card {
        public int imageId;
        public String text;
        public String url;
        public Card(int imageId,String text,String url){
            this.imageId = imageId;
            this.text = text;
            this.url = url;
        }
    }

    /**
     * Shared by the adapter and both launch paths. An index into this list is the same number as
     * the grid position, which is why the click handlers can look up a card straight from the
     * position.
     */
    private ArrayList<Card> cards = new ArrayList<>();
    private void initDatas(){
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        // After this method the list always holds exactly 15 cards.
        cards.clear();
        cards.add(new Card(R.drawable.ic_pandatv,"熊猫TV","http://m.panda.tv/"));
        cards.add(new Card(R.drawable.ic_bilibili,"哔哩哔哩","http://live.bilibili.com/"));
        cards.add(new Card(R.drawable.ic_huajiao,"花椒直播","http://www.huajiao.com/"));
        cards.add(new Card(R.drawable.ic_quanmin,"全民TV","http://www.quanmin.tv/"));
        cards.add(new Card(R.drawable.ic_inke,"映客直播","http://www.inke.cn/hotlive_list.html"));
        cards.add(new Card(R.drawable.ic_douyu,"斗鱼直播","http://www.douyu.com/directory/all"));
        cards.add(new Card(R.drawable.ic_zhanqi,"战旗TV","http://www.zhanqi.tv/"));
        cards.add(new Card(R.drawable.ic_longzhu,"龙珠直播","http://www.longzhu.com/"));
        cards.add(new Card(R.drawable.ic_ljf,"六间房","http://m.v.6.cn/"));
        cards.add(new Card(R.drawable.ic_huya,"虎牙直播","http://m.huya.com/"));
        cards.add(new Card(R.drawable.ic_aiqiyi,"爱奇艺","http://www.iqiyi.com/live/"));
        cards.add(new Card(R.drawable.ic_youku,"优酷直播","http://live.youku.com/"));
        cards.add(new Card(R.drawable.ic_leshi,"乐视直播","http://live.le.com/"));
        cards.add(new Card(R.drawable.ic_bobo,"BoBo娱乐","http://www.bobo.com/anchor?type=all"));
        cards.add(new Card(R.drawable.ic_yy,"YY娱乐","http://m.yy.com/"));
    }

    private TvGridView mGridView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initDatas();
        mGridView = findViewById(R.id.gridView);
        // The listener removes itself once it has set the size, since setLayoutParams asks for
        // another layout pass.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = mGridView.getLayoutParams();
                // Integer arithmetic multiplies before it divides, so a 1920x1080 screen gives a
                // grid 1920*9/10 = 1728 wide and 1080*8/10 = 864 tall.
                params.width = getScreenWidth() * 9 / 10;
                params.height = getScreenHeight() * 8 / 10;
                mGridView.setLayoutParams(params);
            }
        });
        // The adapter reads cards directly, so initDatas must already have run, as it does above.
        mGridView.setAdapter(new MyGridViewAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(MainActivity.this,WebActivity.class);
                it.putExtra("url",cards.get(position).url);
                startActivity(it);
            }
        });
        // The frame view is built from the custom_item layout but draws nothing on the grid until
        // attachTo is called further down.
        BorderView borderView = new BorderView(this,
                R.layout.custom_item);
        mGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d("tt", "onFocusChange");
            }
        });
        mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView,
                                       final View view, int position, long id) {
                Log.d("tt","onItemSelected");
                //开始加载动画
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this,R.anim.normal_to_large);
                // The animation is started on the view passed in for the selected cell, each time
                // the selection changes.
                view.startAnimation(animation);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("tt","onNothingSelected");
            }
        });
        borderView.attachTo(mGridView);
        borderView.getEffect().setMargin(12);
        borderView.getEffect().addOnFocusChanged(new BorderEffect.FocusListener() {
            @Override
            public void onFocusChanged(View oldFocus, View newFocus) {
                Log.d("tt","onFocusChanged=====>"+oldFocus+" "+newFocus);
            }
        });
        // Selecting cell 0 and requesting focus lets the remote work at once, without a touch to
        // focus the grid first.
        mGridView.setSelection(0);
        mGridView.requestFocus();
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            {
                int pos = mGridView.getSelectedItemPosition();
                // Positions 0 to size-1 launch from here, and a -1 "no selection" value is
                // rejected.
                if(pos>=0 && pos < cards.size()){
                    Intent it = new Intent(MainActivity.this,WebActivity.class);
                    it.putExtra("url",cards.get(pos).url);
                    startActivity(it);
                }
            }
            default:
                break;
        }
        // The base class still gets every key, including ENTER after a launch, so its default
        // handling stays in place.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * getCount comes from cards. getItem and getItemId do not identify items, which is why callers
     * index cards by position instead.
     */
    public class MyGridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A newly inflated cell stores its holder in the view tag. A recycled cell gets its
            // holder back from the tag, so findViewById runs only once per cell view.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.text=convertView.findViewById(R.id.textView);
                viewHolder.image = convertView.findViewById(R.id.imageView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Text and image are set on every bind, including recycled views, so a reused cell
            // never keeps the previous entry's label or icon.
            viewHolder.text.setText(cards.get(position).text);
            viewHolder.image.setImageResource(cards.get(position).imageId);
            return convertView;
        }

        private class ViewHolder {
            public TextView text;
            public ImageView image;
        }
    }
}
