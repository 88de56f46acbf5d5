/*
 * Lets a teacher replace one of three photos (teacher licence, storefront or operating licence),
 * chosen by the "OtherInfo" intent extra. The image comes from the gallery or the camera and goes
 * through a crop activity. It is then written as a JPEG to one file in external storage, and
 * uploadFile posts that file to the upload endpoint. A successful upload stores the returned URL
 * in headImage. Only then does the save button post that URL, with the token, to the endpoint
 * matching otherInfo. The camera output, the cropped result and the upload all share the same file
 * path.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvevia.util.BitmapCircular;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.evvilio.utils.UILUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 老师修改图片信息
 */
public class ModifyPictureActivity extends Activity implements View.OnClickListener{

	private ImageView img;
	private int otherInfo;
	/**
	 * Set only after a successful upload; it holds the server URL of the picture, and while it is
	 * null saving is blocked.
	 */
	private String  headImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_picture);
		intiUI();
	}

	private void intiUI() {
		// Defaults to 0 without the extra; the title and the save request handle only the three
		// signs.
		otherInfo = getIntent().getIntExtra("OtherInfo", 0);//OtherInfo=6 教师许可证 OtherInfo=11 店面照片 OtherInfo=13 营业许可证
		findViewById(R.id.rel_back).setOnClickListener(this);
		findViewById(R.id.btn_album).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.rel_save).setOnClickListener(this);
		
		img = (ImageView) findViewById(R.id.img);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (otherInfo == Constant.constantValue.Sign_teacherLicense){
			tv_title.setText("教师许可证");
		}else if (otherInfo == Constant.constantValue.Sign_storeImages){
			tv_title.setText("店面照片");
		}else if (otherInfo == Constant.constantValue.Sign_operatingLicense){
			tv_title.setText("营业许可证");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:finish();break;
		case R.id.rel_save:
				// Saving needs a finished upload first, since the request sends the uploaded URL
				// rather than the image itself.
				if (headImage == null){
					Toast_xyh.toastCenter(this, "请先上传图片");
				}else {
					modifyPictureData();
				}
			break;
		case R.id.btn_album:getPicFromPhoto();break;
		case R.id.btn_camera:getPicFromCamera();break;
		default:break;
		}
	}

	/**
	 * Picks the endpoint and parameter name from otherInfo (certificationImg, storeImages or
	 * permissionImg), each carrying headImage. The response handling matches the other screens:
	 * 200 finishes, 700 warns of an expired login and finishes, and any other status shows the
	 * server's msg.
	 */
	private void modifyPictureData() {
		String  url = null;
		Map<String,String> params = new HashMap<String,String>();
		params.put("token",SPUtil.getToken());
		if (otherInfo == Constant.constantValue.Sign_teacherLicense){
			url = Constant.URL.modifyTeacherCertificationPhoto;
			params.put("certificationImg", headImage );
		}else if (otherInfo == Constant.constantValue.Sign_storeImages){
			url = Constant.URL.modifyStorePhoto;
			params.put("storeImages", headImage );
		}else if (otherInfo == Constant.constantValue.Sign_operatingLicense){
			url = Constant.URL.modifyOperatingLicensePhoto;
			params.put("permissionImg", headImage );
		}
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, url,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("modifyPictureData  arg0", ""+ jsonObject);
						try {
							Integer status = (Integer) jsonObject.get("status");
							if (status == 200){
								Toast_xyh.toastCenter(ModifyPictureActivity.this, "修改成功");
								finish();
							}else if (status == 700){
								Toast_xyh.toastCenter(ModifyPictureActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(ModifyPictureActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("modifyPictureData  VolleyError", "" + error);
						Toast_xyh.toastCenter(ModifyPictureActivity.this, "服务器访问失败");
					}
				},params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	/** 从相册获取图片 */
	private void getPicFromPhoto() {
		// The picked image comes back in onActivityResult under PHOTO_REQUEST.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, Constant.constantValue.PHOTO_REQUEST);
	}

	/** 使用相机拍照 */
	private void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to PHOTO_FILE_NAME in external storage, and
		// onActivityResult reads it back from the same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Constant.constantValue.PHOTO_FILE_NAME)));
		startActivityForResult(intent, Constant.constantValue.CAMERA_REQUEST);
	}

	/** 裁剪图片的方法 */
	private void photoClip(Uri uri) {
		// Sends the image to the system crop action; its result returns under PHOTO_CLIP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		if (Build.BRAND.equals("Xiaomi")) { // 小米手機
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 350);
			intent.putExtra("outputY", 350);
		}
		// 设置是否返回数据
		intent.putExtra("return-data", true);
		// With return-data true, the cropped bitmap comes back inside the result extras under
		// "data" rather than as a file.
		startActivityForResult(intent, Constant.constantValue.PHOTO_CLIP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case Constant.constantValue.PHOTO_REQUEST:// 当选择从相册获取图片时
			// Crops only when the picker returned an intent; resultCode is not checked in this
			// branch.
			if (data != null) {// 有可能获取的图片为空
				photoClip(data.getData());// 剪切
			}
			break;
		case Constant.constantValue.CAMERA_REQUEST:// 当选择拍照时
			switch (resultCode) {
			case RESULT_OK:
				// Only a RESULT_OK with the file present on disk moves on to cropping; any other
				// result code is ignored.
				File file = new File(Environment.getExternalStorageDirectory() + "/" + Constant.constantValue.PHOTO_FILE_NAME);
				if (file.exists()) {
					photoClip(Uri.fromFile(file));
				}
				break;
			default:
				break;
			}
			break;
		case Constant.constantValue.PHOTO_CLIP:// 当剪切图片返回时
			// If the intent, its extras or the bitmap is missing, handling ends without an upload.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");// 取出剪切好的图片
					if (photo == null) {
						break;
					}
					// Overwrites the shared file with the cropped bitmap as a JPEG at quality 100,
					// so the upload sends the cropped image and not the camera original.
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					int quality = 100;
					OutputStream stream = null;
					try {
						stream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + Constant.constantValue.PHOTO_FILE_NAME);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// If the file cannot be opened, nothing is uploaded.
						break;
					}
					photo.compress(format, quality, stream);
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// uploadFile reads the file just written, which is why the stream is closed
					// before this call.
					uploadFile(photo);
				}
			}
			break;
		default:
			break;
		}

	}
	
	/**上传图片到服务器*/
	public void uploadFile(final Bitmap photo) {
		// This is the same path the cropped result was written to.
		String filePath = Environment.getExternalStorageDirectory() + "/" + Constant.constantValue.PHOTO_FILE_NAME;
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		try {
			// RequestParams.put throws FileNotFoundException when the file is missing, which the
			// catch at the end turns into a toast.
			param.put("file", new File(filePath));
			httpClient.post(Constant.URL.uploadPictures,param,new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(String content) {
					Log.e("onSuccess", content);
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						Integer error = (Integer) jsonObject.get("error");
						// The upload endpoint signals success with error 0 and returns the stored
						// image's address in "url".
						if (error == 0) {
							String url = (String) jsonObject.get("url");
							BitmapCircular.toRoundBitmap(photo);//圆角
							UILUtils.displayImage(url, img);
							// Storing the URL is what lets the save button send its request.
							headImage = url;
							Toast_xyh.toastCenter(ModifyPictureActivity.this, "上传成功！");
						}else {
							Toast_xyh.toastCenter(ModifyPictureActivity.this, "上传失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// Upload failures only log and toast; headImage keeps its previous value.
					Log.e("Throwable", ""+error);
					Log.e("arg1", content+"");
					super.onFailure(error, content);
					Toast_xyh.toastCenter(ModifyPictureActivity.this, "上传失败！");
				}
			});
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", ""+e);
			e.printStackTrace();
			Toast_xyh.toastCenter(this, "上传文件不存在！");
		}
	}
}
