/*
 * Item that, when used on a block, passes the level, the clicked block's coordinates and state,
 * and the using player to the scanner procedure.
 */
package net.mcreator.physiccore.item;

import net.mcreator.physiccore.procedures.CurrentScannerRightclickedOnBlockProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class CurrentScannerItem extends Item {
	public CurrentScannerItem() {
		super(new Item.Properties());
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		BlockPos pos = context.getClickedPos();
		CurrentScannerRightclickedOnBlockProcedure.execute(context.getLevel(), pos.getX(), pos.getY(), pos.getZ(), context.getLevel().getBlockState(pos), context.getPlayer());
		// SUCCESS is returned whatever the procedure did, so every use on a block counts as
		// handled.
		return InteractionResult.SUCCESS;
	}
}
