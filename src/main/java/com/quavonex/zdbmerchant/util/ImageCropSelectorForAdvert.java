/*
 * Runs a photo flow for adverts. A dialog offers the camera or the gallery, the chosen picture
 * goes to the system crop activity at a fixed 340 by 640 size, and the cropped file is posted to
 * the picture upload endpoint. The host activity must forward its onActivityResult calls here,
 * because request codes 0x4, 0x5 and 0x6 drive each step. init sets the file paths that the camera
 * and crop steps share, so it has to run before either intent starts.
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
import android.view.View;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.view.dialog.AvatorDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ImageCropSelectorForAdvert {
	private Activity activity;
	private Callback callback;
	public PreferencesConfig preferencesConfig;

	protected int mScreenWidth;
	protected Bitmap image;
	/**
	 * Resolved once when the class loads, from the external storage root; the original and cropped
	 * files both land in this folder.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/ZDBEAT/Portrait/";
	private String protraitPath;
	private Uri origUri;
	private Uri cropUri;
	private File outputFile;

	public static final int IMAGE_TYPE_COMMITMENT = 2;
	public static final int IMAGE_TYPE_PRODUCT = 1;
	public static final int IMAGE_TYPE_MERCHANT = 3;
	/**
	 * Sent as the "type" field of the upload. It stays 0 until the two-argument imageChooseItem
	 * sets it, and otherwise keeps the last value set.
	 */
	private int imageType;
	private String id;

	public static final int WIDTH = 340;
	public static final int HEIGHT = 640;
	/**
	 * 340 * 1.0 / 640 = 0.53125; the multiply by 1.0 forces floating-point division, which as
	 * integers would give 0.
	 */
	public static final double RADIO = WIDTH * 1.0 / HEIGHT;

	public ImageCropSelectorForAdvert(Activity activity, String id,
			Callback callback) {
		this.activity = activity;
		this.id = id;
		this.callback = callback;
		preferencesConfig = MyApplication.getInstance().getPreferencesConfig();
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
	}

	/**
	 * Stores the upload type first, then opens the same dialog as the one-argument version.
	 */
	public void imageChooseItem(View allview, int imageType) {
		this.imageType = imageType;
		imageChooseItem(allview);
	}

	/**
	 * 头像选择
	 */
	AvatorDialog avatorDialog;

	public void imageChooseItem(View allview) {
		// init comes first so origUri and outputFile exist before either button can start the
		// camera or a crop.
		init();
		avatorDialog = new AvatorDialog(activity);
		avatorDialog.setTitle("选择照片");
		avatorDialog.setPositiveButton("拍 照",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						startActionCamera(origUri);
						avatorDialog.dismiss();
					}
				});
		avatorDialog.setNegativeButton("从手机相册中选择",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						startActionPickCrop(cropUri);
						avatorDialog.dismiss();
					}
				});
		avatorDialog.show();
	}

	/**
	 * When external storage is not mounted, this only shows a toast, and origUri and outputFile
	 * keep what an earlier call left, or null on first use.
	 */
	public void init() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			initFile();
		} else {
			Toast.makeText(activity, "无法保存上传的头像，请检查SD卡是否挂载",
					Toast.LENGTH_LONG).show();
		}
	}

	public void initFile() {
		// The stamp has one-second resolution, so two calls in the same second produce the same
		// names and the later files overwrite the earlier ones.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(new Date());
		String origFileName = "zdb_" + timeStamp + ".jpg";
		String cropFileName = "zdb_crop_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		outputFile = new File(protraitPath);
		origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
	}

	private void startActionPickCrop(Uri output) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, 0x4);
	}

	private void startActionCamera(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to origUri, which case 0x5 later hands to the crop
		// activity.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, 0x5);
	}

	public void startActionCrop(Uri input, Uri output) {
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(input, "image/*");
		intentCarema.putExtra("crop", true);
		intentCarema.putExtra("scale", true);
		// Aspect and output size both use WIDTH and HEIGHT, so the crop box and the saved image
		// are 340 by 640 pixels.
		intentCarema.putExtra("aspectX", WIDTH);
		intentCarema.putExtra("aspectY", HEIGHT);
		intentCarema.putExtra("outputX", WIDTH);
		intentCarema.putExtra("outputY", HEIGHT);
		// onActivityResult always builds this Uri from outputFile, the same file that uploadImage
		// sends afterwards.
		intentCarema.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intentCarema, 0x6);
	}

	/**
	 * Uploads only when the crop result intent is non-null and carries an extras bundle. The
	 * picture itself is read from temp, and errors from upload are printed and dropped.
	 */
	public void uploadImage(File temp, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				try {
					upload(temp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Any IOException yields null, and BitmapFactory.decodeStream also returns null for data it
	 * cannot decode.
	 */
	public Bitmap getRemoteImage(String urlString) {
		URL url = null;
		Bitmap bitmap = null;
		try {
			url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0x4:// 库
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					startActionCrop(uri, Uri.fromFile(outputFile));
				}
			}
			break;
		case 0x5:// 相机
			// A shot that did not return RESULT_OK starts no crop.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			startActionCrop(origUri, Uri.fromFile(outputFile));
			break;
		case 0x6:// 裁剪
			uploadImage(outputFile, data);
			break;
		default:
			break;
		}
	}

	public File getImageFile() {
		return outputFile;
	}

	public interface Callback {
		void setImageFile(File file, String url, String picId);
	}

	public void upload(File file) {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("type", imageType);
		requestMap.put("fkId", id);
		requestMap.put("pic", file);
		HttpUtil.post(activity, ActionURL.PICTURE_UPLOAD, requestMap,
				new UploadFileHandler(file), "正在上传图片");
	}

	private class UploadFileHandler extends HttpResponseHandler {
		private File file;

		public UploadFileHandler(File file) {
			this.file = file;
		}

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// optInt gives 0 when status is missing or not a number, so such a reply takes the
			// success branch.
			int status = object.optInt("status");
			switch (status) {
			case 0:// 成功
				// getJSONObject and getString throw JSONException when result or picId is absent,
				// and that exception leaves onSuccess; url uses optString and becomes an empty
				// string instead.
				JSONObject resultObject = object.getJSONObject("result");
				String picId = resultObject.getString("picId");
				String url = resultObject.optString("url");
				Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG).show();
				if (callback != null) {
					callback.setImageFile(file, url, picId);
				}
				break;
			case -1:
				Toast.makeText(activity, R.string.system_error,
						Toast.LENGTH_LONG).show();
				break;
			case -3:
				Toast.makeText(activity, "用户信息不能为空",
						Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows its own toast only when HttpUtil.hasShowErrorToast returns false.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
