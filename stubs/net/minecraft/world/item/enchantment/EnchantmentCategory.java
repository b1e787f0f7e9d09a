// Stand-in for Minecraft's EnchantmentCategory: which item kinds an enchantment may go on.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    ARMOR {
        public boolean m_7454_(Item item) {
            return item instanceof ArmorItem;
        }
    },
    ARMOR_FEET {
        public boolean m_7454_(Item item) {
            return item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.FEET;
        }
    },
    ARMOR_LEGS {
        public boolean m_7454_(Item item) {
            return item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.LEGS;
        }
    },
    ARMOR_CHEST {
        public boolean m_7454_(Item item) {
            return item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.CHEST;
        }
    },
    ARMOR_HEAD {
        public boolean m_7454_(Item item) {
            return item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.HEAD;
        }
    },
    WEAPON {
        public boolean m_7454_(Item item) {
            return item instanceof SwordItem;
        }
    },
    DIGGER {
        public boolean m_7454_(Item item) {
            return item instanceof DiggerItem;
        }
    },
    BREAKABLE {
        public boolean m_7454_(Item item) {
            return item.m_41465_();
        }
    },
    BOW {
        public boolean m_7454_(Item item) {
            return item instanceof BowItem;
        }
    };

    public abstract boolean m_7454_(Item item);
}
