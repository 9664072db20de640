// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.core.component;

/**
 * The components the mod reads. Food, tool and fire resistance carry a plain marker value here.
 */
public final class DataComponents {
    public static final DataComponentType<Object> FOOD = new DataComponentType<>("minecraft:food");
    public static final DataComponentType<Object> TOOL = new DataComponentType<>("minecraft:tool");
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("minecraft:max_damage");
    public static final DataComponentType<Object> FIRE_RESISTANT = new DataComponentType<>("minecraft:fire_resistant");

    private DataComponents() {
    }
}
