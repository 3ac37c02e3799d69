/*
 * Splash screen that counts down about five seconds and then opens the card list, with a skip
 * control that opens it at once. onCreate wires the views and starts the countdown, builds the
 * consent line whose two linked titles open agreement pages, refreshes card data when the local
 * version file is missing or older than twelve hours, and may start a splash ad chosen by a config
 * string. The countdown lives in jumpDelay and the COUNT_KEY message on mHandler. Each path that
 * leaves the screen clears any pending COUNT_KEY message. The ad code calls back into doAnim to
 * fade out the full_page cover.
 */
package com.lorreza.drawcard.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.ad.AdChangeFileUtil;
import com.lorreza.drawcard.ad.YLHSplashAd;
import com.lorreza.drawcard.adauto.SplashControll;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.CardDownLoadUtil;
import com.lorreza.drawcard.util.UiUtil;

import java.io.File;

public class StartActivity extends BaseActivity implements View.OnClickListener,CardDownLoadUtil.CardDownCallback,YLHSplashAd.DoAnimationCallback{

    /**
     * Message "what" code for one countdown tick; it is also the key used to cancel pending ticks.
     */
    public static final int COUNT_KEY = 0;
    private ImageView full_page;
    RelativeLayout ad_root;
    long halfDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        // Twelve hours in milliseconds: 1000*60*60*12 = 43,200,000, which fits in an int before
        // widening to long.
        halfDay = 1000 * 60 * 60 *12;
        UiUtil.initPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initView();
        initBottomSecret();
        initData();
        initAd();
    }

    /**
     * The check icon only mirrors the stored "agree_secret" flag, which reads as false when it was
     * never written.
     */
    private void initBottomSecret() {
        TextView textView = (TextView) findViewById(R.id.first_help);
        setBottomText(textView);
        ImageView imageView = (ImageView) findViewById(R.id.first_check);
        if (DCApp.mSettings.getBoolean("agree_secret",false)) {
            imageView.setImageResource(R.drawable.first_check_on);
        } else {
            imageView.setImageResource(R.drawable.unselect_icon);
        }
    }

    /**
     * Offsets are char indices into the fixed text, which is 24 chars long: 11 to 17 covers the
     * first bracketed title, brackets included (chars 11 to 16), and 18 to 24 covers the second
     * (chars 18 to 23), so changing the text means recomputing all four offsets.
     */
    private void setBottomText(TextView textView) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("使用此应用即表示已同意《用户协议》和《隐私政策》");

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Stopping the countdown keeps jump() from firing while the agreement page is open,
                // and finish() keeps the splash off the back stack.
                mHandler.removeMessages(COUNT_KEY);
                Intent intent = new Intent(StartActivity.this,SimpleWebView.class);
                intent.putExtra("url","http://cards.example/ql/card_user.html");
                startActivity(intent);
                finish();
            }
            @Override
            public void updateDrawState(TextPaint ds) {//不显示下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mHandler.removeMessages(COUNT_KEY);
                Intent intent = new Intent(StartActivity.this,SimpleWebView.class);
                intent.putExtra("url","http://cards.example/ql/card_secret.html");
                startActivity(intent);
                finish();
            }
            @Override
            public void updateDrawState(TextPaint ds) {//不显示下划线
                ds.setUnderlineText(false);
            }
        };

        // A ClickableSpan only receives taps once the LinkMovementMethod below is set on the
        // TextView.
        style.setSpan(clickableSpan1,11,17,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2,18,24,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);

        // Two separate span objects are needed because attaching one span instance a second time
        // only moves it to the new range.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#148d00"));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#148d00"));
        style.setSpan(foregroundColorSpan,11,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan1,18,24,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // This second setText, after the colors and movement method are in place, is the text that
        // is displayed.
        textView.setText(style);
    }

    /**
     * An ad is attempted only when isMoreTwoDay() is true; config value "0" uses SplashControll,
     * "1" uses YLHSplashAd, and any other value shows no ad while the countdown still runs.
     */
    private void initAd() {
        if (UiUtil.isMoreTwoDay()) {
            if ("0".equals(AdChangeFileUtil.getADStr(0))) {
                SplashControll.showSplashAd(this, ad_root , click_jump,mHandler,this);
            } else if ("1".equals(AdChangeFileUtil.getADStr(0))) {
                YLHSplashAd.fetchSplashAD(this, ad_root , click_jump,mHandler,this);
            }
        }
    }

    /**
     * Countdown ticks remaining; only the handler and its callers change it.
     */
    private int jumpDelay = 5;
    private TextView click_jump;
    @Override
    public void initView() {
        ad_root = (RelativeLayout) findViewById(R.id.ad_root);
        full_page = (ImageView) findViewById(R.id.full_page);
        click_jump = (TextView) findViewById(R.id.click_jump);
        click_jump.setOnClickListener(this);
        // The first tick runs right away: 5→4, then each one-second tick lowers it until the tick
        // that takes 0 to -1 calls jump(), about five seconds after this line.
        mHandler.sendEmptyMessage(COUNT_KEY);
        ImageView start_slogen = (ImageView) findViewById(R.id.start_slogen);
        // Integer math on the screen width: a 1080 px screen gives a 720 × 180 slogan, a 4:1 box.
        start_slogen.getLayoutParams().width = DCApp.getmSWidth() * 2 / 3;
        start_slogen.getLayoutParams().height = DCApp.getmSWidth() / 6;
        fullAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fullAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // full_page is hidden either one second after the fade starts or when it ends,
                // whichever comes first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        full_page.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                full_page.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        // The refresh runs if version.json is absent or the stored time is older than halfDay. An
        // unset time reads as 0, so it always counts as stale. Example: a download 13 hours ago
        // gives 46,800,000 > 43,200,000 and triggers it.
        File page_file = new File(
                BitmapCache.getInstance().getSdPath(DCApp.mContext) + "/drawcard/.back",
                "version.json");
        long preDownTime = DCApp.mSettings.getLong("img_download_time", 0);
        if (!page_file.exists() || (System.currentTimeMillis() - preDownTime) > halfDay) {
            CardDownLoadUtil cardUtil = new CardDownLoadUtil(this);
            cardUtil.checkNativeCardFile();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_jump:
                jump();
                break;
            default:
                break;
        }
    }

    /**
     * Created during construction, so the handler is bound to the thread building the activity,
     * and ticks run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_KEY:
                    jumpDelay--;
                    if (jumpDelay >= 0) {
                        mHandler.sendEmptyMessageDelayed(COUNT_KEY, 1000);
                    } else {
                        jump();// 跳转
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Removing pending ticks first keeps a queued tick from calling jump() a second time after the
     * skip control is tapped.
     */
    private void jump() {
            mHandler.removeMessages(COUNT_KEY);
            Intent intent = new Intent(this, CardListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
    }

    /**
     * When the activity comes back after being stopped, it goes straight to the card list instead
     * of resuming the countdown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("xcf","-----------onRestart");
        jump();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("xcf","-----------onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("xcf","-----------onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left during the countdown (back key) must not open the card list later.
        mHandler.removeMessages(COUNT_KEY);
    }

    /**
     * The download callbacks here are empty, so the splash neither waits for nor reports the card
     * download.
     */
    @Override
    public void updateProgress(int p) {

    }

    @Override
    public void downloadFinish() {

    }

    @Override
    public void downloadFailed() {

    }

    /**
     * Assigned in initView; doAnim depends on initView having run first, which onCreate ensures by
     * calling initAd after initView.
     */
    private Animation fullAnimation;

    /**
     * Called by the YLHSplashAd callback interface to fade out the full-screen cover over the ad
     * area.
     */
    @Override
    public void doAnim() {
        Log.i("xcf","-------doAnim-------");
        full_page.startAnimation(fullAnimation);
    }
}
