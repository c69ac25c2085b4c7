/*
 * Builds a six-choice navigation menu whose visibility is fixed by a flag and hands it to a
 * BottomNavigationMenuManager together with the WORKSPACE area of the app model. The tests then
 * read the item ids the manager writes into a plain Menu. setUp initializes the app configuration
 * first, because the area is taken from its model. One test checks the order of the bar, the main
 * action slot, the overflow slot and the full menu when all choices are visible. The other checks
 * the three-slot bar when only two choices are visible and no main action is hosted.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bottom bar of a logged screen, built from the choices of the app model's area. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationMenuManagerTest {
    /**
     * Robolectric's application context, used for configuration, resources and the views that host
     * the Menu.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private IArea workspace;

    @Before
    public void setUp() {
        // The configuration must be initialized before getModel is asked for an area. The area's
        // choice order is what the manager arranges the bar by.
        AppConfiguration.get().initialize(context);
        workspace = AppConfiguration.getModel().getArea("WORKSPACE");
    }

    /**
     * Every choice shares the same title and icon. Only the tag, the id and a visibility
     * requirement differ, and that requirement always returns the given flag, so visibility is
     * fixed by each test rather than worked out from the context.
     */
    private static NavigationMenuItem choice(String code, int id, final boolean visible) {
        return new NavigationMenuItem.Builder(NavigationMenuItem.TYPE_CHOICE).setItemTag(code).setMenuItemId(id)
                .setTitleRes(R.string.my_real_time_stampings_title).setBottomIconRes(R.drawable.icon_stamp_list_checkable)
                .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                    @Override
                    public boolean checkVisibilityRequirement(Context context) {
                        return visible;
                    }
                }).build();
    }

    /**
     * Six choices in a fixed order. The first and fourth are always visible and the other four
     * follow othersVisible, so with false only ermWorkspace and myStampsReview are visible.
     */
    private NavigationMenu workspaceMenu(boolean othersVisible) {
        NavigationMenu menu = new NavigationMenu();
        menu.put(choice("ermWorkspace", R.id.workspace_menu_item, true));
        menu.put(choice("attendanceStamps", R.id.attendance_stamp_menu_item, othersVisible));
        menu.put(choice("productionStamps", R.id.real_time_stamp_menu_item, othersVisible));
        menu.put(choice("myStampsReview", R.id.my_stamps_review_menu_item, true));
        menu.put(choice("companyCommunications", R.id.company_communications_menu_item, othersVisible));
        menu.put(choice("ermHealthCheck", R.id.health_check_menu_item, othersVisible));
        return menu;
    }

    /**
     * Collects item ids in menu order, so a whole bar can be compared with one list.
     */
    private static List<Integer> ids(Menu menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            ids.add(menu.getItem(i).getItemId());
        return ids;
    }

    @Test
    public void theAreasFirstThreeChoicesSurroundTheMainActionAndTheDefaultChoiceStaysInTheFullMenu() {
        BottomNavigationMenuManager manager = new BottomNavigationMenuManager();
        manager.setNavigationMenu(workspaceMenu(true));
        manager.setArea(workspace);
        manager.setShouldHostMainAction(true);
        // The PopupMenu is only a source of an empty Menu for the manager to fill; the popup is
        // never shown.
        Menu bar = new PopupMenu(context, new View(context)).getMenu();

        manager.setupBottomNavigationMenu(context, bar);

        // area order: attendanceStamps 2, productionStamps 3, myStampsReview 4; the default choice is left out
        assertEquals(Arrays.asList(R.id.attendance_stamp_menu_item, R.id.real_time_stamp_menu_item, R.id.bottom_navigation_main_action,
                R.id.my_stamps_review_menu_item, R.id.bottom_navigation_overflow), ids(bar));
        // The full menu still holds all six choices and starts with the default choice that the
        // bar leaves out.
        List<NavigationMenuItem> full = manager.getFullNavigationMenu(context);
        assertEquals(6, full.size());
        assertEquals("ermWorkspace", full.get(0).getItemTag());
    }

    @Test
    public void withOneVisibleChoiceTheBarHasThreeSlotsAndALabelledEmptyMiddleWithoutMainAction() {
        BottomNavigationMenuManager manager = new BottomNavigationMenuManager();
        manager.setNavigationMenu(workspaceMenu(false));
        manager.setArea(workspace);
        manager.setShouldHostMainAction(false);
        Menu bar = new PopupMenu(context, new View(context)).getMenu();

        manager.setupBottomNavigationMenu(context, bar);

        // Of the two visible choices the default one stays off the bar. That leaves
        // myStampsReview, a disabled middle slot titled with the no-main-action text, and the
        // overflow.
        assertEquals(3, bar.size());
        assertEquals(R.id.my_stamps_review_menu_item, bar.getItem(0).getItemId());
        assertFalse(bar.getItem(1).isEnabled());
        assertEquals(context.getString(R.string.bottom_navigation_no_main_action), bar.getItem(1).getTitle());
        assertEquals(R.id.bottom_navigation_overflow, bar.getItem(2).getItemId());
    }
}
