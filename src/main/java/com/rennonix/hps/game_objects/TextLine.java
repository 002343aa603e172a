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
        return result + 1;
    }

	private void addGlyph(char character, ArrayList coordinates, float x, float y){
		float scale = getTexScale();

		BaseSprite character2 =
				SpriteCache.getInstance().getGlyph(character);
		
		float w2 = character2.getWidth();
		float h2 = character2.getHeight();
		
		float xx2 = Math.round(w2 * scale);
		float yy2 = Math.round(h2 * scale);
		
		float x2 = Math.round(character2.getTexX() * scale); 
		float y2 = Math.round(character2.getTexY() * scale); 
		
		float textureWidth = 
				getTexture().getSourceWidth();
		float textureHeight = 
				getTexture().getSourceHeight();
		
		float gameScale = GraphicsState.getScale();
		
		w2 = Math.round(w2*gameScale);
		h2 = Math.round(h2*gameScale);
		
		x = Math.round(x*gameScale);
		y = Math.round(y*gameScale);
		
		addQuad(coordinates,  x,  y, x2/textureWidth
				, y2/textureHeight, 
				xx2/textureWidth, yy2/textureHeight,
				w2,  h2);
	}

	private void layout(String line, int x, int y){
		int resetX = x;
		float posX = x;
		float posY = y;
		char c;
		float glyphWidth;
		ArrayList arr = new ArrayList();
		for(int i = 0;i<line.length();++i){
			c = line.charAt(i);
			glyphWidth = charWidth(c);
			// wraps to the next line, hyphenating a split word
			if(HintPoints.isPastWrapLimit(posX+glyphWidth) &&
					(HintPoints.isWordChar(c))){
				if(i>0){
					if(line.charAt(i-1)!=' ') {
						this.addGlyph('-', arr, posX, posY);
					}
				}
				posY+=16;
				posX=resetX;
			}
			if(c!=' '){

				addGlyph(c, arr, posX, posY);
			}
			posX+=glyphWidth;
		}
		build(line.length()-1,arr);
	}

	public String getText() {
		return text;
	}

}
