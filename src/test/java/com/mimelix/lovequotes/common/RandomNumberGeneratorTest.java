package com.mimelix.lovequotes.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomNumberGeneratorTest {

	@Test
	public void numbersKeepToTheirRangeNeighboursAndSet() {
		RandomNumberGenerator generator = new RandomNumberGenerator();
		ArrayList<Integer> numbers = generator.generateRandomNumWithLimit(3, 5, 50);
		assertEquals(50, numbers.size());
		for (int i = 0; i < numbers.size(); i++) {
			assertTrue(numbers.get(i) >= 3 && numbers.get(i) < 5);
			if (i > 0) {
				assertNotEquals(numbers.get(i - 1), numbers.get(i));
			}
		}

		for (int i = 0; i < 100; i++) {
			int number = generator.generateOneRandomNum(2, 5);
			assertTrue(number >= 2 && number < 5);
		}

		ArrayList<Integer> shuffled = generator.generateRandomArray();
		assertEquals(9, shuffled.size());
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8)), new HashSet<Integer>(shuffled));
	}
}
