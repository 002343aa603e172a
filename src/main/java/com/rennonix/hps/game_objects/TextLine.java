/*
 * A QuadMesh of font glyph quads that lays out one string from a start point and wraps at the hint
 * area's limit. layout moves a pen across the string. Spaces get no quad but still advance the
 * pen. The collected coordinates are then passed to build. addGlyph maps each glyph's texture
 * rectangle to 0-to-1 coordinates and scales its size and position to screen units.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.GraphicsState;

import java.util.ArrayList;

public class TextLine extends QuadMesh{
	private String text;

	public TextLine(String line, int x, int y) {
		super(SpriteCache.getInstance().getFontTexture());
		layout(line,x,y);
		text = line;
	}
	
	 private float charWidth(char c) {
		float result = c == ' ' ?
				4 : SpriteCache
				.getInstance()
				.getGlyph(c).getWidth();
        // The advance is the glyph width plus one unit of spacing. A space counts as 4, so it
        // advances 5.
        return result + 1;
    }

	private void addGlyph(char character, ArrayList coordinates, float x, float y){
		float scale = getTexScale();

		BaseSprite glyph =
				SpriteCache.getInstance().getGlyph(character);
		
		float glyphWidth = glyph.getWidth();
		float glyphHeight = glyph.getHeight();
		
		// The source rectangle is divided by the texture's source size below. At scale 1, a
		// 10-pixel glyph on a 256-pixel texture spans about 0.039.
		float srcWidth = Math.round(glyphWidth * scale);
		float srcHeight = Math.round(glyphHeight * scale);
		
		float srcX = Math.round(glyph.getTexX() * scale); 
		float srcY = Math.round(glyph.getTexY() * scale); 
		
		float textureWidth = 
				getTexture().getSourceWidth();
		float textureHeight = 
				getTexture().getSourceHeight();
		
		float gameScale = GraphicsState.getScale();
		
		glyphWidth = Math.round(glyphWidth*gameScale);
		glyphHeight = Math.round(glyphHeight*gameScale);
		
		x = Math.round(x*gameScale);
		y = Math.round(y*gameScale);
		
		addQuad(coordinates,  x,  y, srcX/textureWidth
				, srcY/textureHeight, 
				srcWidth/textureWidth, srcHeight/textureHeight,
				glyphWidth,  glyphHeight);
	}

	private void layout(String line, int x, int y){
		int resetX = x;
		float posX = x;
		float posY = y;
		char c;
		float glyphWidth;
		ArrayList coordinates = new ArrayList();
		for(int i = 0;i<line.length();++i){
			c = line.charAt(i);
			glyphWidth = charWidth(c);
			// wraps to the next line, hyphenating a split word
			if(HintPoints.isPastWrapLimit(posX+glyphWidth) &&
					(HintPoints.isWordChar(c))){
				if(i>0){
					if(line.charAt(i-1)!=' ') {
						this.addGlyph('-', coordinates, posX, posY);
					}
				}
				posY+=16;
				posX=resetX;
			}
			if(c!=' '){

				addGlyph(c, coordinates, posX, posY);
			}
			posX+=glyphWidth;
		}
		build(line.length()-1,coordinates);
	}

	public String getText() {
		return text;
	}

}
