// Stand-in for Xaero's World Map MultiTextureRenderTypeRendererProvider: a parameter type of the render calls only.
package xaero.map.graphics.renderer.multitexture;

public class MultiTextureRenderTypeRendererProvider {
}
