/*
 * Hosts the image picker. It reads a GMIMImageConfig from the "config" extra, hands the same
 * config to a GMIMImageSelectorFragment in the image grid, and tracks the fragment's selections in
 * resultImages through its callbacks. The menu button shows a count and returns the list under
 * "select_result", or first sends a single image to a system crop activity. Camera shots return
 * their path directly or after cropping, and crop results come back through onActivityResult with
 * request code 1003. An accelerometer listener is active between setListeners and clearMemory.
 */
package com.lanlavel.gmimlib.uikit.extras.pictures;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.extras.base.GMIMBaseMiddleTitleBarActivity;
import cn.jzvd.Jzvd;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;
import com.lanlavel.gmimlib.uikit.extras.view.GMIMTitlebar;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择器
 */
public class GMIMImageSelectorActivity extends GMIMBaseMiddleTitleBarActivity
		implements GMIMImageSelectorFragment.Callback {

	// 配置信息
	private GMIMImageConfig myImageConfig;

	// 列表选中的图片
	private ArrayList<GMIMImage> resultImages;

	// 列表选中的图片Path
	private ArrayList<String> pathList = new ArrayList<String>();

	// 裁剪保存的路径
	private String cropImagePath;

	/**
	 * Receives accelerometer readings for the video player's auto-fullscreen handling; registered
	 * in enableSensor and unregistered in disableSensor.
	 */
	private Jzvd.JZAutoFullscreenListener mJZAutoFullscreenListener;
	private SensorManager mSensorManager;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.gmim_imageselector_activity);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
		enableSensor();
	}

	@Override
	protected void findExtras() {
		// Null if the extra is missing; init then leaves the menu text unchanged.
		myImageConfig = (GMIMImageConfig) getIntent().getSerializableExtra(
				"config");
	}

	@Override
	protected void clearMemory() {
		disableSensor();
	}

	@Override
	protected void operationUI() {
		GMIMImageSelectorFragment imageSelectorFragment = new GMIMImageSelectorFragment();
		Bundle args = new Bundle();
		args.putSerializable("config", myImageConfig);
		imageSelectorFragment.setArguments(args);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Uses replace rather than add, so the grid holds only this fragment, which receives the
		// config under the same "config" key.
		transaction.replace(R.id.image_grid, imageSelectorFragment);
		transaction.commit();
	}

	@Override
	protected void init() {
		// Runs in onPostCreate, after findExtras and initTitleBar, so both the config and the
		// title bar are set. With multi-select and 2 preselected images out of a maximum of 9, the
		// menu reads finish(2/9); otherwise it reads plain finish.
		if (myImageConfig != null) {
			resultImages = myImageConfig.getResultImages();
			if (myImageConfig.isMutiSelect()) {
				if (resultImages != null && resultImages.size() != 0) {
					getTitlebar()
							.getMenuView()
							.setText(
									getResources()
											.getText(R.string.gmim_finish)
											+ "("
											+ resultImages.size()
											+ "/"
											+ myImageConfig.getMaxSize() + ")");
				} else {
					getTitlebar().getMenuView().setText(
							getResources().getText(R.string.gmim_finish));
				}
			} else {
				getTitlebar().getMenuView().setText(
						getResources().getText(R.string.gmim_finish));
			}
		}

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitlebar()
				.bindValue(
						new GMIMTitlebar.TitleBuilder(this)
								.title(
										getString(R.string.gmim_select_pic_title))
								.menuText(" ")
								.backButton(
										getString(R.string.gmim_return_txt),
										getResources()
												.getDrawable(
														R.drawable.gmim_return_arrow)));
	}

	@Override
	protected void onMenuBackTitleBarClick() {
		if (resultImages != null && resultImages.size() >= 0) {
			// Cropping applies only when exactly one image may be picked and one is selected; the
			// crop result then returns through onActivityResult.
			if (myImageConfig.isCrop() && myImageConfig.getMaxSize() == 1
					&& !resultImages.isEmpty()) {
				crop(false, resultImages.get(0).path,
						myImageConfig.getAspectX(), myImageConfig.getAspectY(),
						myImageConfig.getOutputX(), myImageConfig.getOutputY());
			} else {
				Intent data = new Intent();
				// Gallery picks return GMIMImage objects as a parcelable list, while camera and
				// crop results return plain path strings under the same key.
				data.putParcelableArrayListExtra(
						"select_result", resultImages);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1003) {
			Intent intent = new Intent();
			// The list is reset so the result holds only the cropped file path that crop stored.
			pathList.clear();
			pathList.add(cropImagePath);
			intent.putStringArrayListExtra("select_result",
					pathList);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 裁剪
	 * 
	 * @param isCamera
	 *            是否直接拍摄
	 * 
	 * @param imagePath
	 *            裁剪文件路径
	 * @param aspectX
	 *            X方向的比例
	 * @param aspectY
	 *            Y方向的比例
	 * @param outputX
	 *            output image of width
	 * @param outputY
	 *            output image of height
	 */
	private void crop(boolean isCamera, String imagePath, int aspectX,
			int aspectY, int outputX, int outputY) {
		// The source image is always passed as the data URI; only the output target differs
		// between the two branches.
		File file = new File(imagePath);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		if (isCamera) {
			// A camera shot is cropped in place, overwriting the photo file.
			cropImagePath = file.getAbsolutePath();
			intent.setAction("com.android.camera.action.CROP");
			intent.putExtra("output", uri);
		} else {
			// A gallery image is kept, and the crop goes to a new file named by the current time
			// in milliseconds, such as <filePath>/<millis>.jpg; the folder is created if needed.
			cropImagePath = myImageConfig.getFilePath() + "/"
					+ System.currentTimeMillis() + ".jpg";
			File file1 = new File(myImageConfig.getFilePath());
			if (!file1.exists()) {
				file1.mkdirs();
			}

			Uri uritemp = Uri.fromFile(new File(cropImagePath));
			intent.setAction("com.android.camera.action.CROP");
			intent.putExtra("output", uritemp);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data set to false, the cropper writes to the output URI instead of returning
		// a bitmap in the result.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // disable face detection
		// Wrapped in a chooser so the user picks the crop app; request code 1003 is matched in
		// onActivityResult.
		intent = Intent.createChooser(intent, "裁剪图片");
		startActivityForResult(intent, 1003);
	}

	@Override
	public void onImageSelected(GMIMImage image) {
		if (resultImages != null) {
			boolean isHas = false;
			// Images are matched by path, so selecting one that is already in the list only
			// refreshes the count.
			for (GMIMImage temp : resultImages) {
				if (temp.path.equals(image.path)) {
					isHas = true;
					break;
				}
			}
			if (!isHas) {
				resultImages.add(image);
			}
			if (resultImages.size() > 0) {
				getTitlebar()
						.getMenuView()
						.setText(
								getResources().getText(R.string.gmim_finish)
										+ "("
										+ resultImages.size()
										+ "/"
										+ myImageConfig.getMaxSize() + ")");
			}
		}
	}

	@Override
	public void onImageUnselected(GMIMImage image) {
		if (resultImages != null) {
			boolean isHas = false;
			int pos = 0;
			// pos ends as the index of the matching path, or as the list size if none matches.
			for (GMIMImage temp : resultImages) {
				if (temp.path.equals(image.path)) {
					isHas = true;
					break;
				}
				pos++;
			}
			if (isHas) {
				resultImages.remove(pos);
				getTitlebar()
						.getMenuView()
						.setText(
								getResources().getText(R.string.gmim_finish)
										+ "("
										+ resultImages.size()
										+ "/"
										+ myImageConfig.getMaxSize() + ")");
			} else {
				getTitlebar()
						.getMenuView()
						.setText(
								getResources().getText(R.string.gmim_finish)
										+ "("
										+ resultImages.size()
										+ "/"
										+ myImageConfig.getMaxSize() + ")");
			}
			// Once the last image is removed, the count is dropped and the menu reads plain finish
			// again.
			if (resultImages.size() == 0) {
				getTitlebar().getMenuView().setText(R.string.gmim_finish);
			}

		}
	}

	@Override
	public void onCameraShot(String photourl) {
		if (pathList != null && photourl != null) {
			if (myImageConfig.isCrop()) {
				crop(true, photourl, myImageConfig.getAspectX(),
						myImageConfig.getAspectY(), myImageConfig.getOutputX(),
						myImageConfig.getOutputY());
			} else {
				Intent data = new Intent();
				pathList.add(photourl);
				data.putStringArrayListExtra(
						"select_result", pathList);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The activity handles back only when Jzvd.backPress reports that the video player did not
		// use the press.
		if (!Jzvd.backPress()) {
			super.onBackPressed();
		}

	}

	private void enableSensor() {
		// The null check keeps the listener from being registered twice.
		if (mJZAutoFullscreenListener == null) {
			mJZAutoFullscreenListener = new Jzvd.JZAutoFullscreenListener();
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			Sensor mSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(mJZAutoFullscreenListener, mSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	private void disableSensor() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mJZAutoFullscreenListener);
			mSensorManager = null;
		}
	}

}
