// Stand-in for Minecraft's HumanoidModel: the humanoid part tree and its pose flags; nothing is drawn.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartNames;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_ = true;
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_(PartNames.HEAD);
        f_102809_ = root.m_171324_(PartNames.HAT);
        f_102810_ = root.m_171324_(PartNames.BODY);
        f_102811_ = root.m_171324_(PartNames.RIGHT_ARM);
        f_102812_ = root.m_171324_(PartNames.LEFT_ARM);
        f_102813_ = root.m_171324_(PartNames.RIGHT_LEG);
        f_102814_ = root.m_171324_(PartNames.LEFT_LEG);
    }

    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // One empty cube list serves every part and the deformation argument is ignored, so the
        // parts get no boxes, while Minecraft adds head, body, arm and leg cuboids.
        CubeListBuilder cubes = CubeListBuilder.m_171558_();
        root.m_171599_(PartNames.HEAD, cubes, PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_(PartNames.HAT, cubes, PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_(PartNames.BODY, cubes, PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_(PartNames.RIGHT_ARM, cubes, PartPose.m_171419_(-5, 2 + yOffset, 0));
        root.m_171599_(PartNames.LEFT_ARM, cubes, PartPose.m_171419_(5, 2 + yOffset, 0));
        root.m_171599_(PartNames.RIGHT_LEG, cubes, PartPose.m_171419_(-1.9F, 12 + yOffset, 0));
        root.m_171599_(PartNames.LEFT_LEG, cubes, PartPose.m_171419_(1.9F, 12 + yOffset, 0));
        return mesh;
    }
}
