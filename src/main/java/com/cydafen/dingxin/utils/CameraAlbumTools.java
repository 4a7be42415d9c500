package com.cydafen.dingxin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a photo or pick one from the album for the activity, which forwards its
 * onActivityResult here and then reads getBitmap(). With crop on, a picked photo first goes
 * through the crop step (request 51).
 */
public class CameraAlbumTools {

	/**
	 * Requests 49 to 51 return through the activity's own onActivityResult, so the activity's
	 * request codes must avoid these values.
	 */
	private static final int REQUEST_CAMERA = 49;
	private static final int REQUEST_ALBUM = 50;
	private static final int REQUEST_CROP = 51;

	private Activity activity;
	private boolean crop;
	private Bitmap bitmap;

	public CameraAlbumTools(Activity activity) {
		this.activity = activity;
	}

	public boolean isCrop() {
		return crop;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public void cameraAlbumDialog() {
		// Item 0 opens the camera; any other choice opens the album.
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							activity.startActivityForResult(intent, REQUEST_ALBUM);
						}
					}
				}).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is cleared first so that a cancelled or failed result never leaves the previous
		// picture in place.
		bitmap = null;
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Uri uri = data.getData();
		// Cropping starts another request, so getBitmap() stays null until the REQUEST_CROP result
		// arrives.
		if (requestCode == REQUEST_ALBUM && crop && uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// A 1:1 aspect gives a square crop. return-data puts the result in the "data" extra
			// that is read below.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, REQUEST_CROP);
		} else if (requestCode == REQUEST_ALBUM && uri != null) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(uri);
				// This decodes the full-size picture, not a thumbnail, and gives null when the
				// stream can't be decoded.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_CROP) {
			// the camera's picture and the crop result come back as the "data" extra
			bitmap = data.getParcelableExtra("data");
		}
	}

	// the picked picture, or null
	public Bitmap getBitmap() {
		return bitmap;
	}
}
