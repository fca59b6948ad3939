/*
 * Gets a photo for the caller from BzCameraAgent or the system image picker, can have a crop
 * activity cut it square, and returns the path of a downscaled JPEG under PHOTO_FILE_PATH.
 * onCreate checks external storage, decodeParameters derives mMode and mLength, and invokeCamera
 * or invokeAlbum starts the first activity. onActivityResult then routes by request code: 14 and
 * 15 are uncropped camera and album results, 10 and 11 start cropping, and 12 and 13 are crop
 * results. Most paths end in saveAndExit, which writes RESIZED_FILE. The album crop result instead
 * returns the crop file's path directly, and intermediate files live in mWorkingDir.
 */
package com.zalredex.android.platform.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.zalredex.android.platform.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BzPhotoHandler extends Activity {
	/**
	 * Each crop mode is numbered two higher than its normal mode, which decodeParameters relies
	 * on.
	 */
	public static final int		PHOTO_MODE_CAMERA_NORMAL	= 1;
	public static final int		PHOTO_MODE_ALBUM_NORMAL		= 2;
	public static final int		PHOTO_MODE_CAMERA_CROP		= 3;
	public static final int		PHOTO_MODE_ALBUM_CROP		= 4;

	public Context				mContext;

	private int					mMode;
	/**
	 * Target edge length in pixels, used for downsampling and, capped at 320, for the crop output
	 * size.
	 */
	private int					mLength;
	private Bitmap				mBitmap 					= null;
	private final String		WORKING_DIRECTORY			= "/zalredex_temp";
	private final String		WORKING_FILE				= "zalredex_temp.jpg";
	private final String		RESIZED_FILE				= "zalredex_resized.jpg";
	private final String		CROP_FILE					= "zalredex_crop.jpg";
	private final String		CROP_NO_RETURN				= "crop_no_return_data";
	private File				mWorkingDir;
	private ProgressDialog		mProgressDialog;

	/**
	 * Message 70 returns the IMAGE, WIDTH and HEIGHT values from its bundle as the result and
	 * finishes, while 71 shows a failure toast. Either way, the progress dialog is dismissed and
	 * dropped.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 70){
				Bundle b = msg.getData();
				Intent i = new Intent();
				i.putExtra("IMAGE",b.getString("IMAGE"));
				i.putExtra("WIDTH", b.getInt("WIDTH"));
				i.putExtra("HEIGHT", b.getInt("HEIGHT"));
				((BzPhotoHandler)mContext).setResult(RESULT_OK,i);
				((BzPhotoHandler)mContext).finish();
			} else if (msg.what == 71){
				Toast.makeText(mContext, "Fail", Toast.LENGTH_LONG).show();
			}

			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without mounted external storage the working directory cannot be used, so the activity
		// cancels with sdcard=false.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Intent i = new Intent();
			i.putExtra("sdcard", false);
			setResult(RESULT_CANCELED, i);
			finish();
		} else {
			mWorkingDir = new File(Environment.getExternalStorageDirectory(), WORKING_DIRECTORY);
			setContentView(R.layout.photo_handler);
			mContext = this;

			decodeParameters();

			if(mMode == PHOTO_MODE_CAMERA_CROP || mMode == PHOTO_MODE_CAMERA_NORMAL) {
				invokeCamera();
			} else if(mMode == PHOTO_MODE_ALBUM_CROP || mMode == PHOTO_MODE_ALBUM_NORMAL) {
				invokeAlbum();
			}
		}
	}

	private void decodeParameters(){
		Intent i = getIntent();

		// MESSAGE is a comma list such as "crop, 250": whitespace is removed, the first item picks
		// normal or crop, and the second is the length. With IMAGEMODE 1 this gives mMode 3
		// (camera crop) and mLength 250.
		String[] splitText = i.getStringExtra("MESSAGE").replaceAll("\\p{Space}", "").split(",");
		int mode = i.getIntExtra("IMAGEMODE", PHOTO_MODE_CAMERA_NORMAL);

		if(splitText[0].compareToIgnoreCase("normal") == 0) {
			mMode = mode;
		} else {
			// Any first item other than normal, compared case-insensitively, selects the crop
			// variant.
			mMode = mode + 2;
		}

		try {
			mLength = Integer.valueOf(splitText[1]);
		} catch (NumberFormatException e) {
			mLength = 200;	// TODO Length 정의를 어떻게 해야할까 이것도?
		} catch (Exception e) {
			// This also covers a MESSAGE with no comma, where splitText[1] is out of range.
			mLength = 200;
		}
	}

	protected void onDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	public void onCancel(View v) {
		finish();
	}

	private void invokeAlbum() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		File pictureFile = new File(mWorkingDir, WORKING_FILE);

		if (!mWorkingDir.exists()) mWorkingDir.mkdirs();
		// Only the uncropped pick passes an output URI. The crop pick reads the chosen image from
		// the result data in case 11.
		if (mMode == PHOTO_MODE_ALBUM_NORMAL) {
			Uri imageCaptureUri = Uri.fromFile(pictureFile);
			if (imageCaptureUri != null) i.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
			startActivityForResult(i, 15);
		} else {
			startActivityForResult(i, 11);
		}
	}

	private void invokeCamera() {
		Intent i = new Intent(this, BzCameraAgent.class);
		File pictureFile = new File(mWorkingDir, WORKING_FILE);

		if (!mWorkingDir.exists()) mWorkingDir.mkdirs();
		// Both modes pass WORKING_FILE as the output URI, and only the request code differs: 14
		// for a direct result, 10 for a crop step afterwards.
		if (mMode == PHOTO_MODE_CAMERA_NORMAL) {
			Uri imageCaptureUri = Uri.fromFile(pictureFile);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
			startActivityForResult(i, 14);
		} else {
			Uri imageCaptureUri = Uri.fromFile(pictureFile);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
			startActivityForResult(i, 10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any non-OK result, including a cancelled crop, ends this activity without setting a
		// result here.
		if (resultCode != RESULT_OK) {
			finish();
		} else {
			Uri captureImage, cropImage;
			Intent intent;

			switch (requestCode) {
				case 15:
					if(data != null){
						handleAlbumPhoto(data);
					} else {
						finish();
					}
					break;
				case 10:
					// For a camera picture before cropping, the file is shrunk, rotated upright
					// and rewritten in place, so the crop activity gets a smaller, upright image.
					File file = new File(mWorkingDir, WORKING_FILE);
					Matrix matrix = new Matrix();
					int degree = getPhotoDegree(file.getAbsolutePath());

					BitmapFactory.Options bfo = new BitmapFactory.Options();
					bfo.inSampleSize = 2;
					// Only bounds are read here, and inSampleSize 2 stays for the smaller branch.
					bfo.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(file.getAbsolutePath(), bfo);

					Bitmap resizedBitmap;
					// The sample size is 4 when both sides are at least twice mLength, otherwise
					// 2. With mLength 200, a 3264 by 2448 picture is decoded at 816 by 612.
					if (bfo.outWidth >= mLength * 2 && bfo.outHeight >= mLength * 2) {
						bfo.inSampleSize = 4;
						bfo.inJustDecodeBounds = false;
						resizedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bfo);
					} else {
						bfo.inJustDecodeBounds = false;
						resizedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bfo);
					}

					if (resizedBitmap != null) {
						if (degree != 0) {
							matrix.postRotate(degree);
							// The EXIF rotation is baked into the pixels before the JPEG is
							// rewritten.
							resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);
						}

						try {
							// The old file is deleted and replaced with a quality-80 JPEG of the
							// resized bitmap.
							if (file.exists()) file.delete();
							FileOutputStream os = new FileOutputStream(file);
							resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
							resizedBitmap.recycle();
							resizedBitmap = null;
							os.flush();
							os.close();
						} catch (FileNotFoundException e) {
							Toast.makeText(mContext, "파일 변환 중 오류가 발생하였습니다.", Toast.LENGTH_LONG).show();					
							setResult(RESULT_CANCELED);
							if (resizedBitmap != null) {
								resizedBitmap.recycle();
								resizedBitmap = null;
							}
							finish();
							return;
						} catch (IOException e) {
							Toast.makeText(mContext, "파일 변환 중 오류가 발생하였습니다.", Toast.LENGTH_LONG).show();					
							setResult(RESULT_CANCELED);
							if (resizedBitmap != null) {
								resizedBitmap.recycle();
								resizedBitmap = null;
							}
							finish();
							return;
						}
					} else {
						finish();
						return;
					}

					captureImage = Uri.fromFile(new File(mWorkingDir,WORKING_FILE));
					cropImage = Uri.fromFile(new File(mWorkingDir,CROP_FILE));
					intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(captureImage, "image/*");

					// The crop output is square, mLength on each side but at most 320, and is
					// written to CROP_FILE rather than returned through the intent.
					if (mLength > 320) mLength = 320;	// MAX SIZE
					
					intent.putExtra("outputX", mLength);
					intent.putExtra("outputY", mLength);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("scale", true);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImage);
					startActivityForResult(intent, 12);
					break;
				case 11:
					intent = new Intent("com.android.camera.action.CROP");

					// This is the same square crop as case 10, but the source is the picker's
					// content URI and the result comes back as request 13.
					if (mLength > 320) mLength = 320;	// MAX SIZE
					
					intent.putExtra("outputX", mLength);
					intent.putExtra("outputY", mLength);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("scale", true);

					captureImage = data.getData();
					cropImage = Uri.fromFile(new File(mWorkingDir,CROP_FILE));
					intent.setDataAndType(captureImage, "image/*");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImage);
					startActivityForResult(intent, 13);
					break;
				case 12:
					if(data != null){
						handleCameraPhoto(data);
					} else {
						finish();
					}
					break;
				case 13:
					if(data != null){
						// Flags the crop as done, so handleAlbumPhoto returns CROP_FILE's path
						// instead of decoding the result.
						data.putExtra(CROP_NO_RETURN, true);
						handleAlbumPhoto(data);
					} else {
						finish();
					}
					break;
				case 14:
					// For an uncropped camera result, the picture is read from WORKING_FILE, so
					// data is not needed.
					handleCameraPhoto(data);
					break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private BitmapFactory.Options getSampleSizeBitmapOption(InputStream is){
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, bfo);

		// Picks the power of two nearest the ratio to mLength. With mLength 200 and a 3264 by 2448
		// image, log2(3264/200) ≈ 4.03 rounds to 4, giving sample 16 and a decode at 204 by 153.
		// Images within mLength on both sides keep the default sample size.
		if (bfo.outHeight > mLength || bfo.outWidth > mLength) {
			double ssbase2 = Math.round(Math.log((double) mLength / Math.max(bfo.outHeight, bfo.outWidth))/Math.log(0.5));
			int sampleSize = (int) Math.pow(2, (int) ssbase2);
			bfo.inSampleSize = sampleSize;
		}
		bfo.inJustDecodeBounds = false;
		return bfo;
	}

	/**
	 * Resolves a media content URI to a file path through the DATA column. A null cursor becomes a
	 * NullPointerException for the caller to catch, and a missing column yields null.
	 */
	private String getFilePathFromUri(Uri uri) throws NullPointerException {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

		if (cursor == null) {
			throw new NullPointerException();
		}

		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String filePath = null;
		if (columnIndex == -1) {
			cursor.close();
		} else {
			filePath = cursor.getString(columnIndex);
			cursor.close();
		}

		return filePath;
	}

	/**
	 * Reads the size through one stream to choose the sample size, then decodes again from the
	 * path. Returns null if the file cannot be opened.
	 */
	private Bitmap resizeBitmap(String filePath) {
		Bitmap bitmap = null;
		InputStream is;
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			return bitmap;
		}					
		BitmapFactory.Options bfo = getSampleSizeBitmapOption(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		bitmap = BitmapFactory.decodeFile(filePath, bfo);
		return bitmap;
	}

	private void handleAlbumPhoto(Intent data) {
		if(mMode == PHOTO_MODE_ALBUM_CROP) {
			// The no-return flag comes from case 13 in onActivityResult.
			boolean no_return = data.getBooleanExtra(CROP_NO_RETURN, false);

			if(no_return == true) {
				File file_crop = new File(mWorkingDir, CROP_FILE);
				Intent i = new Intent();
				i.putExtra("PHOTO_FILE_PATH", file_crop.getAbsolutePath());
				setResult(RESULT_OK, i);
				finish();
			} else {
				Bundle extras = data.getExtras();
				Bitmap bitmap = null;
				String picturePath = null;

				// A crop that returns an inline bitmap under data is saved directly. Otherwise the
				// image is found through the result URI, or through the action string parsed as a
				// URI.
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					saveAndExit(bitmap);
				} else {
					Uri selectedImage = data.getData();

					if (selectedImage == null) {
						selectedImage = Uri.parse(data.getAction());
					}

					try {
						picturePath = getFilePathFromUri(selectedImage);
						bitmap = BitmapFactory.decodeFile(picturePath, null);
						saveAndExit(bitmap);
					} catch (java.lang.NullPointerException e) {
						Toast.makeText(mContext, mContext.getString(R.string.error_camera), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if(mMode == PHOTO_MODE_ALBUM_NORMAL) {										
			Uri selectedImage = null;
			Bitmap bitmap = null;
			Bundle extras = data.getExtras();

			if (extras != null) bitmap = extras.getParcelable("data");

			// An inline bitmap from the picker is first written to WORKING_FILE, so the later
			// steps can work from a file path.
			if (bitmap != null) {
				boolean rv = true;
				if (!mWorkingDir.exists()) rv = mWorkingDir.mkdir();

				if (rv) {
					File file_upload = new File(mWorkingDir, WORKING_FILE);

					try {
						FileOutputStream out = new FileOutputStream(file_upload);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						selectedImage = Uri.fromFile(file_upload);
						out.flush();
						out.close();
					} catch (FileNotFoundException e) {
						Toast.makeText(this, getString(R.string.error_camera), Toast.LENGTH_LONG).show();
						return;
					} catch (IOException e) {
						Toast.makeText(this, getString(R.string.error_camera), Toast.LENGTH_LONG).show();
						return;
					}
				}
			}

			// Without an inline bitmap, a content URI is turned into a file URI through the DATA
			// column. If the column is absent, the activity ends with an upload error.
			if (bitmap == null) {
				selectedImage = data.getData();

				if (selectedImage == null) {
					selectedImage = Uri.parse(data.getAction());
				} else {
					Cursor c = getContentResolver().query(selectedImage, null, null, null, null);
					c.moveToNext();
					int columnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);

					if (columnIndex < 0) {
						c.close();
						Toast.makeText(this, getString(R.string.error_not_able_to_upload_picture), Toast.LENGTH_LONG).show();
						finish();
						return;
					}

					String filePath = c.getString(columnIndex);
					selectedImage = Uri.fromFile(new File(filePath));
					c.close();
				}
			}

			if (selectedImage == null) {
				Toast.makeText(this, getString(R.string.error_camera), Toast.LENGTH_LONG).show();
				finish();
			} else {
				// The file is decoded at the sample size for mLength and rotated by its EXIF
				// orientation before saving.
				String picturePath  = new File(selectedImage.getPath()).getAbsolutePath();
				bitmap = resizeBitmap(picturePath);
				Matrix matrix = new Matrix();
				int degree = getPhotoDegree(picturePath);

				if (degree != 0) {
					matrix.postRotate(degree);	// aligning resized.jpg
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}

				saveAndExit(bitmap);
			}
		}
	}

	private void handleCameraPhoto(Intent data){
		if(mMode == PHOTO_MODE_CAMERA_CROP){
			// For a cropped camera picture, CROP_FILE is already at crop size, so it is decoded
			// without resizing or rotation.
			File file_crop = new File(mWorkingDir, CROP_FILE);
			Bitmap bitmap = BitmapFactory.decodeFile(file_crop.getAbsolutePath());
			saveAndExit(bitmap);
		} else if(mMode == PHOTO_MODE_CAMERA_NORMAL){
			File file = new File(mWorkingDir, WORKING_FILE);
			// An uncropped camera picture is downsampled to about mLength, then rotated by its
			// EXIF orientation.
			Bitmap bitmap = resizeBitmap(file.getAbsolutePath());
			Matrix matrix = new Matrix();
			int degree = getPhotoDegree(file.getAbsolutePath());

			if (degree != 0) {
				matrix.postRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}

			saveAndExit(bitmap);
		}
	}

	private String getFirstMediaImageURI(){
		ContentResolver cr = getContentResolver();
		String[] projection ={
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATE_TAKEN
		};
		Cursor cursor= cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,null,null,projection[1]+" DESC");
		String uriString = null;
		if (cursor.moveToFirst()) { 
			uriString = "content://media/external/images/media/"+cursor.getInt(0); 
		}
		cursor.close(); 
		return uriString;
	}

	/**
	 * A null bitmap goes to the generic branch: a toast, then finish with no result set. If the
	 * directory cannot be made or the file cannot be opened, the bitmap is written to the storage
	 * root instead, and that file's path is returned; if that write fails too, it finishes with no
	 * result set.
	 */
	private void saveAndExit(Bitmap bitmap) {
		File upload_file;
		Bitmap resizedBitmap = bitmap;
		try {
			if (resizedBitmap == null) throw new Exception();
			boolean rv = true;
			if (!mWorkingDir.exists()) rv = mWorkingDir.mkdir();
			if(rv == false) throw new FileNotFoundException();

			// The normal output is RESIZED_FILE in the working directory, written at JPEG quality
			// 80 and overwriting any earlier one.
			upload_file = new File(mWorkingDir, RESIZED_FILE);
			FileOutputStream out = new FileOutputStream(upload_file);
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			// The fallback writes the same file name at the storage root, and the result is set
			// only if that write succeeds.
			File upload_file1 = new File(Environment.getExternalStorageDirectory(), RESIZED_FILE);
			try {
				FileOutputStream out = new FileOutputStream(upload_file1);
				resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.flush();
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("PHOTO_FILE_PATH", upload_file1.getAbsolutePath()));
			} catch (FileNotFoundException e1) {
				Toast.makeText(this,"에러코드XXXX",Toast.LENGTH_LONG).show();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			finish();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.error_invalid_file, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		Intent i = new Intent();
		i.putExtra("PHOTO_FILE_PATH", upload_file.getAbsolutePath());
		setResult(RESULT_OK, i);
		finish();		
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees 0, 90, 180 or 270 for Matrix.postRotate. An
	 * unreadable file, a missing tag or any other orientation value gives 0.
	 */
	private int getPhotoDegree(String absoluteFilePath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(absoluteFilePath);
		} catch (IOException e) {}
		
		int orientation = -1;
		int degree = 0;
		
		if (exif != null) {
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if(orientation != -1) {
				switch(orientation){
				case ExifInterface.ORIENTATION_NORMAL:
					degree = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}
}
