// Paper API stand-in (stubs/, not part of the plug-in): the materials HouseDrop names, with Paper's solidity.
package org.bukkit;

import com.torvelix.standin.Data;
import org.bukkit.block.data.BlockData;

public enum Material implements Keyed {
    AIR(1), DIRT, STONE, STONE_BRICKS, CHISELED_STONE_BRICKS,
    OAK_PLANKS, SPRUCE_PLANKS, BIRCH_PLANKS, DARK_OAK_PLANKS,
    OAK_LOG, SPRUCE_LOG, BIRCH_LOG, DARK_OAK_LOG, STRIPPED_SPRUCE_LOG,
    QUARTZ_BLOCK, QUARTZ_PILLAR, SMOOTH_QUARTZ, GOLD_BLOCK, IRON_BLOCK, WAXED_CUT_COPPER, GLASS,
    OAK_STAIRS, SPRUCE_STAIRS, BIRCH_STAIRS, DARK_OAK_STAIRS, STONE_BRICK_STAIRS, QUARTZ_STAIRS, WAXED_CUT_COPPER_STAIRS,
    SPRUCE_SLAB, SMOOTH_QUARTZ_SLAB, OAK_DOOR, SPRUCE_DOOR, BIRCH_DOOR, DARK_OAK_DOOR,
    RED_BED, GREEN_BED, YELLOW_BED, WHITE_BED, BLUE_BED, CYAN_BED, LIME_BED, PURPLE_BED, PINK_BED,
    CHEST, FURNACE, SMOKER, CRAFTING_TABLE, BOOKSHELF, LANTERN, CAKE, CARTOGRAPHY_TABLE, SMITHING_TABLE,
    TORCH(1), RED_CARPET(1), ORANGE_CARPET(1), WHITE_CARPET(1), OAK_SAPLING(1),
    PAPER(0), BREAD(0), COOKED_BEEF(0), IRON_INGOT(0), EMERALD(0), GOLDEN_APPLE(0), COPPER_INGOT(0), GOLD_INGOT(0);

    private final int kind; // 0 an item only, 1 a block that doesn't block motion, 2 a solid block

    Material() { this(2); }
    Material(int kind) { this.kind = kind; }

    public BlockData createBlockData() { return Data.of(this); }
    public boolean isAir() { return this == AIR; }
    public boolean isSolid() { return kind == 2; }
    public boolean isBlock() { return kind > 0; }
}
