// Stand-in for RollViewPager's HintView (com.jude.rollviewpager): not the real library; only the members this app calls.
// What RollPagerView tells its page indicator: how many pages and which one shows.
package com.jude.rollviewpager;

public interface HintView {
    void setCount(int count);

    void setCurrent(int position);
}
