/*
 * Resolves a fixed list of block ids against the Forge block registry. Only when the cb_microblock
 * mod is loaded, it sends each resolved block to that mod over InterModComms under the
 * micro_material key. This happens during InterModEnqueueEvent.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Optional cb_microblock material integration. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MicroblockIntegration {
	/** Thaumcraft and Tinkerer blocks offered as microblock materials. */
	static final List<String> MATERIALS = List.of(
			"thaumcraft:cinnabar_ore", "thaumcraft:amber_ore",
			"thaumcraft:greatwood_planks", "thaumcraft:silverwood_planks",
			"thaumcraft:greatwood_log", "thaumcraft:silverwood_log",
			"thaumcraft:greatwood_leaves", "thaumcraft:silverwood_leaves",
			"thaumcraft:amber_block", "thaumcraft:obsidian_totem",
			"thaumcraft:obsidian_tile", "thaumcraft:travel_paving_stone",
			"thaumcraft:warding_paving_stone", "thaumcraft:thaumium_block",
			"thaumcraft:tallow_block", "thaumcraft:arcane_stone",
			"thaumcraft:arcane_stone_bricks",
			"thaumic_tinkerer:dark_quartz_block", "thaumic_tinkerer:chiseled_dark_quartz",
			"thaumic_tinkerer:dark_quartz_pillar");

	/**
	 * Fails fast with IllegalStateException on the first id that is not registered, so no partial
	 * list is ever returned. The result keeps MATERIALS order and is unmodifiable.
	 */
	static List<Block> materials() {
		final var result = new ArrayList<Block>();
		for (final var name : MATERIALS) {
			final var id = ResourceLocation.parse(name);
			if (!ForgeRegistries.BLOCKS.containsKey(id))
				throw new IllegalStateException("Missing microblock material " + id);
			result.add(ForgeRegistries.BLOCKS.getValue(id));
		}
		return List.copyOf(result);
	}

	@SubscribeEvent
	public static void enqueue(final InterModEnqueueEvent event) {
		// Returning early when the mod is absent means materials() never runs then, so an
		// unregistered id cannot throw in that case.
		if (!ModList.get().isLoaded("cb_microblock"))
			return;
		// Sends one message per block, and each supplier captures the already resolved Block.
		for (final var material : materials())
			InterModComms.sendTo("cb_microblock", "micro_material", () -> material);
	}

}
