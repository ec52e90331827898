/*
 * Runs on the AsyncTask background thread. It connects and logs in, switches to passive binary
 * mode, enters the VIN folder if one is given and stores the file under its own name. The result
 * is true only when storeFile succeeded; every failure is logged and yields false.
 */
package com.lanrinex.autoscanner;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Uploads one file from the AutoScanner folder by FTP. Arguments: host, user, password, file
 * name, type and VIN. A non-empty VIN names the server folder the file goes into; a non-empty
 * type ("old", "old_data") marks a finished file, deleted locally once it is stored.
 */
public class cInternet extends AsyncTask<String, Void, Boolean> {

	public final static String TAG = "AS_INET";

	@Override
	protected Boolean doInBackground(String... params) {
		// All six parameters are needed in this order; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		String host = params[0], user = params[1], password = params[2];
		String fileName = params[3], type = params[4], vin = params[5];
		File file = new File(new File(Environment.getExternalStorageDirectory(), "AutoScanner"), fileName);
		FTPClient ftp = new FTPClient();
		boolean stored = false;
		try {
			ftp.connect(host);
			if (!ftp.login(user, password)) {
				Log.e(TAG, "Login refused by " + host);
				// The finally block below still runs and disconnects.
				return false;
			}
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			// The car's folder is made on the first upload
			if (!vin.equals("") && !ftp.changeWorkingDirectory(vin)) {
				ftp.makeDirectory(vin);
				ftp.changeWorkingDirectory(vin);
			}
			// With an empty VIN the working directory is left alone, and the file is stored where
			// the login starts.
			InputStream in = new FileInputStream(file);
			try {
				stored = ftp.storeFile(fileName, in);
			} finally {
				in.close();
			}
			ftp.logout();
		} catch (IOException e) {
			Log.e(TAG, "Upload of " + fileName + " failed: " + e);
		} finally {
			try {
				if (ftp.isConnected())
					ftp.disconnect();
			} catch (IOException e) {
			}
		}
		// The local file is deleted only after a successful store; a file with an empty type stays
		// in either case.
		if (stored && !type.equals("")) {
			file.delete();
		}
		return stored;
	}
}
