/*
 * Lets the user pick a blessing text and returns it to the caller as a result extra, combining
 * blessings from a downloaded file with the user's own. The file is read when it exists and was
 * last loaded under twelve hours ago; otherwise CardDownLoadUtil fetches it and calls back
 * downloadFinish or downloadFailed. Custom blessings from CustomBlessUtil are kept at the front of
 * blessList, system ones after them, and systemBlessNum marks where that split falls. Adding and
 * long-click deleting work only inside the custom block, and refresh updates the list on the UI
 * thread.
 */
package com.lorreza.drawcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.adapter.BlessAdapter;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.dialog.MyProgressDialog;
import com.lorreza.drawcard.dialog.TwoButtonDialog;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.CardDownLoadUtil;
import com.lorreza.drawcard.util.CustomBlessUtil;
import com.lorreza.drawcard.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BlessActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CardDownLoadUtil.CardDownCallback {

    /**
     * Key of the chosen text in the result Intent sent back by onItemClick.
     */
    public static final String BLESS_STR = "bless_str";
    private ListView bless_list;
    /**
     * Layout rule: custom entries occupy indices 0 to size-systemBlessNum-1, and file entries
     * follow.
     */
    private ArrayList<String> blessList = new ArrayList<String>();
    private BlessAdapter blessAdapter;
    private String mobanStr;
    private String blessFilePath;
    /**
     * A regex matching the literal separator "|*|" between blessings on one line.
     */
    private static final String SPLITSTR = "\\|\\*\\|";
    /**
     * Number of file entries, counted before custom ones are inserted.
     */
    private int systemBlessNum;
    MyProgressDialog progressDialog;
    long halfDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bless_layout);
        // 12 * 60 * 60 * 1000 = 43,200,000 ms, computed in long because of the L suffix.
        halfDay = 12L * 60 * 60 * 1000;
        blessFilePath = BitmapCache.getInstance().getSdPath(this)
                + "/drawcard/.back/" + "blend";
        // initData runs before initView, so on the cached path the list is filled before the
        // adapter exists; refresh then posts nothing because bless_list is still null, and
        // initView builds the adapter over the filled list.
        initData();
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.top_title)).setText(R.string.bless_title);
        TextView topRight = (TextView) findViewById(R.id.top_right_text);
        topRight.setVisibility(View.VISIBLE);
        topRight.setText(R.string.add_str);
        bless_list = (ListView) findViewById(R.id.bless_list);
        bless_list.setOnItemClickListener(this);
        bless_list.setOnItemLongClickListener(this);
        blessAdapter = new BlessAdapter(this, blessList);
        bless_list.setAdapter(blessAdapter);
    }

    @Override
    public void initData() {
        File blessFile = new File(blessFilePath);
        // A missing key gives 0, forcing a download on first run.
        long preDownTime = DCApp.mSettings.getLong(
                "bless_download_time", 0);
        if (blessFile.exists()
                && (System.currentTimeMillis() - preDownTime <= halfDay)) {
            downloadFinish();
        } else {
            // Dismissed later in refresh, after the download callback.
            progressDialog = new MyProgressDialog(this);
            progressDialog.setCancelParam(true, true);
            progressDialog.show();
            // Passes this activity as the callback, which receives downloadFinish or
            // downloadFailed.
            CardDownLoadUtil cdUtil = new CardDownLoadUtil(this);
            cdUtil.downloadBlessFile();

        }
    }

    private void readCustomBless() {
        // Must be taken before the custom entries are added, or the split point would be wrong.
        systemBlessNum = blessList.size();
        ArrayList<String> cusList = new ArrayList<String>();
        String tempBless[] = CustomBlessUtil.getCustomBless(this);
        if (UiUtil.isArrayNull(tempBless) == false) {
            for (int i = 0; i < tempBless.length; i++) {
                cusList.add(tempBless[i]);
            }
            // Inserted at index 0 as a block, keeping the stored order ahead of the file entries.
            blessList.addAll(0, cusList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        String blessStr = blessList.get(position);
        Intent intent = new Intent(this, DrawCardActivity.class);
        intent.putExtra(BLESS_STR, blessStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Example: with 3 file and 2 custom entries the size is 5, so only positions 0 and 1 can
        // be deleted; file entries are ignored.
        if ((position >= 0) && (position < blessList.size() - systemBlessNum)) {
            // The list position is passed as the index of the stored custom entry, which holds
            // because custom entries come first in the same order.
            CustomBlessUtil.deleteBless(this, position);
            blessList.remove(position);
            blessAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * 增加祝福语
     */
    public void topRightOpt(View v) {
        final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this);
        twoButtonDialog.commonOperate(2, 0, R.string.edit_toast, null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        textAddMoban(twoButtonDialog.two_button_input);
                        twoButtonDialog.dismiss();
                    }
                });
        twoButtonDialog.show();
    }

    /**
     * 模板添加更新
     */
    private void textAddMoban(EditText editText) {
        // i selects the outcome: 2 for empty input, 1 when the text equals the one last added in
        // this session, 0 otherwise; only that last-added text is compared, not the whole list.
        int i = 0;
        String moban = editText.getText().toString();
        if (UiUtil.isStringNull(moban)) {
            i = 2;
        } else if (UiUtil.isStringNull(mobanStr)
                || (!UiUtil.isStringNull(mobanStr) && !moban.equals(mobanStr))) {
            i = 0;
        } else {
            i = 1;
        }
        switch (i) {
        case 0:
            mobanStr = moban;
            // Inserted at the end of the custom block; example: 2 custom and 3 file entries put it
            // at index 2.
            blessList.add(blessList.size() - systemBlessNum, moban);
            blessAdapter.notifyDataSetChanged();
            CustomBlessUtil.addToBless(this, moban);
            UiUtil.showToast(this, R.string.moban_add_success);
            break;
        case 1:
            UiUtil.showToast(this, R.string.moban_exist);
            break;
        case 2:
            UiUtil.showToast(this, R.string.moban_content_null);
            break;
        }
    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void downloadFinish() {
        // The load time is stored on every call, including when the cached file is read.
        DCApp.mSettings.edit()
                .putLong("bless_download_time",
                        System.currentTimeMillis()).commit();
        File blessFile = new File(blessFilePath);
        FileInputStream is = null;
        String line = "";
        BufferedReader br = null;
        try {
            is = new FileInputStream(blessFile);
            // The file is decoded as GBK, not the platform default.
            br = new BufferedReader(new InputStreamReader(is, "GBK"));
            while ((line = br.readLine()) != null) {
                // Example: the line "a|*|b" yields two entries, "a" and "b".
                String[] blessArray = line.split(SPLITSTR);
                if (blessArray != null) {
                    for (int i = 0; i < blessArray.length; i++) {
                        blessList.add(blessArray[i]);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Placed in finally so custom blessings load even if the file cannot be read.
            readCustomBless();
        }
        refresh();
    }

    @Override
    public void downloadFailed() {
        // With no file, only the custom blessings are shown and systemBlessNum equals the count
        // already in the list.
        readCustomBless();
        refresh();
    }

    /**
     * Posting puts the dismiss and the adapter notify on the list's UI thread, whichever thread
     * called the callback.
     */
    private void refresh() {
        if (bless_list != null) {
            bless_list.post(new Runnable() {

                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (blessAdapter != null) {
                        blessAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
