package com.appflood.notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appflood.download.DownloadTask;
import com.appflood.util.LogUtil;
import com.appflood.util.UrlUtil;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class NotificationActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only intents with this flag do anything. finish() only schedules the close, so the rest
		// of onCreate still runs.
		boolean flag = getIntent().getExtras().getBoolean(
				NotificationHelper.BOOLTYPE, false);
		if (flag) {
			finish();
			String appid = getIntent().getStringExtra(NotificationHelper.APPID);
			String url = getIntent().getStringExtra(NotificationHelper.URL);
			if (appid != null && url!=null) {
				try {
					// The task is built from the app id and handed to the notification helper's
					// dispatcher to cancel.
					new DownloadTask(appid, NotificationHelper.getInstance()
							.getCache(), NotificationHelper
							.getInstance().getDispatcher()).cancel();

					// A value with no scheme goes through UrlUtil.buildUrl before being opened.
					if (!url.contains("://")) {
						url = UrlUtil.buildUrl(url, null).toString();
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Throwable e) {
					LogUtil.error(e, "error in handleClick");
				}

			}
			// Cleared even when opening the link failed.
			NotificationHelper.getInstance().setShowing(false);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}

}
