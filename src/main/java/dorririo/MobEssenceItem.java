/*
 * Item that holds one of the seventeen aspect names in ASPECTS and a grade from 0 to 2, both
 * checked at construction. Only grade 2 returns true from m_5812_. The tooltip adds the aspect's
 * display name from the TCAspects catalog. stack() finds the registered item through an
 * aspect/grade key.
 */
package dorririo;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import tc4revival.aspect.TCAspects;

/** Soul essence of one aspect in three grades; the highest grade glints. */
public final class MobEssenceItem extends Item {
	public static final List<String> ASPECTS = List.of("aqua", "humanus", "aer", "volatus",
			"ignis", "praecantatio", "exanimis", "corpus", "bestia", "venenum", "terra",
			"alienis", "iter", "metallum", "limus", "pannus", "messis");
	private final String aspect;
	private final int grade;

	public MobEssenceItem(final String aspect, final int grade) {
		super(new Properties().m_41487_(16));
		// Rejects unknown aspects and any grade outside 0 to 2 with IllegalArgumentException.
		if (!ASPECTS.contains(aspect) || grade < 0 || grade > 2)
			throw new IllegalArgumentException("Unknown essence");
		this.aspect = aspect;
		this.grade = grade;
	}

	public String aspect() {
		return this.aspect;
	}

	public int grade() {
		return this.grade;
	}

	@Override
	public boolean m_5812_(final ItemStack stack) {
		return this.grade == 2;
	}

	@Override
	public void m_7373_(final ItemStack stack, final Level level,
			final List<Component> lines, final TooltipFlag flag) {
		lines.add(Component.m_237113_(TCAspects.catalog().require(aspect).displayName()));
	}

	public static ItemStack stack(final String aspect, final int grade) {
		// Builds keys such as ignis/2 from the aspect name and the grade.
		return new ItemStack(Tinkerer.ESSENCES.get(aspect + "/" + grade).get());
	}
}
