/*
 * Shows a list of recommended apps read from a JSON file in the app's private files directory,
 * downloading that file again when it is missing or older than two days. onCreate builds the list
 * and adapter in initView, then initData either parses the cached file at once or starts a
 * download. A successful download stores its time in the default SharedPreferences and parses the
 * file on the UI thread. Parsing appends each entry of the "app" array to beanList, leaving out
 * this app's own package. Each row's button launches the app if it is installed and otherwise
 * opens its download URL.
 */
package com.lorreza.drawcard.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.util.DownloadUtil;
import com.lorreza.drawcard.util.UiUtil;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐
 */
public class AppRecommend extends BaseActivity {

	private ListView app_recommend;
	private MyAdapter myAdapter;
	/**
	 * Shared by the parser and the adapter; each parse appends to it and nothing here removes
	 * entries.
	 */
	private ArrayList<AppRecommendBean> beanList = new ArrayList<AppRecommendBean>();
	private File recommendFile;
	private String rootPath;
	private String appPackage;
	/**
	 * The product is computed in int as 172,800,000 ms, which fits, and is then widened to long.
	 */
	public static final long DAYS = 2 * 24 * 60 * 60 * 1000;//默认2天重新下载一次；
	public static final String RECOMMEND_DOWN_TIME = "recommend_downtime";
	private SharedPreferences mSettings;
	private static final String FILE_URL = "http://recommend.example/apprecommend.json";
	/**
	 * The leading dot gives a hidden file name; it lives under getFilesDir, so no storage
	 * permission is needed.
	 */
	private static final String fileName = ".app_file";//存储文件名称；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_recommend_layout);
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		// Read before initData because getAppRecommend filters entries against this package name.
		appPackage = getAppPackage(this);
		// initView must come first, since the cached branch of initData calls
		// myAdapter.notifyDataSetChanged.
		initView();
		initData();
	}

	@Override
	public void initData() {

		rootPath = getFilesDir().getAbsolutePath();
		recommendFile = new File(rootPath,fileName);
		// A missing key gives 0, so on first run the age is huge and a download is forced.
		long preDownTime = mSettings.getLong(RECOMMEND_DOWN_TIME, 0);
		//首先判断是否存在；存在判断时间
		if(recommendFile.exists() && (System.currentTimeMillis() - preDownTime < DAYS)){
			// Example: a file saved one day ago is 86,400,000 ms old, under DAYS, so it is parsed
			// here; at three days old the else branch downloads it again.
			getAppRecommend(recommendFile);
			myAdapter.notifyDataSetChanged();
		}else{
			downloadJson();
		}
	}

	@Override
	public void initView() {
		((TextView)findViewById(R.id.top_title)).setText(R.string.app_recomend);
		app_recommend = (ListView) findViewById(R.id.app_recommend);
		myAdapter = new MyAdapter();
		app_recommend.setAdapter(myAdapter);

	}


	public void downloadJson() {
		DownloadUtil util = new DownloadUtil();
		util.download(FILE_URL, rootPath, fileName, new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess(final File file) {
				Log.i("xcf", "------onDownloadSuccess-----");
				// The time is stored before parsing, so even a file that fails to parse counts as
				// fresh for two days.
				mSettings.edit().putLong(RECOMMEND_DOWN_TIME, System.currentTimeMillis()).commit();
				app_recommend.post(new Runnable() {
					@Override
					public void run() {
						// The adapter reads beanList, so it is filled on the UI thread only.
						getAppRecommend(file);
						if(myAdapter != null){
							myAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			@Override
			public void onDownloading(int progress) {
			}

			@Override
			public void onDownloadFailed(Exception e) {
				// Nothing is shown or retried; the list stays as it was and, with no new
				// timestamp, the next visit downloads again.
				Log.i("xcf", "------onDownloadFailed-----");

			}
		});
	}

	/**
	 * Streams the file with JsonReader instead of loading it whole, reading only the "app" array
	 * of the top-level object.
	 */
	public void getAppRecommend(File jsonFile) {
		FileInputStream fis = null;
		JsonReader jr = null;
		try {
			fis = new FileInputStream(jsonFile);
			jr = new JsonReader(new BufferedReader(new InputStreamReader(fis,"utf-8")));
			jr.beginObject();
			while (jr.hasNext()) {
				String name = jr.nextName();
				if ("app".equals(name)) {
					jr.beginArray();
					while (jr.hasNext()) {
						AppRecommendBean appBean = readAppInfo(jr);
						// Entries are added only when this app's own package name is known and
						// differs, so an empty appPackage leaves the list empty.
						if(!UiUtil.isStringNull(appPackage)){
							if(!appPackage.equals(appBean.apppackage)){
								beanList.add(appBean);
							}
						}
					}
					jr.endArray();
				}
			}
			jr.endObject();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			// JsonReader throws this when the file's structure differs from what is expected;
			// entries already added stay in beanList.
			e.printStackTrace();
		}finally{
			try {
				if(fis != null){
					fis.close();
				}
				if(jr != null){
					jr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Fills one bean from the current JSON object; keys that are absent leave their fields null,
	 * and on an IOException the partly filled bean is still returned.
	 */
	private AppRecommendBean readAppInfo(JsonReader jr) {
		AppRecommendBean appBean = new AppRecommendBean();
		try {
			jr.beginObject();
			while (jr.hasNext()) {
				String name = jr.nextName();
				if ("appicon".equals(name)) {
					appBean.appIcon = jr.nextString();
				} else if ("appname".equals(name)) {
					appBean.appName = jr.nextString();
				} else if ("apppackage".equals(name)) {
					appBean.apppackage = jr.nextString();
				}else if ("appshort".equals(name)) {
					appBean.appShortIntroduce = jr.nextString();
				}else if ("appintroduce".equals(name)) {
					appBean.appIntroduce = jr.nextString();
				}else if ("appurl".equals(name)) {
					appBean.appDownUrl = jr.nextString();
				}else {
					// Unknown keys must be skipped, or the next nextName call would find a value
					// and throw.
					jr.skipValue();
				}
			}
			jr.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return appBean;
	}

	/**
	 * Reads beanList by position, so it must be notified after every change to that list.
	 */
	class MyAdapter extends BaseAdapter{
		LayoutInflater inflater = LayoutInflater.from(AppRecommend.this);
		@Override
		public int getCount() {
			return beanList.size();
		}

		@Override
		public Object getItem(int position) {
			return beanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyHolder mHolder = null;
			if(convertView == null){
				mHolder = new MyHolder();
				// Inflated without a parent, so the item layout's own root layout parameters are
				// not applied.
				convertView = inflater.inflate(R.layout.app_recommend_item, null);
				mHolder.iv = (ImageView) convertView.findViewById(R.id.app_icon);
				mHolder.tv = (TextView) convertView.findViewById(R.id.app_text);
				mHolder.btn = (Button) convertView.findViewById(R.id.app_btn);
				convertView.setTag(mHolder);
			}else{
				mHolder = (MyHolder) convertView.getTag();
			}
			// Views are recycled, so icon and text are set on every bind, not only when the holder
			// is created.
			Glide.with(AppRecommend.this).load(beanList.get(position).appIcon).into(mHolder.iv);
			mHolder.tv.setText("        "+beanList.get(position).appIntroduce);
			// A fresh listener is set on each bind so that the captured position matches the row
			// now shown.
			mHolder.btn.setOnClickListener(new View.OnClickListener() {//应用已经安装直接启动；否则跳转到下载页面；
				@Override
				public void onClick(View v) {
					if(checkPackInfo(beanList.get(position).apppackage)){
						Intent intent =getPackageManager().getLaunchIntentForPackage(beanList.get(position).apppackage);
						if(intent != null){//没有启动界面的应用无法启动
							startActivity(intent);
						}
					}else{
						try{
							Uri uri = Uri.parse(beanList.get(position).appDownUrl);
							// If no activity can handle the URL, startActivity throws
							// ActivityNotFoundException, which the catch turns into a toast.
							Intent viewIntent = new Intent("android.intent.action.VIEW",uri);
							startActivity(viewIntent);
						}catch(Exception e){
							Toast.makeText(AppRecommend.this, "请确认你的手机安装了浏览器", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}
			});
			return convertView;
		}
		class MyHolder{
			private ImageView iv;
			private TextView tv;
			private Button btn;
		}
	}



	/**
	 * Returns an empty string on any failure, which in turn stops getAppRecommend from adding any
	 * entry.
	 */
	private String getAppPackage(Context context) {
		String pkName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			pkName = info.packageName;
		} catch (Exception e) {
		}
		return pkName;
	}
	
	/**检查是否存在包名应用*/  
	private boolean checkPackInfo(String packname) {  
		// NameNotFoundException leaves packageInfo null, so an absent package gives false.
		PackageInfo packageInfo = null;  
		try {  
			packageInfo = getPackageManager().getPackageInfo(packname, 0);  
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  
		return packageInfo == null ? false : true; 
	} 

	/**
	* 判断指定包名的程序是否安装
	* @param pkgName 包名
	*/
	private boolean checkAppInstalled(String pkgName) {
		// Unlike checkPackInfo, scans the full installed-package list and compares names one by
		// one.
		if (pkgName == null || pkgName.isEmpty()) {
			return false;
		}
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> info = packageManager.getInstalledPackages(0);
		if(info == null || info.isEmpty())
			return false;
		for ( int i = 0; i < info.size(); i++ ) {
			if(pkgName.equals(info.get(i).packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses external storage when it is mounted or built in, otherwise the app cache directory.
	 */
	public String getSdPath(Context mContext){
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) {
			cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			cachePath = mContext.getCacheDir().getAbsolutePath();
		}
		return cachePath;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isExternalStorageRemovable() {
		// Before Gingerbread the API is missing, so storage is treated as removable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	/**
	 * One recommended app as read from the JSON keys appicon, appname, apppackage, appshort,
	 * appintroduce and appurl.
	 */
	class AppRecommendBean{
		String appIcon;
		String appName;
		String apppackage;
		String appShortIntroduce;
		String appIntroduce;
		String appDownUrl;
	}

}
