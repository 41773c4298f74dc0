/*
 * Lets the merchant replace the avatar from UserInfoActivity by taking a photo or picking one from
 * the gallery, cropping it, uploading it and showing the new image. imageChooseItem first prepares
 * timestamped file paths and then offers camera or gallery. The activity must forward its
 * onActivityResult calls here: a gallery pick or a successful photo starts a 200×200 square crop,
 * and the cropped bitmap is written to protraitFile and posted as the merchant logo. On success,
 * the returned relative url is loaded on a background thread into the ImageView given to
 * setAvatar(ImageView), and the stored User's logo is updated. origUri and protraitFile are shared
 * between the dialog step and the later results, so init must run first.
 */
package com.quavonex.zdbmerchant.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.ui.userMsg.UserInfoActivity;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.view.dialog.AvatorDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class UserHead {
	/**
	 * Owns the activity-result flow: every picker, camera and crop intent is started from this
	 * activity, using the request codes below.
	 */
	private UserInfoActivity activity;
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_WITH_DATA = 5;

	/* 用来标识请求gallery的activity */
	private static final int PHOTO_PICKED_WITH_DATA = 4;

	/* 用来标识请求裁剪图片的activity */
	private static final int REQUEST_CODE_CROP_IMAGE = 6;

	public PreferencesConfig preferencesConfig;

	private File protraitFile;
	// 外部存储路径
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZDBEAT/Portrait/";
	private String protraitPath;
	private Uri origUri;

	private Uri cropUri;

	/**
	 * Written by the download thread in setAvatar and read on the UI thread.
	 */
	protected Bitmap image;

	protected int mScreenWidth;

	private BitmapUtils mBitmapUtils;
	
	private ImageView avatar;
	
	AvatorDialog avatorDialog;

	public UserHead(UserInfoActivity activity) {
		this.activity = activity;
		preferencesConfig = MyApplication.getInstance().getPreferencesConfig();
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
	}

	public void imageChooseItem() {
		// Runs before the dialog so that origUri and protraitFile exist when the chosen result
		// arrives. If storage is not mounted, both keep their earlier values, which are null on a
		// first call.
		init();
		avatorDialog = new AvatorDialog(activity);
		avatorDialog.setTitle("选择照片");
		avatorDialog.setPositiveButton("拍 照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The camera writes the full-size photo to origUri, so its result Intent carries
				// no image.
				startActionCamera(origUri);
				avatorDialog.dismiss();
			}
		});
		avatorDialog.setNegativeButton("从手机相册中选择", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The gallery picker returns the chosen image's Uri in the result data, which case
				// 4 of onActivityResult reads.
				startActionPickCrop(cropUri);
				avatorDialog.dismiss();
			}
		});
		avatorDialog.show();
	}

	public void init() {
		if (Environment.getExternalStorageState().equals(// 判断外部存储是否可用
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			initFile();
		} else {
			Toast.makeText(activity, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
		}
	}

	// 初始化文件
	public void initFile() {
		// The yyyyMMddHHmmss pattern gives a 14-digit stamp with one-second resolution, shared by
		// the original and crop names, for example zdb_<stamp>.jpg and zdb_crop_<stamp>.jpg; two
		// calls in the same second reuse the same names.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		String origFileName = "zdb_" + timeStamp + ".jpg";
		String cropFileName = "zdb_crop_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		// 拍照后原图片的存放路径
		origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
	}

	// 从相册选择图片
	private void startActionPickCrop(Uri output) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	// 拍照获取图片
	private void startActionCamera(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	// 裁剪头像的绘图
	public void startActionCrop(Uri input, Uri output) {
		// Requests a 1:1 crop scaled to 200×200. With return-data set, the cropped bitmap comes
		// back under the "data" extra, which upload(File, Intent) reads.
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(input, "image/*");
		intentCarema.putExtra("crop", true);
		intentCarema.putExtra("aspectX", 1);
		intentCarema.putExtra("aspectY", 1);
		intentCarema.putExtra("outputX", 200);
		intentCarema.putExtra("outputY", 200);
		intentCarema.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intentCarema.putExtra("return-data", true);
		activity.startActivityForResult(intentCarema, REQUEST_CODE_CROP_IMAGE);
	}

	// 保存裁剪之后的图片数据
	public void upload(File temp, Intent data) {
		// Skips silently if the result has no Intent, no extras or no bitmap.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = (Bitmap) bundle.getParcelable("data");
				if (photo != null) {
					try {
						FileOutputStream out = new FileOutputStream(temp);
						try {
							photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						} finally {
							// The stream is closed before the upload starts, so the file is fully
							// written when it is sent; an IOException is printed and no upload
							// happens.
							out.close();
						}
						upload(temp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	public void upload(File file) {

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		MyApplication appInstance = MyApplication.getInstance();
		// The merchant id comes from the stored User, and the image file goes in the same request
		// map.
		requestMap.put("merchantId", appInstance.getUser_2().getMerchantId());
		requestMap.put("image", file);
		HttpUtil.post(activity, "https://shop-backend.example/m-manager//app/updateLogo.do", requestMap, new UploadFileHandler(), "正在上传图片");
	}

	public void setAvatar(final String url) {
		// Downloads on a new thread and sets the bitmap on the UI thread. The view is only updated
		// when the download succeeded and an ImageView has been set.
		new Thread() {
			public void run() {
				image = getRemoteImage(url);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (image != null && avatar != null) {
							avatar.setImageBitmap(image);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Blocks on the network, so it is called from the thread in setAvatar. An IOException returns
	 * null, and BitmapFactory also returns null for data it cannot decode.
	 */
	public Bitmap getRemoteImage(final String urlString) {
		Bitmap bitmap;
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 处理活动的结果
	 * 
	 * @param requestCode 选择照片 拍照 裁剪图片
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The case labels 4, 5 and 6 match PHOTO_PICKED_WITH_DATA, CAMERA_WITH_DATA and
		// REQUEST_CODE_CROP_IMAGE.
		switch (requestCode) {
			case 4:
				// Gallery results check only for non-null data, not resultCode.
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						startActionCrop(uri, Uri.fromFile(protraitFile));
					}
				}
				break;
			case 5:
				// The camera result is checked by resultCode, because the photo is read from
				// origUri and not from data.
				if (resultCode == Activity.RESULT_OK) {
					startActionCrop(origUri, Uri.fromFile(protraitFile));
				}
				break;
			case 6:
				// Null data from a cancelled crop makes upload return without doing anything.
				upload(protraitFile, data);
				break;
		}
	}
	
	/**
	 * Must be set before an upload succeeds, or the new avatar is stored but not displayed.
	 */
	public void setAvatar(ImageView avatar) {
		this.avatar = avatar;
	}

	private class UploadFileHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object;
			object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
				// Each status gets its own toast: -3 means no logged-in user, 0 means success, -1
				// is a system error, and any other value is a generic upload failure.
				case -3: // 用户ID为空，请先登录
					Toast.makeText(activity, "用户信息不能为空，请先登录！", Toast.LENGTH_LONG).show();
					break;
				case 0: // 成功
					JSONObject resultObject = object.getJSONObject("result");
					String url = resultObject.optString("url");
					// The server returns a relative path: the base address is prefixed only for
					// the download, while the User keeps the relative form.
					setAvatar("https://shop-backend.example/m-manager/" + url);
					MyApplication instance = MyApplication.getInstance();
					User user = instance.getUser_2();
					user.setMerchantLogo(url);
					// Writes the changed User back so that later reads see the new logo.
					instance.setUser(user);
					Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG).show();
					break;
				case -1:
					Toast.makeText(activity, R.string.system_error, Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// As in the payment handler, shows the fallback toast only when HttpUtil has not
			// already shown an error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
			}
		}
	}

}
