/*
 * Checks RandomNumberGenerator through its results. A limited sequence has the requested length,
 * stays within [min, max) and never repeats a number twice in a row. A one-number range still
 * returns. Single numbers stay in range. The shuffled array holds 0 to 8 once each.
 */
package com.mimelix.lovequotes.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomNumberGeneratorTest {

	@Test
	public void numbersKeepToTheirRangeNeighboursAndSet() throws Exception {
		RandomNumberGenerator generator = new RandomNumberGenerator();
		ArrayList<Integer> numbers = generator.generateRandomNumWithLimit(3, 5, 50);
		assertEquals(50, numbers.size());
		for (int i = 0; i < numbers.size(); i++) {
			assertTrue(numbers.get(i) >= 3 && numbers.get(i) < 5);
			if (i > 0) {
				assertNotEquals(numbers.get(i - 1), numbers.get(i));
			}
		}

		// Runs on another thread with a 10 s limit, so a call that never returns fails the test
		// instead of hanging it. The range [5, 6) can only give [5, 5, 5].
		Future<ArrayList<Integer>> oneNumberRange = Executors.newSingleThreadExecutor().submit(
				() -> new RandomNumberGenerator().generateRandomNumWithLimit(5, 6, 3));
		assertEquals(Arrays.asList(5, 5, 5), oneNumberRange.get(10, TimeUnit.SECONDS));
		boolean firstWasMin = false;
		// Over up to 50 tries, at least one first draw from [0, 2) must be the minimum, 0.
		for (int i = 0; i < 50 && !firstWasMin; i++) {
			firstWasMin = new RandomNumberGenerator().generateRandomNumWithLimit(0, 2, 1).get(0) == 0;
		}
		assertTrue(firstWasMin);

		for (int i = 0; i < 100; i++) {
			int number = generator.generateOneRandomNum(2, 5);
			assertTrue(number >= 2 && number < 5);
		}

		ArrayList<Integer> shuffled = generator.generateRandomArray();
		assertEquals(9, shuffled.size());
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8)), new HashSet<Integer>(shuffled));
	}
}
