/*
 * Checks how generators get ids in the system pool, how an event int packs a type, a generator id
 * and data, and how the pool is searched by id and by class. A freed id must be reused by the next
 * generator added.
 */
package ej.microui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Job 3: the pool ids of the generators, the encoding of events and the look-ups of the pool.
 */
class EventPoolTest {

	static class PoolCommand extends Command {
	}

	@Test
	void poolIdsEventsAndLookups() {
		PoolCommand first = new PoolCommand(), second = new PoolCommand();
		int firstId = first.addToSystemPool(), secondId = second.addToSystemPool();
		// Adding a generator that is already in the pool returns its existing id instead of taking
		// a new one.
		assertEquals(firstId, first.addToSystemPool());
		assertEquals(firstId + 1, secondId);
		assertSame(second, EventGenerator.get(secondId));

		int event = Event.buildEvent(Event.COMMAND, second, Command.UP);
		assertEquals(Event.COMMAND, Event.getType(event));
		assertEquals(secondId, Event.getGeneratorID(event));
		assertEquals(Command.UP, Event.getData(event));
		assertSame(second, Event.getGenerator(event));
		assertEquals(0xFF, Event.getType(Event.buildEvent(0xFF, second, 0x12345)));
		// Data keeps only 16 bits: 0x12345 comes back as 0x2345, while a type of 0xFF survives
		// whole.
		assertEquals(0x2345, Event.getData(Event.buildEvent(0xFF, second, 0x12345)));

		// highest id first, other generators left out
		assertArrayEquals(new EventGenerator[] { second, first }, EventGenerator.get(PoolCommand.class));
		assertSame(second, EventGenerator.get(PoolCommand.class, firstId + 1));

		first.removeFromSystemPool();
		// A freed id is empty and its look-up throws rather than returning null; the next add
		// takes that lowest free id again.
		assertThrows(IndexOutOfBoundsException.class, () -> EventGenerator.get(firstId));
		assertArrayEquals(new EventGenerator[] { second }, EventGenerator.get(PoolCommand.class));
		PoolCommand third = new PoolCommand();
		assertEquals(firstId, third.addToSystemPool());
		third.removeFromSystemPool();
		second.removeFromSystemPool();
		assertEquals(0, EventGenerator.get(PoolCommand.class).length);
		assertEquals(null, EventGenerator.get(PoolCommand.class, 0));
	}
}
