/*
 * Runs the splash screen: it shows a background for a configurable delay, then checks the server
 * for a newer app version and either offers to download and install it or sends the user to the
 * login screen or the line query screen. An AlphaAnimation on the background acts only as a timer,
 * and its end starts NewUpdateAppThread. NewUpdateAppHandler receives a list of NewUpdateAppBean
 * and decides the next screen. The download runs on a plain thread and reports back through
 * handler, so dialogs and views are only touched on the main thread. The no-network and
 * server-error overlays each finish the activity when their button is pressed.
 */
package org.alrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.dramevik.LinesBean;
import org.dramevik.NewUpdateAppBean;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obrarix.DatabaseHelper;
import org.obtelix.IndexChangeImageThread;
import org.obtelix.NewUpdateAppThread;
import org.obtelix.NotificationManagerThread;
import org.obtelix.UserLogThread;
import org.updateapp.CurrentVersion;
import org.util.ShowTime;
import org.garvenex.Constant;

public class IndexActivity extends Activity {

	private ImageView bgImageView;
	private String changeImage;
	/**
	 * Created together with the activity, so it is bound to the main thread; the download thread
	 * posts through it to reach dialogs and views.
	 */
	private Handler handler = new Handler();
	/**
	 * Splash delay in milliseconds. onCreate replaces it with the "time" preference when that is
	 * set, so "5000" gives five seconds. A non-numeric value makes Long.parseLong throw.
	 */
	private long time = 3000;
	private ImageView dianJiTiaoGuoImageView;
	private DatabaseHelper dbHelper;
	private ProgressDialog pBar;
	/**
	 * Holds the version record picked in NewUpdateAppHandler. The update dialog, the download URL
	 * and the apk file name all read it, so it must be set before showUpdateDialog runs.
	 */
	private NewUpdateAppBean newUpdateAppBean = new NewUpdateAppBean();
	private RelativeLayout checkNetRelativeLayout;
	private Button checkNetButton;
	private RelativeLayout serverRelativeLayout;
	private Button serverButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		dbHelper = new DatabaseHelper(this);
		// Only a stored username starts the notification check, which is passed the last stored
		// message id.
		if (!UserSessionApplication.getPreferences(this, "username").equals("")) {
			NotificationManagerThread nmt = new NotificationManagerThread(this, UserSessionApplication.getPreferences(
					this, "messageId"));
			nmt.start();
		}

