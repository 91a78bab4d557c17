// Stand-in for ALI's loot data nodes: a loot table or one of its entries, as ACI data.
package com.yanny.ali.jei.compatibility.jei;

import com.yanny.aci.api.ICoreDataNode;

import java.util.List;

public record LootNode(String id, List<LootNode> nodes) implements ICoreDataNode {
}
