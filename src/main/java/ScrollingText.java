/*
 * Draws text from a bitmap font strip, one 12-pixel cell per glyph, wrapping words and scrolling
 * inside a window of visibleLines rows. layout maps the text to glyph indices and resets
 * scrolling. Each frame, draw walks those indices and works out line breaks as it goes. It counts
 * lines only on its first call and draws up and down arrows when more lines lie above or below.
 * Callers change scrollLine between draws.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingText {

	
	public String text;
	public int maxWidth;
	public int x, y;
	public int lineHeight;
	public int visibleLines;
	public int lineCount;
	public int scrollLine;
	
	public int clipWidth, clipHeight;

	
	/**
	 * Parallel to text: charCodes holds each upper-cased character, glyphIndices its position in
	 * charset.
	 */
	public int glyphIndices[], charCodes[];

	// Glyphs of /fonts.png, left to right: '^' (69) breaks the line, ' ' (91) breaks words.
	public int charset[] = {
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ',', ':',
			';', '!', '?', '-', '^', '&', '@', '/', '\'', '"', '(', ')', '+',
			'=', '*', '#', '%', '$', '_', '<', '>', '[', ']', '{', '}', '~',
			' ' };
	/**
	 * One width per charset entry, 92 in all, every glyph 12 pixels wide.
	 */
	byte charWidths[] = {
			12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
			12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
			12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
			12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };

	/**
	 * Left edge of each glyph in fonts.png, index times 12: '^' at index 69 starts at 828.
	 */
	int charOffsets[] = {
			0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120, 132, 144, 156, 168, 180,
			192, 204, 216, 228, 240, 252, 264, 276, 288, 300, 312, 324, 336, 348, 360, 372,
			384, 396, 408, 420, 432, 444, 456, 468, 480, 492, 504, 516, 528, 540, 552, 564,
			576, 588, 600, 612, 624, 636, 648, 660, 672, 684, 696, 708, 720, 732, 744, 756,
			768, 780, 792, 804, 816, 828, 840, 852, 864, 876, 888, 900, 912, 924, 936, 948,
			960, 972, 984, 996, 1008, 1020, 1032, 1044, 1056, 1068, 1080, 1092 };
	/**
	 * 0 until draw finishes once; while it is 0, draw counts lines into lineCount.
	 */
	public int drawn;
	
	/**
	 * Extra upward shift of the text in pixels, applied on top of scrollLine.
	 */
	public int baseOffset;
	
	

	public Image fontImage;
	public Image arrowImage;

	public ScrollingText() {
		try {
			fontImage = Image.createImage("/fonts.png");
			// Prints the three table lengths and the index of '^' to the console; any load failure
			// is printed and leaves the images null.
			System.out.println(charset.length+"////"+charWidths.length+"///"+charOffsets.length);
			for(int x=0;x<charset.length;x++)
				if(charset[x]=='^')
					System.out.println(""+x);
			arrowImage = Image.createImage("/arrows1.png");
		}// try
		catch (Exception e) {
			e.printStackTrace();
		}
	} // ScrollingText constructor

	public final void layout(String text, int maxWidth, int spacing, int x,
			int y, int lineHeight, int visibleLines, int clipWidth, int clipHeight) {
		this.text = text;
		charCodes = new int[this.text.length()];
		glyphIndices = new int[this.text.length()];
		this.maxWidth = maxWidth;
		this.x = x;
		this.y = y;
		this.lineHeight = lineHeight;
		this.visibleLines = visibleLines;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		lineCount = 0;
		scrollLine = 0;
		drawn=0;

		for (int i = 0; i < this.text.length(); i++) {
			// Text is upper-cased, so only capital letter glyphs are chosen; a character absent
			// from charset keeps index 0 and shows as 'A'.
			charCodes[i] = this.text.toUpperCase().charAt(i);
			for (int j = 0; j < charset.length; j++)
				if (charCodes[i] == charset[j]) {
					glyphIndices[i] = j;
					break;
				}
		} // for each character

	}

	public final void draw(Graphics g) {

		g.setColor(0);

		int ox = 0, oy = 0;

		for (int i = 0; i < glyphIndices.length; i++) {

			if (glyphIndices[i] != 69){
				// Clips to one glyph cell, with the window's full height from y, then draws the
				// whole strip shifted left by the glyph's offset so only that glyph shows; rows
				// scrolled outside the window are cut off.
				g.setClip(x + ox, y, charWidths[glyphIndices[i]], visibleLines
					* lineHeight);
				g.drawImage(fontImage, x + ox - charOffsets[glyphIndices[i]], y
					+ oy - scrollLine * lineHeight-baseOffset,
					Graphics.TOP | Graphics.LEFT);
				// Glyphs overlap: the pen moves 7 pixels, or 8 in text mode, though cells are 12
				// wide.
				if(!Merel.textMode)
				ox += charWidths[glyphIndices[i]] - 5;
				else
					ox += charWidths[glyphIndices[i]] - 4;
				}


			// Line break after '^' or once the pen reaches maxWidth; lines are counted only on the
			// first draw, so repeated frames don't inflate lineCount.
			if (glyphIndices[i] == 69|| ox >= maxWidth) {
				oy += lineHeight;
				ox = 0;
				if (drawn==0)
					lineCount++;
				continue;
			}

			// At a space, measures the next word up to the following space at full cell width.
			// With ox 70, maxWidth 100 and a three-letter word, that gives 70 + 4 × 12 = 118, so
			// the line wraps before the word. A last word with no space after it is not measured.
			if (glyphIndices[i] == 91) {
				int temp = ox;
				for (int n = i + 1; n < glyphIndices.length; n++) {
					temp += charWidths[glyphIndices[n]];
					if(glyphIndices[n]==91){
					if (temp < maxWidth)
						break;
					oy += lineHeight;
					ox = 0;
					if (drawn==0)
						lineCount++;
					break;
					}

				}
			}

		}

		
		// Resets clipping to the whole area before drawing arrows.
		g.setClip(0, 0, clipWidth, clipHeight);
		// Down arrow while more lines remain below. It bobs one pixel on alternate frames, and the
		// image is drawn 17 pixels above its 17-pixel clip, so its lower half shows.
		if (visibleLines < lineCount
				&& scrollLine <= lineCount - visibleLines) {
			g.setClip(88, 295 - (Merel.frameCounter % 2) - 17-100, 9, 17);
			g.drawImage(arrowImage, 88, 295 - (Merel.frameCounter % 2) - 17-17-100,
					Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 480-240, 320);
					
		}
		// Up arrow once scrolled: the top 17 rows of the arrow image, also bobbing one pixel.
		if (scrollLine!= 0) {
			g.setClip(88, 103 - (Merel.frameCounter % 2)-32, 9, 17);
			g.drawImage(arrowImage, 88, 103 - (Merel.frameCounter % 2)-32,
					Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 480-240,320);
		}
		// Freezes lineCount for later frames.
		drawn=1;
	}
}
