/*
 * Home screen that, on each resume, fetches three lists from the server: carousel ads, a row of
 * scrolling ad images and short headline texts. Each list is fetched only while it is still empty,
 * parsed from JSON into model objects and handed to its view. A Timer task posts message 1 every
 * five seconds to mHandler, which moves id on and swaps the text shown in the TextSwitcher.
 * onDestroy stops the carousel, the timer and any queued messages so nothing touches the views
 * afterwards.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.IndexPic;
import com.quavonex.zdbmerchant.model.IndexScrollPic;
import com.quavonex.zdbmerchant.model.IndexScrollText;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.DensityUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.view.FlashView;
import com.quavonex.zdbmerchant.ui.more.update.VersionHelp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class IndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only after the carousel request succeeds, so it stays null until then; onDestroy checks
     * for that.
     */
    private FlashView flashView;
    /**
     * Carousel items; whether this is empty decides if onResume fetches them again.
     */
    List<IndexPic> list = new ArrayList<IndexPic>();
    /**
     * Items for the horizontal image row; refetched on resume only while empty.
     */
    List<IndexScrollPic> lists = new ArrayList<IndexScrollPic>();
    User user;
    private LinearLayout container;

    private Timer time;


    /**
     * Headline items shown by the TextSwitcher; id indexes into this list.
     */
    List<IndexScrollText> listt = new ArrayList<IndexScrollText>();
    private TextSwitcher autoTextView;
    private String PATH = "";
    /**
     * Index of the headline currently shown; next() advances it and wraps it back into range.
     */
    private int id = 0;
    MyApplication app;

    /**
     * Built on the main thread, so the Timer's messages are handled on the UI thread, where the
     * TextSwitcher may be updated.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ticks that arrive while no headlines are loaded are ignored.
                    if(listt.size() > 0 && listt!= null){
                        id = next();
                        updateText();
                    }
                    break;
            }

        }

        ;

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initViews();
        VersionHelp helper = new VersionHelp(this);
        helper.check();
    }


    private void initViews() {
        app = MyApplication.getInstance();
        findViewById(R.id.validate_txt).setOnClickListener(this);
        findViewById(R.id.issue_txt).setOnClickListener(this);
        findViewById(R.id.sell_txt).setOnClickListener(this);
    }

    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so changes to the stored user are picked up.
        user = app.getUser_2();
        // A list that failed to load or came back empty is requested again at the next resume; a
        // filled list is kept for the life of the activity.
        if (list.size() == 0)
            loadDatePic();
        if (lists.size() == 0)
            loadScrollPic();
        if (listt.size() == 0)
            loadScrollText();
    }

    private void loadScrollText() {
        // The response carries status 0 and a "result" array on success; any other status shows
        // errMsg as a toast.
        String url = "https://api.example/m-manager//app/merchant/headInfo.do";
        HttpUtil.get(mContext, url, null, new TextHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int status = obj.optInt("status");
                        String msg = obj.optString("errMsg");
                        if (status == 0) {
                            JSONArray array = obj.optJSONArray("result");
                            // Clearing first keeps a repeated successful load from duplicating
                            // entries.
                            listt.clear();
                            for (int i = 0; i < array.length(); i++) {
                                String json = array.getString(i);
                                IndexScrollText news = JsonUtil.fromJson(json, IndexScrollText.class);
                                listt.add(news);

                            }
                            // Runs after the list is filled, because the view factory reads
                            // listt.get(id) as soon as it builds its views.
                            setAutoTextView();
                        } else
                            showToast(msg);
                    } catch (Exception e) {
                        // Parse errors are only logged; the list keeps whatever was added before
                        // the error.
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }

            // Transport failures are ignored here with no toast, and the list stays empty for the
            // next resume.
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }
        });
    }

    private void setAutoTextView() {
        autoTextView = (TextSwitcher) findViewById(R.id.autoTextView);
        autoTextView.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
        autoTextView.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
        // The TextSwitcher calls this for each of its two child views; each starts with the
        // headline at id.
        autoTextView.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView tv = new TextView(mContext);

                if (listt.size() > 0 && listt != null) {
                    tv.setTextSize(14);
                    String text = listt.get(id).getContent();
                    // Text longer than 16 characters keeps its first 16 plus "...". For example, a
                    // 20-character headline is shown as 19 characters.
                    if (text.length() > 16)
                        text = text.substring(0, 16) + "...";
                    tv.setText(text);
                }
                return tv;
            }
        });

        time = new Timer();
        // The first run comes after 1 ms and later runs every 5000 ms on the Timer's own thread,
        // so MyTask only posts a message instead of touching views.
        time.scheduleAtFixedRate(new MyTask(), 1, 5 * 1000);
        autoTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Wraps to the start past the end. With 3 items and id 2, i becomes 3, which is greater than
     * 2, so it returns 0; with one item it always returns 0.
     */
    private int next() {
        int i = id + 1;
        if (i > listt.size() - 1) {
            i -= listt.size();
        }
        return i;
    }

    private class MyTask extends TimerTask {

        @Override
        public void run() {

            Message message = new Message();
            // what = 1 matches the only case mHandler handles.
            message.what = 1;
            mHandler.sendMessage(message);

        }

    }

    /**
     * Uses the same 16-character cut as the factory; setText plays the push-up in and out
     * animations.
     */
    private void updateText() {
        String text = listt.get(id).getContent();
        if (text.length() > 16)
            text = text.substring(0, 16) + "...";
        autoTextView.setText(text);

    }

    private void loadScrollPic() {
        // Here "result" is an object whose "adList" array holds the items.
        String url = "http://api.example/m-manager//app/merchantAd/adRollList.do";
        HttpUtil.get(mContext, url, null, new TextHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int status = obj.optInt("status");
                        String msg = obj.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = obj.optJSONObject("result");
                            JSONArray array = result.getJSONArray("adList");
                            lists.clear();
                            for (int i = 0; i < array.length(); i++) {
                                String json = array.getString(i);
                                IndexScrollPic news = JsonUtil.fromJson(json, IndexScrollPic.class);
                                lists.add(news);
                            }
                            setScrollPic();
                        } else
                            showToast(msg);
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }
        });
    }

    private void setScrollPic() {
        container = (LinearLayout) findViewById(R.id.container);
        // Cleared first so a reload does not stack a second set of images.
        container.removeAllViews();
        for (int i = 0; i < lists.size(); i++) {
            ImageView imageText = new ImageView(mContext);
            imageText.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso
                    .with(mContext)
                    .load(ActionURL.URL_IMAGE + lists.get(i).getImage())
                    .placeholder(R.mipmap.item_default_image)
                    .error(R.mipmap.item_default_image).into(imageText);
            // Each image is 120dp wide and fills the row's height.
            LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 120), LinearLayout.LayoutParams.MATCH_PARENT);
            container.addView(imageText, lParams1);
            // A 10px spacer goes between images but not after the last one. For example, 3 images
            // give 2 spacers and 5 child views.
            if (i < lists.size() - 1) {
                View view = new View(mContext);
                LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(
                        10, LinearLayout.LayoutParams.MATCH_PARENT);
                view.setBackgroundColor(getResources().getColor(R.color.background));
                container.addView(view, lParams2);
            }
            final IndexScrollPic pic = lists.get(i);
            imageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops future ticks, and removeMessages(1) drops ticks already
        // queued.
        if (flashView != null)
            flashView.cancelSwitch();
        if (time != null)
            time.cancel();
        mHandler.removeMessages(1);
        super.onDestroy();
    }


    private void loadDatePic() {
        // Same response shape as the image row; the parsed list goes to the FlashView carousel.
        String url = "http://api.example/m-manager//app/merchantAd/adCarouselList.do";
        HttpUtil.get(mContext, url, null, new TextHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int status = obj.optInt("status");
                        String msg = obj.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = obj.optJSONObject("result");
                            JSONArray array = result.getJSONArray("adList");
                            list.clear();
                            for (int i = 0; i < array.length(); i++) {
                                String json = array.getString(i);
                                IndexPic news = JsonUtil.fromJson(json, IndexPic.class);
                                list.add(news);
                            }
                            // The view is looked up only once data arrives, which is why flashView
                            // can still be null in onDestroy.
                            flashView = (FlashView) findViewById(R.id.flash_main);
                            flashView.setData(list);
                        } else
                            showToast(msg);
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back press goes to exit() instead of the default finish.
        exit();
    }


}
