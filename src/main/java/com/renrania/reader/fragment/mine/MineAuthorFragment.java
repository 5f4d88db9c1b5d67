package com.renrania.reader.fragment.mine;

/**
 * 我的关注的作者页面: the followed-authors grid, whose code is kept in CopyOfMineAuthorFragment.
 */
public class MineAuthorFragment extends CopyOfMineAuthorFragment {
}
