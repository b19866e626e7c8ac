package pes.photo.smartslims.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a bitmap as a PNG under a new time-stamped name into APP_FOLDER on external storage, and
 * has the media scanner pick it up.
 */
public class SaveTask extends AsyncTask<Void, Void, Void> {

	/**
	 * The file of the latest save, set when the task is made, so the screen started next can read
	 * it at once.
	 */
	public static String	path;
	private Context			mContext;
	private Bitmap			mBitmap;
	private File			mFile;

	@SuppressLint("SimpleDateFormat")
	public SaveTask(Context context, Bitmap bitmap) {
		// The application context keeps the task from holding on to the activity.
		mContext = context.getApplicationContext();
		mBitmap = bitmap;
		// Names are only to the second, so two saves in the same second share a name and the later
		// one overwrites the file.
		String currentTimeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
		mFile = new File(Environment.getExternalStorageDirectory() + "/" + Constant.APP_FOLDER, "Image" + currentTimeStamp + "." + Constant.FILE_EXTENSION);
		// This is set before the file exists; the file is complete only once doInBackground has
		// finished.
		path = mFile.getAbsolutePath();
	}

	@Override
	protected Void doInBackground(Void... params) {
		mFile.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			// PNG is lossless, so the quality value of 100 is ignored.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a failed write the media scanner is not called.
			return null;
		}
		// The scan runs after close, so it sees the whole file.
		MediaScannerConnection.scanFile(mContext, new String[] { mFile.getAbsolutePath() }, null, null);
		return null;
	}
}
