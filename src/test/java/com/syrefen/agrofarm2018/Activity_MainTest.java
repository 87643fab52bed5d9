/*
 * Starts Activity_Main under Robolectric and checks one first run from end to end. It checks the
 * eight tiles and the version text, the rows seeded into the database, the info dialog that the
 * transactions tile raises while no field exists, the help topics opened from the menu, and the
 * exit confirmation. startMain, click, clickRow, latestDialog and startNext are inherited from
 * ScreenTestBase.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics gives real measured sizes and text layouts, which the dialog width and height
 * checks below depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_MainTest extends ScreenTestBase {

    @Test
    public void startsOnTheMainScreenWithSeededDataAndExitsThroughTheDialog() {
        Activity_Main main = startMain();

        int[] tiles = {R.id.RL_b1, R.id.RL_b2, R.id.RL_b3, R.id.RL_b4, R.id.RL_b5, R.id.RL_b6, R.id.RL_b7, R.id.RL_b8};
        for (int tile : tiles) assertEquals(View.VISIBLE, main.findViewById(tile).getVisibility());
        assertEquals("3.4.4", ((TextView) main.findViewById(R.id.TV_versionInfo)).getText().toString());

        Controller_Database db = new Controller_Database(main);
        // A first start leaves exactly one settings row.
        assertEquals(1, db.get_database_count("settings"));
        String[] groups = main.getResources().getStringArray(R.array.customers_categories);
        ArrayList<String> groupNames = new ArrayList<String>();
        for (Class_CustomersCategoryItem group : db.getAllCustomersCategories(0)) groupNames.add(group.name);
        assertTrue(groupNames.containsAll(Arrays.asList(groups)));
        // With the containsAll check above, every group named in the array is present and the
        // number of groups equals the array's length.
        assertEquals(groups.length, groupNames.size());
        String[] common = main.getResources().getStringArray(R.array.common_categories);
        // As these assertions expect, -1 as the first argument yields the common categories only,
        // and 0 below yields the common ones plus the crop categories.
        ArrayList<Class_CategoryItem> commonCategories = db.getAllCategories(-1, -1, null, -1, 1, "");
        assertEquals(common.length, commonCategories.size());
        for (Class_CategoryItem category : commonCategories) {
            // Only the first common category is a revenue category.
            assertEquals(category.getCategoryName().equals(common[0]) ? 1 : 0, category.CodeString);
        }
        int crops = main.getResources().getStringArray(R.array.field_categories).length;
        assertEquals(common.length + crops, db.getAllCategories(0, -1, null, -1, 1, "").size());

        // No field yet: the transactions tile explains that a field comes first.
        click(main, R.id.RL_b1);
        Dialog info = latestDialog();
        assertTrue(info.isShowing());
        TextView body = (TextView) info.findViewById(R.id.body);
        // The dialog renders its message through Html.fromHtml, so the plain text of the same
        // parse is what must match.
        assertEquals(Html.fromHtml(main.getString(R.string.no_fields_info)).toString(), body.getText().toString());
        // Laid out at a readable width, and tall enough for all of its lines.
        assertTrue(body.getWidth() > main.getWindow().getDecorView().getWidth() * 2 / 3);
        // The body must be laid out taller than or equal to its text plus padding, so no line is
        // cut off.
        assertTrue(body.getHeight() >= body.getLayout().getHeight() + body.getTotalPaddingTop() + body.getTotalPaddingBottom());

        // The main menu's last two rows open the about and help texts.
        int[] topics = {R.string.topic_section3, R.string.topic_section1};
        // Row 2 maps to topics[0] (topic_section3) and row 3 to topics[1] (topic_section1).
        for (int row = 2; row <= 3; row++) {
            click(main, R.id.IV_menu);
            clickRow((ListView) latestDialog().findViewById(R.id.LV_list), row);
            Activity_HelpTopic topic = startNext(main);
            assertEquals(Html.fromHtml(main.getString(topics[row - 2])).toString(),
                    ((TextView) topic.findViewById(R.id.topic_text)).getText().toString());
        }

        // Back does not finish at once: it shows a confirmation, and only TV_YES makes the
        // activity finish.
        main.onBackPressed();
        Dialog exit = latestDialog();
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
        click(exit.findViewById(R.id.TV_YES));
        assertTrue(main.isFinishing());
    }
}
