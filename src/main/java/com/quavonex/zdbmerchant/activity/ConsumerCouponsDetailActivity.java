/*
 * Shows one coupon passed in by the list screen: its image, type, merchant and name, a price line
 * whose format depends on the coupon type, and a QR code built from the coupon's hrId. onCreate
 * binds the views, reads the coupon from the intent extra stored under ITEM and passes it to
 * setData, which fills every view. The QR code encodes a JSON object holding type 1 and the hrId
 * into a 500 by 500 bit matrix, which is then copied pixel by pixel into a bitmap.
 */
package com.quavonex.zdbmerchant.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.ConsumerCoupons;
import com.quavonex.zdbmerchant.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerCouponsDetailActivity extends BaseActivity {
	/**
	 * Intent extra key; the list screen puts a serializable ConsumerCoupons under it.
	 */
	public static final String ITEM = "item";
	@Bind(R.id.titleTxt)
	TextView titleTxt;
	@Bind(R.id.merchantName_txt)
	TextView merchantNameTxt;
	@Bind(R.id.iv_pic)
	ImageView ivPic;
	@Bind(R.id.name_txt)
	TextView nameTxt;
	@Bind(R.id.type_txt)
	TextView typeTxt;
	@Bind(R.id.price_txt)
	TextView priceTxt;
	@Bind(R.id.dic_txt)
	TextView dicTxt;
	@Bind(R.id.iv_code)
	ImageView ivCode;
	
	ConsumerCoupons item;
	
	/**
	 * Holds the generated QR image once setData has run.
	 */
	Bitmap bitmap;
	// 矩阵宽度
	int QR_WIDTH = 500;
	// 矩阵高度
	int QR_HEIGHT = 500;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumer_coupons_detail);
		ButterKnife.bind(this);
		item = (ConsumerCoupons) getIntent().getSerializableExtra(ITEM);
		setData(item);
		
	}
	
	private void setData(ConsumerCoupons item) {
		// The coupon's image path is appended to the base image URL; the same default image shows
		// while loading and on error.
		Picasso.with(mContext).load(ActionURL.URL_IMAGE + item.getImgUrl()).placeholder(R.mipmap.img_zhidaobao_default)
		.error(R.mipmap.img_zhidaobao_default).into(ivPic);
		titleTxt.setText(item.getMcType());
		merchantNameTxt.setText(item.getmName());
		nameTxt.setText(item.getMcName());
		String type = null;
		// For the type matching this literal, the value is multiplied by 10 and shown without a
		// currency sign, so "0.8" shows as "8.0". Other types show "¥" followed by the raw value,
		// for example "¥20".
		if (item.getMcType().equals("折扣券")) {
			dicTxt.setVisibility(View.VISIBLE);
			typeTxt.setVisibility(View.GONE);
			DecimalFormat decimalFormat = new DecimalFormat("0.0");
			String amountPrice = decimalFormat.format(Double.parseDouble(item.getValuePrice())*10);
			type = "" + amountPrice;
		} else {
			dicTxt.setVisibility(View.GONE);
			typeTxt.setVisibility(View.VISIBLE);
			type = "¥" + item.getValuePrice();
		}
		Spannable WordtoSpan = new SpannableString(type);
		// The first form is enlarged from index 0. The second starts at index 1, so the ¥ keeps
		// its normal size and only the digits grow to 22 dp converted to pixels.
		if (item.getMcType().equals("折扣券")) {
			WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), 0, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), 1, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		priceTxt.setText(WordtoSpan);
		
		
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", 1);
			jsonObject.put("hrId", item.getHrId());
			String json = jsonObject.toString();
			new QRCodeWriter();

			if (json == null || "".equals(json) || json.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The character-set hint makes the JSON text be encoded as UTF-8 bytes.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(json,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Row-major copy: module (x, y) goes to index y * 500 + x, so x = 3, y = 2 lands at
			// 1003. Set modules become opaque black and the others opaque white.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			System.out.println(Environment.getExternalStorageDirectory());
			ivCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
