/*
 * Lists the extra block positions a tool acts on around a targeted block, chosen by mode and tool
 * name; the targeted position itself is never included. Any other mode, or mode 2 with a tool
 * other than pick or shovel, gives an empty list.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class AwakenedArea
{
    public static List<BlockPos> select(String tool, int mode, BlockPos pos, Direction side)
    {
        var area = new ArrayList<BlockPos>();
        // Mode 1 spans one layer along the axis m_122434_ returns for the side, and offsets -2..2
        // on the other axes, except that y runs -1..3; a side on Y gives a 5x5 horizontal layer.
        if (mode == 1)
            for (int x = side.m_122434_() == Direction.Axis.X ? 0 : -2; x <
                    (side.m_122434_() == Direction.Axis.X ? 1 : 3); x++)
                for (int y = side.m_122434_() == Direction.Axis.Y ? 0 : -1; y <
                        (side.m_122434_() == Direction.Axis.Y ? 1 : 4); y++)
                    for (int z = side.m_122434_() == Direction.Axis.Z ? 0 : -2; z <
                            (side.m_122434_() == Direction.Axis.Z ? 1 : 3); z++)
                        area.add(pos.m_7918_(x, y, z));
        else if (mode == 2)
        {
            // The pick takes steps 0..9 from pos via m_5484_ with the side's m_122424_; step 0 is
            // pos itself.
            if (tool.equals("pick"))
                for (int step = 0; step < 10; step++)
                    area.add(pos.m_5484_(side.m_122424_(), step));
            else if (tool.equals("shovel"))
                for (int y = -8; y < 8; y++)
                    area.add(pos.m_7918_(0, y, 0));
        }
        // Removes pos, which both modes generate; the result is an unmodifiable copy.
        area.remove(pos);
        return List.copyOf(area);
    }
    private AwakenedArea() {}
}
