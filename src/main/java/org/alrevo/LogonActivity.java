/*
 * Runs the login screen: it checks the account name locally, sends the credentials through
 * LogonActivityThread, and reacts to a string result message in logonHandler. A result of "true"
 * opens the line query screen and first starts a line download if the local lines table is empty.
 * A result of "-1" and any other result each show an error toast. When the device is offline, a
 * no-network overlay appears instead of sending the request.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.dramevik.LinesBean;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obrarix.DatabaseHelper;
import org.obtelix.IndexXianLuGengXinThread;
import org.obtelix.LogonActivityThread;
import org.util.Zifuchuanjiequ;

/** 登录界面 **/
public class LogonActivity extends Activity {
	private EditText nameview;
	private EditText passwordview;
	private Button logonview;
	private RelativeLayout duqushuju;
	private DatabaseHelper dbHelper;
	private RelativeLayout checkNetRelativeLayout;
	private Button checkNetButton;
	public Handler logonHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = (String) msg.obj;
			// The loading overlay is hidden for every result, so the user can try again after a
			// failure.
			duqushuju.setVisibility(View.GONE);
			// msg.obj must be a non-null String. Only the exact values "true" and "-1" are handled
			// separately.
			if (message.equals("true")) {
				String sql = "SELECT * FROM GJ_MT_Lines";
				UserSessionApplication userSessionApplication = new UserSessionApplication();
				ArrayList<LinesBean> currentLinesNameList = userSessionApplication.LinesBeanshowItems(sql, null, 5,
						dbHelper);
				// Line data is fetched in the background when the table is empty; the next screen
				// opens without waiting for the fetch to finish.
				if (currentLinesNameList.size() <= 0) {
					new IndexXianLuGengXinThread(dbHelper, LogonActivity.this).start();
				}
				Intent intent = new Intent(LogonActivity.this, ShiShiXianLuChaXunActivity.class);
				startActivity(intent);
				finish();
				Toast.makeText(LogonActivity.this, "用户登录成功！", Toast.LENGTH_LONG).show();
			} else if (message.equals("-1")) {
				Toast.makeText(LogonActivity.this, "输入密码有误！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(LogonActivity.this, "用户登录失败！", Toast.LENGTH_LONG).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dbHelper = new DatabaseHelper(this);
		setContentView(R.layout.logon_activity);
		nameview = (EditText) findViewById(R.id.logon_name_edittext);
		// Brings up a numeric keyboard only; the click handler still checks the characters itself.
		nameview.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		passwordview = (EditText) findViewById(R.id.logon_password_edittext);
		duqushuju = (RelativeLayout) findViewById(R.id.dengdai);

		checkNetRelativeLayout = (RelativeLayout) findViewById(R.id.logon_checknet_relativelayout);
		checkNetButton = (Button) findViewById(R.id.logon_checknet_button);
		checkNetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNetRelativeLayout.setVisibility(View.GONE);
			}
		});
		logonview = (Button) findViewById(R.id.logon_logon_button);
		logonview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameview.getText().toString();
				String password = passwordview.getText().toString();
				int len = name.length();
				boolean flag = true;

				// len == 0 is tested first so that charAt(0) cannot throw on an empty field.
				if (len == 0 || name.charAt(0) != '1') {
					flag = false;
				}
				Zifuchuanjiequ zfcjq = new Zifuchuanjiequ();
				boolean isCom = zfcjq.isNumeric(name);
				// When offline, login is blocked before any input checks. The overlay's button
				// only hides the overlay and does not retry.
				if (checkNetworkState()) {
					// Accepts exactly 11 characters that begin with '1' and pass isNumeric, such
					// as '1' followed by ten digits. A '0' followed by ten digits fails the
					// first-character test.
					if (len == 11 && flag && isCom) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(logonview.getWindowToken(), 0);
						duqushuju.setVisibility(View.VISIBLE);
						LogonActivityThread Latt = new LogonActivityThread(LogonActivity.this, name, password);
						Latt.start();
					} else {
						Toast.makeText(LogonActivity.this, "亲，您输入的手机号不对喔！", Toast.LENGTH_SHORT).show();
					}
				} else {
					checkNetRelativeLayout.setVisibility(View.VISIBLE);
				}

			}
		});
	}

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

}
