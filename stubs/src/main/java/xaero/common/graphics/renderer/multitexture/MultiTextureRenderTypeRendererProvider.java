// Stand-in for Xaero's Minimap MultiTextureRenderTypeRendererProvider: a parameter type of the render calls only.
package xaero.common.graphics.renderer.multitexture;

public class MultiTextureRenderTypeRendererProvider {
}
