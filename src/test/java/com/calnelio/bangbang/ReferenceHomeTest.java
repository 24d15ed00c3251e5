/*
 * Opens the paper home with an explicit intent and waits for the majors grid to fill from the
 * server. It checks that one to six majors show, with the server's first major leading. It also
 * checks that tapping a major and the more link each open their list screen.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.calnelio.bangbang.home.HPaperActivity;
import com.calnelio.bangbang.paper.ThesisListActivity;
import com.calnelio.bangbang.paper.ThesisMajorListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** The reference home (com.calnelio.bang.paper.ThesisFragment) in HPaperActivity, started by its intent. */
public class ReferenceHomeTest extends AppTestBase {

    @Test
    public void majorsFromTheServerOpenTheirPaperListAndTheFullList() {
        HPaperActivity home = Robolectric.buildActivity(HPaperActivity.class,
                new Intent(context(), HPaperActivity.class)).setup().get();
        GridView grid = home.findViewById(R.id.majorGV);
        waitFor("the majors", () -> grid.getAdapter() != null);

        int shown = grid.getAdapter().getCount();
        assertTrue("at most six majors", shown >= 1 && shown <= 6);
        Map<?, ?> first = (Map<?, ?>) grid.getAdapter().getItem(0);
        assertEquals("经济管理", first.get("majorName"));

        // The item click passes no view. The list screen must receive the first major's id "1" and
        // the "from_major" source.
        grid.performItemClick(null, 0, 0);
        ThesisListActivity list = next(home, ThesisListActivity.class);
        assertEquals("1", list.getIntent().getStringExtra("majorId"));
        assertEquals("from_major", list.getIntent().getStringExtra("from"));

        home.findViewById(R.id.majorMore).performClick();
        next(home, ThesisMajorListActivity.class);
    }
}
