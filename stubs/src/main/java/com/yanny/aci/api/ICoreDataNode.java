// Stand-in for ACI's ICoreDataNode: a node of the data a widget shows, with its child entries.
package com.yanny.aci.api;

import java.util.List;

public interface ICoreDataNode {
    List<? extends ICoreDataNode> nodes();
}
