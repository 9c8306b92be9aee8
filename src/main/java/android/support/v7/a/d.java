/*
 * Holds a flat table of named int constants and nothing else. There are no methods, no state that
 * changes, and no logic that reads or combines the values. Other code refers to an entry by its
 * field name to get the matching int. Most names come in pairs that share a stem and end in _dark
 * or _light, so a caller can choose between the two variants by name alone.
 */
package android.support.v7.a;

/**
 * Declared final and holding only static members, so it cannot be subclassed and an instance would
 * carry no data; callers reach every field through the class name.
 */
public final class d {
    /**
     * Every field is a compile-time constant, so javac copies the value into each class that reads
     * it. Changing a number here only takes effect in those callers once they are recompiled as
     * well.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131427379;
    public static final int abc_background_cache_hint_selector_material_light = 2131427380;
    /**
     * Values do not follow declaration order: this one is smaller than both fields above it. Code
     * must not assume that a field's position or alphabetical rank says anything about its number.
     */
    public static final int abc_input_method_navigation_guard = 2131427328;
    public static final int abc_primary_text_disable_only_material_dark = 2131427381;
    public static final int abc_primary_text_disable_only_material_light = 2131427382;
    public static final int abc_primary_text_material_dark = 2131427383;
    public static final int abc_primary_text_material_light = 2131427384;
    public static final int abc_search_url_text = 2131427385;
    public static final int abc_search_url_text_normal = 2131427329;
    public static final int abc_search_url_text_pressed = 2131427330;
    public static final int abc_search_url_text_selected = 2131427331;
    public static final int abc_secondary_text_material_dark = 2131427386;
    public static final int abc_secondary_text_material_light = 2131427387;
    public static final int accent_material_dark = 2131427332;
    public static final int accent_material_light = 2131427333;
    public static final int background_floating_material_dark = 2131427334;
    public static final int background_floating_material_light = 2131427335;
    public static final int background_material_dark = 2131427336;
    public static final int background_material_light = 2131427337;
    public static final int bright_foreground_disabled_material_dark = 2131427339;
    public static final int bright_foreground_disabled_material_light = 2131427340;
    public static final int bright_foreground_inverse_material_dark = 2131427341;
    public static final int bright_foreground_inverse_material_light = 2131427342;
    public static final int bright_foreground_material_dark = 2131427343;
    public static final int bright_foreground_material_light = 2131427344;
    public static final int button_material_dark = 2131427345;
    public static final int button_material_light = 2131427346;
    public static final int dim_foreground_disabled_material_dark = 2131427347;
    public static final int dim_foreground_disabled_material_light = 2131427348;
    public static final int dim_foreground_material_dark = 2131427349;
    public static final int dim_foreground_material_light = 2131427350;
    public static final int highlighted_text_material_dark = 2131427351;
    public static final int highlighted_text_material_light = 2131427352;
    public static final int hint_foreground_material_dark = 2131427353;
    public static final int hint_foreground_material_light = 2131427354;
    public static final int link_text_material_dark = 2131427355;
    public static final int link_text_material_light = 2131427356;
    /**
     * These material_ entries break the dark/light pairing and end in a numeric suffix instead;
     * that suffix is only part of the name and is not used as an index anywhere here.
     */
    public static final int material_blue_grey_800 = 2131427357;
    public static final int material_blue_grey_900 = 2131427358;
    public static final int material_blue_grey_950 = 2131427359;
    public static final int material_deep_teal_200 = 2131427360;
    public static final int material_deep_teal_500 = 2131427361;
    public static final int primary_dark_material_dark = 2131427362;
    public static final int primary_dark_material_light = 2131427363;
    public static final int primary_material_dark = 2131427364;
    public static final int primary_material_light = 2131427365;
    public static final int primary_text_default_material_dark = 2131427366;
    public static final int primary_text_default_material_light = 2131427367;
    public static final int primary_text_disabled_material_dark = 2131427368;
    public static final int primary_text_disabled_material_light = 2131427369;
    public static final int ripple_material_dark = 2131427370;
    public static final int ripple_material_light = 2131427371;
    public static final int secondary_text_default_material_dark = 2131427372;
    public static final int secondary_text_default_material_light = 2131427373;
    public static final int secondary_text_disabled_material_dark = 2131427374;
    public static final int secondary_text_disabled_material_light = 2131427375;
    /**
     * Last dark/light pair in the table. Nothing in this class checks that two fields hold
     * different numbers, so a repeated value added here would go unnoticed.
     */
    public static final int switch_thumb_normal_material_dark = 2131427376;
    public static final int switch_thumb_normal_material_light = 2131427377;
}
