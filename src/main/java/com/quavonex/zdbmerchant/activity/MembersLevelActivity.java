/*
 * Shows the merchant's membership level and the benefits of each level. On each resume, initView
 * reads the current user, marks the icon and label that match the user's grade, loads the avatar
 * and calls JsonData. JsonData parses the bundled level.json and stores the sub-array for the
 * chosen level in the shared arrayList field. LevelAdapter reads arrayList directly, so replacing
 * that field and notifying the adapter refreshes the list. Tapping a level icon repeats the load
 * for that level, while the other buttons close the screen or open a web page or the upgrade
 * screen.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.widget.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersLevelActivity extends BaseActivity {
    @Bind(R.id.iv_productImg)
    ImageView ivProductImg;
    @Bind(R.id.grades)
    TextView grades;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.iv_regular)
    ImageView ivRegular;
    @Bind(R.id.iv_silver)
    ImageView ivSilver;
    @Bind(R.id.iv_gold)
    ImageView ivGold;
    @Bind(R.id.iv_diamond)
    ImageView ivDiamond;
    @Bind(R.id.tv_regular)
    TextView tvRegular;
    @Bind(R.id.tv_silver)
    TextView tvSilver;
    @Bind(R.id.tv_gold)
    TextView tvGold;
    @Bind(R.id.tv_diamond)
    TextView tvDiamond;
    @Bind(R.id.listView)
    CustomListView listView;
    @Bind(R.id.look_all)
    TextView lookAll;
    @Bind(R.id.submit_btn)
    Button submitBtn;

    LevelAdapter adapter;

    User user;

    /**
     * Index into level.json's top array: 0 regular, 1 silver, 2 gold, 3 diamond, matching the icon
     * cases in onClick. It is kept between resumes, so a null user or an unmatched membership
     * state reloads the previous selection (0 on first show).
     */
    int levelType;
    /**
     * Rows for the selected level. Each element is itself a JSONArray of benefit objects and
     * becomes one list item.
     */
    JSONArray arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_members_level);
        // initView is not called here. onResume, which always follows onCreate, performs the first
        // load after binding.
        ButterKnife.bind(this);
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            // isMember 1 maps grade 1, 2, 3 to levels 1, 2, 3, and isMember 2 is the regular
            // level. Any other combination leaves levelType, the label and the icons as they were.
            if(user.getIsMember() == 1) {
                if (user.getGrade() == 1) {
                    levelType = 1;
                    grades.setText("当前等级：三星会员");
                    // Only the matching icon is selected here. Icons selected earlier are
                    // cleared first.
                    clearLevelIcons();
                    ivSilver.setSelected(true);
                } else if (user.getGrade() == 2) {
                    levelType = 2;
                    grades.setText("当前等级：四星会员");
                    clearLevelIcons();
                    ivGold.setSelected(true);
                } else if (user.getGrade() == 3) {
                    levelType = 3;
                    grades.setText("当前等级：五星会员");
                    clearLevelIcons();
                    ivDiamond.setSelected(true);
                }
            }else if(user.getIsMember() == 2){
                levelType = 0;
                grades.setText("当前等级：普通会员");
                clearLevelIcons();
                ivRegular.setSelected(true);
            }

            // Only reached with a non-null user, which setAvatar dereferences for the logo path.
            setAvatar();

        }
        // Runs even when user is null, loading whatever levelType already holds.
        JsonData(levelType);
    }

    /**
     * Called before each setSelected(true) in initView, so only one icon stays selected when the
     * grade changes between resumes.
     */
    private void clearLevelIcons() {
        ivRegular.setSelected(false);
        ivSilver.setSelected(false);
        ivGold.setSelected(false);
        ivDiamond.setSelected(false);
    }

    private void JsonData(int type) {
        String json;
        try {
            InputStream inputStream = getAssets().open(
                    "level.json");
            InputStreamReader input = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(input);
            StringBuilder stringBuilder = new StringBuilder();

            // Lines are joined without separators. This keeps the JSON intact, since line breaks
            // are only whitespace there.
            while ((json = reader.readLine()) != null) {
                stringBuilder.append(json);
            }
            reader.close();
            input.close();
             // Expected shape: a top-level array of level arrays, each holding rows of objects
             // with type, name and subName.
             JSONArray  JsonArray=new JSONArray(stringBuilder.toString());

            // A type outside 0 to 3 leaves arrayList unchanged, so the previous level stays
            // listed.
            if (type == 0) {
                arrayList=JsonArray.getJSONArray(0);

            } else if (type == 1) {
                arrayList=JsonArray.getJSONArray(1);

            } else if (type == 2) {
                arrayList=JsonArray.getJSONArray(2);

            } else if (type == 3) {
                arrayList=JsonArray.getJSONArray(3);

            }

            // The adapter is created once. On later calls arrayList has already been replaced, and
            // getCount and getView read that field, so notifyDataSetChanged is enough to show the
            // new level.
            if (adapter == null) {
                adapter = new LevelAdapter(mContext, arrayList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Any failure (missing asset, malformed JSON, index out of range) is only logged. The
            // list keeps its prior content, and if the first load fails no adapter is attached.
            e.printStackTrace();
        }

    }


    public void setAvatar() {
        // Corner radius of 40dp converted to pixels and truncated to int; for example, density 2.0
        // gives 80.
        final int corner = (int) (40 * getResources().getDisplayMetrics().density);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The current drawable serves as the loading image, so reloads on each resume keep showing
        // the previous avatar until the new one arrives. A failed load falls back to the default
        // avatar.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ivProductImg.getDrawable())
                .showImageOnFail(R.mipmap.img_default_avatar)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(corner))
                .build();
        imageLoader.displayImage(ActionURL.URL_IMAGE +user.getMerchantLogo(), ivProductImg, options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the grade after returning from MembersUpdateActivity or any
        // other screen.
        initView();
    }

    @OnClick({R.id.back, R.id.iv_regular, R.id.iv_silver, R.id.iv_gold, R.id.iv_diamond, R.id.look_all, R.id.submit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_regular:
                // Icon taps only change which level's benefits are listed. The grades label keeps
                // showing the user's own level.
                levelType = 0;
                JsonData(levelType);
                ivRegular.setSelected(true);
                ivSilver.setSelected(false);
                ivGold.setSelected(false);
                ivDiamond.setSelected(false);
                break;
            case R.id.iv_silver:
                levelType = 1;
                JsonData(levelType);
                ivSilver.setSelected(true);
                ivRegular.setSelected(false);
                ivGold.setSelected(false);
                ivDiamond.setSelected(false);
                break;
            case R.id.iv_gold:
                levelType = 2;
                JsonData(levelType);
                ivGold.setSelected(true);
                ivSilver.setSelected(false);
                ivRegular.setSelected(false);
                ivDiamond.setSelected(false);
                break;
            case R.id.iv_diamond:
                levelType = 3;
                JsonData(levelType);
                ivDiamond.setSelected(true);
                ivSilver.setSelected(false);
                ivGold.setSelected(false);
                ivRegular.setSelected(false);

                break;
            case R.id.look_all:
                // Opens WebActivity with a fixed page address and title for the full list of
                // privileges.
                startActivity(new Intent(mContext, WebActivity.class)
                        .putExtra(WebActivity.URL, "http://merchant.example/m-manager//app/member/toMemberInfo.do")
                        .putExtra(WebActivity.TITLE, "更多特权"));
                break;
            case R.id.submit_btn:
                startActivity(new Intent(mContext, MembersUpdateActivity.class));
                break;
        }
    }

    public class LevelAdapter extends BaseAdapter {
        Context context;
        LayoutInflater mInflater;
        /**
         * Assigned only in the constructor. getCount reports the length of arrayList.
         */
        JSONArray membersList;

        public LevelAdapter(Context context, JSONArray jsonArray) {
            this.context = context;
            this.membersList = jsonArray;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrayList.length();
        }

        /**
         * Returns the position itself rather than row data; getView fetches the row from arrayList
         * by position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Each list item is one row of arrayList, expanded into one child view per benefit object.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_level_layout, parent, false);
                holder = new ViewHolder();
                holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.level_layout);
                holder.serviceTxt = (TextView) convertView.findViewById(R.id.service_txt);
                holder.serviceTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                JSONArray JsonArray = arrayList.getJSONArray(position);
                // A recycled item view still holds the previous row's children, so they are
                // removed before adding; otherwise benefits would pile up across rows.
                holder.levelLayout.removeAllViews();
                for (int i = 0; i < JsonArray.length(); i++) {
                    JSONObject jsonObject = JsonArray.getJSONObject(i);
                    holder.levelLayout.addView(showData(jsonObject));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;

        }

        /**
         * Builds a standalone item_level view for one benefit. It is inflated with no parent, so
         * its root layout attributes are not applied and the LinearLayout's default params are
         * used when it is added.
         */
        private View showData(JSONObject jsonObject) {
            View convertView = mInflater.inflate(R.layout.item_level, null);
            ViewHolder holder = new ViewHolder();
            holder.serviceTxt = (TextView) convertView.findViewById(R.id.service_txt);
            holder.serviceTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
            try {
                // type 0 is shown in dark gray and 1 in red. Any other value keeps the layout's
                // colour.
                if (jsonObject.getInt("type") == 0) {
                    holder.serviceTypeTxt.setTextColor(getResources().getColor(R.color.darkgray));
                } else if (jsonObject.getInt("type") == 1) {
                    holder.serviceTypeTxt.setTextColor(getResources().getColor(R.color.red2));
                }
                // A missing key throws before the remaining text is set, and the partly filled
                // view is still returned.
                holder.serviceTypeTxt.setText(jsonObject.getString("subName"));
                holder.serviceTxt.setText(jsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Caches child lookups on recycled item views. showData fills only its two text views, leaving
     * levelLayout null.
     */
    public class ViewHolder {
        LinearLayout levelLayout;
        TextView serviceTxt;
        TextView serviceTypeTxt;
    }

}
