/*
 * Builds one CardListFragment per CardVersionBean for a ViewPager and hands each its page index
 * and bean through arguments. The state pager adapter may drop off-screen fragments, so getItem
 * must create a fresh one each time it is asked.
 */
package com.lorreza.drawcard.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorreza.drawcard.base.BaseFragment;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.fragment.CardListFragment;

import java.util.ArrayList;

/**
 * 祝福语张数界面ViewPager的adapter
 */
public class CardListAdapter extends FragmentStatePagerAdapter {
    private ArrayList<CardVersionBean> cardInfoList;

    public CardListAdapter(FragmentManager fm, ArrayList<CardVersionBean> cardInfoList) {
        super(fm);
        this.cardInfoList = cardInfoList;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = new CardListFragment();
        Bundle bundle = new Bundle();
        // The page index doubles as the type key, so page 0 gets type 0 and page 1 gets type 1.
        bundle.putInt("key_type", position);
        bundle.putSerializable("card_info_key", cardInfoList.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return cardInfoList.size();
    }
}
