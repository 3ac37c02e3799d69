/*
 * Keeps a local card-image store in step with a remote version list and reports the outcome
 * through CardDownCallback. checkNativeCardFile saves the previous version.json as
 * version_old.json and then downloads a new one. getCardVersion parses both files, and
 * compareMessage flags each card that needs a download. The shared handler then runs
 * startToDownLoadCard, which starts one flagged zip pack at a time and resumes after each pack is
 * unpacked. The font and bless downloads are independent single-file fetches that only report
 * finish or failure.
 */
package com.lorreza.drawcard.util;

import android.os.Handler;
import android.os.Message;
import android.util.JsonReader;
import android.util.Log;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.bean.CardVersionMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CardDownLoadUtil {

	public static final String VERSION_FILE_NAME = "version.json";
	private static final String VERSION_FILE_NAME_OLD = "version_old.json";
	public static final String VERSION_FONT_FILE_NAME = "versionfont.json";

	public static final String CARD_IMG_URL_PREFFIX = "http://img.cardsite.example/card/";
	public static final String CARD_VERSION_URL = CARD_IMG_URL_PREFFIX + VERSION_FILE_NAME;
	public static final String CARD_FONT_URL = "http://img.cardsite.example/font/versionfont.json";

	public static final String BLESS_FILE_NAME = "blend";

	public static final String CARD_BLESS_URL = CARD_IMG_URL_PREFFIX + BLESS_FILE_NAME;

	public static final int DOWNLOAD_SUCCESS = 0, DOWNLOAD_FAILED = 1;
	/**
	 * Root folder for version files, the bless file and unpacked card packs; built once in the
	 * constructor from the app's storage path.
	 */
	private String cardFolder ;
	private CardDownCallback callback;
	/**
	 * Parsed, flagged result of the latest version.json download; each DOWNLOAD_SUCCESS message
	 * hands this same object back to startToDownLoadCard, whose list shrinks on every pass.
	 */
	CardVersionMessage newMessage;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * download chain steps and the posted bless callbacks run on that thread; DOWNLOAD_FAILED is
	 * received but starts nothing further.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				startToDownLoadCard(newMessage);
				break;

			case DOWNLOAD_FAILED:
				break;

			default:
				break;
			}
		};
	};

	public CardDownLoadUtil(CardDownCallback callback) {
		this.callback = callback;
		cardFolder = BitmapCache.getInstance().getSdPath(DCApp.mContext)+ "/drawcard/.back" ;
	}

	/**
	 * 检查整体文件
	 */
	public void checkNativeCardFile() {
		// The folder must exist before the copy and the download write into it.
		FileUtil.mkDirs(cardFolder);
		File fileNow = new File(cardFolder, VERSION_FILE_NAME);
		File fileOld = new File(cardFolder, VERSION_FILE_NAME_OLD);
		// The copy must come before the download overwrites version.json, otherwise there is no
		// earlier list to compare against.
		if (fileNow.exists()) {
			FileUtil.copyFile(fileNow, fileOld);
		}
		downloadVersionFile();
	}

	/**
	 * 下载version.json文件
	 */
	private void downloadVersionFile() {
		DownloadUtil util = new DownloadUtil();
		util.download(CARD_VERSION_URL, cardFolder, VERSION_FILE_NAME,
				new DownloadUtil.OnDownloadListener() {
					@Override
					public void onDownloadSuccess(File file) {
						// Stores the time of the last successful version check in the app
						// settings.
						DCApp.mSettings.edit()
								.putLong("img_download_time", System.currentTimeMillis()).commit();
						File oldFile = new File(cardFolder,VERSION_FILE_NAME_OLD);
						CardVersionMessage oldMessage = null;
						// With no saved old file, oldMessage stays null, compareMessage flags
						// nothing, and the chain below ends at once with downloadFinish.
						if (oldFile.exists()) {
							oldMessage = getCardVersion(oldFile);
						}
						newMessage = getCardVersion(file);
						compareMessage(oldMessage, newMessage);
						// The DOWNLOAD_SUCCESS message moves control to the handler, which starts
						// the card downloads from newMessage.
						handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
					}

					@Override
					public void onDownloading(int progress) {
					}

					@Override
					public void onDownloadFailed(Exception e) {
						Log.i("xcf", "-----downloadVersionFile-----e:" + e);
					}
				});
	}
	public void downloadFontVersionFile() {
		// Font versions go to a font subfolder of the same root used by cardFolder.
		String foldFile = BitmapCache.getInstance().getSdPath(DCApp.mContext)
				+"/drawcard/.back"+"/font/";
		DownloadUtil util = new DownloadUtil();
		util.download(CARD_FONT_URL, foldFile, VERSION_FONT_FILE_NAME,
				new DownloadUtil.OnDownloadListener() {
					@Override
					public void onDownloadSuccess(File file) {
						// These callbacks are invoked directly from the listener, not posted to
						// the handler as the bless download does.
						if (callback!=null) {
							callback.downloadFinish();
						}
					}

					@Override
					public void onDownloading(int progress) {}

					@Override
					public void onDownloadFailed(Exception e) {
						Log.i("xcf", "-----downloadVersionFile-----e:" + e);
						if (callback!=null) {
							callback.downloadFailed();
						}
					}
				});
	}

	public void downloadBlessFile() {
		DownloadUtil util = new DownloadUtil();
		util.download(CARD_BLESS_URL, cardFolder, BLESS_FILE_NAME,new DownloadUtil.OnDownloadListener() {
					// Reported on the handler's (UI) thread, where the callback fills its list.
					@Override
					public void onDownloadSuccess(File file) {
						if (callback!=null) {
							handler.post(new Runnable() {
								public void run() {
									callback.downloadFinish();
								}
							});
						}
					}

					@Override
					public void onDownloading(int progress) {
					}

					@Override
					public void onDownloadFailed(Exception e) {
						Log.i("xcf", "-----downloadVersionFile-----e:" + e);
						if (callback!=null) {
							handler.post(new Runnable() {
								public void run() {
									callback.downloadFailed();
								}
							});
						}
					}
				});
	}

	private void compareMessage(CardVersionMessage oldMessage,CardVersionMessage newMessage) {
		// When either list failed to parse into a message, no card is flagged.
		if (oldMessage == null || newMessage == null)
			return;
		// Cards are compared only when the overall version has risen; for example, overall 4 then
		// 4 flags nothing, even if single entries changed.
		if (newMessage.getVersion() > oldMessage.getVersion()) {
			for (int i = 0; i < newMessage.getBean().size(); i++) {
				int j = 0;
				for (; j < oldMessage.getBean().size(); j++) {
					// Entries are matched by name. With old {spring v2, summer v1} and new {spring
					// v3, summer v1, winter v1}, spring is flagged because 3 > 2, summer is not,
					// and winter is flagged below.
					if (newMessage.getBean().get(i).getName() .equals(oldMessage.getBean().get(j).getName())) {
						if (newMessage.getBean().get(i).getVersion() > oldMessage.getBean().get(j).getVersion()) {
							newMessage.getBean().get(i).setDownloadCard(true);
						}
						break;
					}
				}
				// j reaches the old list's size only when no old entry had the same name, so a
				// newly added card is always downloaded.
				if (j==oldMessage.getBean().size()) {
					newMessage.getBean().get(i).setDownloadCard(true);
				}
			}
		}
	}
	
	/**
	 * 开始下载所有对比出来需要下载的卡片
	 * @param newMessage
	 */
	private void startToDownLoadCard(CardVersionMessage newMessage) {
		// An empty or unparsed list still ends with downloadFinish, so the caller is never left
		// waiting on this path.
		if (newMessage==null||newMessage.getBean()==null) {
			if (callback!=null) {
				callback.downloadFinish();
			}
			return;
		}
		ArrayList<CardVersionBean> beans = newMessage.getBean() ;
		// Entries are consumed from the front. Unflagged ones are dropped; the first flagged one
		// is removed and its download started, and the handler calls back here after it has been
		// unpacked.
		while (beans.size()>0) {
			if (beans.get(0).isDownloadCard()) {
				downloadCardFile(beans.get(0).getUrl(),handler);
				newMessage.getBean().remove(0) ;
				return ;// the handler goes on when this pack is unpacked; the last one reports the finish
			}else {
				newMessage.getBean().remove(0) ;
			}
		}
		// Reached only after every remaining entry was unflagged and removed.
		if (newMessage.getBean().size()==0) {
			if (callback!=null) {
				callback.downloadFinish();
			}
		}
	}
	
	
	/*************************************************************************************************/
	/***************************  处理   version.json    相关的方法          *************************/
	/*************************************************************************************************/

	/**
	 * 根据version。json文件读取图片下载版本
	 * 
	 * @param versionFile
	 * @return
	 */
	public CardVersionMessage getCardVersion(File versionFile) {
		CardVersionMessage cardMessage = new CardVersionMessage();
		FileInputStream fInputtream = null;
		JsonReader reader = null;
		try {
			fInputtream = new FileInputStream(versionFile);
			// The version file is decoded as GBK.
			reader = new JsonReader(new BufferedReader(new InputStreamReader(fInputtream, "GBK")));
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				// Only the version and card keys are read at the top level.
				if("version".equals(name)){
					cardMessage.setVersion(reader.nextInt());
				}
				if("card".equals(name)){
					cardMessage.setBean(readMessageArray(reader));
				}
			}
			reader.endObject();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fInputtream != null) {
					fInputtream.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// On any read or parse error, the partly filled message is returned. Its card list may be
		// null, which startToDownLoadCard treats as nothing to download.
		return cardMessage;
	}

	/**
	 * 读取json文件中的array数组
	 * 
	 * @param reader
	 * @return
	 */
	private ArrayList<CardVersionBean> readMessageArray(JsonReader reader) {
		ArrayList<CardVersionBean> array = new ArrayList<CardVersionBean>();
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				array.add(readVersionInfo(reader));
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 读取单个卡片的版本信息
	 * 
	 * @param reader
	 * @return
	 */
	private CardVersionBean readVersionInfo(JsonReader reader) {
		CardVersionBean versionInfo = new CardVersionBean() ;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if ("name".equals(name)) {
					versionInfo.setName(reader.nextString());
				}else if ("showname".equals(name)) {
					versionInfo.setShowName(reader.nextString());
				}
				else if ("url".equals(name)) {
					versionInfo.setUrl(reader.nextString());
				}
				else if ("version".equals(name)) {
					versionInfo.setVersion(reader.nextInt());
				}
				else if ("lunar".equals(name)) {
					versionInfo.setLunar(reader.nextString());
				}
				else if ("solar".equals(name)) {
					versionInfo.setSolar(reader.nextString());
				} else {
					// Unknown keys in a card entry are skipped, so extra fields in the file do not
					// stop the parse.
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return versionInfo;
	}
	
	public void downloadCardFile(String url, final Handler mHandler) {
		final DownloadUtil util = new DownloadUtil();
		// The zip is saved under a name made from the current time by UiUtil.formatDate, then
		// unpacked into cardFolder.
		util.download(url, cardFolder, UiUtil.formatDate(System.currentTimeMillis()),
				new DownloadUtil.OnDownloadListener() {
					@Override
					public void onDownloadSuccess(File file) {
						try {
							// Only after unpacking succeeds is DOWNLOAD_SUCCESS sent, which moves
							// the chain on to the next flagged card.
							util.unZipFile(file, cardFolder);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
							}
						} catch (IOException e) {
							e.printStackTrace();
							if (mHandler != null) {
								mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
							}
						}
					}
					@Override
					public void onDownloading(int progress) {
						// Progress of the current pack is forwarded directly to the caller.
						if (callback!=null) {
							callback.updateProgress(progress);
						}
					}
					@Override
					public void onDownloadFailed(Exception e) {
						Log.i("xcf", "----------e:"+e);
						if (mHandler != null) {
							mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
						}
					}
				});
	}
	
	/**
	 * Implemented by callers to receive progress and the final finish or failure of a download
	 * run.
	 */
	public interface CardDownCallback{
		void updateProgress(int progress) ;
		void downloadFinish() ;
		void downloadFailed() ;
	}

}
