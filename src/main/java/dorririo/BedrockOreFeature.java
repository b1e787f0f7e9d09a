/*
 * Places a configured, weighted list of tagged ores into existing Blocks.f_50752_ as a
 * world-generation feature, and reports which blocks that feature can produce. oreBlock turns each
 * Ore entry's tag into one concrete block, and placement, generatedOre and generatedOres all go
 * through it, so a blacklist change affects all three together. Placement picks one ore per column
 * by weight, then carves many small ellipsoidal veins that replace only Blocks.f_50752_. On the
 * client side generatedOre reads clientOres instead of the registry, so that set must be assigned
 * before client checks can return true.
 */
package dorririo;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraftforge.registries.ForgeRegistries;

public final class BedrockOreFeature extends Feature<BedrockOreFeature.Configuration> {
   public BedrockOreFeature() {
      super(Configuration.CODEC);
   }

   /**
    * Returns null when the tag is blacklisted, absent from the block registry, or has no block
    * passing the filter. Remaining blocks are ranked so that names without a "deepslate_" prefix
    * come first, then the "minecraft" namespace, then the full id text. For example, a tag holding
    * mod:deepslate_x, mod:x and minecraft:x yields minecraft:x.
    */
   static Block oreBlock(RegistryAccess access, Ore ore) {
      // The blacklist is matched against the tag's full string form, namespace included.
      if (TinkererConfig.BEDROCK_BLACKLIST.get().contains(ore.tag().toString())) {
         return null;
      } else {
         Registry<Block> blocks = access.m_175515_(Registries.f_256747_);
         Optional<HolderSet.Named<Block>> tag = blocks.m_203431_(TagKey.m_203882_(Registries.f_256747_, ore.tag()));
         return tag.flatMap((holders) -> holders.m_203614_().map(Holder::m_203334_).filter((block) -> {
               return block.m_5456_() != Items.f_41852_ && !block.m_49966_().m_155947_();
            }).min(Comparator.comparingInt((Block block) -> blocks.m_7981_(block).m_135815_().startsWith("deepslate_") ? 1 : 0).thenComparingInt((block) -> blocks.m_7981_(block).m_135827_().equals("minecraft") ? 0 : 1).thenComparing((block) -> blocks.m_7981_(block).toString()))).orElse(null);
      }
   }

