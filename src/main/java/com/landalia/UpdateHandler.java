/*
 * Turns the messages of the update check and of the download into dialogs, toasts and the
 * installer. A check answer of 17 shows the notes in msg.obj as HTML, with a Download button that
 * gets a DownloadClickListener bound to this handler. startDownload replaces
 * activity.loadingDialog with a progress dialog and starts ResultCheckThread, which posts 33, 34
 * and 35 back here. The handler and the activity share loadingDialog and updateCancelled, so a
 * cancel on either dialog silences every later message.
 */
package com.landalia;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.thread.ResultCheckThread;
import com.sricctv.R;

import java.io.File;

/**
 * Answers of the update check (17 found, 18 none) and of the download (33 progress, 34 done,
 * 35 failed). Nothing is shown once the user has cancelled the loading dialog.
 */
final class UpdateHandler extends Handler {
	final SettingTab activity;
	/**
	 * Set by startDownload, and the 33 case writes to it, so progress messages must come after
	 * that call.
	 */
	private TextView progressText;

	UpdateHandler(SettingTab activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Checked before every case, so after a cancel even a finished download is not handed to
		// the installer.
		if (activity.updateCancelled) {
			return;
		}
		switch (msg.what) {
		case 17:
			activity.loadingDialog.dismiss();
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_about, null);
			((TextView) view.findViewById(R.id.update_title)).setText(R.string.settings_new_version);
			TextView descriptionText = (TextView) view.findViewById(R.id.update_description);
			descriptionText.setMovementMethod(ScrollingMovementMethod.getInstance());
			// msg.obj must be the notes as a String, or the cast throws.
			descriptionText.setText(Html.fromHtml((String) msg.obj));
			new AlertDialog.Builder(activity).setView(view)
					.setPositiveButton(R.string.settings_download, new DownloadClickListener(this))
					.setNegativeButton(R.string.cancel, null).show();
			break;
		case 18:
			activity.loadingDialog.dismiss();
			Toast.makeText(activity, R.string.settings_no_update, Toast.LENGTH_LONG).show();
			break;
		case 33:
			// The int under "progress" in the message's bundle fills the string's placeholder; a
			// value of 40 shows the downloading text with 40 in it.
			progressText.setText(activity.getString(R.string.settings_downloading, msg.getData().getInt("progress")));
			break;
		case 34:
			activity.loadingDialog.dismiss();
			// the file UpdateChecker.downloadApk wrote goes to the installer
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			// The path is fixed and built from the external storage root, so it must match where
			// the download wrote the file.
			installIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Gviews/Gviews.apk")),
					"application/vnd.android.package-archive");
			activity.startActivity(installIntent);
			break;
		case 35:
			activity.loadingDialog.dismiss();
			Toast.makeText(activity, R.string.settings_download_failed, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Shows the download's progress in a new loading dialog, which cancels like the check's, and
	 * starts the download.
	 */
	final void startDownload() {
		View loadingLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
		progressText = (TextView) loadingLayout.findViewById(R.id.title_text);
		progressText.setText(activity.getString(R.string.settings_downloading, 0));
		activity.loadingDialog = new AlertDialog.Builder(activity).create();
		activity.loadingDialog.show();
		// This call comes after show() because an AlertDialog builds its content when it is first
		// shown. Set any earlier, the layout would be replaced.
		activity.loadingDialog.setContentView(loadingLayout);
		activity.loadingDialog.setCanceledOnTouchOutside(false);
		activity.loadingDialog.setOnCancelListener(new LoadingCancelListener(activity));
		// Reset only once the new dialog is up, so a cancel of the check's dialog does not block
		// the download's messages.
		activity.updateCancelled = false;
		// The thread gets this handler so it can post 33, 34 and 35 back to it.
		new ResultCheckThread(this).start();
	}
}
