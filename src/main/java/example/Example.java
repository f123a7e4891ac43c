/*
 * Demonstrates the board's MicroUI devices from a single main: a displayable that paints shapes,
 * text and an image and logs every event, plus one use each of the alphanumeric display, the audio
 * and the LEDs. The image is loaded in the constructor, so a missing resource fails before
 * anything is shown. Only the EXIT command ends the run.
 */
package example;

import java.io.IOException;

import ej.microui.Command;
import ej.microui.Event;
import ej.microui.MicroUI;
import ej.microui.io.AlphaNumericDisplay;
import ej.microui.io.AudioOut;
import ej.microui.io.Display;
import ej.microui.io.Displayable;
import ej.microui.io.GraphicsContext;
import ej.microui.io.Image;
import ej.microui.io.Leds;

/**
 * The README's example: shows a displayable on the default display, prints each event it
 * receives, writes on the alphanumeric display, plays a tone, lights an LED, and stops MicroUI at
 * the command EXIT.
 */
public class Example extends Displayable {

	private final Image smiley;

	/**
	 * @param display the display to show on
	 * @throws IOException when the image cannot be read
	 */
	public Example(Display display) throws IOException {
		super(display);
		smiley = Image.createImage("/example/smiley.png", Image.PNG);
	}

	/**
	 * Paints a few shapes, a text and the image.
	 */
	public void paint(GraphicsContext g) {
		int width = getDisplay().getWidth(), height = getDisplay().getHeight();
		g.setColor(0xFFFFFF);
		// Filling the whole display first clears the previous frame.
		g.fillRect(0, 0, width, height);
		g.setColor(0x3060C0);
		g.fillRect(10, 10, 100, 60);
		g.setColor(0xC03030);
		g.fillCircle(130, 10, 60);
		g.setColor(0x30A030);
		g.drawLine(10, 90, width - 10, 90);
		// Three x, y pairs form a triangle from (210, 70) up to (250, 10) and back down to (290,
		// 70).
		g.fillPolygon(new int[] { 210, 70, 250, 10, 290, 70 });
		g.setColor(0x000000);
		// With TOP | HCENTER the given x is the horizontal center of the text, so width / 2
		// centers it on the display.
		g.drawString("Hello, board", width / 2, 120, GraphicsContext.TOP | GraphicsContext.HCENTER);
		g.drawImage(smiley, width / 2, 160, GraphicsContext.TOP | GraphicsContext.HCENTER);
	}

	/**
	 * Prints the event; the command EXIT stops MicroUI.
	 */
	public void performAction(int event) {
		System.out.println("event type " + Event.getType(event) + " generator " + Event.getGeneratorID(event)
				+ " data 0x" + Integer.toHexString(Event.getData(event)));
		// Both tests are needed, because data equal to Command.EXIT means exit only for a command
		// event.
		if (Event.getType(event) == Event.COMMAND && Event.getData(event) == Command.EXIT) {
			MicroUI.stop();
		}
	}

	/**
	 * Starts the example; the JVM ends when its input stops MicroUI.
	 * @param args unused
	 * @throws Exception when the example cannot start
	 */
	public static void main(String[] args) throws Exception {
		new Example(Display.getDefaultDisplay()).show();
		AlphaNumericDisplay.getDefaultDisplay().drawString("Hello, board", 0, 0, AlphaNumericDisplay.ANCHOR_LEFT);
		AudioOut.playTone(69, 200, 80);
		Leds.setLedOn(0);
	}
}
