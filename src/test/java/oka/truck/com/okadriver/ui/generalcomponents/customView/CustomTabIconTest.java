/*
 * Builds three CustomTabIcon tabs that share one list, each over an ImageView, a TextView and a
 * Button with ids 100+i, 200+i and 300+i. Checks that exactly one tab is open, both by checkOpen
 * and by the active icon. Checks that every open, by click or by open(), runs that tab's action,
 * even when the tab is already open. Creating the first tab as open runs its action once.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.content.Context;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomTabIconTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LinearLayout root = new LinearLayout(context);
    private final List<CustomTabIcon> tabs = new ArrayList<>();
    private final int[] clicks = new int[3];

    private void assertOpen(int open, int... expectedClicks) {
        // The action counts are checked before the open states; the loop then needs exactly the
        // open tab active and the others inactive.
        assertArrayEquals(expectedClicks, clicks);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == open, tabs.get(i).checkOpen);
            assertEquals(i == open ? R.drawable.home_active : R.drawable.home_notactive,
                    shadowOf(((ImageView) root.findViewById(100 + i)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void oneTabIsOpenAndEveryOpenFiresItsAction() {
        for (int i = 0; i < 3; i++) {
            View[] views = {new ImageView(context), new TextView(context), new Button(context)};
            for (int v = 0; v < 3; v++) {
                // Ids go 100+i for the icon, 200+i for the text and 300+i for the button of tab i.
                views[v].setId(100 * (v + 1) + i);
                root.addView(views[v]);
            }
            int n = i;
            tabs.add(new CustomTabIcon(root, 100 + i, 200 + i, 300 + i, tabs, i == 0, context, () -> clicks[n]++,
                    R.drawable.home_active, R.drawable.home_notactive));
        }
        // The count of 1 for tab 0 comes from creating it as the open tab.
        assertOpen(0, 1, 0, 0);
        root.findViewById(302).performClick();
        assertOpen(2, 1, 0, 1);
        // Clicking the tab that is already open runs its action again, raising its count to 2.
        root.findViewById(302).performClick();
        assertOpen(2, 1, 0, 2);
        // open() called directly has the same effect as a click.
        tabs.get(1).open();
        assertOpen(1, 1, 1, 2);
    }
}
