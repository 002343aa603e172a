/*
 * Splits a string resource into TextLine pages that fit the hint area, and tracks which page is
 * shown. paginate runs once from the constructor. It advances x by glyph widths and moves y down
 * 16 per wrapped line. When the next line would reach the area's height, it backs up to the last
 * space, comma or full stop and ends the page there. advancePage steps back on flag A and forward
 * on flag B, stopping at either end.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.input.InputManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TextBox {
	private ArrayList pages = new ArrayList();
	private int pageIndex;
	private int pageCount;
	private int id = -1;

	public TextBox(int textId, int x, int y){	
		id = textId;
		paginate(GraphicsState.getActivity().getString(textId), x, y);
	}

	// splits the text into pages; a full page ends with " ^" and the next one starts with '~'
	private void paginate(String fullText, int x, int y){
		int resetY = y;
		int resetX = x;

		pageIndex = 0;
		StringBuilder builder = new StringBuilder(fullText);
		int resetCounter = 0;
		int counter = 0;
		
		for(int i = 0;i<fullText.length();++i){
			float glyphWidth = HintPoints.charWidth(fullText.charAt(i));

			// A wrap happens only at characters that HintPoints treats as word characters.
			if(HintPoints.isPastWrapLimit(x+glyphWidth) &&
					(HintPoints.isWordChar(fullText.charAt(i)))){



				y += 16;
				if(y+16 >= HintPoints.unitHeight){
					// counter is i's distance from the page start, so both move back together. The
					// characters after the break are laid out again on the next page.
					while(builder.charAt(resetCounter+counter)!=' ' &&
							builder.charAt(resetCounter+counter)!=',' &&
							builder.charAt(resetCounter+counter)!='.'){
						--counter;
						--i;
					}
					builder.insert(resetCounter+counter, " ^");
					int pageLength = counter+2;
					TextLine page = new TextLine(builder.substring(resetCounter, 
							resetCounter+pageLength),
							resetX, resetY);

					pages.add(page);
					resetCounter+=pageLength;
					// The next page starts with the marker, so counter restarts at 1 and x begins
					// after its width.
					builder.insert(resetCounter, '~');

					x = (int)(resetX + HintPoints.charWidth('~'));
					y=resetY;

					counter = 1;
					continue;
				}



				x = resetX;
			}


			x+=glyphWidth;
			++counter;
		}
		pages.add(new TextLine(builder.substring(resetCounter, builder.length()), resetX, resetY));

		pageCount = pages.size();
	}

	public int getId(){
		return id;
	}

	public void draw(GL10 gl){
		((TextLine)pages.get(pageIndex)).draw(gl);
	}
	
	public void drawAt(GL10 gl, float x, float y){
		((TextLine)pages.get(pageIndex)).drawAt(gl, x, y);
	}

	public String getCurrentText(){
		return
			((TextLine)pages.get(pageIndex)).getText(); 
	}
	
	public String getLastText(){
		return
			((TextLine)pages.get(pages.size()-1)).getText(); 
	}
	public void reset(){
		pageIndex = 0;
	}
	
	public TextLine getCurrentPage(){
		return (TextLine)pages.get(pageIndex);
	}

	public void advancePage(){
		if(pageCount<1) return;
		if(pages.isEmpty()) return;
		if(InputManager.getInstance().isFlagAActive() ||
				InputManager.getInstance().isFlagAActive()){
			if(pageIndex>0){
				--pageIndex;
				return;
			}
		}
		if(InputManager.getInstance().isFlagBActive() ||
				InputManager.getInstance().isFlagBActive() || 
				InputManager.getInstance().isFlagBActive()
				){
			// paginate always adds a final page, so pageIndex stays between 0 and pageCount-1.
			if(pageIndex<pageCount-1)
				++pageIndex;
		}
	}

	public boolean isLastPage(){
		return pageIndex == pageCount-1;
	}

	public int getPageCount() {
		return pageCount;
	}
}
