/*
 * Fragment-activity base for game screens that supplies empty defaults for both init hooks.
 */
package com.lanrenia.hgame.app;

import com.lanrenia.android.app.BaseFragmentActivity;

/**
 * 游戏内部的FragmentActivity都需要继承此类。
 */
public class WGBaseFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void initContentView() {

    }

    @Override
    protected void initVariables() {

    }
}
