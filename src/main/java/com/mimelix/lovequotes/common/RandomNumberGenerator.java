/*
 * Draws random integers from [min, max): a run of limit values with no two neighbours equal, a
 * single value, or the numbers 0 to 8 shuffled. Results live in instance fields, so repeated calls
 * on one object keep adding to the lists they return.
 */
package com.mimelix.lovequotes.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class RandomNumberGenerator {

	
	int[] generatedNumbersArray = new int[100];
	
	ArrayList<Integer> resultGeneratedNumberArray = new ArrayList<Integer>();

	public ArrayList<Integer> generateRandomNumWithLimit(int min, int max,
			int limit) {

		for (int i = 1; i <= limit; i++) {

			Random r = new Random();

				// The array has 100 slots and uses indexes 1 to limit, so limit must be at most
				// 99; max must exceed min, else nextInt throws.
				generatedNumbersArray[i] = r.nextInt(max - min) + min;

			// retry when the number equals the previous one, unless the range holds only one number;
			// the first number has no previous one
			
			if (i != 1) {

				if (max - min == 1 || generatedNumbersArray[i - 1] != generatedNumbersArray[i]) {

					resultGeneratedNumberArray.add(generatedNumbersArray[i]);

				} else {

					// Stepping i back makes the loop's increment redo this slot: with min 0 and
					// max 3, a draw of 2 right after a 2 is drawn again.
					--i;
				}

			} else {

				resultGeneratedNumberArray.add(generatedNumbersArray[i]);
			}

		}
		
		Log.v("resultGeneratedNumberArray answer", "" + resultGeneratedNumberArray);
		
		return resultGeneratedNumberArray;
	}

	int generatedNumber;
	
	// generate one random number
	public Integer generateOneRandomNum(int min, int max) {
		
		Random r = new Random();
		
		generatedNumber=  r.nextInt(max - min) + min;
		
		return generatedNumber;
	}
	
	ArrayList<Integer> generatedNumberListArray = new ArrayList<Integer>();
	
	public ArrayList<Integer> generateRandomArray(){
		
		for(int i=0; i<9; i++){
			
			generatedNumberListArray.add(i);
		}
		
		Collections.shuffle(generatedNumberListArray);
		
		return generatedNumberListArray;
		
	}
}
