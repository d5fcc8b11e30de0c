/*
 * Checks for a required app version and, when the installed one is older, offers and runs an APK
 * download. checkUpdate fetches a version XML asynchronously, and parseVersionXml stores its
 * version, url and info into fields. showUpdateDialog reads those fields, so it only reflects the
 * server once that response has been parsed. Accepting the dialog starts ApkDownloader, which
 * writes the file in the background, updates a progress dialog, then opens the installer and
 * finishes the activity stored by checkUpdate.
 */
package com.valsadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.zallenix.base.AppPaths;
import com.zallenix.utils.AppUtils;
import com.zallenix.utils.NumberUtils;
import com.valsadex.api.ApiClient;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.utils.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Response;

// 检查更新
public class UpdateChecker {
	/**
	 * Stays 0 until a version tag is parsed, so before then any installed version code of 0 or
	 * more counts as up to date.
	 */
	public int requiredVersion;
	private String downloadUrl;
	private String updateInfo;

	private  Activity activity;

	public UpdateChecker checkUpdate(final Activity activity) {
		this.activity = activity;
		// The common parameters are sent as query values and also signed; the signature travels in
		// the separate sign parameter.
		HashMap<String, String> postParams = UserSession.getCommonParams(false);
		String xmlUrl = "https://app.example/app/android/version.xml";
		ApiClient.getService().getByUrl(xmlUrl, postParams, UserSession.sign(postParams))
			.enqueue(new BaseResponseCallback(this.activity) {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					try {
						parseVersionXml(response.body());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess(String res, JSONObject data) throws Exception {
				}
			});
		// Returns before the request completes; the fields are filled later from the callback.
		return this;
	}

	/**
	 * Null or empty input leaves every field unchanged. Only start tags are examined: version is
	 * parsed as an integer, url and info are stored as text, and update and name are skipped. A
	 * parse failure propagates to onResponse, keeping any fields already set.
	 */
	protected void parseVersionXml(String xml) throws Exception{
		if (!TextUtils.isEmpty(xml)){
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
				.next()) {
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						if (parser.getName().equals("update")) {
							break;
						}

						if (parser.getName().equals("version")) {
							requiredVersion = NumberUtils.parseInt(parser.nextText());
							break;
						} else if (parser.getName().equals("name")) {
							break;
						} else if (parser.getName().equals("url")) {
							downloadUrl = parser.nextText();
							break;
						} else if (parser.getName().equals("info")) {
							updateInfo = parser.nextText();
							break;
						}

						break;
					}
				}
			}
		}
	}

	public void showUpdateDialog(final Activity activity) {
		// An installed version at or above the required one closes the passed activity without any
		// dialog, for example installed 12 against required 12.
		if (AppUtils.getVersionCode(activity) >= requiredVersion)
			activity.finish();

		else {
			AlertDialog dialog = new AlertDialog.Builder(activity,
				R.style.dialog_style).create();
			// Not cancelable, so the upgrade button is the only way out of the dialog.
			dialog.setCancelable(false);
			if (updateInfo != null)
				dialog.setMessage("当前版本过低，需要升级！" + "\n" + updateInfo);
			else dialog.setMessage("当前版本过低，需要升级！" + "\n");
			dialog.setTitle("提示");
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "升级",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						ProgressDialog progressDialog = new ProgressDialog(
							activity);
						new ApkDownloader(progressDialog)
							.execute(downloadUrl);
						progressDialog.setMessage("正在下载...");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setMax(100);
						// Shows the bar at 30 until the first progress update from the download
						// replaces it.
						progressDialog.setProgress(30);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
					}
				});
			dialog.show();
		}
	}

	public class ApkDownloader extends AsyncTask<String, Integer, Boolean> {
		private final WeakReference<ProgressDialog> dialogRef;
		private File apkFile;

		public ApkDownloader(ProgressDialog dialog) {
			// Held weakly, so once the dialog is collected, later progress and result callbacks do
			// nothing.
			dialogRef = new WeakReference<ProgressDialog>(dialog);
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url
					.openConnection();
				urlConnection.setConnectTimeout(25000);
				int responseCode = urlConnection.getResponseCode();
				// Any status other than 200 ends the task as a failure before a file is created.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					return false;
				}

				inputStream = urlConnection.getInputStream();
				apkFile = new File(AppPaths.rootDir, "update.apk");
				fileOutputStream = new FileOutputStream(apkFile);
				byte[] buffer = new byte[1024];
				// Integer division: a length of 250000 gives 2500, so after 125000 bytes the
				// published progress is 50.
				int bytesPerPercent = urlConnection.getContentLength() / 100;
				int total = 0;
				while (true) {
					int count = inputStream.read(buffer);
					if (-1 == count) {
						break;
					}

					total += count;
					fileOutputStream.write(buffer, 0, count);
					// Length may be unknown (-1) or below 100 bytes
					if (bytesPerPercent > 0) {
						publishProgress(total / bytesPerPercent);
					}
				}

				fileOutputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure reports false; the finally block still closes both streams and
				// disconnects.
				return false;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDownloadResult(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onDownloadProgress(values[0]);
		}

		protected void onDownloadResult(boolean success) {
			final ProgressDialog dialog = dialogRef.get();
			if (dialog != null) {
				if (success) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
					// Asks the system to view the downloaded file as an Android package, which
					// opens the installer.
					dialog.getContext().startActivity(intent);
				} else {
					Toast.makeText(dialog.getContext(), "下载失败！", Toast.LENGTH_SHORT).show();
				}

				dialog.dismiss();

				// Finishes the activity stored by checkUpdate, not the one passed to
				// showUpdateDialog, after both success and failure.
				activity.setResult(MainActivity.exitResultCode);
				activity.finish();
			}
		}

		protected void onDownloadProgress(int value) {
			final ProgressDialog dialog = dialogRef.get();
			if (dialog != null) {
				dialog.setProgress(value);
			}
		}
	}
}
