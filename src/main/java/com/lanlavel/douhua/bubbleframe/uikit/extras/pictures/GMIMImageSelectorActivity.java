/*
 * Hosts the image selector fragment inside a titled screen and collects its picks into
 * resultImages, taken from the config passed as the "config" extra. Fragment callbacks add or
 * remove images by path and keep the menu label showing a count such as finish(2/9). Tapping the
 * menu returns the selection, or first crops the single image when crop is on with a max of one. A
 * camera shot is returned or cropped in the same way. Crops go through the system crop action with
 * request code 1003 and come back as one path.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.pictures;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.extras.base.GMIMBaseMiddleTitleBarActivity;
import cn.jzvd.Jzvd;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;
import com.lanlavel.douhua.bubbleframe.uikit.extras.view.GMIMTitlebar;
import com.lanlavel.gmimlib.uikit.extras.pictures.GMIMImageConfig;
import com.lanlavel.gmimlib.uikit.extras.pictures.GMIMImageSelectorFragment;

import java.io.File;
import java.util.ArrayList;

public class GMIMImageSelectorActivity extends GMIMBaseMiddleTitleBarActivity implements GMIMImageSelectorFragment.Callback {

	private GMIMImageConfig myImageConfig;

	/**
	 * The selection, taken from the config in init; when it is null, the select and unselect
	 * callbacks do nothing.
	 */
	private ArrayList<GMIMImage> resultImages;

	/**
	 * Holds the paths returned for camera shots and crops.
	 */
	private ArrayList<String> pathList = new ArrayList<>();

	/**
	 * 视频重力感应
	 */
	private SensorManager mSensorManager;
	/**
	 * Registered in setListeners and unregistered in clearMemory; a non-null value means
	 * registration has already happened.
	 */
	private Jzvd.JZAutoFullscreenListener mJZAutoFullscreenListener;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.gmim_imageselector_activity);
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {
		/**
		 * 打开重力感应
		 */
		enableSensor();
	}

	@Override
	protected void findExtras() {
		Intent intent = getIntent();
		// Null when the extra is missing; init then leaves the menu label unset and resultImages
		// stays null.
		myImageConfig = (GMIMImageConfig) intent.getSerializableExtra("config");
	}

	@Override
	protected void clearMemory() {
		/**
		 * 关闭重力感应
		 */
		disableSensor();
	}

	@Override
	protected void operationUI() {
		GMIMImageSelectorFragment imageSelectorFragment = new GMIMImageSelectorFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("config", myImageConfig);
		imageSelectorFragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Each call replaces whatever fragment the container holds and passes the same config
		// under the same key.
		fragmentTransaction.replace(R.id.image_grid, imageSelectorFragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void init() {
		// Runs in onPostCreate, after the title bar exists. With multi-select and, say, 2 of 9
		// picked, the label reads finish(2/9); otherwise it is plain finish.
		if (myImageConfig != null) {
			resultImages = myImageConfig.getResultImages();
			if (myImageConfig.isMutiSelect()) {
				if (resultImages == null || resultImages.size() == 0) {
					getTitlebar().getMenuView().setText(getResources().getText(R.string.gmim_finish));
				} else {
					getTitlebar().getMenuView().setText(getResources().getText(R.string.gmim_finish) + "(" + resultImages.size() + "/" + myImageConfig.getMaxSize() + ")");
				}
			} else {
				getTitlebar().getMenuView().setText(getResources().getText(R.string.gmim_finish));
			}
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		GMIMTitlebar mTitlebar = getTitlebar();

		// Rebinds the bar that the superclass set up, this time with the selector title.
		mTitlebar.bindValue(new GMIMTitlebar.TitleBuilder(this)
				.title(getString(R.string.gmim_select_pic_title))
				.menuText(" ")
				.backButton(getString(R.string.gmim_return_txt), getResources().getDrawable(R.drawable.gmim_return_arrow)));
	}

	@Override
	protected void onMenuBackTitleBarClick() {
		if (resultImages != null && resultImages.size() >= 0) {
			// With crop on and a max of 1, the first image is cropped, and the result comes back
			// in onActivityResult instead of finishing here.
			// With nothing picked there is no image to crop (get(0) would throw): the empty list is handed back.
			if (myImageConfig.isCrop() && myImageConfig.getMaxSize() == 1 && resultImages.size() > 0) {
				crop(false, resultImages.get(0).path, myImageConfig.getAspectX(), myImageConfig.getAspectY(), myImageConfig.getOutputX(), myImageConfig.getOutputY());
			} else {
				Intent data = new Intent();
				// Here select_result holds GMIMImage parcelables, whereas camera and crop results
				// put path strings under the same key, so callers must handle both forms.
				data.putParcelableArrayListExtra("select_result", resultImages);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	private String cropImagePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1003 matches the crop request, and any other result goes to the superclass.
		// cropImagePath was set by crop before the chooser started.
		if (resultCode == RESULT_OK && requestCode == 1003) {
			Intent intent = new Intent();
			// Cleared so that the result holds only the cropped file.
			pathList.clear();
			pathList.add(cropImagePath);
			intent.putStringArrayListExtra("select_result", pathList);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds a system crop intent with the aspect ratio and output size and shows a chooser. For a
	 * camera shot the crop writes back to the photo file itself. For a picked image it writes to a
	 * new file named <filePath>/<millis>.jpg, creating the folder first, so the original is left
	 * untouched.
	 */
	private void crop(boolean isCamera, String imagePath, int aspectX, int aspectY, int outputX, int outputY) {
		File file = new File(imagePath);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		if (isCamera) {
			cropImagePath = file.getAbsolutePath();
			intent.setAction("com.android.camera.action.CROP");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 传入原来路径
		} else {
			cropImagePath = myImageConfig.getFilePath() + "/" + System.currentTimeMillis() + ".jpg";
			File file1 = new File(myImageConfig.getFilePath());
			if (!file1.exists())
				file1.mkdirs();
			Uri uritemp = Uri.fromFile(new File(cropImagePath));// 传出新路径
			intent.setAction("com.android.camera.action.CROP");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uritemp);// 传出新路径
		}

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", aspectX); // X方向上的比例
		intent.putExtra("aspectY", aspectY); // Y方向上的比例
		intent.putExtra("outputX", outputX); // 裁剪区的宽
		intent.putExtra("outputY", outputY); // 裁剪区的高
		intent.putExtra("scale", true);// 对裁剪快的缩放处理
		// The cropped image goes to the output file, not into the returned intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent = Intent.createChooser(intent, "裁剪图片");
		startActivityForResult(intent, 1003);
	}

	@Override
	public void onImageSelected(GMIMImage GMIMImage) {
		if (resultImages != null) {
			boolean isHas = false;
			// Duplicates are matched by path, so selecting an image already held only refreshes
			// the label.
			for (GMIMImage GMIMImage_ : resultImages) {
				if (GMIMImage_.path.equals(GMIMImage.path)) {
					isHas = true;
					break;
				}
			}
			if (!isHas) {
				resultImages.add(GMIMImage);
			}
			// 刷新title
			if (resultImages != null && resultImages.size() > 0) {
				getTitlebar().getMenuView().setText(getResources().getText(R.string.gmim_finish) + "(" + resultImages.size() + "/" + myImageConfig.getMaxSize() + ")");
			}
		}
	}

	@Override
	public void onImageUnselected(GMIMImage GMIMImage) {
		if (resultImages != null) {
			boolean isHas = false;
			// pos ends at the matching index. For example, with paths a, b and c, unselecting b
			// gives pos 1, and the label then shows 2 of the max.
			int pos = 0;
			for (GMIMImage GMIMImage_ : resultImages) {
				if (GMIMImage_.path.equals(GMIMImage.path)) {
					isHas = true;
					break;
				}
				pos++;
			}

			if (isHas) {
				resultImages.remove(pos);
				getTitlebar().getMenuView().setText(getResources().getText(R.string.gmim_finish) + "(" + resultImages.size() + "/" + myImageConfig.getMaxSize() + ")");
			} else {
				getTitlebar().getMenuView().setText(getResources().getText(R.string.gmim_finish) + "(" + resultImages.size() + "/" + myImageConfig.getMaxSize() + ")");
			}
			// An empty selection drops the count from the label.
			if (resultImages.size() == 0) {
				getTitlebar().getMenuView().setText(R.string.gmim_finish);
			}

		}
	}

	@Override
	public void onCameraShot(String photourl) {
		// Without crop, the photo path is appended to pathList and returned at once.
		if (pathList != null && photourl != null) {
			if (myImageConfig.isCrop()) {
				crop(true, photourl, myImageConfig.getAspectX(), myImageConfig.getAspectY(), myImageConfig.getOutputX(), myImageConfig.getOutputY());
			} else {
				Intent data = new Intent();
				pathList.add(photourl);
				data.putStringArrayListExtra("select_result", pathList);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves the screen only when the video player does not consume the press.
		if (!Jzvd.backPress()) {
			super.onBackPressed();
		}
	}

	private void enableSensor() {
		// The null check keeps the listener from being registered twice.
		if (mJZAutoFullscreenListener == null) {
			mJZAutoFullscreenListener = new Jzvd.JZAutoFullscreenListener();
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(mJZAutoFullscreenListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	private void disableSensor() {
		// Unregisters the listener and nulls the manager, so a second call does nothing.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mJZAutoFullscreenListener);
			mSensorManager = null;
		}
	}

}
