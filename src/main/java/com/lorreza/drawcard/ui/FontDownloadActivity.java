/*
 * Shows the fonts from the passed "textform" list that are already present in the font folder.
 * Tapping one returns its path to the caller, and the top-right button deletes the checked fonts
 * after the user confirms. The adapter shares the downloadBeans list, so removals show up after
 * notifyDataSetChanged.
 */
package com.lorreza.drawcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.adapter.TextFormAdapter;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.dialog.TwoButtonDialog;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.FileUtil;
import com.lorreza.drawcard.util.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class FontDownloadActivity extends BaseActivity implements TextFormAdapter.TextFormCallback {
    private ListView textListView;
    private TextFormAdapter textFormAdapter;
    private ArrayList<CardVersionBean> downloadBeans=new ArrayList<>();
    String fontFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_download_layout);
        initData();
        initView();
    }

    @Override
    public void initData() {
        fontFolder = BitmapCache.getInstance().getSdPath(this) + "/drawcard/.back/font/";
        ArrayList<CardVersionBean> textFormBeans= (ArrayList<CardVersionBean>) getIntent().getSerializableExtra("textform");
        // Only beans whose file already exists in the font folder are kept, so the list shows
        // downloaded fonts and leaves out the rest.
        for(int i=0;i<textFormBeans.size();i++){
            File tempFile=new File(fontFolder,textFormBeans.get(i).getName());
            if(tempFile.exists()){
                downloadBeans.add(textFormBeans.get(i));
            }
        }
    }

    public void topRightOpt(View view){
        final TwoButtonDialog dialog=new TwoButtonDialog(this);
        // Runs only when the user confirms; the dialog's other button has no listener.
        View.OnClickListener confirmListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for(int i=0;i<downloadBeans.size();i++){
                    if(downloadBeans.get(i).isChecked()){
                        // Deletes the font file first and then removes its bean, so the list keeps
                        // matching what is on disk.
                        FileUtil.deleteFile(fontFolder,downloadBeans.get(i).getName());
                        downloadBeans.remove(i);
                        // Stepping back one place re-checks the index that the next bean has just
                        // shifted into. Example: for [a✓, b✓], removing a gives [b]; i goes to -1
                        // and then to 0, so b is checked too.
                        i--;
                    }
                }
                textFormAdapter.notifyDataSetChanged();
                UiUtil.showToast(FontDownloadActivity.this, R.string.delete_success);
            }
        };
        dialog.commonOperate(2,R.string.clear_font_str,0,null,confirmListener);
        dialog.show();
    }

    @Override
    public void initView() {
        findViewById(R.id.top_right_text).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.top_title)).setText(R.string.text_download);
        textListView= (ListView) findViewById(R.id.font_list);
        // The activity is passed in as the adapter's TextFormCallback.
        textFormAdapter=new TextFormAdapter(this,this,downloadBeans,true);
        textListView.setAdapter(textFormAdapter);

        textListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fontFolder ends with "/", so the file name is appended directly to form the full
                // path.
                String filePath=fontFolder+downloadBeans.get(position).getName();
                Intent intent=new Intent(FontDownloadActivity.this,DrawCardActivity.class);
                intent.putExtra("font_path",filePath);
                // The chosen font path goes back to the caller as result data under "font_path"
                // with RESULT_OK, and the screen then closes.
                FontDownloadActivity.this.setResult(RESULT_OK,intent);
                FontDownloadActivity.this.finish();
            }
        });
    }

    @Override
    public void downloadFont(String url, String folder, String name) {

    }
}
