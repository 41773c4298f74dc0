/*
 * Robolectric tests for the shop application screens: picking a business category from a grid,
 * placing the shop pin on a map, and uploading the shop, owner and licence pictures. Each screen
 * hands its choice back as a result intent, which the tests read through the activity's shadow.
 * The picture screen checks its fields in a fixed order, and the test follows that order toast by
 * toast.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.photoPick;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.mapapi.map.MapView;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.AddStoreCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The activity tree's application screens: category, map pin and shop pictures. */
@RunWith(RobolectricTestRunner.class)
public class StoreSetupTest {

    @Before
    public void setUp() {
        // Every screen here needs a logged-in merchant.
        loggedInMerchant();
    }

    @Test
    public void pickABusinessCategory() {
        final AddStoreCategoryActivity category = Robolectric.buildActivity(AddStoreCategoryActivity.class).setup().get();
        final GridView grid = (GridView) category.findViewById(R.id.gridView_listView);
        // The categories load after startup, so the test waits until the adapter exists and holds
        // 3 entries.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Clicks position 2 with id 2. The result is the third category, with text 丽人 and id 3,
        // returned with RESULT_OK.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        AddStoreCategory picked = (AddStoreCategory) shadowOf(category).getResultIntent().getSerializableExtra("cate");
        assertEquals("丽人", picked.getText());
        assertEquals(3, picked.getId());
        assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());
    }

    @Test
    public void placeTheShopOnTheMap() {
        // With flag 1, the screen searches for the given city and address. Here the search finds
        // nothing and shows the toast awaited below.
        Intent byAddress = new Intent(RuntimeEnvironment.getApplication(), AddStoreMapMarkerActivity.class)
                .putExtra("flag", 1).putExtra("city", "佛山市").putExtra("address", "禅城区季华五路");
        final AddStoreMapMarkerActivity map = Robolectric.buildActivity(AddStoreMapMarkerActivity.class, byAddress).setup().get();
        await(() -> "抱歉，未能找到结果,请返回重新填写详细地址".equals(latestToast()));
        // Submitting after the failed search returns a fixed fallback position.
        map.findViewById(R.id.submit_txt).performClick();
        Intent fallback = shadowOf(map).getResultIntent();
        assertEquals(23.026651, fallback.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(113.1206983, fallback.getDoubleExtra("longitude", 0), 1e-9);

        final AddStoreMapMarkerActivity tapped = Robolectric.buildActivity(AddStoreMapMarkerActivity.class, byAddress).setup().get();
        MapView mapView = (MapView) tapped.findViewById(R.id.mapView);
        long now = SystemClock.uptimeMillis();
        // A DOWN and UP at the same time and place make a tap 100 pixels right of the map centre.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f, 0));
        // Runs the posted tap handling before submit reads the pin.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        tapped.findViewById(R.id.submit_txt).performClick();
        Intent pin = shadowOf(tapped).getResultIntent();
        assertEquals(23.026651, pin.getDoubleExtra("latitude", 0), 1e-9);
        // The tap moves only the longitude, by 0.001 (113.1206983 to 113.1216983). The latitude is
        // unchanged.
        assertEquals(113.1216983, pin.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void uploadTheShopAndOwnerPicturesWithTheIdCheck() throws Exception {
        final AddStoreUpdatePictureActivity pictures = Robolectric.buildActivity(AddStoreUpdatePictureActivity.class).setup().get();
        // Submit checks each step in turn and shows a toast for the first one that is missing.
        // With nothing filled in, that is the shop-front picture.
        pictures.findViewById(R.id.submit_btn).performClick();
        assertEquals("请上传门面图", latestToast());
        int[] buttons = {R.id.btn_first, R.id.btn_second, R.id.btn_third};
        for (int button : buttons) {
            // The toast is cleared before each upload, so the wait cannot be met by the previous
            // "上传成功".
            org.robolectric.shadows.ShadowToast.reset();
            pictures.findViewById(button).performClick();
            // photoPick returns the path of the picked picture, and the file must be non-empty.
            assertTrue(new File(photoPick(pictures)).length() > 0);
            await(() -> "上传成功".equals(latestToast()));
        }
        pictures.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入身份证号码", latestToast());
        ((EditText) pictures.findViewById(R.id.idNum)).setText("110101199003070000");
        pictures.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入正确的身份证号码", latestToast());
        ((EditText) pictures.findViewById(R.id.idNum)).setText("11010519491231002X");
        pictures.findViewById(R.id.submit_btn).performClick();
        assertEquals("请上传身份证正面照", latestToast());
        org.robolectric.shadows.ShadowToast.reset();
        pictures.findViewById(R.id.btn_idCode).performClick();
        photoPick(pictures);
        await(() -> "上传成功".equals(latestToast()));
        pictures.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入企业代码", latestToast());
        ((EditText) pictures.findViewById(R.id.merchantNum)).setText("91440101MA5C");
        pictures.findViewById(R.id.submit_btn).performClick();
        assertEquals("请上传营业执照", latestToast());
        org.robolectric.shadows.ShadowToast.reset();
        pictures.findViewById(R.id.btn_blicense).performClick();
        photoPick(pictures);
        await(() -> "上传成功".equals(latestToast()));
        pictures.findViewById(R.id.submit_btn).performClick();
        // Once every field and picture is in place, submit returns the ID number and the main
        // picture's upload path.
        Intent result = shadowOf(pictures).getResultIntent();
        assertEquals("11010519491231002X", result.getStringExtra(AddStoreUpdatePictureActivity.ID_CODE));
        assertTrue(result.getStringExtra(AddStoreUpdatePictureActivity.PIC_MAIN).startsWith("upload/"));

        Intent one = new Intent(RuntimeEnvironment.getApplication(), UpdateStorePictrueActivity.class).putExtra("name", 1);
        // Started with "name" 1, the single-picture screen is titled 名品图1. Submitting picks a
        // picture, uploads it and finishes with its URL as "imageURL".
        final UpdateStorePictrueActivity single = Robolectric.buildActivity(UpdateStorePictrueActivity.class, one).setup().get();
        assertEquals("名品图1", text(single, R.id.title_txt));
        single.findViewById(R.id.submit_btn).performClick();
        photoPick(single);
        await(single::isFinishing);
        assertTrue(shadowOf(single).getResultIntent().getStringExtra("imageURL").startsWith("upload/"));
    }
}
