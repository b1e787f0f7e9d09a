// Stand-in for Minecraft's PartDefinition: a named, posed node of a model mesh that bakes into a ModelPart tree.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();
    private final PartPose pose;

    PartDefinition(PartPose pose) {
        this.pose = pose;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        // The cube list is ignored, so baked parts carry a pose but no cubes, unlike Minecraft's.
        PartDefinition child = new PartDefinition(pose);
        children.put(name, child);
        return child;
    }

    public PartDefinition m_171597_(String name) {
        PartDefinition child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    ModelPart bake() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        children.forEach((name, child) -> parts.put(name, child.bake()));
        return new ModelPart(parts, pose);
    }
}
