/*
 * Static navigation helpers used with BottomTabs. openFragment maps a tag to a new fragment and
 * hands both to replaceFragmentWithAnimation, with the tag passed unchanged.
 */
package app.navigation;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.MoreFragment;

/**
 * Opens a screen by its tag. Every overflow "more" item comes here with "MoreFragment".
 */
public final class FragmentNavigator {

    /**
     * Private, so the class is used only through its static methods.
     */
    private FragmentNavigator() {
    }

    public static void openFragment(BottomTabs bottomTabs, String tag) {
        Fragment fragment = null;
        // Unknown tags open nothing.
        if ("MoreFragment".equals(tag)) {
            fragment = new MoreFragment();
        }
        if (fragment != null) {
            bottomTabs.replaceFragmentWithAnimation(tag, fragment);
        }
    }

    /**
     * Plain concatenation, as EarthquakeFragment builds its texts.
     */
    public static String withSuffix(String text, String suffix) {
        // Java concatenation turns a null argument into the text "null".
        return text + suffix;
    }
}
