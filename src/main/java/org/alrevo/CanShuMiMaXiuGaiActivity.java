/*
 * Changes the user's password. The save button hashes the typed old password with the stored
 * username and compares it to the stored hash. It then checks that both new entries match and
 * hands the new password and username to a MiMaXiuGaiThread. MiMaXiuGaiHandler reads a Boolean
 * from a message and either opens the settings screen or shows a failure toast. The back image and
 * the back key both return to CanShuSheZhiActivity and finish this screen.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obtelix.MiMaXiuGaiThread;

public class CanShuMiMaXiuGaiActivity extends Activity {
	private EditText oldPassWordView;
	private EditText newOnePassWordView;
	private EditText newTwoPassWordView;
	private Button xiuGaiMiMaView;
	private ImageView fanhuiview;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.can_shu_mi_ma_xiu_gai_activtiy);
		oldPassWordView = (EditText) findViewById(R.id.mimaxiugai_jiumima_edit);
		newOnePassWordView = (EditText) findViewById(R.id.mimaxiugai_xinmima_edit);
		newTwoPassWordView = (EditText) findViewById(R.id.mimaxiugai_querenmima_edit);
		xiuGaiMiMaView = (Button) findViewById(R.id.mimaxiugai_baocun_button);
		fanhuiview=(ImageView)findViewById(R.id.mimaxiugai_fanhui_image);
		fanhuiview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						CanShuMiMaXiuGaiActivity.this,
						CanShuSheZhiActivity.class);
				startActivity(intent);
				CanShuMiMaXiuGaiActivity.this.finish();
			}
		});
		xiuGaiMiMaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从本地存储中获取当前密码和用户名
				String passWord = UserSessionApplication.getPreferences(
						CanShuMiMaXiuGaiActivity.this, "password");
				String userName = UserSessionApplication.getPreferences(
						CanShuMiMaXiuGaiActivity.this, "username");
				String newOnePassWord = newOnePassWordView.getText().toString();
				String newTwoPassWord = newTwoPassWordView.getText().toString();
				// The stored password is a hash, so the old password typed is hashed the same way.
				if (passWord.equals(UserSessionApplication.hashPassword(userName, oldPassWordView.getText().toString()))) {
					// This is plain string equality, so two empty new-password fields count as
					// matching and are passed on.
					if (newOnePassWord.equals(newTwoPassWord)) {
						// The thread gets this activity, the new password exactly as typed and the
						// stored username. The click handler returns without waiting for it.
						new MiMaXiuGaiThread(CanShuMiMaXiuGaiActivity.this, newOnePassWord,
								userName).start();
					} else {
						Toast.makeText(CanShuMiMaXiuGaiActivity.this, "两次输入密码不一致！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CanShuMiMaXiuGaiActivity.this, "密码不正确，不能修改！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CanShuMiMaXiuGaiActivity.this,
					CanShuSheZhiActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	/**
	 * Built as a field, so it is bound to the looper of the UI thread that creates the activity,
	 * and handleMessage can update views and start activities.
	 */
	public Handler MiMaXiuGaiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is cast to Boolean and unboxed, so the sender has to put a Boolean there. On
			// true the settings screen opens with a success toast while this activity stays alive;
			// on false only a failure toast appears.
			Boolean message = (Boolean) msg.obj;
			if (message) {
				Intent intent = new Intent(CanShuMiMaXiuGaiActivity.this,
						CanShuSheZhiActivity.class);
				startActivity(intent);
				Toast.makeText(CanShuMiMaXiuGaiActivity.this, "密码修改成功！", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(CanShuMiMaXiuGaiActivity.this, "密码修改失败！", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
}
