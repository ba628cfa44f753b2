/*
 * Lists recommended projects and lets the user download and install one. CanShuXinPinTuiJianThread
 * fetches the data; XinPinTuiJianHandler receives the list on the main thread, hides the loading
 * overlay and either toasts that there is nothing or binds NewProjectAdapter. Tapping a row
 * toggles which single row shows its details and download image. The download image opens a
 * confirm dialog, then showProgressBar builds the URL and downAppFile fetches the APK on a worker
 * thread into the app's files directory. The worker reports back through handler.post, either to
 * haveDownLoad, which offers to install and finishes the activity, or to downLoadFailed, which
 * toasts.
 */
package org.alrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.dramevik.NewProjectBean;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obtelix.CanShuXinPinTuiJianThread;
import org.garvenex.Constant;

/**
 * 新品推荐信息查询类
 */
public class CanShuXinPinTuiJianActivity extends Activity {
	private ListView  xiangMuTuiJianListView;
	private NewProjectAdapter newProjectAdapter;
	private RelativeLayout duqushuju;
	private ImageView fanhuiview;//返回图片
	/**
	 * Holds the row view of the latest getView call; each call reassigns it before returning it.
	 */
	private View newProjectView;
	/**
	 * Position of the expanded row, or -1 when none is expanded; read by getView on every redraw.
	 */
	private int p = -1;
	private ProgressDialog pBar;
	private int id;
	/**
	 * Bound to the main thread, so the download worker uses it to run dialog and toast code there.
	 */
	private Handler handler = new Handler();
	/**
	 * msg.obj must be an ArrayList of NewProjectBean; the item click listener is attached only
	 * when the list is non-empty.
	 */
	public Handler XinPinTuiJianHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<NewProjectBean> newProjectList = (ArrayList<NewProjectBean>) msg.obj;	
			duqushuju.setVisibility(View.GONE);
			if(newProjectList.size()<1){
				Toast.makeText(CanShuXinPinTuiJianActivity.this,"暂无新项目推荐！", Toast.LENGTH_LONG).show();
			}else{
				newProjectAdapter = new NewProjectAdapter(CanShuXinPinTuiJianActivity.this, 0, newProjectList);
				xiangMuTuiJianListView.setAdapter(newProjectAdapter);
				xiangMuTuiJianListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// Tapping row 2 sets p to 2; tapping it again resets p to -1, so at most
						// one row is open. notifyDataSetChanged then redraws all rows with the new
						// p.
						if(p==position){
							p=-1;	
						}else{
							p = position;
						}
						newProjectAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.can_shu_xin_pin_tui_jian_activity);
		
		duqushuju = (RelativeLayout) findViewById(R.id.duqushuju);//读取数据转圈
		
		new CanShuXinPinTuiJianThread(this).start();//启动线程获取新品推荐数据
	
