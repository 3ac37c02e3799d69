/*
 * Builds the "My" screen as a list of four tappable rows: user agreement, privacy policy, app
 * recommendations and feedback. initView fills each row's icon and label through setImageText,
 * which also makes the activity each row's click listener. onClick then sends each row to its
 * target screen. The agreement and privacy rows open web pages in SimpleWebView. The
 * recommendation row is hidden unless UiUtil.isMoreTwoDay1() returns true.
 */
package com.lorreza.drawcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.util.UiUtil;

public class MyActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_layout);

        initView();
    }

    @Override
    public void initView() {
        // The return button in the shared top bar is hidden by default and is shown on this
        // screen.
        findViewById(R.id.top_return).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.top_title)).setText(R.string.str_my);
        setImageText(R.id.protoco_layout,R.drawable.icon_protoco,R.string.str_protoco);
        setImageText(R.id.secret_layout,R.drawable.icon_secret,R.string.str_secret);
        setImageText(R.id.recommend_layout,R.drawable.icon_recommmend,R.string.str_recommend);
        setImageText(R.id.feedback_layout,R.drawable.icon_feedback,R.string.str_feedback);
        // INVISIBLE rather than GONE keeps the space of the hidden row and its two divider lines,
        // so the layout below does not shift up.
        if (!UiUtil.isMoreTwoDay1()){
            findViewById(R.id.recommend_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.line7).setVisibility(View.INVISIBLE);
            findViewById(R.id.line8).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each row layout must contain children with the ids image and text, or the lookups below
     * return null and the setters throw.
     */
    private void setImageText(int fatherId,int imgId,int strId){
        View father = findViewById(fatherId);
        father.setOnClickListener(this);
        ImageView imageView = father.findViewById(R.id.image);
        imageView.setImageResource(imgId);
        TextView textView = father.findViewById(R.id.text);
        textView.setText(strId);
    }

    @Override
    public void onClick(View v) {
        // The cases match the row ids registered in initView. A click from any other view does
        // nothing.
        switch (v.getId()){
            case R.id.protoco_layout:
                //用户协议
                Intent intent = new Intent(this,SimpleWebView.class);
                // SimpleWebView reads the page address from the "url" extra.
                intent.putExtra("url", "http://app-site.example/card_user.html");
                startActivity(intent);
                break;
            case R.id.secret_layout:
                //隐私政策
                Intent intent1 = new Intent(this,SimpleWebView.class);
                intent1.putExtra("url", "http://app-site.example/card_secret.html");
                startActivity(intent1);
                break;
            case R.id.feedback_layout:
                //反馈
                startActivity(new Intent(this,FeedbackActivity.class));
                break;
            case R.id.recommend_layout:
                //应用推荐
                Intent intent2 = new Intent(this,AppRecommend.class);
                startActivity(intent2);
                break;
        }
    }
}
