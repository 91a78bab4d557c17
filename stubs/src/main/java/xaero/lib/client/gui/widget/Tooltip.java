// Stand-in for Xaero's library Tooltip: only the return type of ElementReader.getTooltip.
package xaero.lib.client.gui.widget;

public class Tooltip {
}
