package com.quavonex.zdbmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import stub.backend.Store;

/**
 * Shared steps: the backend stand-in, waiting for replies, and a logged-in merchant made the way
 * the app makes one (sign-up codes, then login.do parsed by UserUtil.parseUser).
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in once, and makes this test's Application the one that
     * MyApplication.getInstance() returns: in the app a process has one Application, while
     * Robolectric makes a new one for every test.
     */
    public static Backend backend() {
        try {
            Field instance = MyApplication.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, RuntimeEnvironment.getApplication());
            // ButterKnife re-enables clicks from a runnable on the main looper; Robolectric drops
            // a finished test's queue, which would leave clicks off for the next test.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
        return Backend.start();
    }

    /** Runs the main looper until the condition holds; network replies arrive from other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting (last toast: " + latestToast() + ")", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.onSpinWait();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the endpoint's latest request reached the backend over https. */
    public static void awaitHttps(String endpoint) {
        await(() -> !backend().plain.contains(endpoint));
    }

    /** A phone number no account holds yet. */
    public static String newPhone() {
        return String.valueOf(13800000000L + backend().store.accounts.size() + 1);
    }

    /** Signs a merchant up through sendCode.do and checkCodeAndRegister.do; returns the phone. */
    public static String signUp(String password) {
        String phone = newPhone();
        final boolean[] done = new boolean[1];
        RequestParams send = new RequestParams();
        send.put("recTel", phone);
        send.put("type", 1);
        HttpUtil.post(RuntimeEnvironment.getApplication(), "http://merchant.example/m-manager//app/sendCode.do", send, handler(done));
        await(() -> done[0]);
        done[0] = false;
        RequestParams register = new RequestParams();
        register.put("recTel", phone);
        register.put("code", backend().store.smsCodes.get(phone));
        register.put("password", password);
        register.put("type", 1);
        HttpUtil.post(RuntimeEnvironment.getApplication(), "http://merchant.example/m-manager//app/checkCodeAndRegister.do", register, handler(done));
        await(() -> done[0]);
        return phone;
    }

    /** Logs in through login.do and stores the user with UserUtil.parseUser, as the app does. */
    public static void logIn(String phone, String password) {
        final boolean[] done = new boolean[1];
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", MD5Util.getMD5(password));
        HttpUtil.post(RuntimeEnvironment.getApplication(), "http://merchant.example/m-manager//app/login.do", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    UserUtil.parseUser(body);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // kept as the login screen keeps them, so the dashboard's automatic login succeeds
                RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                        .putString("username", phone).putString("password", MD5Util.getMD5(password)).commit();
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable t) {
                throw new AssertionError("login failed: " + statusCode + " " + body, t);
            }
        });
        await(() -> done[0]);
    }

    /** A member merchant with this gold and balance, logged in; returns the phone. */
    public static String memberMerchant(int gold, double balance) {
        String phone = signUp("abc123");
        Store.Account account = backend().store.byUsername(phone);
        account.info.put("isMember", 1);
        account.info.put("grade", 1);
        account.info.put("vipEndTime", daysFromNow(365));
        account.info.put("merchantStatus", 1);
        account.info.put("merchantGold", gold);
        account.info.put("balance", balance);
        logIn(phone, "abc123");
        return phone;
    }

    /** Picks a day (days from today) in the date dialog that a tap opened. */
    public static void pickDay(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a time in the time dialog that follows a date. */
    public static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "yyyy-MM-dd" of today plus the given days. */
    public static String day(int days) {
        return daysFromNow(days).substring(0, 10);
    }

    /**
     * Taps, as a user would again after "loading" and a pause, until the screen shows a new list
     * dialog (its data loads first), then picks an item.
     */
    public static void pickFromList(Runnable tap, int item) {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        final long[] lastTap = {0};
        await(() -> {
            if (System.currentTimeMillis() - lastTap[0] > 500) {
                lastTap[0] = System.currentTimeMillis();
                tap.run();
            }
            return ShadowAlertDialog.getLatestAlertDialog() != before;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Taps the positive button of the app's own dialogs (CustomDialog). */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** A merchant signed up and logged in; returns the phone (the username). */
    public static String loggedInMerchant() {
        String phone = signUp("abc123");
        logIn(phone, "abc123");
        return phone;
    }

    /** Adds a row to one of the backend's tables, as the server's own records would be. */
    public static Map<String, Object> seed(String table, Object... keysAndValues) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return backend().store.insert(table, values);
    }

    /** The logged-in merchant's id, as the app stores it. */
    public static String merchantId() {
        return MyApplication.getInstance().getUser_2().getMerchantId();
    }

    /** "yyyy-MM-dd HH:mm:ss" of now plus the given days. */
    public static String daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** Taps the row at index (headers not counted), as a user would. */
    public static void clickRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The user picks a photo from the album and the system crop screen saves its cut: answers the
     * pick (request 4) that the app started from host, then the crop (request 6) it starts next, which is returned.
     */
    public static Intent pickAndCropPhoto(Activity host) throws IOException {
        ShadowActivity shadow = shadowOf(host);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photoFile();
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra("output");
        Files.copy(photo.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", true));
        return crop;
    }

    /** The user takes a photo with the camera the app started from host (EXTRA_OUTPUT). */
    public static void takePhoto(Activity host) throws IOException {
        ShadowActivity shadow = shadowOf(host);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photoFile().toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * The user picks a photo in the PhotoPickActivity that host started for a result: from the
     * album, cropped there, and the result handed back to host. Returns the cropped file's path.
     */
    public static String photoPick(Activity host) throws IOException {
        ShadowActivity.IntentForResult start = shadowOf(host).getNextStartedActivityForResult();
        PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, start.intent).setup().get();
        pick.pickPhoto(null);
        Intent album = shadowOf(pick).getNextStartedActivity();
        shadowOf(pick).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));
        assertTrue(pick.isFinishing());
        shadowOf(host).receiveResult(start.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        return shadowOf(pick).getResultIntent().getStringExtra(PhotoPickActivity.CROP_PHOTO);
    }

    /** A small real image file, as a photo on the device would be. */
    public static File photoFile() throws IOException {
        File photo = File.createTempFile("photo", ".png");
        Files.copy(new File("src/main/res/mipmap-mdpi/item_default_image.png").toPath(), photo.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return photo;
    }

    /** A model as the app's own JSON parsing gives it. */
    public static <T> T fromJson(String json, Class<T> type) {
        return com.quavonex.zdbmerchant.util.JsonUtil.fromJson(json, type);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static TextHttpResponseHandler handler(final boolean[] done) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable t) {
                throw new AssertionError("request failed: " + statusCode + " " + body, t);
            }
        };
    }
}
