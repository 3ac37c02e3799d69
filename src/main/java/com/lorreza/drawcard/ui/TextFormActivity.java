/*
 * Lists downloadable fonts from a version JSON kept in an external-storage font folder, lets the
 * user download them, and returns a chosen font file's path to the caller. The JSON is downloaded
 * again when missing or older than two days, and parsed directly otherwise. textFormBeans is
 * shared by the adapter, the item-click check and the download screen. Tapping a font whose file
 * exists finishes with RESULT_OK and FONT_PATH, and a path returned by the download screen is
 * forwarded the same way. Download results are applied through mHandler.
 */
package com.lorreza.drawcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.adapter.TextFormAdapter;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.bean.CardVersionMessage;
import com.lorreza.drawcard.dialog.MyProgressDialog;
import com.lorreza.drawcard.dialog.TwoButtonDialog;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.CardDownLoadUtil;
import com.lorreza.drawcard.util.DownloadUtil;
import com.lorreza.drawcard.util.FileUtil;
import com.lorreza.drawcard.util.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class TextFormActivity extends BaseActivity implements CardDownLoadUtil.CardDownCallback, TextFormAdapter.TextFormCallback {

    private ListView textListView;
    private TextFormAdapter textFormAdapter;
    private ArrayList<CardVersionBean> textFormBeans = new ArrayList<>();
    private CardDownLoadUtil cardUtil;
    /**
     * Two days in milliseconds: 1000*60*60*24*2 = 172,800,000.
     */
    long twoDay;

    /**
     * Extra key used both for the returned result and for reading the download screen's result.
     */
    public static final String FONT_PATH = "font_path";
    /**
     * Preference key recording that the one-time font notice was shown.
     */
    public static final String HANE_SHOW = "font_toast_have_show";

    /**
     * Redraws rows on every return, so files downloaded while the activity was away are reflected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != textFormAdapter) {
            textFormAdapter.notifyDataSetChanged();
        }
    }

    String fontFolder;
    String fontVersionFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_form_layout);
        twoDay = 1000 * 60 * 60 *24 * 2;
        // The folder path ends with a slash, so font names can be appended directly.
        fontFolder = BitmapCache.getInstance().getSdPath(this) + "/drawcard/.back/font/";
        fontVersionFile = fontFolder + "versionfont.json";
        // initData runs first so the adapter built in initView starts with any fonts already
        // parsed from the cached JSON.
        initData();
        initView();

        if (!DCApp.mSettings.getBoolean(HANE_SHOW, false)) {
            showToastDialog();
        }
    }

    private void showToastDialog() {
        // The flag is committed before the dialog shows, so the notice appears at most once, even
        // if it is never dismissed.
        DCApp.mSettings.edit().putBoolean(HANE_SHOW, true).commit();
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this);
        twoButtonDialog.commonOperate(1
                , R.string.font_toast_str, 0, null, null);
        twoButtonDialog.setCancelBtnText(R.string.iknow);
        twoButtonDialog.show();
    }

    @Override
    public void initView() {
        TextView right = (TextView) findViewById(R.id.top_right_text);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.text_download);

        ((TextView) findViewById(R.id.top_title)).setText(R.string.text_form);
        textListView = (ListView) findViewById(R.id.text_form_list);
        textFormAdapter = new TextFormAdapter(this, this, textFormBeans,false);
        textListView.setAdapter(textFormAdapter);
        textListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A font counts as available only if a file named after its bean exists in
                // fontFolder.
                String showPath = fontFolder + textFormBeans.get(position).getName();
                File showFile = new File(showPath);
                if (showFile.exists()){
                    Intent formIntent = new Intent(TextFormActivity.this,DrawCardActivity.class);
                    formIntent.putExtra(FONT_PATH,showPath);
                    // The DrawCardActivity target is not started; the intent only carries
                    // FONT_PATH back as the result.
                    setResult(RESULT_OK,formIntent);
                    finish();
                }else {
                    UiUtil.showToast(TextFormActivity.this,R.string.download_first);
                }
            }
        });
    }

    @Override
    public void initData() {
        File fontFile = new File(fontVersionFile);
        long preDownTime = DCApp.mSettings.getLong("font_download_time", 0);
        cardUtil = new CardDownLoadUtil(this);

        // An unset time reads as 0, so a first run always downloads the JSON.
        if (!fontFile.exists() || (System.currentTimeMillis() - preDownTime) > twoDay) {
            cardUtil.downloadFontVersionFile();
        } else {
            // A null parse leaves the list empty.
            CardVersionMessage message = cardUtil.getCardVersion(new File(fontVersionFile));
            if (null != message) {
                textFormBeans.addAll(message.getBean());
            }

        }
    }

    public void topRightOpt(View view) {
            Intent intent = new Intent(this,FontDownloadActivity.class);
            intent.putExtra("textform",textFormBeans);
            // onActivityResult ignores this request code and only checks RESULT_OK and non-null
            // data.
            startActivityForResult(intent,1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("xcf","----------requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
        if (resultCode == RESULT_OK && data != null) {
            Intent formIntent = new Intent(TextFormActivity.this,DrawCardActivity.class);
            String font_path = data.getStringExtra(FONT_PATH);
            formIntent.putExtra(FONT_PATH,font_path);
            setResult(RESULT_OK,formIntent);
            finish();
        }
    }

    @Override
    public void updateProgress(int p) {

    }

    @Override
    public void downloadFinish() {
        // The time is stored before parsing, so even a null parse postpones the next download by
        // two days.
        DCApp.mSettings.edit().putLong("font_download_time", System.currentTimeMillis()).commit();

        final CardVersionMessage message = cardUtil.getCardVersion(new File(fontVersionFile));
        if (null != message) {
            // The list and adapter updates go through mHandler, which was created with the
            // activity, so they run on its thread, where the adapter reads the list.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    textFormBeans.addAll(message.getBean());
                    if (null != textFormAdapter) {
                        textFormAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * No time is stored on failure, so the next opening of the screen retries the download.
     */
    @Override
    public void downloadFailed() {

    }

    /**
     * Built during construction, so posted runnables run on the thread that created the activity.
     */
    Handler mHandler = new Handler();

    /**
     * Replaced by each downloadFont call; the callbacks dismiss whichever dialog is current when
     * they run.
     */
    MyProgressDialog progressDialog;

    /**
     * Called through the adapter callback. It shows a progress dialog and downloads into folder +
     * name; on success it redraws rows and toasts, and on failure it removes the file and toasts,
     * closing the dialog in both cases.
     */
    @Override
    public void downloadFont(final String url, final String folder, final String name) {
        progressDialog = new MyProgressDialog(this);
        progressDialog.show();

        new DownloadUtil().download(url, folder, name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != textFormAdapter) {
                            textFormAdapter.notifyDataSetChanged();
                        }

                        UiUtil.showToast(TextFormActivity.this,R.string.download_success);
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Deleting the file keeps an incomplete download at that path from passing
                        // the existence check when a row is tapped.
                        FileUtil.deleteFile(folder + name);
                        UiUtil.showToast(TextFormActivity.this,R.string.download_failed);
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
