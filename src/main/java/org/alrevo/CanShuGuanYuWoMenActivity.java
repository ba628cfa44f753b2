/*
 * Shows the app version from the stored "verson" preference. Tapping the back image or pressing
 * the back key opens CanShuSheZhiActivity and finishes this screen.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.velmenia.R;
import org.velmenia.UserSessionApplication;

public class CanShuGuanYuWoMenActivity extends Activity {

	private TextView versonTextView;
	private ImageView fanhuiview;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.can_shu_guan_yu_wo_men_activity);
		versonTextView = (TextView) findViewById(R.id.guanyuwomen_verson_textview);
		versonTextView.setText("版本号:V"
				+ UserSessionApplication.getPreferences(CanShuGuanYuWoMenActivity.this,
						"verson"));
		fanhuiview=(ImageView)findViewById(R.id.guanyuwomen_fanhui_image);
		fanhuiview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						CanShuGuanYuWoMenActivity.this,
						CanShuSheZhiActivity.class);
				startActivity(intent);
				CanShuGuanYuWoMenActivity.this.finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled. It starts the settings screen as a new activity instead of
		// popping back to it, then finishes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CanShuGuanYuWoMenActivity.this,
					CanShuSheZhiActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
}
