/*
 * Shows a splash image, stored in the owner as transformed bytes, centred on a black full-screen
 * canvas, then starts the game after a delay. The constructor decodes the image, starts the delay
 * thread and makes the canvas current. run sleeps, then calls initGame and startCanvas. Any
 * failure to decode or show the image, or in run, ends the application.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable {
	private Merel owner;
	/**
	 * Its first three characters are read as digits by loadSplash.
	 */
	private String decodeKey = encodedStrings[0];

	private int centerX;
	private int centerY;
	private Image splash;

	private static final String encodedStrings[] = {
		decodeChars(stringToChars("")),
		decodeChars(stringToChars(""))
	};

	public SplashCanvas(Merel owner) {

		// set fullscreen
		setFullScreenMode(true);
		this.owner = owner;
		// get center x and y
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		// load splash
		splash = loadSplash();
		new Thread(this).start();
		// set screen
		Display.getDisplay(this.owner).setCurrent(this);
	}

	protected void paint(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, getWidth(), getHeight());

		// draw splash
		if (splash != null)
			g.drawImage(splash, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		else
			quit();
	}

	private Image loadSplash() {
		Image i = null;

		try {
			// Each byte is complemented and reduced by the second key digit. It is raised by one
			// where its index modulo the first digit equals the third.
			byte buffer[] = owner.splashImageData;

			byte newbuffer[] = new byte[buffer.length];

			for (int x = 0; x < newbuffer.length; x++) {
				byte initial = (byte)((~buffer[x]) - toDigit(decodeKey.charAt(1)));
				if ((x % toDigit(decodeKey.charAt(0)) == toDigit(decodeKey.charAt(2))))  // Decode magic
					initial++;

				newbuffer[x] = initial;
			}

			i = Image.createImage(newbuffer, 0, newbuffer.length);
		} catch (Exception e) {
			quit();
		}
		return i;
	}

	/**
	 * Throws NumberFormatException for a non-digit character, which the caller's catch turns into
	 * quit.
	 */
	private int toDigit(char c) {
		return Integer.parseInt(String.valueOf(c));
	}

	private void quit() {
		owner.notifyDestroyed();
	}

	public void run() {
		try {
			// Delay in milliseconds parsed from the second string.
			Thread.sleep(Long.parseLong(encodedStrings[1]));
			owner.initGame();
			owner.startCanvas();
		} catch (Exception e) {
			quit();
		}
	}

	private static char[] stringToChars(String s) {
		char ret[] = s.toCharArray();
		// Strings shorter than two characters get their first character XORed with 33 before
		// decodeChars.
		if (ret.length < 2)
			ret[0] ^= 33;
		return ret;
	}

	/**
	 * XORs each character in place with a key cycling through five values by position; index 7,
	 * for example, uses 7 % 5 = 2, key 92.
	 */
	private static String decodeChars(char c[]) {
		for (int j = 0, k = c.length; j < k; j++) {
			char key;
			switch (j % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 33;
			}
			c[j] ^= key;
		}
		return new String(c);
	}
}
