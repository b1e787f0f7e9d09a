/*
 * Loads summoning recipes from JSON files in the mob_essences data folder and answers lookups by
 * entity. A fresh listener is registered on every reload event, and its apply step validates every
 * entry before replacing the shared volatile list in one write. Readers therefore see either the
 * old list or the complete new one. A lookup tries the entity's exact registry ID first and only
 * then a fixed class-based fallback ID.
 */
package dorririo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.BrainyZombieEntity;

/** Immutable data-driven summoning recipes; exact IDs override class fallbacks. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class MobEssenceCatalog extends SimpleJsonResourceReloadListener {
	/**
	 * Replaced whole on each successful reload and never changed in place; a reload that throws
	 * leaves the previous list in use because assignment is the last step.
	 */
	private static volatile List<Recipe> recipes = List.of();

	public MobEssenceCatalog() {
		super(new Gson(), "mob_essences");
	}

	public static List<Recipe> recipes() {
		return recipes;
	}

	public static Recipe find(final Entity entity) {
		final var id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
		// An exact ID match always wins, so a data pack can give a subtype its own recipe ahead of
		// the class fallback.
		var recipe = recipes.stream().filter(item -> item.entity().equals(id)).findFirst().orElse(null);
		if (recipe != null)
			return recipe;
		// The type checks run top to bottom and the first match wins, so BrainyZombieEntity is
		// tested before Zombie; for example, a donkey with no entry of its own uses the
		// minecraft:horse recipe if one exists, and null results when neither lookup finds a
		// recipe.
		final String fallback = entity instanceof BrainyZombieEntity ? "thaumcraft:brainy_zombie"
				: entity instanceof AbstractHorse ? "minecraft:horse"
				: entity instanceof Zombie ? "minecraft:zombie"
				: entity instanceof Cow ? "minecraft:cow"
				: entity instanceof Spider ? "minecraft:spider"
				: entity instanceof Slime ? "minecraft:slime" : null;
		if (fallback == null)
			return null;
		final var target = ResourceLocation.parse(fallback);
		return recipes.stream().filter(item -> item.entity().equals(target)).findFirst().orElse(null);
	}

	@SubscribeEvent
	public static void reload(final AddReloadListenerEvent event) {
		event.addListener(new MobEssenceCatalog());
	}

	protected void apply(final Map<ResourceLocation, JsonElement> data,
			final ResourceManager manager, final ProfilerFiller profiler) {
		final var next = new LinkedHashMap<ResourceLocation, Recipe>();
		// Files are processed in sorted ID order, so the resulting list has the same order on
		// every reload.
		data.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(file -> {
			for (final var raw : file.getValue().getAsJsonObject().getAsJsonArray("entries")) {
				final var object = raw.getAsJsonObject();
				final var id = ResourceLocation.parse(object.get("entity").getAsString());
				if (!ForgeRegistries.ENTITY_TYPES.containsKey(id))
					throw new IllegalArgumentException("Unknown summon entity " + id);
				final var aspects = new ArrayList<String>();
				// Each aspect is checked against the known set before the count is checked, so an
				// entry with an unknown aspect reports that error even if it also has the wrong
				// number of aspects.
				for (final var aspectElement : object.getAsJsonArray("aspects")) {
					final var aspect = aspectElement.getAsString();
					if (!MobEssenceItem.ASPECTS.contains(aspect))
						throw new IllegalArgumentException("Unknown soul aspect " + aspect);
					aspects.add(aspect);
				}
				if (aspects.size() != 3)
					throw new IllegalArgumentException("Three soul aspects required");
				// putIfAbsent returns the earlier recipe when an entity appears twice, in the same
				// file or across files, and that aborts the whole reload.
				if (next.putIfAbsent(id, new Recipe(id, aspects)) != null)
					throw new IllegalArgumentException("Duplicate summon recipe " + id);
			}
		});
		if (next.size() > 4096)
			throw new IllegalArgumentException("At most 4096 summoning recipes are supported");
		recipes = List.copyOf(next.values());
	}

	/**
	 * Delegates to apply, which holds all the parsing and validation.
	 */
	@Override
	protected void m_5787_(final Map<ResourceLocation, JsonElement> data,
			final ResourceManager manager, final ProfilerFiller profiler) {
		this.apply(data, manager, profiler);
	}

	public record Recipe(ResourceLocation entity, List<String> aspects) {
		public Recipe {
			// Takes an unmodifiable copy so later changes to the caller's list cannot alter a
			// loaded recipe.
			aspects = List.copyOf(aspects);
		}

		public boolean matches(final List<String> inputs) {
			return SoulComposition.matches(aspects, inputs);
		}
	}
}
