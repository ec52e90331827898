/*
 * Opens an output file in an AutoScanner folder on external storage when constructed, and offers
 * write and close on it. A .txt format gets a name built from the current date and time down to
 * milliseconds. Any other format gets the given name with .xml appended. If storage is not mounted
 * or the file can't be opened, a toast is shown and the stream stays null, and write and close
 * then return without doing anything.
 */
package com.lanrinex.autoscanner;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class cFileUtil {
	String fileName = "";
	String FNAME;
	String DNAME;
	private Calendar calendar;
	private File outFile;

	private Context cFUcontext;
	private FileOutputStream fos;

	public cFileUtil(Context context, String format, String fileNameX) {
		cFUcontext = context;
		DNAME = "AutoScanner";
		FNAME = "";
		fileName = fileNameX;

		// Текущее время
		calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minut = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		int milis = calendar.get(Calendar.MILLISECOND);
		CharSequence date = DateFormat.format("yyyy_MM_dd", new Date());

		// Fields are not zero-padded, so 9:05:07.042 becomes 9_5_7_42 after the date.
		String time = date + "_" + String.valueOf(hour) + '_' + String.valueOf(minut) + '_' + String.valueOf(sec) + '_' + String.valueOf(milis);

		File direct = new File(Environment.getExternalStorageDirectory(), DNAME);
		if (!direct.exists()) {
			direct.mkdir();
		}

		if (format.equals(".txt")) {
			FNAME = time + ".txt";
		} else {
			FNAME = fileName + ".xml";
		}

		outFile = new File(direct, FNAME);

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			Toast.makeText(cFUcontext, "Cannot use storage.", Toast.LENGTH_SHORT).show();
		else {
			try {
				// открытие файла для записи
				fos = new FileOutputStream(outFile);

			} catch (FileNotFoundException e) {
				Toast.makeText(cFUcontext, e.toString(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		}

	}

	public void write(String data) {
		// файл мог не открыться
		if (fos == null) {
			return;
		}
		try {
			// getBytes uses the platform default charset.
			fos.write(data.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (fos == null) {
			return;
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getFileName() {
		return FNAME;
	}
}
