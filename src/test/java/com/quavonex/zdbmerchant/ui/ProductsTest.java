/*
 * Exercises the product screens: adding with every validation step, opening rows from each
 * review-status tab, deleting, editing pending and rejected products, and viewing an approved one.
 * The product helper seeds records straight into the backend store, and tests read those maps back
 * to see what the app wrote, since edits show up on them. tabList switches the main screen's pager
 * and waits for that tab's list to load, and rows counts data rows without header and footer
 * views. pickCategory is shared with the merchant application test, which uses the same one-wheel
 * category dialog.
 */
package com.quavonex.zdbmerchant.ui;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.pickAndCropPhoto;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.ui.product.Product;
import com.quavonex.zdbmerchant.ui.product.ProductAddActivity;
import com.quavonex.zdbmerchant.ui.product.ProductDescribeActivity;
import com.quavonex.zdbmerchant.ui.product.ProductDetailActivity;
import com.quavonex.zdbmerchant.ui.product.ProductMainActivity;
import com.quavonex.zdbmerchant.ui.product.ProductUpdateActivity;
import com.quavonex.zdbmerchant.ui.product.ProductUpdateActivity1;
import com.quavonex.zdbmerchant.util.CategoryUtil;
import com.quavonex.zdbmerchant.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Before
    public void setUp() {
        // Every test runs as a logged-in merchant, so seeded products belong to merchantId().
        loggedInMerchant();
    }

    /**
     * Seeds one product with the given audit status and a linked picture; the tests treat 1, 2 and
     * 3 as the approved, pending and rejected tabs, and the face value of 30 is what the edit
     * screens show as the price.
     */
    static Map<String, Object> product(String name, int auditStatus) {
        // The picture is seeded first so that its generated id can go into the product's pics
        // list.
        Map<String, Object> pic = seed("pic", "url", "upload/none.jpg");
        return seed("product", "merchantId", merchantId(), "name", name, "auditStatus", auditStatus, "faceValue", 30,
                "detail", name + "的描述", "categoryId", 0, "categoryName", "全部分类", "createTime", "2026-12-01 10:00:00",
                "checkTime", "2026-12-02 10:00:00", "img", "upload/none.jpg",
                "pics", java.util.Collections.singletonList(java.util.Map.of("id", String.valueOf(pic.get("id")), "picUrl", "upload/none.jpg")));
    }

    /** The list shown on the host's current tab, once loaded. */
    static ListView tabList(FragmentActivity host, int tab) {
        ((ViewPager) host.findViewById(R.id.viewPager1)).setCurrentItem(tab, false);
        // Idling the main looper lets the pager create and attach the tab's fragment before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is the one FragmentPagerAdapter assigns: android:switcher:, the pager id, a
        // colon, then the position.
        final ListView list = (ListView) host.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + tab).getView().findViewById(R.id.xListView1);
        // Loading counts as done when the list holds more than its header and footer views, or
        // when the empty-state view shows for a tab with no products.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                || host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + tab)
                .getView().findViewById(R.id.view_load_null).getVisibility() == View.VISIBLE);
        return list;
    }

    static int rows(ListView list) {
        // Counts data rows only, so with one header, one footer and one product an adapter count
        // of 3 gives 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Taps save and expects the given toast right away, so it suits only saves that are refused by
     * a validation check.
     */
    static void save(Activity screen, String expectedToast) {
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(expectedToast, latestToast());
    }

    /** Picks a category in the one-wheel dialog, loading the categories first. */
    static void pickCategory(Activity screen, String category) {
        // The first tap starts the category load, the wait polls until the list is filled, and the
        // second tap opens the wheel dialog with the loaded items.
        screen.findViewById(R.id.selectBusinessRange).performClick();
        await(() -> !CategoryUtil.getCategoryList(screen).isEmpty());
        screen.findViewById(R.id.selectBusinessRange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.category);
        // Scans every wheel item and selects the match; if nothing matches, the wheel keeps its
        // current item and confirm applies that one.
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if (wheel.getAdapter().getItem(i).equals(category)) {
                wheel.setCurrentItem(i);
            }
        }
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void addAProductWithItsChecksThenItIsPending() throws Exception {
        ProductMainActivity main = Robolectric.buildActivity(ProductMainActivity.class).setup().get();
        main.findViewById(R.id.btn_add).performClick();
        IntentForResult addIntent = shadowOf(main).getNextStartedActivityForResult();
        final ProductAddActivity add = Robolectric.buildActivity(ProductAddActivity.class, addIntent.intent).setup().get();

        // Save checks run as name, image, description, then price once the category is picked.
        save(add, "商品名不能为空");
        ((EditText) add.findViewById(R.id.et_productName)).setText("招牌火锅");
        save(add, "请先上传商品图片");

        add.findViewById(R.id.ib_productImg).performClick();
        // layout_choose leads to picking and cropping, and the crop request it produces must ask
        // for a 640 by 340 output.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_choose).performClick();
        Intent crop = pickAndCropPhoto(add);
        assertEquals(640, crop.getIntExtra("outputX", 0));
        assertEquals(340, crop.getIntExtra("outputY", 0));
        // The upload finishes asynchronously, so the next save only gets past the image check
        // after the success toast appears.
        await(() -> "上传成功".equals(latestToast()));
        save(add, "请先添加商品描述");

        add.findViewById(R.id.tv_product_describe).performClick();
        IntentForResult describeIntent = shadowOf(add).getNextStartedActivityForResult();
        ProductDescribeActivity describe = Robolectric.buildActivity(ProductDescribeActivity.class, describeIntent.intent).setup().get();
        describe.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入商品描述", latestToast());
        ((EditText) describe.findViewById(R.id.et_product_describe)).setText("麻辣鲜香");
        describe.findViewById(R.id.tv_save).performClick();
        // The description screen's result is fed back by hand, and that fills the description text
        // on the add screen.
        shadowOf(add).receiveResult(describeIntent.intent, shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
        assertEquals("麻辣鲜香", text(add, R.id.tv_product_describe));

        pickCategory(add, "火锅");
        assertEquals("火锅", text(add, R.id.selectBusinessRange));
        save(add, "价格不能为空");
        ((EditText) add.findViewById(R.id.et_price)).setText("0");
        // A price of 0 passes the empty check but fails the zero check.
        save(add, "价格不能为0");
        ((EditText) add.findViewById(R.id.et_price)).setText("58");
        add.findViewById(R.id.tv_save).performClick();
        await(add::isFinishing);
        assertEquals("新增成功", latestToast());
        assertEquals(ProductAddActivity.RESULT_CODE_OK, shadowOf(add).getResultCode());

        // Passing the add result back to the main screen lets it reload, and the new product then
        // shows on tab 1 because new products start pending.
        shadowOf(main).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), null);
        ListView pending = tabList(main, 1);
        await(() -> rows(pending) == 1);
        // The item is read at the header-count offset because getItemAtPosition counts header
        // views.
        Product added = (Product) pending.getItemAtPosition(pending.getHeaderViewsCount());
        assertEquals("招牌火锅", added.getName());
        assertEquals(58, added.getFaceValue());
        assertEquals("火锅", added.getCategoryName());
    }

    @Test
    public void rowsOpenByStatusAndDeleteAfterConfirm() {
        // One product per status, so each tab holds exactly one row.
        product("已上线的", 1);
        product("审核中的", 2);
        product("被驳回的", 3);
        ProductMainActivity main = Robolectric.buildActivity(ProductMainActivity.class).setup().get();

        ListView approved = tabList(main, 0);
        assertEquals(1, rows(approved));
        // A row click opens a different screen on each tab: the detail screen for approved, and
        // the two update screens for pending and rejected.
        clickRow(approved, 0);
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ListView pending = tabList(main, 1);
        clickRow(pending, 0);
        assertEquals(ProductUpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ListView rejected = tabList(main, 2);
        clickRow(rejected, 0);
        assertEquals(ProductUpdateActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The row view is built straight from the adapter so its delete button can be clicked;
        // position getHeaderViewsCount is the first data row.
        View row = rejected.getAdapter().getView(rejected.getHeaderViewsCount(), null, rejected);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_btn).getVisibility());
        row.findViewById(R.id.delete_btn).performClick();
        // Deleting goes through the confirm dialog's positive button, after which the tab shows
        // its empty-state view.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        final View empty = ((View) rejected.getParent()).findViewById(R.id.view_load_null);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("删除成功", latestToast());
        assertEquals(0, rows(rejected));
    }

    @Test
    public void editAPendingProductAndViewAnApprovedOne() {
        Map<String, Object> pending = product("旧名字", 2);
        // The screen gets the product id as a string extra and loads the product itself, hence the
        // wait on the name field.
        Intent edit = new Intent().putExtra(ProductDetailActivity.PRODUCT_ID, String.valueOf(pending.get("id")));
        final ProductUpdateActivity update = Robolectric.buildActivity(ProductUpdateActivity.class,
                edit.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ProductUpdateActivity.class)).setup().get();
        await(() -> "旧名字".equals(text(update, R.id.et_productName)));
        assertEquals("30", text(update, R.id.et_price));
        assertEquals("旧名字的描述", text(update, R.id.tv_product_describe));
        ((EditText) update.findViewById(R.id.et_productName)).setText("新名字");
        update.findViewById(R.id.tv_save).performClick();
        await(update::isFinishing);
        assertEquals(ProductUpdateActivity.RESULT_CODE_OK, shadowOf(update).getResultCode());
        // The seeded map is the stored record, so the rename shows on it directly.
        assertEquals("新名字", pending.get("name"));

        Map<String, Object> approved = product("好商品", 1);
        Intent view = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, String.valueOf(approved.get("id")));
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, view).setup().get();
        await(() -> "好商品".equals(text(detail, R.id.et_productName)));
        assertEquals("全部分类", text(detail, R.id.selectBusinessRange));
        assertEquals("30", text(detail, R.id.et_price));
        assertNotNull(detail.findViewById(R.id.ib_productImg));
    }

    @Test
    public void theAddScreenGivenAProductSavesThatProduct() {
        Map<String, Object> pending = product("原商品", 2);
        // The table size is taken first to show that an add screen given PRODUCT_ID updates the
        // product in place instead of inserting a new one.
        int products = backend().store.table("product").size();
        Intent edit = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductAddActivity.class)
                .putExtra(ProductAddActivity.PRODUCT_ID, String.valueOf(pending.get("id")));
        final ProductAddActivity add = Robolectric.buildActivity(ProductAddActivity.class, edit).setup().get();
        await(() -> "原商品".equals(text(add, R.id.et_productName)));
        ((EditText) add.findViewById(R.id.et_productName)).setText("改过的商品");
        add.findViewById(R.id.tv_save).performClick();
        await(add::isFinishing);
        assertEquals("改过的商品", pending.get("name"));
        assertEquals(products, backend().store.table("product").size());
    }

    @Test
    public void editingARejectedProductAsksFirst() {
        Map<String, Object> rejected = product("驳回的", 3);
        Intent edit = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductUpdateActivity1.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, String.valueOf(rejected.get("id")));
        final ProductUpdateActivity1 update = Robolectric.buildActivity(ProductUpdateActivity1.class, edit).setup().get();
        await(() -> "驳回的".equals(text(update, R.id.et_productName)));
        ((EditText) update.findViewById(R.id.et_price)).setText("45");
        // Saving a rejected product asks for confirmation; accepting stores the new price and sets
        // the product back to status 2, pending.
        update.findViewById(R.id.tv_save).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        await(update::isFinishing);
        // The price typed as the text 45 is stored as the integer 45.
        assertEquals(45, rejected.get("faceValue"));
        assertEquals(2, rejected.get("auditStatus"));
    }
}
