/*
 * Keeps four tab fragments in one container and shows one at a time by hiding the rest. The
 * constructor creates or recovers the fragments and adds the new ones in one transaction.
 * showParentFragment then hides them all and shows the chosen index, which must be one of the
 * FRAGMENT_* constants, matching the list order.
 */
package com.renrania.reader.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renrania.reader.fragment.parentFragment.DiscoveryFragment;
import com.renrania.reader.fragment.parentFragment.ItemComicFragment;
import com.renrania.reader.fragment.parentFragment.MeFragment;
import com.renrania.reader.fragment.parentFragment.TelfareFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 父Fragment控制器
 *
 */
public class FragmentParentController {
    /**
     * 条漫
     */
    public static final int FRAGMENT_ITEM_COMIC = 0;
    /**
     * 发现
     */
    public static final int FRAGMENT_DISCOVERY = 1;

    /**
     * 福利
     */
    public static final int FRAGMENT_TELFARE = 2;

    /**
     * 我的
     */
    public static final int FRAGMENT_PERSON = 3;

    private static FragmentParentController instance;

    // 定义FragmentManager对象管理器
    private FragmentManager fragmentManager;

    // 定义一个布局
    private int containerId;

    // 装Fragment的容器
    private List<Fragment> fragments;

    /**
     * Each construction adds four fragments to the container unless restored ones are found, so
     * build one controller per activity.
     */
    public FragmentParentController(FragmentActivity activity, int containerId) {
        this.containerId = containerId;
        fragmentManager = activity.getSupportFragmentManager();

        addFragments();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragments(){
        // Hides every tab in a single transaction, including the one about to be shown.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment: fragments) {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * List order fixes what each index means: 0 ItemComic, 1 Discovery, 2 Telfare, 3 Me, matching
     * the FRAGMENT_* constants. Each tag is the class name plus the index. After the activity is
     * recreated, findFragmentByTag therefore returns the fragment the manager restored, and the
     * fresh instance is dropped rather than added a second time.
     */
    private void addFragments(){
        fragments = new ArrayList<>();
        fragments.add(new ItemComicFragment());
        fragments.add(new DiscoveryFragment());
        fragments.add(new TelfareFragment());
        fragments.add(new MeFragment());

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            String tag = FragmentParentController.class.getName() + i;
            Fragment restored = fragmentManager.findFragmentByTag(tag);
            if (restored != null) {
                fragments.set(i, restored);
            } else {
                transaction.add(containerId, fragments.get(i), tag);
            }
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState; the change may then be
        // lost if state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hide and show are separate commits, run on the main thread in commit order, so the hide
     * lands before the show. An index outside 0 to 3 throws IndexOutOfBoundsException from the
     * list.
     */
    public void showParentFragment(int fragmentIndex) {
        hideFragments();
        Fragment fragment = fragments.get(fragmentIndex);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);

        transaction.commitAllowingStateLoss();
    }
}
