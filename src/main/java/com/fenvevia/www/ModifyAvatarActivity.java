/*
 * Lets the user replace their profile picture. An image from the gallery or the camera is cropped
 * square, saved as a JPEG on external storage and uploaded, and the URL the server returns is then
 * submitted as the new avatar. onActivityResult chains each request code to the next step: a
 * gallery or camera result goes to photoClip, and the crop result writes the file and calls
 * uploadFile. headImage is the shared state; it stays null until an upload succeeds, and the save
 * button refuses to submit until then. The camera and the crop step use one file path under
 * external storage, so each crop overwrites the camera's output.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class ModifyAvatarActivity extends Activity implements View.OnClickListener{

	/**
	 * Shows the stored image URL as a circle, or a default drawable when none is stored, and later
	 * the rounded cropped bitmap after an upload succeeds.
	 */
	private ImageView img_head;
	/**
	 * URL returned by the upload server; null until uploadFile sees error 0, which is what the
	 * rel_save branch checks before calling modifyAvatarData.
	 */
	private String headImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_avatar);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.rel_back).setOnClickListener(this);
		findViewById(R.id.btn_album).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.rel_save).setOnClickListener(this);
		
		((TextView)findViewById(R.id.tv_title)).setText("头像");
		
		img_head = (ImageView)findViewById(R.id.img_head);
		// An empty stored value means no avatar yet, so the default drawable is used instead of
		// loading an image.
		if (SPUtil.getHeadImage().equals("")) {
			img_head.setBackgroundResource(R.drawable.personal_center_headportrait);
		}else {
			UILUtils.displayCircleImage(SPUtil.getHeadImage(), img_head);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;
			
		case R.id.rel_save:
			if (headImage==null) {
				Toast_xyh.toastCenter(ModifyAvatarActivity.this, "请先上传图片");
				break;
			}
			modifyAvatarData();
			break;
			
		case R.id.btn_album:
			getPicFromPhoto();
			break;
			
		case R.id.btn_camera:
			getPicFromCamera();
			break;
		}
	}
	
	private void modifyAvatarData() {
		String url = Constant.URL.modifyAvatar;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",SPUtil.getToken());
		params.put("headImg",headImage);
		
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("modifyAvatarData  arg0", response+"");
				try {
					// Status 200 saves and closes; 700 means the login token expired, and the
					// screen closes after the toast; any other status shows the server's msg
					// field. A response missing these fields is only printed.
					Integer status = (Integer) response.get("status");
					if (status==200) {
						Toast_xyh.toastCenter(ModifyAvatarActivity.this, "修改成功");
						finish();
					}else if (status==700) {
						Toast_xyh.toastCenter(ModifyAvatarActivity.this, "您的授权登录已过期，请重新登录");
						finish();
					}else {
						String msg = (String) response.get("msg");
						Toast_xyh.toastCenter(ModifyAvatarActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Log.e("modifyAvatarData  VolleyError", error+"");
				Toast_xyh.toastCenter(ModifyAvatarActivity.this, "服务器访问失败");
			}
		}, params);
		RequestQueue mRequestQueue=BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}
	
	// 启动图库
	private void getPicFromPhoto() {
		// ACTION_PICK on the external images URI opens a gallery picker; the chosen image's Uri
		// comes back in onActivityResult under PHOTO_REQUEST.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, Constant.constantValue.PHOTO_REQUEST);
	}

	// 启动相机
	private void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full photo to this file instead of returning it,
		// so onActivityResult reads it back from the same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),Constant.constantValue.PHOTO_FILE_NAME)));
		startActivityForResult(intent, Constant.constantValue.CAMERA_REQUEST);
	}
	
	// 图片剪取
	private void photoClip(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// Requests a 1:1 crop scaled to 150 by 150 pixels; return-data true asks for the cropped
		// bitmap in the result extras under data, which the PHOTO_CLIP branch reads.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Constant.constantValue.PHOTO_CLIP);
	}
	
	/**
	 * Posts the crop file as the multipart field file; the photo bitmap is used only for display
	 * in img_head once the server reports error 0 and returns the stored image url.
	 */
	public void uploadFile(Bitmap photo){
        String filePath = Environment.getExternalStorageDirectory() + "/" + Constant.constantValue.PHOTO_FILE_NAME;  
        String url = Constant.URL.uploadPictures;
        AsyncHttpClient httpClient = new AsyncHttpClient(); 
        RequestParams param = new RequestParams();
		try {
			// Throws FileNotFoundException when the file is missing, which skips the request and
			// shows the missing-file toast.
			param.put("file", new File(filePath));
			httpClient.post(url, param, new AsyncHttpResponseHandler(){
			    @Override
			    public void onStart() {
			        super.onStart();
			    }

			    @Override
			    public void onSuccess(String content) {
			    	Log.e("onSuccess", content);
			        super.onSuccess(content);
					try {
						JSONObject jsonObject=new JSONObject(content);
						Integer error=(Integer) jsonObject.get("error");
						if (error==0) {
							String url=(String) jsonObject.get("url");
							Bitmap roundBitmap = BitmapCircular.toRoundBitmap(photo);
							img_head.setImageBitmap(roundBitmap);
							// Setting headImage here is what lets the save button submit.
							headImage=url;
							Toast_xyh.toastCenter(ModifyAvatarActivity.this, "上传成功！");
						}else {
							Toast_xyh.toastCenter(ModifyAvatarActivity.this, "上传失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			    @Override
			    public void onFailure(Throwable error, String content) {
			    	Log.e("Throwable", error+"");
			    	Log.e("arg1", content+"");
			        super.onFailure(error, content);
			        Toast_xyh.toastCenter(ModifyAvatarActivity.this, "上传失败！");
			    }
			});
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e+"");
			e.printStackTrace();
			Toast_xyh.toastCenter(this, "上传文件不存在！");
		}     
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constant.constantValue.PHOTO_REQUEST:
			// data is null when the picker is cancelled, so nothing happens; resultCode is not
			// checked in this branch.
			if (data != null) {
				photoClip(data.getData());
			}
			break;
		case Constant.constantValue.CAMERA_REQUEST:
			switch (resultCode) {
			case RESULT_OK:
				File file = new File(Environment.getExternalStorageDirectory()+ "/" + Constant.constantValue.PHOTO_FILE_NAME);
				// Only crops when the camera actually wrote the file.
				if (file.exists()) {
				photoClip(Uri.fromFile(file));
				}
				break;
			default:
				break;
			}
			break;
		case Constant.constantValue.PHOTO_CLIP:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// No bitmap returned, so no file is written and no upload starts.
					if (photo == null) {
						break;
					}
					// The cropped bitmap is written over the shared photo file at full JPEG
					// quality so uploadFile sends the cropped image, not the camera original; the
					// stream is closed before uploadFile reads the file.
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;  
					int quality = 100;  
		            OutputStream stream = null;  
					 try {				
						stream = new FileOutputStream(Environment.getExternalStorageDirectory()+ "/" + Constant.constantValue.PHOTO_FILE_NAME);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						break;
					}
					photo.compress(format, quality, stream);
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					uploadFile(photo);
				}
			}
			break;
		}
	}

}
