/*
 * Gets a new avatar picture. A dialog offers the camera or the album, each started for a result.
 * An album pick then goes to the system crop Activity, and the camera or crop result is passed
 * back unchanged. Cancelling, or a failed step, finishes the Activity with no result set.
 */
package com.renrania.reader.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Asks for a new avatar from the camera or the album. An album picture is first cropped to a
 * square; the result carries the picture as a bitmap under "data".
 */
public class SelectPicDialogActivity extends Activity {
	/**
	 * Each constant is both a dialog item index and a request code. Example: tapping item 1, the
	 * album, starts the picker with request code 1, PICK_PHOTO.
	 */
	private static final int TAKE_PHOTO = 0;
	private static final int PICK_PHOTO = 1;
	private static final int CROP_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> startActivityForResult(which == TAKE_PHOTO
						? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), which))
				.setOnCancelListener(dialog -> finish())
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled step, or one that returns no Intent, ends the Activity.
		if (resultCode != RESULT_OK || data == null) {
			finish();
		} else if (requestCode == PICK_PHOTO) {
			crop(data.getData());
		} else {
			// Camera and crop results are passed back unchanged.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Equal aspect values force a square crop; 200×200 is the requested output size.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// Asks the crop Activity to return the bitmap inside the result Intent instead of writing
		// it to a file.
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, CROP_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图片展示异常", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
