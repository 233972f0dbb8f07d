/*
 * Robolectric tests that check the generated R class against the resources the build packages. One
 * test matches every R id to a lookup by type and name. Another inflates layouts and menus and
 * compares their ids with expected names. A third reads one attribute set through two styleable
 * arrays, checking that each offset points at the named attribute.
 */
package com.norrofen.whitagramforandroid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** R's ids against the resource package that the build makes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 33)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdIsThePackagedResourceOfItsTypeAndName() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            // Styleable holds int arrays and offsets rather than resource ids, and getInt on an
            // int[] field would throw, so it is skipped.
            if (type == R.styleable.class) continue;
            for (Field field : type.getFields()) {
                String name = field.getName();
                // The static field is read with a null receiver. The message, such as
                // "layout/activity_main", names the failing entry, and getIdentifier's 0 for a
                // missing resource fails the check.
                assertEquals(type.getSimpleName() + "/" + name, field.getInt(null),
                        res.getIdentifier(name, type.getSimpleName(), context.getPackageName()));
            }
        }
    }

    @Test
    public void layoutsHoldTheirViewsAndMenusTheirItem() {
        // Names are listed in depth-first preorder, and views without an id do not appear.
        assertViews(R.layout.activity_background_color_picker, "LinearLayout2", "picker", "svbar", "button1");
        assertViews(R.layout.activity_main, "cameraButton", "galleryButton", "adView", "textView1", "textView2");
        assertViews(R.layout.activity_whitagram,
                "imageView1", "imageInstagram", "ImageClose", "ImageColorPicker", "ImageRotate");
        for (int menuId : new int[] {R.menu.background_color_picker, R.menu.color_picker, R.menu.main, R.menu.whitagram}) {
            // The anchor view is never attached; the popup serves only to inflate the menu
            // resource.
            PopupMenu popup = new PopupMenu(context, new View(context));
            popup.inflate(menuId);
            Menu menu = popup.getMenu();
            // Each menu must hold exactly one item, action_settings, titled with the shared
            // string.
            assertEquals(1, menu.size());
            assertEquals("action_settings", res.getResourceEntryName(menu.findItem(R.id.action_settings).getItemId()));
            assertEquals(res.getString(R.string.action_settings), menu.getItem(0).getTitle().toString());
        }
    }

    @Test
    public void styledAttributesAreReadAtTheirStyleableOffsets() {
        // Distinct values 3, 5, 7 and 11 make an item read at a wrong offset show up as a
        // mismatched number.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.color_center_radius, "3px")
                .addAttribute(R.attr.color_pointer_halo_radius, "5px")
                .addAttribute(R.attr.bar_length, "7px")
                .addAttribute(R.attr.bar_pointer_halo_radius, "11px")
                .build();
        TypedArray picker = context.obtainStyledAttributes(attrs, R.styleable.ColorPicker);
        assertRead(picker, R.styleable.ColorPicker, R.styleable.ColorPicker_color_center_radius, "color_center_radius", 3);
        assertRead(picker, R.styleable.ColorPicker, R.styleable.ColorPicker_color_pointer_halo_radius,
                "color_pointer_halo_radius", 5);
        // The wheel radius is not in the set, so the default -1 must come back.
        assertEquals(-1f, picker.getDimension(R.styleable.ColorPicker_color_wheel_radius, -1), 0);
        // The same set is reused, and ColorBars must pick up only its own two attributes.
        TypedArray bars = context.obtainStyledAttributes(attrs, R.styleable.ColorBars);
        assertRead(bars, R.styleable.ColorBars, R.styleable.ColorBars_bar_length, "bar_length", 7);
        assertRead(bars, R.styleable.ColorBars, R.styleable.ColorBars_bar_pointer_halo_radius,
                "bar_pointer_halo_radius", 11);
        assertEquals(-1f, bars.getDimension(R.styleable.ColorBars_bar_thickness, -1), 0);
    }

    /** The views of a layout, read by name in document order. */
    private void assertViews(int layoutId, String... names) {
        List<String> found = new ArrayList<>();
        // With a null root, the layout's root view itself is returned and walked.
        collect(LayoutInflater.from(context).inflate(layoutId, null), found);
        assertEquals(Arrays.asList(names), found);
    }

    private void collect(View view, List<String> found) {
        // An id such as R.id.picker is recorded as its entry name "picker".
        if (view.getId() != View.NO_ID) found.add(res.getResourceEntryName(view.getId()));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), found);
        }
    }

    private void assertRead(TypedArray array, int[] styleable, int offset, String attr, float px) {
        // Index offset of the styleable array must hold the id of the attribute named attr.
        assertEquals(attr, res.getResourceEntryName(styleable[offset]));
        // A px value needs no density scaling, so "3px" reads as exactly 3.0 and a delta of 0
        // suffices.
        assertEquals(px, array.getDimension(offset, -1), 0);
    }
}
