/*
 * Lets the user take a photo or pick one from the gallery, then shrinks it so its longer side
 * comes near 400 pixels, saves it as PNG in a timestamped file and posts it to the picture upload
 * endpoint. imageChooseItem runs init to set the shared origUri and protraitFile, then a dialog
 * starts the camera or gallery intent. The host activity forwards onActivityResult here. Codes 0x4
 * and 0x5 go to the private two-file uploadImage, which downsamples, while 0x6 saves a cropped
 * bitmap taken from the result extras. A status 0 reply reaches the Callback with the file, url
 * and picId.
 */
package com.quavonex.zdbmerchant.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ImageSelector {

	private Callback callback;

	/**
	 * These bounds only choose the decode sample size in the private uploadImage; they are not
	 * exact output sizes.
	 */
	private static final int MAX_WIDTH = 400;
	private static final int MAX_HEIGHT = 400;

	private Activity activity;
	/**
	 * Holds the last bitmap returned under "data" in a crop result.
	 */
	private Bitmap photo;
	public PreferencesConfig preferencesConfig;
	protected int mScreenWidth;
	protected Bitmap image;
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/ZDBEAT/Portrait/";
	private String protraitPath;
	/**
	 * Destination for every shrunken or cropped image before upload; initFile rebuilds it on each
	 * dialog open.
	 */
	private File protraitFile;
	private Uri origUri;
	private Uri cropUri;
	/**
	 * Only the crop-result path sets this, so after gallery or camera uploads getImageFile still
	 * returns an earlier crop file, or null.
	 */
	private File imageFile;

	public static final int IMAGE_TYPE_COMMITMENT = 2;
	public static final int IMAGE_TYPE_PRODUCT = 1;
	public static final int IMAGE_TYPE_MERCHANT = 3;
	private int imageType;

	private String id;

	public ImageSelector(Activity activity, String id, Callback callback) {
		this.activity = activity;
		this.id = id;
		this.callback = callback;
		preferencesConfig = MyApplication.getInstance().getPreferencesConfig();
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
	}

	public void imageChooseItem(View allview, int imageType) {
		this.imageType = imageType;
		imageChooseItem(allview);
	}

	/**
	 * 头像选择
	 */
	AvatorDialog avatorDialog;

	public void imageChooseItem(View allview) {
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
	 * If storage is not mounted, only a toast appears, and protraitFile and origUri keep earlier
	 * values or stay null.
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
		// Both names share one stamp of one-second resolution, so calls within the same second
		// reuse the same paths.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(new Date());
		String origFileName = "zdb_" + timeStamp + ".jpg";
		String cropFileName = "zdb_crop_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);
		// Points at the file the camera will write; case 0x5 turns it back into a File.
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
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, 0x5);
	}

	/**
	 * Asks for a square 300 by 300 crop. return-data requests the bitmap itself in the result
	 * extras under "data", which the public uploadImage reads.
	 */
	public void startActionCrop(Uri input, Uri output) {
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(input, "image/*");
		intentCarema.putExtra("crop", true);
		intentCarema.putExtra("aspectX", 1);// 裁剪保存宽高比
		intentCarema.putExtra("aspectY", 1);
		intentCarema.putExtra("outputX", 300);
		intentCarema.putExtra("outputY", 300);
		intentCarema.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intentCarema.putExtra("return-data", true);
		activity.startActivityForResult(intentCarema, 0x6);
	}

	/**
	 * Writes the returned bitmap into temp as PNG, closing the stream in finally even if compress
	 * throws, then records temp as imageFile and uploads it. Nothing happens if the intent, its
	 * extras or the bitmap is null.
	 */
	public void uploadImage(File temp, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				photo = (Bitmap) bundle.getParcelable("data");
				if (photo != null) {
					try {
						FileOutputStream out = new FileOutputStream(temp);
						try {
							photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						} finally {
							out.close();
						}
						imageFile = temp;
						upload(temp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null on any IOException or when BitmapFactory cannot decode the stream.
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
				try {
					Uri uri = data.getData();
					if (uri != null) {
						// Resolves the gallery Uri to a file path through the DATA column of the
						// first row. A null cursor, a missing column or an empty result throws and
						// falls to the catch below, which shows a failure toast.
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = activity.managedQuery(uri, proj, null,
								null, null);
						int index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String img_path = cursor.getString(index);
						File origFile = new File(img_path);
						// The picked file is only read; the shrunken copy is written to
						// protraitFile.
						uploadImage(origFile, protraitFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 0x5:// 相机
			File origFile;
			try {
				// origUri is a file Uri, so passing it through java.net.URI yields the File the
				// camera wrote.
				origFile = new File(new URI(origUri.toString()));
				uploadImage(origFile, protraitFile);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case 0x6:// 裁剪
			// Crop result: saves the returned bitmap to protraitFile and uploads it.
			uploadImage(protraitFile, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes twice: the first pass reads only the bounds, the second decodes with a sample size
	 * so the longer side comes near 400. Any exception, such as an undecodable file, is printed
	 * and the upload is skipped.
	 */
	private void uploadImage(File file, File protraitFile) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int width = options.outWidth;
			int height = options.outHeight;
			int size = 1;
			// Example: 3000 by 2000 has width > height, so size = ceil(3000 / 400.0) = ceil(7.5) =
			// 8. For 1000 by 1200, ceil(1200 / 400.0) = 3. An equal pair such as 800 by 800 takes
			// the height branch and gives 2, and 400 by 300 fits and keeps 1.
			if (width > MAX_WIDTH || height > MAX_HEIGHT) {
				if (width > height) {
					size = (int) Math.ceil(width / (float) MAX_WIDTH);
				} else {
					size = (int) Math.ceil(height / (float) MAX_HEIGHT);
				}
			}
			// Must be reset, or the second decode would again fill only the bounds and return no
			// bitmap.
			options.inJustDecodeBounds = false;
			options.inSampleSize = size;
			Bitmap origBitmap = BitmapFactory.decodeFile(
					file.getAbsolutePath(), options);
			FileOutputStream fileOutputStream = new FileOutputStream(
					protraitFile);
			try {
				// If decodeFile returned null, this call throws NullPointerException, which the
				// outer catch absorbs.
				origBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			} finally {
				fileOutputStream.close();
			}
			// The server receives protraitFile, the shrunken copy, never the original.
			upload(protraitFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public File getImageFile() {
		return imageFile;
	}

	public interface Callback {
		void setImageFile(File file, String url, String picId);
	}

	public void upload(File file) {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		// Sent as keys type, fkId and pic; imageType is 0 unless the two-argument imageChooseItem
		// set it.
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
				// A missing result or picId makes these calls throw JSONException out of
				// onSuccess; a missing url becomes an empty string.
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