		if (!UserSessionApplication.getPreferences(this, "time").equals("")) {
			time = Long.parseLong(UserSessionApplication.getPreferences(this, "time"));
		}
		new IndexChangeImageThread(this).start();
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index_activity);
		dianJiTiaoGuoImageView = (ImageView) findViewById(R.id.dian_ji_tiao_guo_imageview);
		bgImageView = (ImageView) findViewById(R.id.imageView1);
		changeImage = UserSessionApplication.getPreferences(this, "changeimage");
		// Only the value "2" replaces the layout's default background with the image named by the
		// "filename" preference under Constant.imagePath.
		if (changeImage.equals("2")) {
			if (!UserSessionApplication.getPreferences(this, "filename").equals("")) {
				Bitmap tempBitmap = BitmapFactory.decodeFile(Constant.imagePath
						+ UserSessionApplication.getPreferences(this, "filename"));
				bgImageView.setImageBitmap(tempBitmap);
			}
		}

		checkNetRelativeLayout = (RelativeLayout) findViewById(R.id.xianluchaxun_checknet_relativelayout);
		// When the device is offline at launch, the overlay is shown and the skip image is hidden.
		// The timer still runs and checks the network again when it ends.
		if (!checkNetworkState()) {
			checkNetRelativeLayout.setVisibility(View.VISIBLE);
			dianJiTiaoGuoImageView.setVisibility(View.GONE);
		}
		checkNetButton = (Button) findViewById(R.id.xianluchaxun_checknet_button);
		checkNetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNetRelativeLayout.setVisibility(View.GONE);
				finish();
			}
		});

		serverRelativeLayout = (RelativeLayout) findViewById(R.id.index_server_relativelayout);
		serverButton = (Button) findViewById(R.id.index_server_button);
		serverButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				serverRelativeLayout.setVisibility(View.GONE);
				finish();

			}
		});
		// Alpha goes from 1 to 1, so nothing visibly changes; the animation only delays
		// onAnimationEnd by time milliseconds.
		final AlphaAnimation alphaAnim = new AlphaAnimation(1f, 1f);
		alphaAnim.setDuration(time);
		alphaAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					// The network is checked again here because it may have changed during the
					// delay. Exceptions, for example from CurrentVersion, are only printed, which
					// leaves the splash on screen.
					if (!isNetworkAvailable(IndexActivity.this)) {
						checkNetRelativeLayout.setVisibility(View.VISIBLE);
					} else {
						UserSessionApplication.setPreferences(IndexActivity.this, "verson",
								String.valueOf(CurrentVersion.getVerName(IndexActivity.this)));
						new NewUpdateAppThread(IndexActivity.this).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

		});
		bgImageView.startAnimation(alphaAnim);

	}

	public Handler NotificationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be an Integer count of new items; a null or any other type throws. A
			// count of zero or less posts nothing.
			int message = (Integer) msg.obj;
			if (message > 0) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.ic_action_search, "您有" + String.valueOf(message)
						+ "新资讯！", System.currentTimeMillis());
				PendingIntent pendingIntent = PendingIntent.getActivity(IndexActivity.this, 0, new Intent(
						IndexActivity.this, GongJiaoXinxiActivity.class), 0);

				notification.setLatestEventInfo(IndexActivity.this.getApplicationContext(), "掌中大庆", "您有"
						+ String.valueOf(message) + "新资讯！", pendingIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;
				// The fixed id 0 makes each new notice replace the previous one. Auto-cancel
				// removes the notice once it is tapped, and the tap opens GongJiaoXinxiActivity.
				notificationManager.notify(0, notification);
			}

		}

	};

	public Handler NewUpdateAppHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the first entry is used. An empty list is handled the same as a server that
			// cannot be reached.
			ArrayList<NewUpdateAppBean> nuabs = (ArrayList<NewUpdateAppBean>) msg.obj;

			if (nuabs.size() > 0) {
				newUpdateAppBean = nuabs.get(0);
				try {
					int currentCode = CurrentVersion.getVerCode(IndexActivity.this);
					// An update is offered only when the server's code is strictly greater, for
					// example 12 against an installed 11. Equal codes fall through to routing. A
					// non-numeric code throws into the catch below.
					if (Integer.parseInt(newUpdateAppBean.getVerCode()) > currentCode) {
						showUpdateDialog();
					} else {
						if (UserSessionApplication.getPreferences(IndexActivity.this, "username").equals("")) {
							finish();
							Intent intent = new Intent(IndexActivity.this, LogonActivity.class);
							startActivity(intent);
						} else {
							// An empty local lines table means the stored session cannot be used.
							// The credentials are cleared and the user is sent to login, where
							// LogonActivity fetches the lines again.
							String sqll = "SELECT * FROM GJ_MT_Lines";
							UserSessionApplication userSessionApplication = new UserSessionApplication();
							ArrayList<LinesBean> currentLinesNameList = userSessionApplication.LinesBeanshowItems(sqll,
									null, 7, dbHelper);
							if (currentLinesNameList.size() > 0) {
								// Logs usage at most once per calendar day. The ymd string is
								// compared with the last stored date, which is updated right after
								// the log thread starts.
								if (!new ShowTime().ymd().equals(
										UserSessionApplication.getPreferences(IndexActivity.this, "userLogTime"))) {
									UserLogThread ult = new UserLogThread(UserSessionApplication.getPreferences(IndexActivity.this,
											"userid"));
									ult.start();
									UserSessionApplication.setPreferences(IndexActivity.this, "userLogTime", new ShowTime().ymd());
								}
								// The splash finishes in every routing branch, so pressing Back on
								// the next screen does not return to it.
								finish();
								Intent intent = new Intent(IndexActivity.this, ShiShiXianLuChaXunActivity.class);
								startActivity(intent);
							} else {
								UserSessionApplication.setPreferences(IndexActivity.this, "userid", "");
								UserSessionApplication.setPreferences(IndexActivity.this, "username", "");
								UserSessionApplication.setPreferences(IndexActivity.this, "password", "");
								UserSessionApplication.setPreferences(IndexActivity.this, "mobileType", "");
								UserSessionApplication.setPreferences(IndexActivity.this, "accoutType", "");

								finish();
								Intent intent = new Intent(IndexActivity.this, LogonActivity.class);
								startActivity(intent);
							}

						}

					}
				} catch (Exception e) {
					// 版本信息无法解析时，与取不到版本信息一样提示无法连接服务器
					dianJiTiaoGuoImageView.setVisibility(View.GONE);
					serverRelativeLayout.setVisibility(View.VISIBLE);
				}
			} else {
				dianJiTiaoGuoImageView.setVisibility(View.GONE);
				serverRelativeLayout.setVisibility(View.VISIBLE);
			}

		}

	};

	/**
	 * Shows the current and new version names and the server's release notes. Declining skips the
	 * lines-table check and the daily log that NewUpdateAppHandler performs, and routes by
	 * username alone.
	 */
	private void showUpdateDialog() throws NameNotFoundException {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本： V");
		sb.append(CurrentVersion.getVerName(this));
		sb.append("\n");
		sb.append("发现新版本：V");
		sb.append(newUpdateAppBean.getVerName());
		sb.append("\n");
		sb.append(newUpdateAppBean.getContent());
		sb.append("\n");
		sb.append("\n");
		sb.append("是否更新？");
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(sb.toString())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {// 更新
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressBar();
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 进入主程序
						if (UserSessionApplication.getPreferences(IndexActivity.this, "username").equals("")) {
							finish();
							Intent intent = new Intent(IndexActivity.this, LogonActivity.class);
							startActivity(intent);
						} else {
							finish();
							Intent intent = new Intent(IndexActivity.this, ShiShiXianLuChaXunActivity.class);
							startActivity(intent);
						}

					}
				}).create();
		dialog.show();
	}

	// 下载更新文件
	protected void showProgressBar() {
		pBar = new ProgressDialog(this);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍后...");
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Constant.URL and the apk name are joined with no separator added, so any slash between
		// them must come from one of the two values.
		downAppFile(Constant.URL + newUpdateAppBean.getApkName());
	}

	protected void downAppFile(final String url) {
		// The progress dialog is shown on the caller's thread, which is the main thread for the
		// dialog button, before the worker thread starts.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					// Any status other than 200 becomes an IOException, so it ends in
					// downLoadFailed just like a network error.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}
					// This is the same path that installNewApk opens later, because both derive it
					// from newUpdateAppBean.
					File file = getUpdateApkFile();
					fileOutputStream = new FileOutputStream(file);

					byte[] buf = new byte[1024];
					int ch = -1;
					// Copies the download in chunks of up to 1024 bytes until read returns -1 at
					// the end of the stream.
					while ((ch = is.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, ch);
					}

					is.close();
					fileOutputStream.close();
					// 安装程序要能读取应用私有目录中的安装包，别的应用仍不能改写它
					file.setReadable(true, false);
					// 下载完成，通知安装
					IndexActivity.this.haveDownLoad();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downLoadFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downLoadFailed();
				}

			}
		}.start();
	}

	protected void haveDownLoad() {
		// Posted to the main thread because the download thread cannot build dialogs or cancel
		// pBar.
		handler.post(new Runnable() {

			@Override
			public void run() {
				pBar.cancel();
				Dialog installDialog = new AlertDialog.Builder(IndexActivity.this).setTitle("下载完成")
						.setMessage("是否安装新的应用").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The stored credentials are cleared before the installer opens,
								// so the next launch goes through login.
								UserSessionApplication.setPreferences(IndexActivity.this, "userid", "");
								UserSessionApplication.setPreferences(IndexActivity.this, "username", "");
								UserSessionApplication.setPreferences(IndexActivity.this, "password", "");
								UserSessionApplication.setPreferences(IndexActivity.this, "mobileType", "");
								UserSessionApplication.setPreferences(IndexActivity.this, "accoutType", "");
								installNewApk();
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								IndexActivity.this.finish();
							}
						}).create();
				installDialog.show();
			}
		});
	}

	// 下载失败：关闭进度框，提示无法连接服务器
	protected void downLoadFailed() {
		// Runs on the main thread through handler because it changes views.
		handler.post(new Runnable() {

			@Override
			public void run() {
				pBar.cancel();
				dianJiTiaoGuoImageView.setVisibility(View.GONE);
				serverRelativeLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void installNewApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the system package installer on the downloaded file, using the apk MIME type.
		intent.setDataAndType(Uri.fromFile(getUpdateApkFile()), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private File getUpdateApkFile() {
		// Keeps only the last path segment of the server's apk name, so "files/app.apk" becomes
		// "app.apk" in the app's private files directory.
		String fileName = new File(newUpdateAppBean.getApkName()).getName();
		return new File(getFilesDir(), fileName);
	}

	/**
	 * Returns true only when an active network exists and reports itself available. Used once at
	 * launch.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		//得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		//去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * Applies the same test as checkNetworkState but also turns any exception into false. Used
	 * after the splash delay.
	 */
	private static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
