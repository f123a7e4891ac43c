/*
 * Checks that int and object holders notify their listeners only when the value really changes,
 * and that a composite listener forwards each call to its members. It also checks how holders add,
 * list and refuse listeners.
 */
package ej.microui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 21: models, holders and composite listeners.
 */
class ModelTest {

	static class Recorder implements Listener {
		final List calls = new ArrayList();

		public void performAction() {
			calls.add("()");
		}

		public void performAction(int value) {
			calls.add("(" + value + ")");
		}

		public void performAction(int value, Object object) {
			calls.add("(" + value + "," + object + ")");
		}
	}

	@Test
	void holdersNotifyTheirListenersOfChangesOnly() {
		Recorder a = new Recorder(), b = new Recorder();
		CompositeListener both = new CompositeListener();
		both.add(a);
		both.add(b);

		IntHolder number = new IntHolder(3);
		number.addListener(both);
		// Setting the value already held notifies nobody, so only the 7 reaches both recorders.
		number.set(3);
		number.set(7);
		assertEquals(7, number.get());
		assertEquals(List.of("(7)"), a.calls);
		assertEquals(List.of("(7)"), b.calls);

		both.remove(b);
		ObjectHolder text = new ObjectHolder("x");
		text.addListeners(new Listener[] { both });
		// Setting the same object again is silent; the change to y arrives through
		// performAction(int, Object) with 0 as the int, logged as "(0,y)".
		text.set(text.get());
		text.set("y");
		assertEquals("y", text.get());
		assertEquals(List.of("(7)", "(0,y)"), a.calls);
		assertEquals(List.of("(7)"), b.calls);

		assertSame(both, number.getAllListeners()[0]);
		number.removeListener(both);
		assertFalse(number.hasListeners());
		number.set(8);
		assertEquals(2, a.calls.size());
		assertThrows(IllegalArgumentException.class, () -> number.addListener(null));
		// A null anywhere in the array rejects the whole call: the count stays 1, so a is not
		// added either.
		assertThrows(IllegalArgumentException.class, () -> text.addListeners(new Listener[] { a, null }));
		assertEquals(1, text.getAllListeners().length);
	}
}
