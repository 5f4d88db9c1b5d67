/*
 * Tests the new-user guide reached through J01's first-start helpers. openGuide gives consent and
 * follows the splash to the guide. tapWork toggles a work by its position below the list header.
 * titles reduces adapter data of either bean type to title strings, so the guide's offer and the
 * bookshelf's content can be compared. One test unpicks the first work and checks that only the
 * other three reach the shelf. The other unpicks all four, checks that submit is refused with a
 * toast, then skips to the main screen.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.newuserguide.NewUserGuideActivity;
import com.renrania.reader.bean.NewUserGuideBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J02: right after the first consent, the new-user guide: pick works, submit (or skip), then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class J02NewUserGuideTest {

    /** First start: behind the signature check the consent is given, and the splash opens the guide. */
    static NewUserGuideActivity openGuide() throws Exception {
        SplashActivity splash = J01LaunchTest.launchSplash();
        J01LaunchTest.askConsent(splash).findViewById(R.id.ok).performClick();
        Host.settle();
        // follow returns the activity the splash just started, here the guide, which the cast
        // requires.
        return (NewUserGuideActivity) Host.follow();
    }

    static BaseQuickAdapter works(NewUserGuideActivity guide) {
        return (BaseQuickAdapter) ((RecyclerView) guide.findViewById(R.id.new_user_guide_works_rlv)).getAdapter();
    }

    /** Taps the n-th work (the list has the sex header above the works). */
    static void tapWork(NewUserGuideActivity guide, int n) {
        RecyclerView list = guide.findViewById(R.id.new_user_guide_works_rlv);
        // Adapter positions count header views, so n is offset by getHeaderLayoutCount; e.g. with
        // one header, work 0 sits at position 1. The holder must already be laid out, or
        // findViewHolderForAdapterPosition gives null.
        list.findViewHolderForAdapterPosition(n + works(guide).getHeaderLayoutCount()).itemView.performClick();
        Host.settle();
    }

    static List<String> titles(List<?> works) {
        List<String> out = new ArrayList<>();
        for (Object w : works) {
            // Guide data holds WorksBean items and shelf data WorkInfoBean items; anything else
            // adds no entry.
            if (w instanceof NewUserGuideBean.WorksBean) out.add(((NewUserGuideBean.WorksBean) w).getTitle());
            // WorkInfoBean items without a title are skipped, so only titled works are compared.
            if (w instanceof WorkInfoBean && ((WorkInfoBean) w).getTitle() != null) out.add(((WorkInfoBean) w).getTitle());
        }
        return out;
    }

    @Test
    public void picksWorksAndTheBookshelfOpensWithThem() throws Exception {
        NewUserGuideActivity guide = openGuide();
        List<String> offered = titles(works(guide).getData());
        assertEquals(4, offered.size());
        RecyclerView list = guide.findViewById(R.id.new_user_guide_works_rlv);
        CheckBox first = list.findViewHolderForAdapterPosition(works(guide).getHeaderLayoutCount()).itemView.findViewById(R.id.cb_new_user_guide_check);
        assertTrue("every offered work starts picked", first.isChecked());

        tapWork(guide, 0);
        assertFalse(first.isChecked());
        guide.findViewById(R.id.new_user_guide_btn).performClick();
        Host.settle();

        assertTrue(guide.isFinishing());
        MainActivity main = (MainActivity) Host.follow();
        assertEquals("the guide opens the bookshelf tab", 4, main.tabAction);
        RecyclerView shelf = main.findViewById(R.id.collector_rlv);
        List<String> kept = titles(((BaseQuickAdapter) shelf.getAdapter()).getData());
        // subList(1, 4) is the three works still picked after work 0 was unticked; the equal size
        // plus containsAll means the shelf holds exactly those titles when none repeat.
        assertEquals(offered.subList(1, 4).size(), kept.size());
        assertTrue(kept.containsAll(offered.subList(1, 4)));
        assertFalse(kept.contains(offered.get(0)));
    }

    @Test
    public void submitNeedsAPickAndSkipGoesStraightToMain() throws Exception {
        NewUserGuideActivity guide = openGuide();
        // All four works start picked, so one tap on each unpicks every one.
        for (int i = 0; i < 4; i++) tapWork(guide, i);
        TextView submit = guide.findViewById(R.id.new_user_guide_btn);
        assertEquals("请选择喜欢的作品", submit.getText().toString());
        submit.performClick();
        Host.settle();
        assertEquals(guide.getString(R.string.new_user_guide_btn_no_check), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());

        guide.findViewById(R.id.new_user_guide_skip).performClick();
        Host.settle();
        assertTrue(guide.isFinishing());
        Intent main = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A missing KEY_ACTION extra reads as the default -1, so skip starts main without a tab
        // action.
        assertEquals("skip opens the home tab", -1, main.getIntExtra(MainActivity.KEY_ACTION, -1));
    }
}
