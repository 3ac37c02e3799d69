/*
 * Shows the main screen, where cards are grouped into tabs shown in a ViewPager with a
 * MagicIndicator title strip. onCreate loads the card list, reorders it so cards for today and the
 * next five days come first, and then builds the tabs and pages from that list. It also creates
 * the app's working folders on external storage. On first launch it asks the user to accept the
 * privacy text before it requests storage permission.
 */
package com.lorreza.drawcard.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.View.HomePagerTitleView;
import com.lorreza.drawcard.ad.AdChangeFileUtil;
import com.lorreza.drawcard.adapter.CardListAdapter;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.bean.CardVersionMessage;
import com.lorreza.drawcard.constant.VersionCode;
import com.lorreza.drawcard.dialog.TwoButtonDialog;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.CardDownLoadUtil;
import com.lorreza.drawcard.util.FileUtil;
import com.lorreza.drawcard.util.LunarCalender;
import com.lorreza.drawcard.util.UiUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CardListActivity extends BaseActivity {
    private MagicIndicator mIndicator;
    private ViewPager mViewPager;
    private CommonNavigatorAdapter mNavigatorAdapter;
    private CommonNavigator mNavigator;
    /**
     * Card groups in tab order; both the indicator adapter and the pager adapter read from this
     * list, so it must be filled and sorted before initView runs.
     */
    private ArrayList<CardVersionBean> cardInfoList;
    /**
     * External storage root that every working folder in initFolder is created under.
     */
    String rootPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardlist_layout);
        rootPath = BitmapCache.getInstance().getSdPath(this);
        // initData has to come before initView, because initView, getNavigatorAdapter and
        // isNeedAdjust all read cardInfoList and would fail on a null list.
        initData();
        initView();
        initFolder();
        //如果有同意,则权限检测一下，没有的话就弹框，弹框中包含取消则退出app的操作
        if(DCApp.mSettings.getBoolean("agree_secret",false)){
            // The user has already agreed once, so only the storage permission is checked again
            // and the dialog is skipped.
            UiUtil.initPermission(CardListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            showSecretDialog();
        }
        // The recommend entry stays visible only when UiUtil.isMoreTwoDay() returns true.
        if(!UiUtil.isMoreTwoDay()){
            findViewById(R.id.app_recommend).setVisibility(View.GONE);
        }
    }

    /**
     * 弹框，提示用户"您使用本应用，同意本应用的隐私协议"
     * 并且要同意授权存储权限，取消则退出
     * */
    private void showSecretDialog(){
        // Ads are turned off for this dialog, and it cannot be dismissed by tapping outside it, so
        // the user has to press one of the two buttons.
        final TwoButtonDialog dialog=new TwoButtonDialog(this);
        dialog.setShowAd(false);
        // 取消，退出应用
        View.OnClickListener cancelUsing= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不同意，则退出app
                dialog.dismiss();
                // Refusing closes this activity without saving the agree_secret flag, so the
                // dialog appears again on the next launch.
                CardListActivity.this.finish();
            }
        };
        // 确认使用
        View.OnClickListener confirmUsing= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意权限
                UiUtil.initPermission(CardListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                //记录同意了权限。之后就不再提示
                DCApp.mSettings.edit().putBoolean("agree_secret",true).commit();
                dialog.dismiss();
            }
        };
        // The cancel listener is bound to the "not agree" button and the confirm listener to the
        // "agree" button, as the text set on the next line shows.
        dialog.commonOperate(2,R.string.secret_text,0,cancelUsing,confirmUsing);
        dialog.setBtnText(R.string.i_not_agree,R.string.i_agree);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Creates the draft folder, which DraftActivity lists, and the font folder, which
     * FontDownloadActivity checks, along with the other working folders under rootPath.
     */
    private void initFolder(){
        FileUtil.mkDirs(rootPath, "/drawcard/redoimg/"); // 用来存抠图的文件夹
        FileUtil.mkDirs(rootPath, "/drawcard/draft/"); // 用来存草稿的文件夹
        FileUtil.mkDirs(rootPath, "/drawcard/share/"); // 用来存图片分享的文件夹
        FileUtil.mkDirs(rootPath, "/drawcard/drawpic/"); // 用来存底部背景图片的文件夹
        FileUtil.mkDirs(rootPath, "/drawcard/camera/"); // 用来照相存图片的文件夹
        FileUtil.mkDirs(rootPath, "/drawcard/.back/font/"); // 用来存字体的文件夹
    }

    @Override
    public void initView() {
        mViewPager= (ViewPager) findViewById(R.id.card_viewpager);
        mIndicator= (MagicIndicator) findViewById(R.id.card_indicator);

        // 最外层获取相应参数进行显示设置
        mNavigator=new CommonNavigator(this);
        // Adjust mode is used only when all titles fit on screen with room to spare; otherwise the
        // strip keeps each title 150dp wide and scrolls.
        if(isNeedAdjust()){
            mNavigator.setAdjustMode(true);
        }
        //关闭平滑滚动
        mNavigator.setSmoothScroll(false);
        // 设置 followTouch
        mNavigator.setFollowTouch(true);
        mNavigatorAdapter=getNavigatorAdapter();

        mNavigator.setAdapter(mNavigatorAdapter);
        // 导航按钮
        mIndicator.setNavigator(mNavigator);

        // A limit equal to the tab count keeps every page's fragment alive, so switching tabs
        // never rebuilds a page.
        mViewPager.setOffscreenPageLimit(cardInfoList.size());
        mViewPager.setAdapter(new CardListAdapter(getSupportFragmentManager(),cardInfoList));

        /**
         * ViewPager与指示器一起滑动或者切换,通过ViewPager的setOnPageChangeListener监听
         * */
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                mIndicator.onPageSelected(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                mIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    private CommonNavigatorAdapter getNavigatorAdapter(){
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One title per card group, which keeps the strip in step with the pager pages.
                return cardInfoList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(UiUtil.dp2px(150),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                SimplePagerTitleView simplePagerTitleView = new HomePagerTitleView(CardListActivity.this);
                // The tag holds the lunar text followed by the solar text of the card group.
                simplePagerTitleView.setTag(cardInfoList.get(index).getLunar()+
                        cardInfoList.get(index).getSolar());
                simplePagerTitleView.setText(cardInfoList.get(index).getShowName());
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                simplePagerTitleView.setNormalColor( context.getResources().getColor(R.color.text_color_black));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_da241a));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the page without animation, to match
                        // setSmoothScroll(false) on the navigator.
                        mViewPager.setCurrentItem(index,false);
                    }
                });
                simplePagerTitleView.setLayoutParams(params);
                return simplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                int color = Color.WHITE;
                LinePagerIndicator indicator = new LinePagerIndicator(context, color);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        };
    }

    /**
     * Estimates the width of all titles and returns true when the screen is wider. Example: four
     * 2-character names at a density of 3 give 8*42 + 8*60 = 816px; adding the 150px margin gives
     * 966, and 966 <= 1080 on a 1080px screen, so the method returns true.
     */
    private boolean isNeedAdjust(){
        int screenWidth= DCApp.getmSWidth();
        int nameLength=0;
        for (int i=0;i<cardInfoList.size();i++){
            String itemName=cardInfoList.get(i).getShowName();
            int itemLength=itemName.length();
            nameLength+=itemLength;
        }
        //每个标题两侧各留20dp，14sp为标题字体大小
        int totalLength=nameLength*UiUtil.sp2px(14)+(cardInfoList.size()*2)*UiUtil.dp2px(20);
        //屏幕宽度不小于总列表宽度加50dp留白，则需要自适应
        if(screenWidth>=totalLength+UiUtil.dp2px(50)){
            return true;
        }else
            return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void initData() {
        // 先在本地找有没有，没有再用默认的
        String rootPath = BitmapCache.getInstance().getSdPath(this);
        // Reads version.json from the hidden .back folder; when it yields no beans, the built-in
        // list from VersionCode is used instead.
        File versionFile = new File(rootPath + "/drawcard/.back", "version.json");
        CardVersionMessage tempMessage = new CardDownLoadUtil(null).getCardVersion(versionFile);
        if (!UiUtil.isListNull(tempMessage.getBean())) {
            cardInfoList = tempMessage.getBean();
        } else {
            cardInfoList = VersionCode.getMessage().getBean();
        }
        // 时间根据位置重新排序一遍
        dateSort(cardInfoList);
        AdChangeFileUtil.downladActionSwitch();
    }

    /**
     * 时间按顺序排日期，把今天及之后五天的卡片放在最前面
     */
    private void dateSort(ArrayList<CardVersionBean> list) {
        try {
        //获取当前日期
        Date date = new Date();
        // Formats without leading zeros (year-month-day), so the string can be split on "-" in
        // checkOneDay and the parts turned into ints for the lunar conversion.
        SimpleDateFormat sf=new SimpleDateFormat("yyyy-M-d");
        String nowDate=sf.format(date);
        //当前日期添加一天
            Calendar cal = Calendar.getInstance();
            // Parsing the formatted string back sets the calendar to midnight of today before the
            // day offsets are added.
            cal.setTime(sf.parse(nowDate));
            cal.add(Calendar.DAY_OF_YEAR,1);
            String nextDate_1=sf.format(cal.getTime());
        //当前日期添加两天
            cal.add(Calendar.DAY_OF_YEAR,1);
            String nextDate_2=sf.format(cal.getTime());
        //当前日期添加三天
            cal.add(Calendar.DAY_OF_YEAR,1);
            String nextDate_3=sf.format(cal.getTime());
            cal.add(Calendar.DAY_OF_YEAR,1);
            String nextDate_4=sf.format(cal.getTime());
            cal.add(Calendar.DAY_OF_YEAR,1);
            String nextDate_5=sf.format(cal.getTime());

            // Days are handled from the furthest (+5) back to today, and each match is moved to
            // index 0, so today's cards end up first. For example, a +2 card moves to the front,
            // and then a today card moves in front of it.
            checkOneDay(list,nextDate_5);
            checkOneDay(list,nextDate_4);
            checkOneDay(list,nextDate_3);
            checkOneDay(list,nextDate_2);
            checkOneDay(list,nextDate_1);
            checkOneDay(list,nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every card whose lunar date or solar date ("M月d日") matches the given day to the front
     * of the list. The haveMoved flag stops a card that has already been moved from moving again
     * for another day.
     */
    private void checkOneDay(ArrayList<CardVersionBean> list,String dayStr){
        try {
            String dayInfo[]=dayStr.split("-");
            int year=Integer.parseInt(dayInfo[0]);
            int month=Integer.parseInt(dayInfo[1]);
            int day=Integer.parseInt(dayInfo[2]);

            LunarCalender lunarCalender=new LunarCalender(year,month,day);
            // The lunar key is the Chinese month name followed by the Chinese day name, and it is
            // compared against getLunar() as a plain string.
            String lunar=lunarCalender.getChineseMonth()+lunarCalender.getChineseDay();
            String solar=month+"月"+day+"日";
            for(int i=0;i<list.size();i++){
                CardVersionBean tempBean=list.get(i);
                if(!UiUtil.isStringNull(tempBean.getLunar())&&tempBean.getLunar().equals(lunar)&&
                        !tempBean.isHaveMoved()){
                    // Removing at i and inserting at 0 shifts the elements before i up by one. The
                    // next index then holds an element that has not been visited yet, so no card
                    // is skipped. Example: for [a,b,c,d] with a match on c, the list becomes
                    // [c,a,b,d] and the loop continues with d.
                    list.remove(i);
                    tempBean.setHaveMoved(true);
                    list.add(0,tempBean);
                }

                // Once the lunar check has moved this card, haveMoved is already true, so a card
                // that matches on both dates is moved only once.
                if(!UiUtil.isStringNull(tempBean.getSolar())&&tempBean.getSolar().equals(solar)&&
                        !tempBean.isHaveMoved()){
                    list.remove(i);
                    tempBean.setHaveMoved(true);
                    list.add(0,tempBean);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /*
     * 其他程序推荐*/
    public void appRecommend(View view) {
        // Each of these three handlers opens a separate screen and leaves this activity on the
        // back stack.
        Intent intent = new Intent(this, AppRecommend.class);
        startActivity(intent);
    }

    /**
     * 关于我们
     * @param view
     */
    public void aboutUs(View view) {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    public void draft(View view) {
        Intent intent = new Intent(this, DraftActivity.class);
        startActivity(intent);
    }
}
