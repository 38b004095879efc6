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

	
	public int glyphIndices[], charCodes[];

	public int charset[] = { };
	byte charWidths[] = { };

	int charOffsets[] = { };
	public int drawn;
	
	public int baseOffset;
	
	

	public Image fontImage;
	public Image arrowImage;

	public ScrollingText() {
		try {
			fontImage = Image.createImage("/fonts.png");
			int a=0;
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
			int y, int lineHeight, int area, int clipWidth, int clipHeight) {
		this.text = text;
		charCodes = new int[this.text.length()];
		glyphIndices = new int[this.text.length()];
		this.maxWidth = maxWidth;
		this.x = x;
		this.y = y;
		this.lineHeight = lineHeight;
		this.visibleLines = area;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		lineCount = 0;
		scrollLine = 0;
		drawn=0;
		
		int glyphheight = fontImage.getHeight();
		

		for (int i = 0; i < this.text.length(); i++) {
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
				g.setClip(x + ox, y, charWidths[glyphIndices[i]], visibleLines
					* lineHeight);
				g.drawImage(fontImage, x + ox - charOffsets[glyphIndices[i]], y
					+ oy - scrollLine * lineHeight-baseOffset,
					Graphics.TOP | Graphics.LEFT);
				if(!Merel.textMode)
				ox += charWidths[glyphIndices[i]] - 5;
				else
					ox += charWidths[glyphIndices[i]] - 4;
				}


			if (glyphIndices[i] == 69|| ox >= maxWidth) {
				oy += lineHeight;
				ox = 0;
				if (drawn==0)
					lineCount++;
				continue;
			}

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

		
		g.setClip(0, 0, clipWidth, clipHeight);
		if (visibleLines < lineCount
				&& scrollLine <= lineCount - visibleLines) {
			g.setClip(88, 295 - (Merel.frameCounter % 2) - 17-100, 9, 17);
			g.drawImage(arrowImage, 88, 295 - (Merel.frameCounter % 2) - 17-17-100,
					Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 480-240, 320);
					
		}
		if (scrollLine!= 0) {
			g.setClip(88, 103 - (Merel.frameCounter % 2)-32, 9, 17);
			g.drawImage(arrowImage, 88, 103 - (Merel.frameCounter % 2)-32,
					Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 480-240,320);
		}
		drawn=1;
	}
}
