package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Replacement for the MagicIndicator library's title interface, written from this app's callers.
 */
public interface IPagerTitleView {
    /** This title's page became the selected one. */
    void onSelected(int index, int totalCount);

    /** Another page became the selected one. */
    void onDeselected(int index, int totalCount);

    /**
     * While the pager moves: how much of this title's page is showing, from 0 (none) to 1 (all).
     */
    void onEnter(int index, int totalCount, float fraction);
}
