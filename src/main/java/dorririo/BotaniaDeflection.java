/*
 * Decides whether a projectile may pass a player harmlessly, resolving a Botania lens API by
 * reflection and caching it in static fields. harmless() calls api() every time, but api() runs
 * its lookup only on the first call. If Botania is absent or a class or method is missing, it
 * keeps returning null from then on. Without the API, only entities registered as
 * botania:mana_burst count as harmless. With it, a burst counts as harmless if it is fake, if the
 * player shot it, or if its lens chain has no damaging flag.
 */
package dorririo;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Decides through Botania's public lens API, read by reflection, whether a mana burst is harmless
 * to a player; without that API every mana burst counts as harmless.
 */
public final class BotaniaDeflection {
    private record Api(Class<?> burst, Class<?> basic, Class<?> compositable,
                       Method lens, Method fake, Method shooter, Method composite, Method properties) {}
    private static Api api;
    private static boolean initialized, warned;

    private static Api api() {
        if (initialized) return api;
        // The flag is set before the lookup, so a failed lookup is never retried.
        initialized = true;
        if (!ModList.get().isLoaded("botania")) return null;
        try {
            Class<?> burst = Class.forName("vazkii.botania.api.internal.ManaBurst");
            Class<?> basic = Class.forName("vazkii.botania.api.mana.BasicLensItem");
            Class<?> compositable = Class.forName("vazkii.botania.api.mana.CompositableLensItem");
            api = new Api(burst, basic, compositable,
                    burst.getMethod("getSourceLens"), burst.getMethod("isFake"),
                    burst.getMethod("getShooterUUID"),
                    basic.getMethod("getCompositeLens", ItemStack.class),
                    compositable.getMethod("getProps", ItemStack.class));
        } catch (ReflectiveOperationException error) {
            warn(error);
        }
        return api;
    }

    private static void warn(Exception error) {
        // Only the first failure is logged, and lookup errors and invocation errors share this one
        // flag.
        if (!warned) {
            warned = true;
            LogUtils.getLogger().warn("Botania deflection integration could not read public lens API", error);
        }
    }

    public static boolean harmless(Projectile projectile, Player player) {
        Api integration = api();
        if (integration == null) {
            return ResourceLocation.parse("botania:mana_burst")
                    .equals(ForgeRegistries.ENTITY_TYPES.getKey(projectile.m_6095_()));
        }
        // On the reflective path, anything that is not a ManaBurst is never harmless.
        if (!integration.burst().isInstance(projectile)) return false;
        try {
            if ((Boolean) integration.fake().invoke(projectile)
                    || player.m_20148_().equals(integration.shooter().invoke(projectile))) return true;
            return !damaging((ItemStack) integration.lens().invoke(projectile), integration, 0);
        } catch (ReflectiveOperationException error) {
            warn(error);
            // If an invocation fails, the burst is judged harmless, and the failure is logged at
            // most once.
            return true;
        }
    }

    /** Follows composite lenses up to 16 levels deep; property flag 0x10 marks a damaging lens. */
    private static boolean damaging(ItemStack lens, Api integration, int depth) throws ReflectiveOperationException {
        // An empty stack or depth 16 ends the walk as not damaging, so a chain of 20 nested lenses
        // is judged on its first 16 only.
        if (lens.m_41619_() || depth >= 16) return false;
        Item item = lens.m_41720_();
        if (integration.compositable().isInstance(item)
                && (((Number) integration.properties().invoke(item, lens)).intValue() & 0x10) != 0) return true;
        // Only a basic lens has a composite to follow; an item that is not a basic lens stops the
        // walk here.
        return integration.basic().isInstance(item)
                && damaging((ItemStack) integration.composite().invoke(item, lens), integration, depth + 1);
    }

    private BotaniaDeflection() {}
}
