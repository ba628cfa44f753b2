/*
 * Collects a feedback text and optional e-mail and uploads them with the stored user id and name
 * through YiJianFanHuiThread. A string flag set before the thread starts and cleared in
 * YiJianFanKuiHandler keeps a second tap from starting another upload while one is running. The
 * handler hides the uploading overlay and toasts the outcome, clearing both fields on success. The
 * back image and back key return to CanShuSheZhiActivity.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obtelix.YiJianFanHuiThread;

/**
 * 意见反馈   自定义页面
 */
public class CanShuYiJianFanKuiActivity extends Activity {

	private ImageView fanhuiview;//返回图片
	private EditText neirongview;//填写  意见反馈  的EditText
	private EditText youxiangview;//填写  邮箱  的EditText
	private Button querenview;//确认  按钮
	private RelativeLayout shujushangchuan;//数据上传中  转圈控件
	/**
	 * "0" means no upload is running and "1" means one is; only the click listener sets it and
	 * only the handler clears it, both on the main thread.
	 */
	private String bs="0";//锁  防止重复提交
	
	//处理  意见反馈  数据上传  的Handler
	public Handler YiJianFanKuiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bs="0";//提交完成，解锁
			// msg.obj must be a Boolean; the unboxing in the if fails on null.
			Boolean message = (Boolean)msg.obj;
			
			shujushangchuan.setVisibility(View.GONE);//数据上传控件隐藏起来
			
			// Fields are cleared only on success, so a failed text stays for another try.
			if(message){//意见反馈成功
				neirongview.setText("");//意见内容
				youxiangview.setText("");//邮箱
				
				Toast.makeText(CanShuYiJianFanKuiActivity.this, "意见反馈成功，谢谢您的支持！", Toast.LENGTH_LONG).show();
			}else{//意见反馈失败
				Toast.makeText(CanShuYiJianFanKuiActivity.this, "意见反馈失败，继续努力吧！", Toast.LENGTH_LONG).show();
			}	

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.can_shu_yi_jian_fan_kui_activity);//自定义界面
		shujushangchuan = (RelativeLayout) findViewById(R.id.yijianfankui_shujushangchuan_rela);//数据上传中
		

		fanhuiview=(ImageView)findViewById(R.id.yijianfankui_fanhui_image);//返回  图片
		fanhuiview.setOnClickListener(new OnClickListener() {		//返回  图片  点击事件
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CanShuYiJianFanKuiActivity.this,CanShuSheZhiActivity.class);
						startActivity(intent);	
						CanShuYiJianFanKuiActivity.this.finish();
					}
			});
		

		neirongview=(EditText)findViewById(R.id.yijianfankui_neirong_edit);//意见内容editext
		youxiangview=(EditText)findViewById(R.id.yijianfankui_youxiang_edit);//邮箱editext
		querenview=(Button)findViewById(R.id.yijianfankui_queding_button);//确定  按钮
		querenview.setOnClickListener(new OnClickListener() {		// 确定  按钮  点击事件
					
					@Override
					public void onClick(View v) {		
						
						// Both values are read from saved preferences on each click and passed
						// unchanged to the thread.
						String id = UserSessionApplication.getPreferences(CanShuYiJianFanKuiActivity.this,"userid");//用户ID
						String name = UserSessionApplication.getPreferences(CanShuYiJianFanKuiActivity.this,"username");//用户名
						String neirong = neirongview.getText().toString();//意见内容
						String youxiang = youxiangview.getText().toString();//邮箱
						
						if(neirong.equals("")){//验证意见内容
							Toast.makeText(CanShuYiJianFanKuiActivity.this, "亲，请填写您的意见噢！", Toast.LENGTH_LONG).show();
						}else{
							
							// The overlay is shown before the lock check, so a second tap during
							// an upload keeps it visible and adds a toast.
							shujushangchuan.setVisibility(View.VISIBLE);//数据上传中控件显示
							
							// The flag is set before starting the thread, so a quick second tap
							// sees "1" and starts nothing.
							if(bs.equals("0")){//验证锁  防止重复提交
								bs="1";//加锁
								new YiJianFanHuiThread(CanShuYiJianFanKuiActivity.this,id,name,neirong,youxiang).start();//数据上传
							}else{
								Toast.makeText(CanShuYiJianFanKuiActivity.this, "您的意见正在上传中，请稍等！", Toast.LENGTH_LONG).show();
							}							
						}
					}
			});

	}
	
	//回到设置界面  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {	
				Intent intent = new Intent(this,CanShuSheZhiActivity.class); 
				startActivity(intent);
				this.finish();
			}
		 return false;
	}

}