   /**
    * The configured feature is looked up by id on every call, and each ore tag is resolved again
    * through oreBlock, so the answer follows current config and tags.
    */
   static boolean generatedOre(Level level, BlockState state) {
      if (level.f_46443_) {
         return clientOres.contains(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
      }
      ConfiguredFeature<?, ? extends Feature<?>> configured = level.m_9598_().m_175515_(Registries.f_256911_).m_7745_(ResourceLocation.parse("thaumic_tinkerer:bedrock_ores"));
      return configured != null && configured.f_65378_() instanceof Configuration config && config.ores().stream().anyMatch((ore) -> state.m_60734_() == oreBlock(level.m_9598_(), ore));
   }

   /**
    * Uses the same resolution as placement but drops null and repeated ids, so two tags that
    * resolve to one block list it once. Returns an empty list when the configured feature is
    * missing or holds another configuration type.
    */
   static List<ResourceLocation> generatedOres(RegistryAccess access) {
      ConfiguredFeature<?, ? extends Feature<?>> configured = access.m_175515_(Registries.f_256911_).m_7745_(ResourceLocation.parse("thaumic_tinkerer:bedrock_ores"));
      return configured != null && configured.f_65378_() instanceof Configuration config ? config.ores().stream().map((ore) -> oreBlock(access, ore)).filter(Objects::nonNull).map(ForgeRegistries.BLOCKS::getKey).distinct().toList() : List.of();
   }

   /**
    * Both config switches must be on. Returns true only when at least one block was actually set.
    */
   public boolean m_142674_(FeaturePlaceContext<Configuration> context) {
      if (TinkererConfig.KAMI.get() && TinkererConfig.BEDROCK_ENABLED.get()) {
         List<Candidate> table = new ArrayList<>();
         long total = 0L;

         for(Ore ore : context.m_159778_().ores()) {
            Block block = oreBlock(context.m_159774_().m_9598_(), ore);
            if (block == null) {
               continue;
            }

            table.add(new Candidate(block.m_49966_(), ore.weight()));
            // total is a long so adding weights of up to 1,000,000 each cannot wrap before the
            // range check below.
            total += ore.weight();
         }

         // An empty table would give a zero bound for the roll, and a total above int range cannot
         // be passed as the int bound.
         if (table.isEmpty() || total > Integer.MAX_VALUE) {
            return false;
         }

         RandomSource random = context.m_225041_();
         BlockPos origin = context.m_159777_();
         boolean placed = false;

         for(int vein = 0; vein < TinkererConfig.BEDROCK_DENSITY.get(); ++vein) {
            // Masking with -16 snaps the origin down to its 16-block cell, so each column lands
            // inside that cell.
            int x = (origin.m_123341_() & -16) + random.m_188503_(16);
            int z = (origin.m_123343_() & -16) + random.m_188503_(16);
            // weighted pick of one ore for this column
            int roll = random.m_188503_((int)total);
            Candidate selected = table.get(0);

            // Subtracting weights in order walks cumulative ranges. With weights 3 and 1 (total
            // 4), rolls 0 to 2 pick the first entry; roll 3 becomes 0 after the first, then -1,
            // picking the second. Because roll is below total, a match is always found.
            for(Candidate candidate : table) {
               roll -= candidate.weight();
               if (roll < 0) {
                  selected = candidate;
                  break;
               }
            }

            // Each column gets 200 tries at random heights from 6 upward; a size of 0 places
            // nothing and is skipped.
            for(int attempt = 0; attempt < 200; ++attempt) {
               int y = random.m_188503_(245) + 6;
               int size = random.m_188503_(20);
               if (size != 0) {
                  placed |= placeVein(context.m_159774_(), random, new BlockPos(x, y, z), selected.state(), size);
               }
            }
         }

         return placed;
      } else {
         return false;
      }
   }

   /**
    * The vein is a line segment centred 8 blocks past the origin in x and z, with horizontal
    * length size/4 (2·sin or cos·size/8), filled with spheres along its length.
    */
   static boolean placeVein(WorldGenLevel level, RandomSource random, BlockPos origin, BlockState ore, int size) {
      if (size <= 0) {
         return false;
      } else {
         double angle = random.m_188501_() * Math.PI;
         double x1 = origin.m_123341_() + 8 + Math.sin(angle) * size / 8.0;
         double x2 = origin.m_123341_() + 8 - Math.sin(angle) * size / 8.0;
         double z1 = origin.m_123343_() + 8 + Math.cos(angle) * size / 8.0;
         double z2 = origin.m_123343_() + 8 - Math.cos(angle) * size / 8.0;
         // Each end is shifted -2 to 0 blocks vertically.
         double y1 = origin.m_123342_() + random.m_188503_(3) - 2.0;
         double y2 = origin.m_123342_() + random.m_188503_(3) - 2.0;
         boolean placed = false;
         BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

         // size + 1 spheres are placed, with fraction running from 0 to 1.
         for(int step = 0; step <= size; ++step) {
            double fraction = (double)step / size;
            double cx = x1 + (x2 - x1) * fraction;
            double cy = y1 + (y2 - y1) * fraction;
            double cz = z1 + (z2 - z1) * fraction;
            // The radius swells mid-segment, where sin(π·fraction) peaks. With size 16, fraction
            // 0.5 and a random draw of 0.5, this gives (1+1)·0.5·16/16+1 = 2, halved to 1.
            double radius = (Math.sin(Math.PI * fraction) + 1.0) * random.m_188500_() * size / 16.0 + 1.0;
            radius /= 2.0;

            for(int x = Mth.m_14107_(cx - radius); x <= Mth.m_14107_(cx + radius); ++x) {
               for(int y = Mth.m_14107_(cy - radius); y <= Mth.m_14107_(cy + radius); ++y) {
                  for(int z = Mth.m_14107_(cz - radius); z <= Mth.m_14107_(cz + radius); ++z) {
                     double dx = (x + 0.5 - cx) / radius;
                     double dy = (y + 0.5 - cy) / radius;
                     double dz = (z + 0.5 - cz) / radius;
                     // Keeps only cells whose centre lies strictly inside the unit sphere.
                     if (!(dx * dx + dy * dy + dz * dz >= 1.0)) {
                        pos.m_122178_(x, y, z);
                        if (!level.m_151570_(pos)) {
                           // Only cells passing the level checks that currently hold
                           // Blocks.f_50752_ are replaced, so veins never overwrite other blocks.
                           if (level.m_180807_(pos) && level.m_8055_(pos).m_60713_(Blocks.f_50752_)) {
                              placed |= level.m_7731_(pos, ore, 2);
                           }
                        }
                     }
                  }
               }
            }
         }

         return placed;
      }
   }

   /**
    * volatile so that a set assigned on one thread is seen by readers on another; it starts empty.
    */
   static volatile Set<ResourceLocation> clientOres = Set.of();

   public static record Ore(ResourceLocation tag, int weight) {
      /**
       * The codec rejects weights outside 1 to 1,000,000, keeping every table entry positive.
       */
      static final Codec<Ore> CODEC = RecordCodecBuilder.create((i) -> {
         return i.group(ResourceLocation.f_135803_.fieldOf("tag").forGetter(Ore::tag), Codec.intRange(1, 1000000).fieldOf("weight").forGetter(Ore::weight)).apply(i, Ore::new);
      });
   }

   /**
    * List order is the order the weighted pick walks through.
    */
   public static record Configuration(List<Ore> ores) implements FeatureConfiguration {
      static final Codec<Configuration> CODEC = RecordCodecBuilder.create((i) -> {
         return i.group(Ore.CODEC.listOf().fieldOf("ores").forGetter(Configuration::ores)).apply(i, Configuration::new);
      });
   }
}
