/*
 * Lets the user take or pick a photo, crops it to 640x340 and uploads the result. imageChooseItem
 * prepares timestamped file paths, then the dialog starts the camera (request 5) or the gallery
 * (request 4). The host activity must forward its results to onActivityResult, which launches the
 * crop (request 6) and then uploads the cropped file. imageType and id are sent with the upload as
 * type and fkId. An inner handler reads the response and passes the file, the returned url and the
 * picture id to the Callback.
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

public class ImageCropSelector {
	/**
	 * Directory under the external storage root; init creates it when media is mounted.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ZDBEAT/Portrait/";
	private Activity activity;
	private Uri origUri;		//原图
	private Uri cropUri;		//截图
	/**
	 * Where the crop is written and the file that is uploaded; null until initFile runs, and
	 * onActivityResult skips cropping while it is null.
	 */
	private File outputFile;
	private String protraitPath;
	protected Bitmap image;
	AvatorDialog avatorDialog;
	private String id;
	private Callback callback;
	/**
	 * Width over height, 640/340 ≈ 1.88.
	 */
	public static final double RADIO = 640.00/340.00;
	/**
	 * Used both as crop aspect and as output size, so the cropped image is exactly 640 by 340
	 * pixels.
	 */
	public static final int WIDTH = 640,HEIGHT = 340;
	/**
	 * Sent as "type" in upload; imageType stays 0 unless the two-argument imageChooseItem is used.
	 */
	public static final int IMAGE_TYPE_PRODUCT=1,IMAGE_TYPE_COMMITMENT=2,IMAGE_TYPE_MERCHANT=3;
	/** 屏幕宽度 */
	protected int mScreenWidth;
	public PreferencesConfig preferencesConfig;
	private int imageType;

	/**
	 * 初始化截图对话框
	 */
	public ImageCropSelector(Activity activity, String id, Callback callback){
		this.activity = activity;
		this.id = id;
		this.callback = callback;
		preferencesConfig = MyApplication.getInstance().getPreferencesConfig();	//初始化首选项配置
		//初始化屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
	}
	
	
	public void imageChooseItem(View allview, int imageType) {
		// Stored before the dialog opens so the later upload carries it.
		this.imageType = imageType;
		imageChooseItem(allview);
	}


	@SuppressWarnings("static-access")
	public void imageChooseItem(View allview) {
		// Runs first so each choice gets fresh paths; if storage is not mounted, origUri and
		// outputFile keep their earlier values, null on first use, and the dialog still opens.
		this.init();
		avatorDialog = new AvatorDialog(activity); 
		avatorDialog.setTitle("选择照片"); 
		avatorDialog.setPositiveButton("拍 照",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The camera writes the full image to origUri, which case 5 later crops.
						startActionCamera(origUri);
						avatorDialog.dismiss();
					}
				});
		avatorDialog.setNegativeButton("从手机相册中选择",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActionPickCrop(cropUri);
						avatorDialog.dismiss();
					}
				});
		avatorDialog.show();
	}
	
	/*
	 * 初始化临时文件
	 */
	public void init(){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			initFile();
			
		} else {
			Toast.makeText(activity,  "无法保存上传的头像，请检查SD卡是否挂载",Toast. LENGTH_LONG).show();
		}
	}
	
	public void initFile(){
		// 裁剪头像的绝对路径
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(new Date());
		String origFileName = "zdb_" + timeStamp + ".jpg";
		String cropFileName = "zdb_crop_" + timeStamp + ".jpg";
		
		protraitPath = FILE_SAVEPATH + cropFileName;
		outputFile = new File(protraitPath);
		origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
	}

	/**
	 * 本地选择照片
	 * 
	 * @param output
	 */
	private void startActionPickCrop(Uri output) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The picked image's Uri comes back in the result data under request 4.
		activity.startActivityForResult(intent, 4);
	}

	/**
	 * 拍照获取图片
	 * 
	 * @param output
	 */
	private void startActionCamera(Uri output) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// Only the result code is checked for request 5, since the image is already at origUri.
		activity.startActivityForResult(intent, 5);
	}

	/**
	 * 截图
	 * 
	 * @param input
	 * @param output
	 */
	public void startActionCrop(Uri input, Uri output) {
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(input, "image/*");
		intentCarema.putExtra("crop", true);
		intentCarema.putExtra("scale", true);// 去黑边
		intentCarema.putExtra("aspectX", WIDTH);
		intentCarema.putExtra("aspectY", HEIGHT);
		intentCarema.putExtra("outputX", WIDTH);
		intentCarema.putExtra("outputY", HEIGHT);
		intentCarema.putExtra("output", output);//截图保存的uri
		// The cropped file lands at output and the result arrives as request 6.
		activity.startActivityForResult(intentCarema, 6);
	}

	/**
	 * 上传图片
	 * @param temp
	 * @param data
	 */
	@SuppressWarnings("static-access")
	public void uploadImage(File temp, Intent data) {
		// Uploads only when the crop result and its extras are non-null; any exception from upload
		// is printed and dropped.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				try {
					//提交图片
					this.upload(temp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Bitmap getRemoteImage(final String urlString) {
		// Returns null when the connection or read throws IOException; decodeStream can also yield
		// null for data that is not an image.
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			try {
				bitmap = BitmapFactory.decodeStream(bis);
			} finally {
				bis.close();
			}
		} catch (IOException e) {
			bitmap = null;
		}
		return bitmap;
	}
	public void onActivityResult(int requestCode, int resultCode,final Intent data) {
		switch (requestCode) {
		case 4:
			// The gallery branch checks the data and Uri, not the result code.
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null && outputFile != null) {
					startActionCrop(uri, Uri.fromFile(outputFile));
				}
			}
			break;
		case 5:
			// A camera capture counts only with RESULT_OK and prepared paths.
			if (resultCode == Activity.RESULT_OK && origUri != null && outputFile != null) {
				startActionCrop(origUri, Uri.fromFile(outputFile));
			}
			break;
		case 6:
			// No result-code check; uploadImage's null checks on data gate the upload.
			this.uploadImage(outputFile, data);
			break;
		default:
			break;
		}
	}

	public File getImageFile() {
		return outputFile;
	}

	public void upload(File file) {
		HashMap<String, Object> requestMap=new HashMap<String, Object>();
		requestMap.put("type", imageType);
		requestMap.put("fkId", id);
		requestMap.put("pic", file);
		
		// The handler keeps the file so the callback gets the same File that was sent.
		HttpUtil.post(activity, ActionURL.PICTURE_UPLOAD, requestMap, 
						new UploadFileHandler(file), "正在上传图片");
	}
	
	public interface Callback{
		public void setImageFile(File file,String url,String returnId);
	}
	
	private class UploadFileHandler extends HttpResponseHandler{
		
		private File file;
		public UploadFileHandler(File file){
			this.file = file;
		}
		
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// 0 is success; -3 and -1 show specific messages, any other value a generic failure.
			int status = object.optInt("status");
			switch (status) {
			case 0:
				JSONObject resultObject = object.getJSONObject("result");
				// getString throws when picId is missing and the exception leaves onSuccess, while
				// optString gives an empty url when url is absent.
				String picId = resultObject.getString("picId");
				String url = resultObject.optString("url");	//提交的商家Logo会同时返回url
				Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG).show();
				if(callback!=null){
					callback.setImageFile(file,url,picId);
				}
				break;
			case -3:
				Toast.makeText(activity, "用户信息不能为空", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(activity, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// The generic toast shows only if HttpUtil has not already shown one for this error.
			if(!HttpUtil.hasShowErrorToast(error)){
				Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
			}
		}
	};
}