		fanhuiview=(ImageView)findViewById(R.id.guanyuwomen_fanhui_image);//返回按钮
		fanhuiview.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CanShuXinPinTuiJianActivity.this,CanShuSheZhiActivity.class);
						startActivity(intent);	
						CanShuXinPinTuiJianActivity.this.finish();
					}
			});
		
		xiangMuTuiJianListView = (ListView)findViewById(R.id.can_shu_xin_pin_tui_jian_content_listview);//声明ListView用来显示新品推荐列表

	}
	//返回键，回到设置界面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {	
				Intent intent = new Intent(this,CanShuSheZhiActivity.class);
				startActivity(intent);
				this.finish();
			}
		 return false;
	}
	
	/**
	 * 用来显示新品推荐内容的ListViewAdapter类
	 */
	private class NewProjectAdapter extends ArrayAdapter<NewProjectBean>{
		private ArrayList<NewProjectBean> list;
		
		public NewProjectAdapter(Context context, int textViewResourceId,
				ArrayList<NewProjectBean> objects) {
			super(context, textViewResourceId, objects);
			list=objects;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one, so every visible field and visibility must be
			// set again below.
			if(convertView==null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				newProjectView = inflater.inflate(R.layout.can_shu_xin_pin_tui_jian_activity_list, null); 
			}else{
				newProjectView = convertView;
			}
			RelativeLayout contentRelativeLayout = (RelativeLayout) newProjectView.findViewById(R.id.mainlist_content_relativelayout);
			
			ImageView view = (ImageView) newProjectView.findViewById(R.id.xin_pin_tui_jian_xiang_mu_image_imageview);
			
			TextView xiangMuMingChengTextView = (TextView) newProjectView.findViewById(R.id.xin_pin_tui_jian_xiang_mu_ming_cheng_textview);
			ImageView xiaZaiImageView = (ImageView) newProjectView.findViewById(R.id.xin_pin_tui_jian_xiang_mu_xia_zai_imageview);
			TextView neiRongTiYaoTextView = (TextView) newProjectView.findViewById(R.id.xin_pin_tui_jian_nei_rong_ti_yao_textview);
			TextView kaiFaShangTextView = (TextView) newProjectView.findViewById(R.id.xin_pin_tui_jian_kai_fa_shang_textview);
			TextView leiBieTextView = (TextView) newProjectView.findViewById(R.id.xin_pin_tui_jian_lei_bie_textview);
			TextView gengXinYuTextView = (TextView) newProjectView.findViewById(R.id.xin_pin_tui_jian_geng_xin_yu_textview);
			TextView banBenTextView = (TextView) newProjectView.findViewById(R.id.xin_pin_tui_jian_ban_ben_textview);
			TextView daXiaoTextView = (TextView) newProjectView.findViewById(R.id.xin_pin_tui_jian_da_xiao_textview);
			TextView jianRongXingTextView = (TextView) newProjectView.findViewById(R.id.xin_pin_tui_jian_jian_rong_xing_textview);
			
			xiangMuMingChengTextView.setText(list.get(position).getProjectName());
			neiRongTiYaoTextView.setText(list.get(position).getProjectContent());
			kaiFaShangTextView.setText(list.get(position).getDevelopers());
			leiBieTextView.setText(list.get(position).getType());
			gengXinYuTextView.setText(list.get(position).getChangeDate());
			banBenTextView.setText(list.get(position).getVerson());
			daXiaoTextView.setText(list.get(position).getSize());
			jianRongXingTextView.setText(list.get(position).getCompatibility());
			
			// Details and download image are shown only for the row matching p; a recycled row
			// that was open is closed here.
			if(p!=position){
				contentRelativeLayout.setVisibility(View.GONE);
				xiaZaiImageView.setVisibility(View.GONE);
			}else{
				contentRelativeLayout.setVisibility(View.VISIBLE);
				xiaZaiImageView.setVisibility(View.VISIBLE);
			}
			
			// A new listener is set on every redraw so it captures the current position, not the
			// one a recycled view first had.
			xiaZaiImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//项目下载信息
					try {
						showUpdateDialog(list.get(position));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			});

			return newProjectView;
		}
		
	}
	
	/**
	 * 显示下载窗口
	 * @param project
	 * @throws NameNotFoundException
	 */
	private void showUpdateDialog(final NewProjectBean project) throws NameNotFoundException {
		// Builds a blank line, a fixed headline, the project name, an empty line and the question,
		// each on its own line.
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("强力推荐！");
		sb.append("\n");
		sb.append(project.getProjectName());
		sb.append("\n");
		sb.append("\n");
		sb.append("是否下载？");

		Dialog dialog = new AlertDialog.Builder(CanShuXinPinTuiJianActivity.this)
				.setTitle("软件下载")
				.setMessage(sb.toString())
				.setPositiveButton("下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 开启新线程下载
								showProgressBar(project);
							}
						})
				.setNegativeButton("暂不下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 点击取消就是不下载
							}
						}).create();
		dialog.show();
	}
	
	
	protected void showProgressBar(final NewProjectBean project) {
		pBar = new ProgressDialog(CanShuXinPinTuiJianActivity.this);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍后...");
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		downAppFile(Constant.URL+project.getProjectDownloadPath()+"/"+project.getProjectApk(),project);
	}
	
	
	protected void downAppFile(final String url, final NewProjectBean project) {
		// Shown on the calling (main) thread before the worker starts, since the worker cannot
		// touch UI.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					// Any status other than 200 is turned into an IOException so it takes the same
					// failure path as a network error.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					HttpEntity entity = response.getEntity();
					@SuppressWarnings("unused")
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}
					
					
					// The file name comes from apkFile, so installNewApk later opens the same
					// file.
					File file = apkFile(project);
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					
					byte[] buf = new byte[1024];
					int ch = -1;
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while ((ch = is.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, ch);
					}
					
					is.close();
					fileOutputStream.close();
					// 安装程序要能读取应用私有目录中的安装包，别的应用仍不能改写它
					file.setReadable(true, false);
					
					// 下载完成通知安装
					haveDownLoad(project);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Reached from the worker thread; downLoadFailed hops to the main thread
					// before closing the dialog.
					downLoadFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downLoadFailed();
				}
			}
		}.start();
		
	}
	
	
	
	protected void haveDownLoad(final NewProjectBean project) {
		// Posting moves the dialog work from the download thread onto the main thread.
		handler.post(new Runnable() {

			public void run() {
				pBar.cancel();
				Dialog installDialog = new AlertDialog.Builder(CanShuXinPinTuiJianActivity.this)
						.setTitle("下载完成")
						.setMessage("是否安装新的应用")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The install request is started first, then this activity
										// finishes; cancelling also finishes it.
										installNewApk(project);
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).create();
				installDialog.show();
			}

		});
	}
	
	// 下载失败：关闭进度框并提示
	protected void downLoadFailed() {
		handler.post(new Runnable() {

			public void run() {
				pBar.cancel();
				Toast.makeText(CanShuXinPinTuiJianActivity.this, "下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void installNewApk(NewProjectBean project) {
		// A file Uri with the package-archive MIME type asks the system to open the APK for
		// installation.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile(project)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	//安装包在应用私有目录下的文件，只取文件名部分
	private File apkFile(NewProjectBean project) {
		// Only the last path part is kept, so apps/x/a.apk becomes a.apk in getFilesDir; a null
		// name gives a file called null.
		return new File(getFilesDir(),
				new File(String.valueOf(project.getProjectApk())).getName());
	}


}
